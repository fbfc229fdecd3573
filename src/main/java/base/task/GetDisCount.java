package base.task;

import base.interfaces.Callback;
import base.util.NetUtils;
import base.util.StringUtils;

/**
 * The comment count of an item: execute(type, id); 0 when the answer can't be read.
 */
public class GetDisCount extends Task<Integer> {

	public GetDisCount(Callback<Integer> callback) {
		super(callback);
	}

	@Override
	protected Integer doInBackground(String... params) {
		String count = NetUtils.getData("http://appserver.example/MobiSoft/",
				"Dis_Count?type=", params[0], "&id=", params[1]);
		return StringUtils.toInteger(count, 0);
	}
}
