/*
 * Fetches the ad list of one channel.
 */
package base.task;

import base.bean.Adv;
import base.com.cn.R;
import base.interfaces.Callback;
import base.util.Utils;

import java.util.ArrayList;

/**
 * The ads of the channel given to execute.
 */
public class GetAdvById extends Task<ArrayList<Adv>> {

	public GetAdvById(Callback<ArrayList<Adv>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<Adv> doInBackground(String... params) {
		// params[0] is the channel id. It is appended without encoding, and a missing value makes
		// this throw.
		return Utils.getObject(R.id.string_list_adv, "http://appserver.example/MobiSoft/Adv_Id?id=" + params[0]);
	}
}
