package base.task;

import base.interfaces.Callback;
import base.os.Configs;
import base.os.XApplication;
import base.util.NetUtils;
import base.util.StringUtils;

/**
 * Adds the logged-in user's comment to an item: execute(type, id, title, content, unused);
 * 1 done, -1 repeated, 0 failed.
 */
public class Report extends Task<Integer> {

	public Report(Callback<Integer> callback) {
		super(callback);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Names and values alternate in this order; params[4] is never sent, and the user and
		// company are added last.
		String result = NetUtils.getPostData("http://appserver.example/MobiSoft/Dis_Add",
				new String[] { "obj.type", params[0], "obj.linkid", params[1], "obj.title",
						params[2], "obj.content", params[3], "obj.uid",
						XApplication.getInstance().getUserId_2(), "obj.cid", Configs.CID });
		// The response body is the code; a failed request (null) or non-number text gives 0.
		return StringUtils.toInteger(result, 0);
	}
}
