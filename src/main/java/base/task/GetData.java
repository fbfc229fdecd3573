package base.task;

import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.util.Utils;

import java.util.ArrayList;

/**
 * One page (12 items) of a channel: execute(type, chid, page, typeid, area) where area is "" or
 * "&area=X".
 */
public class GetData<T> extends Task<ArrayList<T>> {

	public GetData(Callback<ArrayList<T>> callback) {
		super(callback);
	}

	@Override
	protected ArrayList<T> doInBackground(String... params) {
		String type = params[0];
		// A null typeid is sent empty rather than as the text "null".
		String typeid = params[3] == null ? "" : params[3];
		// params[4] is appended as-is. For example, news, channel 5, page 1 and area "" give
		// News_List?id=5&typeid=&size=12&page=1.
		return Utils.getObject(getRid(type), "http://appserver.example/MobiSoft/" + Configs.getHeader(type)
				+ "_List?id=" + params[1] + "&typeid=" + typeid + "&size=12&page=" + params[2] + params[4]);
	}

	/**
	 * The key Utils.stringToObject reads a type's list with.
	 */
	static int getRid(String type) {
		if ("company".equals(type)) {
			return R.id.string_list_company;
		} else if ("blog".equals(type)) {
			return R.id.string_list_blog;
		} else if ("needs".equals(type)) {
			return R.id.string_list_needs;
		} else if ("show".equals(type)) {
			return R.id.string_list_show;
		} else if ("product".equals(type)) {
			return R.id.string_list_pro;
		} else if ("group".equals(type)) {
			return R.id.string_list_group;
		}
		// news and image
		return R.id.string_list_news;
	}
}
