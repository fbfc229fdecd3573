package base.task;

import base.bean.Menu;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.util.Utils;

import java.util.ArrayList;

/**
 * The top menus of Configs.CID, each with its sub-menus in son.
 */
public class GetMenuByCid extends Task<ArrayList<Menu>> {

	/**
	 * The callback gets the parsed menus on the main thread.
	 */
	public GetMenuByCid(Callback<ArrayList<Menu>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Menu> doInBackground(String... params) {
		// Ignores params; Configs.CID is read when the task runs, not when it is built.
		return Utils.getObject(R.id.string_list_menu, "http://appserver.example/MobiSoft/Menu_Cid?id=" + Configs.CID);
	}
}
