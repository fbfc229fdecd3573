/*
 * Stand-in for the app's backend (the MobiSoft HTTP/JSON service behind appserver.example and
 * content.example); no real backend is available. This file: start, reset, HTTP handling, routing
 * on the last path segment, parameters, answers and the data shared by the areas.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The backend stand-in: one HTTP server per JVM that answers whatever host or prefix the URL
 * names, from the seed data plus what the app stored during the run.
 */
public class Backend {
	/** One endpoint: the request parameters in, the answer out (null: not found). */
	interface Endpoint {
		Object answer(Map<String, String> p) throws Exception;
	}

	/** An HTML page answer. */
	record Page(String title, String body) {
	}

	/** A file answer; a name makes it an attachment. */
	record Bytes(byte[] data, String type, String name) {
	}

	/** Header of the URLs, item type, id field. */
	static final String[][] TYPES = { { "News", "news", "iid" }, { "Company", "company", "id" },
			{ "Blog", "blog", "id" }, { "Needs", "needs", "id" }, { "Show", "show", "id" },
			{ "Pro", "product", "id" }, { "Group", "group", "gid" } };

	static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;

	/** The version the update check answers; reset() sets it back to the seed's. */
	public static int verCode;
	/** The seed plus what the app stored in this run. */
	static JsonObject db;
	/** Pictures sent with posts, by file name. */
	static Map<String, byte[]> uploads;
	static int nextId;

	static {
		Catalog.register();
		Members.register();
		Shop.register();
		Posts.register();
	}

	/** Starts the server once per JVM on a free loopback port and returns the port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", Backend::handle);
				server.start();
				if (db == null) {
					reset();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return server.getAddress().getPort();
	}

	/** Drops what the app stored and goes back to the seed data. */
	public static synchronized void reset() {
		db = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (String name : new String[] { "cart", "orders", "addresses", "comments", "favs", "feedback" }) {
			db.add(name, new JsonArray());
		}
		verCode = db.getAsJsonObject("version").get("verCode").getAsInt();
		uploads = new HashMap<String, byte[]>();
		nextId = 5000;
	}

	/** The test's own payment: the only way an order becomes paid. */
	public static synchronized void markPaid(String ordernum) {
		JsonObject order = find("orders", o -> ordernum.equals(s(o, "ordernum")));
		if (order != null) {
			order.addProperty("pay", "1");
			order.addProperty("payInfo", "支付宝");
			order.addProperty("payTime", now());
		}
	}

	/** The feedback texts received so far. */
	public static synchronized List<String> feedback() {
		List<String> out = new ArrayList<String>();
		for (JsonObject o : all("feedback")) {
			out.add(s(o, "content"));
		}
		return out;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			Object a;
			synchronized (Backend.class) {
				try {
					Map<String, String> p = params(ex.getRequestURI().getRawQuery());
					p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
					Endpoint e = path.contains("/upload/") ? Catalog::upload
							: ROUTES.get(path.substring(path.lastIndexOf('/') + 1));
					p.put("path", path);
					a = e == null ? null : e.answer(p);
				} catch (Exception e) {
					e.printStackTrace();
					a = null;
				}
			}
			String type = "text/plain; charset=utf-8";
			byte[] out;
			if (a instanceof Page) {
				type = "text/html; charset=utf-8";
				Page g = (Page) a;
				out = ("<html><head><meta charset=\"utf-8\"><title>" + g.title() + "</title></head><body><h3>" + g.title()
						+ "</h3><div>" + g.body() + "</div></body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (a instanceof Bytes) {
				Bytes b = (Bytes) a;
				type = b.type();
				out = b.data();
				if (b.name() != null) {
					ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + b.name() + "\"");
				}
			} else if (a instanceof String || a instanceof Number) {
				out = a.toString().getBytes(StandardCharsets.UTF_8);
			} else if (a != null) {
				type = "application/json; charset=utf-8";
				out = GSON.toJson(a).getBytes(StandardCharsets.UTF_8);
			} else {
				out = "not found".getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(a == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** Query or form text into names and values, UTF-8. */
	static Map<String, String> params(String text) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				String name = i < 0 ? pair : pair.substring(0, i);
				p.put(URLDecoder.decode(name, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	static String s(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	static List<JsonObject> all(String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(name)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	static List<JsonObject> where(String name, Predicate<JsonObject> test) {
		List<JsonObject> out = all(name);
		out.removeIf(test.negate());
		return out;
	}

	static JsonObject find(String name, Predicate<JsonObject> test) {
		List<JsonObject> l = where(name, test);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds to the front of a list, newest first. */
	static JsonObject addFirst(String name, JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		a.addAll(db.getAsJsonArray(name));
		db.add(name, a);
		return o;
	}

	/** The page asked (1-based page, size), all when neither is given. */
	static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
		int size = toInt(p.get("size"), p.containsKey("page") ? 12 : l.size());
		int from = (toInt(p.get("page"), 1) - 1) * size;
		return from < 0 || size <= 0 || from >= l.size() ? new ArrayList<JsonObject>()
				: l.subList(from, Math.min(l.size(), from + size));
	}

	static int toInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A copy holding only the named fields (the bean's view of a stored record). */
	static JsonObject pick(JsonObject o, String... names) {
		JsonObject c = new JsonObject();
		for (String n : names) {
			c.addProperty(n, s(o, n));
		}
		return c;
	}

	/** The store and id field of an item type (image items live with news). */
	static String[] kind(String type) {
		String t = "image".equals(type) ? "news" : type;
		for (String[] k : TYPES) {
			if (k[1].equals(t)) {
				return k;
			}
		}
		return null;
	}

	static JsonObject item(String type, String id) {
		String[] k = kind(type);
		return k == null ? null : find(k[1], o -> s(o, k[2]).equals(id));
	}

	static JsonObject user(String id) {
		return find("users", o -> s(o, "id").equals(id));
	}
}
