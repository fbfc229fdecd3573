package base.task;

import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.util.Utils;

/**
 * One item of a type by its id: execute(type, id), e.g. News_Json?id=ID for news and images.
 */
public class GetJson<T> extends Task<T> {

	public GetJson(Callback<T> callback) {
		super(callback);
	}

	@Override
	protected T doInBackground(String... params) {
		String type = params[0];
		// A type getHeader does not know gives null in the URL and 0 as the key.
		return Utils.getObject(getRid(type), "http://appserver.example/MobiSoft/"
				+ Configs.getHeader(type) + "_Json?id=" + params[1]);
	}

	/**
	 * The key Utils.stringToObject reads one item of the type with; 0 (nothing parsed) for others.
	 */
	static int getRid(String type) {
		if ("news".equals(type) || "image".equals(type)) {
			return R.id.string_news;
		} else if ("company".equals(type)) {
			return R.id.string_company;
		} else if ("blog".equals(type)) {
			return R.id.string_blog;
		} else if ("needs".equals(type)) {
			return R.id.string_needs;
		} else if ("show".equals(type)) {
			return R.id.string_show;
		} else if ("product".equals(type)) {
			return R.id.string_pro;
		} else if ("group".equals(type)) {
			return R.id.string_group;
		}
		return 0;
	}
}
