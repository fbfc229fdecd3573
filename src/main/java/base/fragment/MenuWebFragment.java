/*
 * Shows a web page for a menu: the Menu under "body" supplies the header title, and its chid is
 * passed to MenuWebView.load.
 */
package base.fragment;

import android.widget.TextView;

import base.bean.Menu;
import base.com.cn.R;
import base.os.XFragment;
import base.view.MenuWebView;

/**
 * 加载指定的网页<br>
 * 网页控件 android.R.id.list<br>
 * */
public class MenuWebFragment extends XFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_menu_web;
	}

	@Override
	protected void init() {
		super.init();
		Menu menu = (Menu) getArguments().getSerializable("body");
		TextView tv = (TextView) mainView.findViewById(R.id.header_title);
		tv.setText(menu.title);
		MenuWebView menuWebView = (MenuWebView) mainView.findViewById(android.R.id.list);
		menuWebView.load(menu.chid);
	}

}
