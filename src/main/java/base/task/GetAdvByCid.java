/*
 * Fetches the ad list of the site named by Configs.CID.
 */
package base.task;

import base.bean.Adv;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.util.Utils;

import java.util.ArrayList;

/**
 * The ads of the site Configs.CID.
 */
public class GetAdvByCid extends Task<ArrayList<Adv>> {

	public GetAdvByCid(Callback<ArrayList<Adv>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Adv> doInBackground(String... params) {
		// The params are ignored. The site id is read from Configs.CID, which XApplication sets
		// when the app starts.
		return Utils.getObject(R.id.string_list_adv, "http://appserver.example/MobiSoft/Adv_Cid?id=" + Configs.CID);
	}
}
