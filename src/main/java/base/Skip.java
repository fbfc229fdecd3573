/*
 * Static navigation helpers. A menu entry becomes either an embedded view (createView, with
 * initView choosing a list adapter layout) or a fragment class hosted by XFragmentActivity
 * (toActivity), passed under the "class" extra with its arguments as extras. Content items open a
 * details activity that getClass picks from their type string, either by id and title or with the
 * whole bean under "body".
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.adapters.AbsAdapter;
import base.bean.Menu;
import base.bean.XBean;
import base.com.cn.R;
import base.details.BlogDetails;
import base.details.CompanyDetails;
import base.details.GroupDetails;
import base.details.NeedsDetails;
import base.details.NewsDetails;
import base.details.ProductDetails;
import base.details.ShowDetails;
import base.fragment.LinkFragment;
import base.fragment.LoginFragment;
import base.fragment.MenuDefaultTopFragment;
import base.fragment.MenuListFragment;
import base.fragment.MenuSudoFragment;
import base.fragment.MenuWebFragment;
import base.fragment.OneListFragment;
import base.fragment.TXTProductFragment;
import base.interfaces.XClosable;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragmentActivity;
import base.util.StringUtils;
import base.view.LinkView;
import base.view.MenuListView;
import base.view.MenuWebView;
import base.view.listview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面跳转辅助对象
 */
public class Skip {

	/**
	 * The returned closable is null for the "txt" and "menu" branches, so callers must check it
	 * before closing.
	 */
	public static Pair<XClosable, View> createView(Context context, Menu body, ViewGroup parent) {
		XClosable closable = null;
		// Fragment或View处理
		String type = body.type;
		View view;
		// A "txt" menu loads body.content as its link, and a "menu" menu loads its sub-channels by
		// chid.
		if ("txt".equals(type)) {
			LinkView linkView = (LinkView) LayoutInflater.from(context).inflate(R.layout.link_view, parent, false);
			linkView.load(body.content);
			view = linkView;
		} else if ("menu".equals(type)) {
			MenuListView menuListView = (MenuListView) LayoutInflater.from(context).inflate(R.layout.menu_list_view, parent, false);
			menuListView.load(body.chid);
			view = menuListView;
		} else if ("news".equals(type)&&"10".equals(body.typeid)) {
			MenuWebView menuWebView = (MenuWebView) LayoutInflater.from(context).inflate(R.layout.menu_web_view, parent, false);
			menuWebView.load(body.chid);
			view = menuWebView;
			closable = menuWebView;
		} else {
			XListView list = (XListView) LayoutInflater.from(context).inflate(R.layout.xlistview, parent, false);
			closable = initView(context, list, body);
			view = list;
		}
		return Pair.create(closable, view);
	}

	/**
	 * 初始化控件(Fragment或者View)
	 */
	public static <T extends XBean> XClosable initView(Context context, XListView list, Menu body) {
		int resId = 0;
		String type = body.type;
		// A missing or non-numeric typeid counts as 0, which selects the layouts ending in 0.
		int typeId = StringUtils.toInteger(body.typeid, 0);
		if ("news".equals(type)) {
			if (typeId == 1) {
				resId = R.xml.adapter_list_news1;
			} else if (typeId == 3) {
				resId = R.xml.adapter_list_news3;
			} else if (typeId == 2) {
				resId = R.xml.adapter_list_news2;
			} else {
				resId = R.xml.adapter_list_news0;
			}
		} else if ("image".equals(type)) {
			if (typeId == 1) {
				resId = R.xml.adapter_list_image1;
			} else if (typeId == 3) {
				resId = R.xml.adapter_list_image3;
			} else if (typeId == 2) {
				resId = R.xml.adapter_list_image2;
			} else {
				resId = R.xml.adapter_list_image0;
			}
		} else if ("company".equals(type)) {
			if (typeId == 1) {
				resId = R.xml.adapter_list_company1;
			} else if (typeId == 2) {
				resId = R.xml.adapter_list_company2;
			} else if (typeId == 3) {
				resId = R.xml.adapter_list_company3;
			} else {
				resId = R.xml.adapter_list_company0;
			}
		} else if ("blog".equals(type)) {
			if (typeId == 1) {
				resId = R.xml.adapter_list_blog1;
			} else if (typeId == 2) {
				resId = R.xml.adapter_list_blog2;
			} else if (typeId == 3) {
				resId = R.xml.adapter_list_blog3;
			} else {
				resId = R.xml.adapter_list_blog0;
			}
		} else if ("product".equals(type)) {
			// Only typeId 0 uses the plain product layout. Any other value uses product1.
			if (typeId == 0) {
				resId = R.xml.adapter_list_product;
			} else {
				resId = R.xml.adapter_list_product1;
			}
		} else if ("show".equals(type)) {
			resId = R.xml.adapter_list_show;
		} else if ("needs".equals(type)) {
			resId = R.xml.adapter_list_needs;
		} else if ("group".equals(type)) {
			if (Configs.isShop) {
				resId = R.xml.adapter_list_group_shop;
			} else {
				resId = R.xml.adapter_list_group;
			}
		}

		// In PPT mode, a per-channel layout from Configs.viewXml overrides the choice above, but a
		// null or 0 entry keeps it. An unlisted type without an override leaves resId at 0.
		if (Configs.isPPT) {
			Integer xmlRes = Configs.viewXml.get(body.chid);
			if (null != xmlRes && xmlRes != 0) {
				resId = xmlRes;
			}
		}
		// The result of setView becomes the closable that createView returns.
		AbsAdapter<T> adapter = new AbsAdapter<T>(context, resId, body);
		return adapter.setView(list);
	}

	public static boolean checkLogined(Context context) {
		// A false result also opens the login screen, so callers only need to return.
		final boolean isLogined = XApplication.getInstance().isLogined();
		if (!isLogined) {
			toActivity(context, LoginFragment.class);
		}
		return isLogined;
	}

	public static void toLink(Context mContext, String title, String link) {
		Menu body = new Menu();
		body.title = title;
		// The link is carried in the Menu's content field, the same field createView loads for
		// "txt" menus.
		body.content = link;
		Bundle args = new Bundle();
		args.putSerializable("body", body);
		toActivity(mContext, LinkFragment.class, args);
	}

	public static void toActivity(Context mContext, Class<?> xfragment, Bundle args) {
		Intent it = new Intent(mContext, XFragmentActivity.class);
		// The class travels as a Serializable extra, and args are merged in as top-level extras,
		// not nested.
		it.putExtra("class", xfragment);
		if (null != args) {
			it.putExtras(args);
		}
		mContext.startActivity(it);
	}

	public static void toActivity(Context mContext, Class<?> xfragment) {
		toActivity(mContext, xfragment, null);
	}
	
	/**
	 * This variant requires an Activity, whose onActivityResult later receives requestCode.
	 */
	public static void toActivity(Activity mContext, Class<?> xfragment,Bundle args,int requestCode) {
		Intent it = new Intent(mContext, XFragmentActivity.class);
		it.putExtra("class", xfragment);
		if (null != args) {
			it.putExtras(args);
		}
		mContext.startActivityForResult(it, requestCode);
	}

	public static void toActivity(Context mContext, Menu menu, boolean hasAdv) {
		Class<?> xfragment;
		Bundle args = new Bundle();
		// "hasAdv" is put only when true and is absent otherwise.
		if (hasAdv) {
			args.putBoolean("hasAdv", true);
		}
		// 初始化
		String type = menu.type;
		int typeId = StringUtils.toInteger(menu.typeid, 0);

		// Examples: typeid "2" opens MenuSudoFragment with typeId 2 in args, "1" opens
		// MenuListFragment, and a missing typeid opens MenuDefaultTopFragment.
		if ("menu".equals(type)) {// 栏目列表
			if (typeId == 0) {
				xfragment = MenuDefaultTopFragment.class;
			} else if (typeId == 2 || typeId == 3) {
				args.putInt("typeId", typeId);
				xfragment = MenuSudoFragment.class;
			} else {
				xfragment = MenuListFragment.class;
			}
		} else if ("txt".equals(type)) {// 链接
			xfragment = LinkFragment.class;
            // typeId 1 or 3 opens TXTProductFragment. A typeId of 2 keeps the LinkFragment
            // assigned just above, as does any other value.
            if(typeId==1){
            	xfragment = TXTProductFragment.class;
            }else if(typeId==2){
            }else if(typeId==3){
            	xfragment = TXTProductFragment.class;
            }else{
            	xfragment = LinkFragment.class;
            }
		} else if ("needs".equals(type)) {// 供需
			if (typeId == 0) {
				// The menu is changed in place: its son list is replaced by two generated channels
				// before it is serialized.
				menu.son = getChannls(menu.chid);
				xfragment = MenuDefaultTopFragment.class;
			} else {
				xfragment = OneListFragment.class;
			}
		} else if ("news".equals(type) && 10 == typeId) {// 新闻中的Web栏目
			xfragment = MenuWebFragment.class;
		} else {
			xfragment = OneListFragment.class;
		}

		args.putSerializable("body", menu);
		toActivity(mContext, xfragment, args);
	}

	
	/**
	 * 跳转到默认的Activity
	 */
    public static void toActivity(Context mContext, Menu menu) {
		toActivity(mContext, menu, false);
	}
    //默认添加供求的信息、影响列表默认二级页面
	private static final ArrayList<Menu> getChannls(String chid) {
		// Both children share the parent's chid and get typeid 1 and 2, so opening either leads to
		// OneListFragment.
		ArrayList<Menu> sons = new ArrayList<Menu>(2);
		
		Menu son1 = new Menu();
		son1.chid = chid;
		son1.type = "needs";
		son1.typeid= "1";
		son1.title = "供应";
		sons.add(son1);
		
		Menu son2 = new Menu();
		son2.chid = chid;
		son2.type = "needs";
		son2.typeid= "2";
		son2.title = "求购";
		sons.add(son2);
		
		return sons;
	}

	/**
	 * 根据type获取详情页的Activity
	 */
	public static Class<?> getClass(String type) {
		Class<?> clazz = null;
		// type must not be null. "news" and "image" share NewsDetails, and any unlisted type
		// returns null.
		if (type.equals("company")) {
			clazz = CompanyDetails.class;
		} else if (type.equals("news") || type.equals("image")) {// news=image
			clazz = NewsDetails.class;
		} else if (type.equals("blog")) {
			clazz = BlogDetails.class;
		} else if (type.equals("needs")) {
			clazz = NeedsDetails.class;
		} else if (type.equals("show")) {
			clazz = ShowDetails.class;
		} else if (type.equals("product")) {
			clazz = ProductDetails.class;
		} else if (type.equals("group")) {
			clazz = GroupDetails.class;
		}
		return clazz;
	}

	/**
	 * 根据type跳转到详情页
	 */
	public static void toDetails(Context context, String type, String id, String title) {
		Intent intent = new Intent(context, getClass(type));
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * 根据type跳转到详情页
	 */
	public static void toDetails(Context context, Serializable xBean, String type) {
		Intent intent = new Intent(context, getClass(type));
		// xBean travels whole under "body", and type both picks the screen and is passed along.
		intent.putExtra("body", xBean);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
