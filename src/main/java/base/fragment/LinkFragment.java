/*
 * Shows a web page whose title and address come from the Menu passed in the "body" argument.
 */
package base.fragment;

import android.widget.TextView;

import base.bean.Menu;
import base.com.cn.R;
import base.os.XFragment;
import base.view.LinkView;

/**
 * 网页：body(Menu)的title为标题，content为网址
 */
public class LinkFragment extends XFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_link;
	}

	@Override
	protected void init() {
		super.init();
		// The "body" argument must hold a Menu, or the next lines throw.
		Menu body = (Menu) getArguments().getSerializable("body");
		((TextView) mainView.findViewById(R.id.header_title)).setText(body.title);
		((LinkView) mainView.findViewById(R.id.web)).load(body.content);
	}
}
