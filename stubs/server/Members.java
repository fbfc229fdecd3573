/*
 * Stand-in for the app's backend (no real backend is available): the member part. Users
 * (register, log in, info, password), comments and favourites, kept in memory for the run.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonObject;

import java.util.Map;

class Members {
	static final String[] USER_INFO = { "id", "username", "realname", "email", "tel", "address" };

	static void register() {
		ROUTES.put("User_Reg", p -> {
			String name = p.get("obj.username");
			if (empty(name) || empty(p.get("obj.password"))) {
				return 0;
			}
			if (find("users", o -> s(o, "username").equals(name)) != null) {
				return -1;
			}
			JsonObject u = new JsonObject();
			u.addProperty("id", newId());
			u.addProperty("username", name);
			u.addProperty("password", p.get("obj.password"));
			for (String f : new String[] { "realname", "email", "tel", "address" }) {
				u.addProperty(f, p.getOrDefault("obj." + f, ""));
			}
			db.getAsJsonArray("users").add(u);
			return 1;
		});
		ROUTES.put("User_Login", p -> {
			JsonObject u = find("users", o -> s(o, "username").equals(p.get("username"))
					&& s(o, "password").equals(p.get("password")));
			return u == null ? 0 : pick(u, USER_INFO);
		});
		ROUTES.put("User_Json", p -> {
			JsonObject u = user(p.get("id"));
			return u == null ? "" : pick(u, USER_INFO);
		});
		ROUTES.put("User_Update", p -> {
			JsonObject u = user(p.get("obj.id"));
			if (u == null) {
				return 0;
			}
			for (String f : new String[] { "realname", "email", "tel", "address" }) {
				if (p.containsKey("obj." + f)) {
					u.addProperty(f, p.get("obj." + f));
				}
			}
			return 1;
		});
		ROUTES.put("User_Pwd", p -> {
			JsonObject u = user(p.get("id"));
			if (u == null || empty(p.get("pwd")) || !s(u, "password").equals(p.get("old"))) {
				return 0;
			}
			u.addProperty("password", p.get("pwd"));
			return 1;
		});
		ROUTES.put("Dis_Add", Members::addComment);
		ROUTES.put("DisAll_List", p -> page(comments(p), p).stream()
				.map(o -> pick(o, "id", "username", "content", "regtime")).toList());
		ROUTES.put("Dis_Count", p -> comments(p).size());
		ROUTES.put("DisAll_Local", p -> page(where("comments", o -> s(o, "uid").equals(p.get("uid"))), p).stream()
				.map(o -> pick(o, "id", "type", "linkid", "title", "content", "regtime")).toList());
		ROUTES.put("Fav_Add", p -> {
			JsonObject item = item(p.get("type"), p.get("id"));
			if (user(p.get("uid")) == null || item == null) {
				return 0;
			}
			if (find("favs", o -> s(o, "uid").equals(p.get("uid")) && s(o, "infotype").equals(p.get("type"))
					&& s(o, "infoid").equals(p.get("id"))) != null) {
				return -1;
			}
			JsonObject f = new JsonObject();
			f.addProperty("id", newId());
			f.addProperty("uid", p.get("uid"));
			f.addProperty("infoid", p.get("id"));
			f.addProperty("infotitle", s(item, "title"));
			f.addProperty("infotype", p.get("type"));
			f.addProperty("regtime", now());
			addFirst("favs", f);
			return 1;
		});
		ROUTES.put("Fav_List", p -> page(where("favs", o -> s(o, "uid").equals(p.get("id"))), p).stream()
				.map(o -> pick(o, "id", "infoid", "infotitle", "infotype", "regtime")).toList());
	}

	/** The comments on one item, newest first. */
	static java.util.List<JsonObject> comments(Map<String, String> p) {
		return where("comments", o -> s(o, "type").equals(p.get("type")) && s(o, "linkid").equals(p.get("id")));
	}

	static Object addComment(Map<String, String> p) {
		JsonObject u = user(p.get("obj.uid"));
		JsonObject item = item(p.get("obj.type"), p.get("obj.linkid"));
		if (u == null || item == null || empty(p.get("obj.content"))) {
			return 0;
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", newId());
		c.addProperty("uid", s(u, "id"));
		c.addProperty("username", s(u, "username"));
		c.addProperty("type", p.get("obj.type"));
		c.addProperty("linkid", p.get("obj.linkid"));
		c.addProperty("title", empty(p.get("obj.title")) ? s(item, "title") : p.get("obj.title"));
		c.addProperty("content", p.get("obj.content"));
		c.addProperty("regtime", now());
		addFirst("comments", c);
		return 1;
	}
}
