/*
 * Stand-in for the app's backend (no real backend is available): what members send and the
 * settings read. Supply/demand and blog posts, help list and pages, feedback, the version check
 * and the APK download.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Posts {
	static void register() {
		ROUTES.put("Needs_Add", p -> post("needs", p, "type", "tel", "address"));
		ROUTES.put("Blog_Add", p -> post("blog", p));
		ROUTES.put("Help_List", p -> all("help").stream().map(o -> pick(o, "id", "title")).toList());
		ROUTES.put("Help_Page", p -> {
			JsonObject h = find("help", o -> s(o, "id").equals(p.get("id")));
			return h == null ? null : new Page(s(h, "title"), s(h, "content"));
		});
		ROUTES.put("Feedback_Add", p -> {
			if (empty(p.get("obj.content"))) {
				return 0;
			}
			JsonObject f = new JsonObject();
			for (String n : new String[] { "content", "contact", "uid" }) {
				f.addProperty(n, p.getOrDefault("obj." + n, ""));
			}
			f.addProperty("regtime", now());
			db.getAsJsonArray("feedback").add(f);
			return 1;
		});
		ROUTES.put("Ver_Android", p -> {
			JsonObject v = db.getAsJsonObject("version").deepCopy();
			v.addProperty("verCode", String.valueOf(verCode));
			return v;
		});
		ROUTES.put("Down_Apk", p -> {
			String name = empty(p.get("name")) ? s(db.getAsJsonObject("version"), "apkName") : p.get("name");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("verCode=" + verCode).getBytes(StandardCharsets.UTF_8));
			zip.close();
			return new Bytes(out.toByteArray(), "application/vnd.android.package-archive",
					URLEncoder.encode(name, "UTF-8"));
		});
	}

	/**
	 * A member's post joins its channel's items first: needs the channel, title, content and a
	 * known user. obj.logo is a picture as Base64 (kept under upload/) or a file name.
	 */
	static Object post(String store, Map<String, String> p, String... more) {
		JsonObject u = user(p.get("obj.uid"));
		if (u == null || empty(p.get("obj.chid")) || empty(p.get("obj.title")) || empty(p.get("obj.content"))) {
			return 0;
		}
		JsonObject o = new JsonObject();
		String id = newId();
		o.addProperty("id", id);
		for (String n : new String[] { "chid", "title", "content", "uid" }) {
			o.addProperty(n, p.get("obj." + n));
		}
		for (String n : more) {
			o.addProperty(n, p.getOrDefault("obj." + n, ""));
		}
		o.addProperty("username", s(u, "username"));
		o.addProperty("logo", picture(p.get("obj.logo"), store + id));
		o.addProperty("regtime", now());
		o.addProperty("click", "0");
		addFirst(store, o);
		return 1;
	}

	/** Keeps a Base64 picture as upload/NAME.png|jpg; a plain file name stays; none gives "0.gif". */
	static String picture(String logo, String name) {
		if (empty(logo)) {
			return "0.gif";
		}
		try {
			byte[] data = Base64.getMimeDecoder().decode(logo);
			boolean png = data.length > 8 && data[0] == (byte) 0x89 && data[1] == 'P';
			if (png || data.length > 3 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
				name += png ? ".png" : ".jpg";
				uploads.put(name, data);
				return name;
			}
		} catch (IllegalArgumentException e) {
			// not Base64: a file name
		}
		return logo;
	}
}
