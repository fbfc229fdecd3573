package base.os;

import android.content.res.Resources;

import base.com.cn.R;

import java.util.HashMap;
import java.util.HashSet;

/**
 * App-wide settings; XApplication fills them from the resources at start.
 */
public class Configs {
	public static String CID;
	public static String URL_SHARE_SOFTWARE;
	/** The area of the picked city sub-site, sent with the channels R.array.menu_ids names. */
	public static String area;
	public static boolean isLimited;
	public static boolean isPPT;
	public static boolean isHasAdv;
	public static boolean isHasSearch;
	public static boolean isShop;
	public static boolean isPlay;
	public static boolean hasCommentCount;
	public static boolean hasCommentText;
	/** Channels whose lists open with the ad banner. */
	public static final HashSet<String> advSets = new HashSet<String>();
	/** Channels whose lists offer the in-channel search. */
	public static final HashSet<String> searchSets = new HashSet<String>();
	/** Per-channel adapter files, read when isPPT. */
	public static final HashMap<String, Integer> viewXml = new HashMap<String, Integer>();

	static void init(Resources res) {
		// CID is read first because URL_SHARE_SOFTWARE is built from it.
		CID = res.getString(R.string.CID);
		URL_SHARE_SOFTWARE = "http://appserver.example/MobiSoft/Down_Apk?cid=" + CID;
		isLimited = res.getBoolean(R.bool.limited);
		isPPT = res.getBoolean(R.bool.ppt);
		isHasAdv = res.getBoolean(R.bool.ishasadv);
		isHasSearch = res.getBoolean(R.bool.ishassearch);
		isShop = res.getBoolean(R.bool.shop);
		isPlay = res.getBoolean(R.bool.isPlay);
		hasCommentCount = res.getBoolean(R.bool.hasCommentCount);
		hasCommentText = res.getBoolean(R.bool.hasCommentText);
	}

	/**
	 * The backend's name prefix of a type's pages, e.g. news gives News for News_Content.
	 */
	public static String getHeader(String type) {
		// news and image share the News pages.
		if ("news".equals(type) || "image".equals(type)) {
			return "News";
		} else if ("company".equals(type)) {
			return "Company";
		} else if ("blog".equals(type)) {
			return "Blog";
		} else if ("needs".equals(type)) {
			return "Needs";
		} else if ("show".equals(type)) {
			return "Show";
		} else if ("product".equals(type)) {
			// product maps to Pro, not Product.
			return "Pro";
		} else if ("group".equals(type)) {
			return "Group";
		}
		// Returns null for any other type; GetJson.getRid gives 0 for the same types.
		return null;
	}
}
