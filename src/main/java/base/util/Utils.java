/*
 * Fetches JSON from the app server and turns it into bean objects, choosing the target type from
 * an integer resource id. getData maps a task id to a relative endpoint, query string and result
 * id, then adds a fixed page size and the page number. runTask fetches and parses that on a
 * background Task and hands the result to the callback. It returns an XClosable so the owner can
 * close the task. getObject does the same fetch and parse on the calling thread.
 * getDownloadFileName reads a quoted file name out of HTTP response headers.
 */
package base.util;

import base.bean.Adv;
import base.bean.Blog;
import base.bean.Comment;
import base.bean.Company;
import base.bean.Favorite;
import base.bean.GrabbleHood;
import base.bean.Group;
import base.bean.LeaveMessage;
import base.bean.Menu;
import base.bean.Needs;
import base.bean.News;
import base.bean.Product;
import base.bean.Setting;
import base.bean.Show;
import base.bean.UserInfo;
import base.bean.Version;
import base.com.cn.R;
import base.interfaces.Callback;
import base.interfaces.XClosable;
import base.os.Configs;
import base.os.XApplication;
import base.task.Task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class Utils {
	/**
	 * One Gson instance shared by every parse in stringToGson.
	 */
	protected static Gson gson = new Gson();
	
	/**
	 * Blocks on the network on the caller's thread. It returns null when the response is empty or
	 * rid is not one of the ids handled in stringToObject.
	 */
	public static <T> T getObject(int rid,String url){
		String jsonStr = NetUtils.getData(url);
		return stringToObject(jsonStr, rid);
	}

	/**
	 * Empty input returns null. So does any exception Gson throws, which is only printed, so
	 * callers cannot tell malformed JSON from an empty response.
	 */
	public static <T> T stringToGson(String jsonStr,Type type){
		if(!StringUtils.isEmpty(jsonStr)){
			try {
				return gson.<T>fromJson(jsonStr,type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * The anonymous TypeToken subclasses keep the generic element type, so list entries come back
	 * as beans rather than plain maps. The result is an unchecked cast to T, so the caller must
	 * pair T with rid; for example, string_list_news needs ArrayList<News>, or the mismatch
	 * surfaces later where the value is used.
	 */
	public static <T> T stringToObject(String jsonStr, int rid) {
		T entitys = null;
		if (!StringUtils.isEmpty(jsonStr)) {
			Type type = null;
			if (rid == R.id.string_list_menu) {
				type = new TypeToken<ArrayList<Menu>>() {
				}.getType();
			} else if (rid == R.id.string_list_adv) {
				type = new TypeToken<ArrayList<Adv>>() {
				}.getType();
			} else if (rid == R.id.string_list_news) {
				type = new TypeToken<ArrayList<News>>() {
				}.getType();
			} else if (rid == R.id.string_list_company) {
				type = new TypeToken<ArrayList<Company>>() {
				}.getType();
			} else if (rid == R.id.string_list_blog) {
				type = new TypeToken<ArrayList<Blog>>() {
				}.getType();
			} else if (rid == R.id.string_company) {
				type = new TypeToken<Company>() {
				}.getType();
			} else if (rid == R.id.string_news) {
				type = new TypeToken<News>() {
				}.getType();
			} else if (rid == R.id.string_blog) {
				type = new TypeToken<Blog>() {
				}.getType();
			} else if (rid == R.id.string_list_needs) {
				type = new TypeToken<ArrayList<Needs>>() {
				}.getType();
			} else if (rid == R.id.string_list_show) {
				type = new TypeToken<ArrayList<Show>>() {
				}.getType();
			} else if (rid == R.id.string_list_pro) {
				type = new TypeToken<ArrayList<Product>>() {
				}.getType();
			} else if (rid == R.id.string_needs) {
				type = new TypeToken<Needs>() {
				}.getType();
			} else if (rid == R.id.string_show) {
				type = new TypeToken<Show>() {
				}.getType();
			} else if (rid == R.id.string_pro) {
				type = new TypeToken<Product>() {
				}.getType();
			} else if (rid == R.id.string_list_comment) {
				type = new TypeToken<ArrayList<Comment>>() {
				}.getType();
			} else if (rid == R.id.string_list_fav) {
				type = new TypeToken<ArrayList<Favorite>>() {}.getType();
			} else if (rid == R.id.string_userinfo) {
				type = new TypeToken<UserInfo>() {}.getType();
			}else if (rid == R.id.string_version) {
				type = new TypeToken<Version>() {}.getType();
			}else if (rid == R.id.string_list_setting) {
				type = new TypeToken<ArrayList<Setting>>() {}.getType();
			}else if(rid == R.id.string_list_grabble_hood){
				type = new TypeToken<ArrayList<GrabbleHood>>() {}.getType();
			}else if(rid == R.id.string_list_leave_message){
				type = new TypeToken<ArrayList<LeaveMessage>>() {}.getType();
			}else if(rid == R.id.string_list_group){
				type = new TypeToken<ArrayList<Group>>() {}.getType();
			}else if(rid == R.id.string_group){
				type = new TypeToken<Group>() {}.getType();
			}
			// An unrecognised rid leaves type null, so nothing is parsed and null is returned.
			if (type != null) {
				entitys = stringToGson(jsonStr, type);
			}
		}
		return entitys;
	}

	/**
	 * Extra arguments arrive in dynamic in a fixed order per task. For example, task_leave_message
	 * reads dynamic[0] as the type and dynamic[1] as the id. The search tasks read dynamic[0] as
	 * the search text. Only the task ids tested below build a url.
	 */
	public static <T> XClosable getData(Callback< T> motherCallback,int taskId,int page,String... dynamic) {
		int rid = 0;
		StringBuilder url = null;
//		评论列表
		if (taskId == R.id.task_comment) {
			rid = R.id.string_list_comment;
			// The user id and Configs.CID go into the query as they are; only values from dynamic
			// pass through encodeParam.
			url = StringUtils.toStringBuilder("DisAll_Local?uid=",
					XApplication.getInstance().getUserId_2(), "&cid=", Configs.CID);
//			收藏列表
		} else if (taskId == R.id.task_favorite) {
			rid = R.id.string_list_fav;
			url = StringUtils.toStringBuilder("Fav_List?id=",XApplication.getInstance().getUserId_2(),"&cid=",Configs.CID);
			//搜索关键词
		} else if (taskId == R.id.task_grabble_hood) {
			rid = R.id.string_list_grabble_hood;
			url = StringUtils.toStringBuilder("SchKey_Cid?id=",Configs.CID);
			//资讯搜索
		} else if (taskId == R.id.task_new_search) {
			rid = R.id.string_list_news;
			// Search text is percent-encoded so that spaces or an '&' in it do not split the
			// query.
			url = StringUtils.toStringBuilder("News_SchAll?id=",Configs.CID,"&str=",encodeParam(dynamic[0]));
			//企业搜索
		} else if (taskId == R.id.task_company_search) {
			rid = R.id.string_list_company;
			url = StringUtils.toStringBuilder("Company_SchAll?id=",Configs.CID,"&str=",encodeParam(dynamic[0]));
			//留言详情
		} else if(taskId == R.id.task_leave_message){
			rid = R.id.string_list_leave_message;
			url = StringUtils.toStringBuilder("DisAll_List?type=",encodeParam(dynamic[0]),"&id=",encodeParam(dynamic[1]));
			//按id搜索需求
		} else if(taskId == R.id.task_needs_search_by_id){
			rid = R.id.string_list_needs;
			url = StringUtils.toStringBuilder("Needs_SchAll?id=",encodeParam(dynamic[0]),"&str=",encodeParam(dynamic[1]));
			//产品的词汇搜索
		} else if(taskId == R.id.task_txt_product){
			rid = R.id.string_list_pro;
			url = StringUtils.toStringBuilder("Pro_SoftTj?id=",Configs.CID,"&str=",encodeParam(dynamic[0]));
			//按id搜索企业
		}else if(taskId == R.id.task_company_search_by_id){
			rid = R.id.string_list_company;
			url = StringUtils.toStringBuilder("Company_Sch?id=",encodeParam(dynamic[0]),"&str=",encodeParam(dynamic[1]));
			//按id搜索资讯
		}else if(taskId == R.id.task_new_search_by_id){
			rid = R.id.string_list_news;
			url = StringUtils.toStringBuilder("News_Sch?id=",encodeParam(dynamic[0]),"&str=",encodeParam(dynamic[1]));
		}
			// Every list is requested with 12 items per page. For example, the grabble-hood task
			// on page 2 yields "SchKey_Cid?id=<cid>&size=12&page=2", which runTask passes to
			// NetUtils as a path relative to the server base.
			return runTask(rid, motherCallback,
				url.append("&size=").append(Integer.toString(12))
				.append("&page=").append(Integer.toString(page)).toString());
	}

	/**
	 * A null value stays null. If the charset is rejected, the raw value is used instead; UTF-8 is
	 * a charset every Java platform must support.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * The Task runs doInBackground off the main thread with the params given to execute, and
	 * delivers its return value to the callback. When rid is string_integer, the body is read as a
	 * number through StringUtils.toInteger instead of being parsed as JSON.
	 */
	public static <T> XClosable runTask(int rid, Callback<T> callback,
			String... params) {
		return new Task<T>(callback) {
			@Override
			protected T doInBackground(String... params) {
				String jsonStr = NetUtils.getData(
						"http://appserver.example/MobiSoft/", params);
				return rid == R.id.string_integer ? (T) StringUtils.toInteger(jsonStr)
						: Utils.<T> stringToObject(jsonStr, rid);
			};
		}.execute(params);
	}

	/**
	 * Headers are checked in order, and the first one whose URL-decoded value contains
	 * filename="..." wins. Null is returned when no header has one. If decoding fails, d stays
	 * empty and that header is skipped.
	 */
	public static String getDownloadFileName(HttpResponse resp) {
		Header[] headers = resp.getAllHeaders();
		String filename = null;
		for (Header h : headers) {
			String d = "";
			try {
				d = URLDecoder.decode(h.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int i = d.indexOf("filename=\"");
			if (i >= 0) {
				// Steps past the 9 characters of filename= plus the opening quote. For the value
				// attachment; filename="a b.pdf", i moves to the 'a' and the substring up to the
				// next quote is "a b.pdf".
				i += 1 + "filename=".length();
				int j = d.indexOf("\"", i);
				filename = d.substring(i, j);
				break;
			}
		}
		return filename;
	}
}
