/*
 * Fetches the logged-in user's orders for Configs.CID and passes them to the callback.
 * NetUtils.getData joins the URL from its parts, and Utils.stringToGson parses the JSON text into
 * a list.
 */
package base.task;

import base.bean.Order;
import base.interfaces.Callback;
import base.os.Configs;
import base.os.XApplication;
import base.util.NetUtils;
import base.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The logged-in user's orders.
 */
public class GetOrder extends Task<ArrayList<Order>> {

	public GetOrder(Callback<ArrayList<Order>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Order> doInBackground(String... params) {
		String text = NetUtils.getData("http://appserver.example/MobiSoft/", "Order_List?uid=",
				XApplication.getInstance().getUserId_2(), "&cid=", Configs.CID);
		// The anonymous TypeToken subclass keeps the generic ArrayList<Order> type available to
		// Gson at runtime.
		return Utils.stringToGson(text, new TypeToken<ArrayList<Order>>() {
		}.getType());
	}
}
