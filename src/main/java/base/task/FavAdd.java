package base.task;

import base.interfaces.Callback;
import base.os.Configs;
import base.util.NetUtils;
import base.util.StringUtils;

/**
 * Adds an item to a user's favourites: execute(uid, type, id); 1 done, -1 repeated, 0 failed.
 */
public class FavAdd extends Task<Integer> {

	public FavAdd(Callback<Integer> callback) {
		super(callback);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params are uid, type and id in that order. An unreadable answer gives 0, the same as
		// failed.
		String result = NetUtils.getData("http://appserver.example/MobiSoft/", "Fav_Add?uid=",
				params[0], "&type=", params[1], "&id=", params[2], "&cid=", Configs.CID);
		return StringUtils.toInteger(result, 0);
	}
}
