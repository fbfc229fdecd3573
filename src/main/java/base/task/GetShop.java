/*
 * Fetches the cart items of the logged-in user for Configs.CID and passes them to the callback.
 * NetUtils.getData joins the URL from its parts, and Utils.stringToGson parses the JSON text.
 */
package base.task;

import base.bean.Shop;
import base.interfaces.Callback;
import base.os.Configs;
import base.os.XApplication;
import base.util.NetUtils;
import base.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The logged-in user's shop cart.
 */
public class GetShop extends Task<ArrayList<Shop>> {

	public GetShop(Callback<ArrayList<Shop>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Shop> doInBackground(String... params) {
		String text = NetUtils.getData("http://appserver.example/MobiSoft/", "Cart_List?uid=",
				XApplication.getInstance().getUserId_2(), "&cid=", Configs.CID);
		// The anonymous TypeToken subclass keeps the generic ArrayList<Shop> type available to
		// Gson at runtime.
		return Utils.stringToGson(text, new TypeToken<ArrayList<Shop>>() {
		}.getType());
	}
}
