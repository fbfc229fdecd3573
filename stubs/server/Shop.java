/*
 * Stand-in for the app's backend (no real backend is available): the shop part. Carts, delivery
 * addresses, orders, and Alipay_Send, the billing stand-in that answers unpaid and never pays.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

class Shop {
	static void register() {
		ROUTES.put("Cart_Add", p -> {
			String uid = p.get("obj.uid"), proid = p.get("obj.proid");
			String group = "1".equals(p.get("obj.isGroup")) ? "1" : "0";
			JsonObject item = item("1".equals(group) ? "group" : "product", proid);
			if (user(uid) == null || item == null) {
				return 0;
			}
			if (find("cart", o -> s(o, "uid").equals(uid) && s(o, "proid").equals(proid)
					&& s(o, "isGroup").equals(group)) != null) {
				return -1;
			}
			JsonObject c = pick(item, "logo", "title");
			c.addProperty("id", newId());
			c.addProperty("uid", uid);
			c.addProperty("proid", proid);
			c.addProperty("num", "1");
			c.addProperty("price", s(item, "price2"));
			c.addProperty("isGroup", group);
			db.getAsJsonArray("cart").add(c);
			return 1;
		});
		ROUTES.put("Cart_List", p -> page(where("cart", o -> s(o, "uid").equals(p.get("uid"))), p));
		ROUTES.put("Cart_Num", p -> {
			JsonObject c = line(p.get("id"), p.get("uid"));
			int num = toInt(p.get("num"), 0);
			if (c == null || num < 1 || num > 1 && "1".equals(s(c, "isGroup"))) {
				return 0;
			}
			c.addProperty("num", String.valueOf(num));
			return 1;
		});
		ROUTES.put("Cart_Del", p -> {
			JsonObject c = line(p.get("id"), p.get("uid"));
			return c != null && db.getAsJsonArray("cart").remove(c) ? 1 : 0;
		});
		ROUTES.put("Address_List", p -> page(where("addresses", o -> s(o, "uid").equals(p.get("uid"))), p));
		ROUTES.put("Address_Add", p -> {
			if (user(p.get("obj.uid")) == null || empty(p.get("obj.realname")) || empty(p.get("obj.address"))) {
				return 0;
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", newId());
			for (String f : new String[] { "uid", "realname", "tel", "postcode", "address" }) {
				a.addProperty(f, p.getOrDefault("obj." + f, ""));
			}
			db.getAsJsonArray("addresses").add(a);
			return a.get("id").getAsInt();
		});
		ROUTES.put("Address_Json", p -> {
			JsonObject a = find("addresses", o -> s(o, "id").equals(p.get("id")));
			return a == null ? "" : a;
		});
		ROUTES.put("Order_Add", p -> {
			String uid = p.get("obj.uid");
			List<JsonObject> lines = where("cart", o -> s(o, "uid").equals(uid));
			if (lines.isEmpty() || find("addresses", o -> s(o, "id").equals(p.get("obj.addr"))
					&& s(o, "uid").equals(uid)) == null) {
				return "";
			}
			double price = 0;
			int num = 0;
			for (JsonObject c : lines) {
				int n = toInt(s(c, "num"), 1);
				price += n * Double.parseDouble(s(c, "price"));
				num += n;
				db.getAsJsonArray("cart").remove(c);
			}
			JsonObject o = new JsonObject();
			String id = newId();
			o.addProperty("id", id);
			o.addProperty("uid", uid);
			o.addProperty("ordernum", now().replaceAll("\\D", "") + id);
			o.addProperty("regtime", now());
			o.addProperty("price", new DecimalFormat("0.00").format(price));
			o.addProperty("num", String.valueOf(num));
			o.addProperty("title", s(lines.get(0), "title") + (lines.size() > 1 ? "等" + lines.size() + "种商品" : ""));
			o.addProperty("payInfo", "");
			o.addProperty("payTime", "");
			o.addProperty("addr", p.get("obj.addr"));
			o.addProperty("pay", "0");
			o.addProperty("send", "0");
			addFirst("orders", o);
			return s(o, "ordernum");
		});
		ROUTES.put("Order_List", p -> page(where("orders", o -> s(o, "uid").equals(p.get("uid"))), p));
		ROUTES.put("Alipay_Send", p -> {
			JsonObject o = find("orders", i -> s(i, "ordernum").equals(p.get("str")));
			return new Page("支付宝", o == null ? "订单不存在" : "订单号：" + s(o, "ordernum") + "<br>商品：" + s(o, "title")
					+ "<br>金额：￥" + s(o, "price") + "<br>状态：未支付（支付服务暂不可用）");
		});
	}

	/** A line of that user's cart. */
	static JsonObject line(String id, String uid) {
		return find("cart", o -> s(o, "id").equals(id) && s(o, "uid").equals(uid));
	}
}
