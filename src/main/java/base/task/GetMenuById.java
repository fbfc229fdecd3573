/*
 * Fetches the sub-menus of the channel id given as the first execute argument through
 * Utils.getObject with the string_list_menu resource, and passes the list to the callback.
 */
package base.task;

import base.bean.Menu;
import base.com.cn.R;
import base.interfaces.Callback;
import base.util.Utils;

import java.util.ArrayList;

/**
 * The sub-menus of a channel: execute(chid).
 */
public class GetMenuById extends Task<ArrayList<Menu>> {

	public GetMenuById(Callback<ArrayList<Menu>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Menu> doInBackground(String... params) {
		// The id is appended to the query as given, with no encoding.
		return Utils.getObject(R.id.string_list_menu, "http://appserver.example/MobiSoft/Menu_Id?id=" + params[0]);
	}
}
