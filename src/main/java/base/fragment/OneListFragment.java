/*
 * Shows a single list for the Menu passed under "body". It sets the title, can add an ad header,
 * hands the list to Skip.initView, and shows a search box for configured channels. For blog and
 * needs menus the header button opens a posting screen, and a successful return under request code
 * 1 refreshes the list.
 */
package base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.NeedsActivity;
import base.ReportBlogActivity;
import base.Skip;
import base.bean.Menu;
import base.com.cn.R;
import base.os.Configs;
import base.os.XFragment;
import base.util.ViewUtils;
import base.view.AdvView2;
import base.view.listview.XListView;

/**
 * 【header】如果列表是 blog，needs，显示右上角按钮<br>
 * */

public class OneListFragment extends XFragment {
	Menu menu;

	@Override
	protected int getResource() {
		return R.layout.fragment_one_list;
	}

	@Override
	protected void init() {
		super.init();
		menu = (Menu) getArguments().getSerializable("body");
		// 标题设置
		TextView tv = (TextView) mainView.findViewById(R.id.header_title);
		tv.setText(menu.title);
		// 发帖
		if (menu.type.equals("blog") || menu.type.equals("needs")) {
			// Made visible only for these two types. Blog opens ReportBlogActivity; the other
			// type, needs, opens NeedsActivity with the typeid.
			View view = mainView.findViewById(R.id.header_btn_extra);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Skip.checkLogined(getActivity())) {
						Intent intent = new Intent();
						intent.putExtra("title", menu.title);
						intent.putExtra("id", menu.chid);
						if (menu.type.equals("blog")) {
							intent.setClass(getActivity(),
									ReportBlogActivity.class);
						} else {
							intent.putExtra("typeid", menu.typeid);
							intent.setClass(getActivity(), NeedsActivity.class);
						}

						startActivityForResult(intent, 1);
					}
				}
			});
		}

		// 列表
		XListView list = (XListView) mainView.findViewById(android.R.id.list);
		// 广告位
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getBoolean("hasAdv", false)) {
			// The ad header is inflated with the list as parent for its layout params but not
			// attached to it. It is then added as a list header before Skip.initView receives the
			// list.
			AdvView2 advView2 = (AdvView2) LayoutInflater.from(getActivity())
					.inflate(R.layout.adv_view2, list, false);
			advView2.setId(R.id.adv);
			list.addHeaderView(advView2);
			
			ViewUtils.loadSubAdv(list, this, menu.chid);
		}
		// The returned closable is registered so it is closed together with the fragment.
		addClosable(Skip.initView(getActivity(), list, menu));
		// 搜索
		if (Configs.isHasSearch && Configs.searchSets.contains(menu.chid)) {
			mainView.findViewById(R.id.search).setVisibility(View.VISIBLE);
			SearchFragment
					.getSearch(mainView, getActivity(), menu.type, menu.chid);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 发表成功刷新页面
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			try {
				// Any failure during the refresh is ignored.
				ViewUtils.refresh(mainView.findViewById(android.R.id.list));
			} catch (Exception e) {
			}
		}
	}

}
