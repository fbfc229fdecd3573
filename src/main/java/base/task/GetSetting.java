package base.task;

import base.bean.Setting;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.util.Utils;

import java.util.ArrayList;

/**
 * The settings' about and help entries of Configs.CID, in that order.
 */
public class GetSetting extends Task<ArrayList<Setting>> {

	public GetSetting(Callback<ArrayList<Setting>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Setting> doInBackground(String... params) {
		// Ignores params; Configs.CID is read when the task runs.
		return Utils.getObject(R.id.string_list_setting, "http://appserver.example/MobiSoft/Help_List?cid=" + Configs.CID);
	}
}
