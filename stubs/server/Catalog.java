/*
 * Stand-in for the app's backend (no real backend is available): the catalogue part. Menus,
 * channel items, item JSON and *_Content pages, ads, weather, push messages, searches, hot
 * keywords and the upload/ pictures.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Catalog {

	static void register() {
		ROUTES.put("Menu_Cid", p -> s(db, "cid").equals(p.get("id")) ? tops() : new JsonArray());
		ROUTES.put("Menu_Id", p -> {
			JsonObject m = menu(db.getAsJsonArray("menus"), p.get("id"));
			return m == null ? new JsonArray() : sons(m);
		});
		for (String[] k : TYPES) {
			ROUTES.put(k[0] + "_List", p -> list(k[1], p));
			ROUTES.put(k[0] + "_Json", p -> {
				JsonObject o = find(k[1], i -> s(i, k[2]).equals(p.get("id")));
				return o == null ? "" : o;
			});
			ROUTES.put(k[0] + "_Content", p -> {
				JsonObject o = find(k[1], i -> s(i, k[2]).equals(p.get("id")));
				return o == null ? null : new Page(s(o, "title"), s(o, o.has("content") ? "content" : "des"));
			});
		}
		ROUTES.put("News_SchAll", p -> search("news", null, p));
		ROUTES.put("News_Sch", p -> search("news", p.get("id"), p));
		ROUTES.put("Company_SchAll", p -> search("company", null, p));
		ROUTES.put("Company_Sch", p -> search("company", p.get("id"), p));
		ROUTES.put("Needs_SchAll", p -> search("needs", null, p));
		ROUTES.put("Pro_SoftTj", p -> page(where("product",
				o -> "1".equals(s(o, "hot".equals(p.get("str")) ? "isHot" : "isTop"))), p));
		ROUTES.put("SchKey_Cid", p -> page(all("keys"), p));
		ROUTES.put("Adv_Cid", p -> where("ads", o -> s(db, "cid").equals(p.get("id")) && s(o, "chid").isEmpty()));
		ROUTES.put("Adv_Id", p -> where("ads", o -> s(o, "chid").equals(p.get("id"))));
		ROUTES.put("Push_Msg", p -> where("push", o -> o.get("id").getAsInt() > toInt(p.get("id"), 0)));
		ROUTES.put("Weather", Catalog::weather);
	}

	/** The top menus, each with its sub-menus. */
	static JsonArray tops() {
		JsonArray out = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("menus")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.add("son", sons(e.getAsJsonObject()));
			out.add(m);
		}
		return out;
	}

	/** The sub-menus of a menu, one level: theirs come through Menu_Id. */
	static JsonArray sons(JsonObject m) {
		JsonArray out = new JsonArray();
		if (m.has("son")) {
			for (JsonElement e : m.getAsJsonArray("son")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.remove("son");
				c.addProperty("chid1", s(m, "chid"));
				out.add(c);
			}
		}
		return out;
	}

	/** The menu of that chid that has sub-menus, anywhere in the tree. */
	static JsonObject menu(JsonArray menus, String chid) {
		for (JsonElement e : menus) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("son")) {
				JsonObject found = s(m, "chid").equals(chid) ? m : menu(m.getAsJsonArray("son"), chid);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A channel's items; needs typeid 1/2 picks supply or demand, area the city. */
	static List<JsonObject> list(String store, Map<String, String> p) {
		String t = p.get("typeid");
		boolean byType = "needs".equals(store) && ("1".equals(t) || "2".equals(t));
		return page(where(store, o -> s(o, "chid").equals(p.get("id")) && (!byType || s(o, "type").equals(t))
				&& (!p.containsKey("area") || s(o, "area").equals(p.get("area")))), p);
	}

	/** Items of a store (of one channel when chid is given) whose title holds the key. */
	static List<JsonObject> search(String store, String chid, Map<String, String> p) {
		String key = p.getOrDefault("str", "");
		return page(where(store, o -> s(o, "title").contains(key) && (chid == null || s(o, "chid").equals(chid))), p);
	}

	/** Weather worked out from the city name: icon day_1_1..day_4_8 and a temperature range. */
	static Object weather(Map<String, String> p) {
		String city = p.getOrDefault("city", "");
		int h = city.hashCode() & 0x7fffffff;
		int low = h % 20;
		JsonObject w = new JsonObject();
		w.addProperty("logo", "day_" + (h % 4 + 1) + "_" + (h / 4 % 8 + 1));
		w.addProperty("temperature", low + "℃~" + (low + 4 + h / 32 % 6) + "℃");
		w.addProperty("city", city);
		JsonArray list = new JsonArray();
		list.add(w);
		JsonObject out = new JsonObject();
		out.add("weather", list);
		return out;
	}

	/** A picture under upload/: the one a post sent, else a solid PNG coloured by its name. */
	static Object upload(Map<String, String> p) throws Exception {
		String path = p.get("path");
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] sent = uploads.get(name);
		if (sent != null) {
			return new Bytes(sent, sent[0] == (byte) 0x89 ? "image/png" : "image/jpeg", null);
		}
		int rgb = name.hashCode() & 0xffffff | 0x404040, w = 96;
		byte[] raw = new byte[w * (w * 3 + 1)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (w * 3 + 1);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - (x - 1) % 3 * 8));
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length];
		int n = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(data, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(data, "IDAT", Arrays.copyOf(buf, n));
		chunk(data, "IEND", new byte[0]);
		return new Bytes(out.toByteArray(), "image/png", null);
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("ISO-8859-1"));
		crc.update(body);
		out.writeInt(body.length);
		out.writeBytes(type);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}
}
