/*
 * Builds a second-level menu page with a row of radio-button tabs over a ViewPager, one tab and
 * one page per child menu. onFinish, reached through MenuFragment with the child list, builds
 * both. The tab and pager listeners keep them in step, and flushExtra records the current index
 * and updates the search box and header button for it. The header button opens a posting screen
 * for the current menu, and a successful return refreshes the current page.
 */
package base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.NeedsActivity;
import base.ReportBlogActivity;
import base.Skip;
import base.bean.Menu;
import base.com.cn.R;
import base.interfaces.XClosable;
import base.os.Configs;
import base.os.XApplication;
import base.util.ViewUtils;

import java.util.ArrayList;

public class MenuDefaultTopFragment extends MenuFragment {
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	/**
	 * Page views indexed like mList. They are created lazily in instantiateItem and kept after
	 * destroyItem, so later visits reuse them.
	 */
	View[] views;
	ArrayList<Menu> mList;
	View header_btn_extra;
	/**
	 * Position of the selected page, set by flushExtra and read by the header button and by
	 * onActivityResult.
	 */
	private int index;

	@Override
	public void onFinish(ArrayList<Menu> t) {
		if (t != null && !t.isEmpty()) {
			mList = t;
			views = new View[t.size()];
			radioGroup = (RadioGroup) mainView.findViewById(R.id.radioGroupTab);
			if (Configs.isHasSearch && Configs.searchSets.contains(data.chid)) {
				mainView.findViewById(R.id.search).setVisibility(View.VISIBLE);
				SearchFragment.getSearch(mainView, getActivity(), t.get(0).type,
						t.get(0).chid);
			}
			int screenWidth = XApplication.Width;
			int size = Math.min(3, mList.size());
			// Tabs share the screen width, with at most three per screen. With a width of 1080 and
			// five menus, size is 3 and each tab is 360 px wide; with two menus each tab is 540
			// px.
			fixedWidth = screenWidth / size;
			for (int i = 0; i < mList.size(); i++) {
				Menu data = mList.get(i);
				RadioButton button = (RadioButton) LayoutInflater.from(
						getActivity()).inflate(R.layout.radio_btn_tab,
						radioGroup, false);

				RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) button
						.getLayoutParams();
				layoutParams.width = fixedWidth;
				button.setText(data.title);
				// Button ids equal list positions, so checkedId doubles as the page index in
				// onCheckedChanged.
				button.setId(i);
				radioGroup.addView(button);
			}

			// Checked before the listener is attached, so the first selection does not scroll and
			// mPosition stays 0 to match it.
			radioGroup.check(0);

			viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
			viewPager.setAdapter(new MPagerAdapter());
			viewPager.setOnPageChangeListener(onPageChangeListener);
			radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
			flushExtra(0);
		}
	}

	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Last checked tab. The scroll distance is the tab difference times fixedWidth: moving
		// from tab 0 to tab 2 at 360 px scrolls 720 px to the right.
		int mPosition;

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Expects the radio group to sit directly inside a HorizontalScrollView.
			HorizontalScrollView mHorizontalScrollView = (HorizontalScrollView) group
					.getParent();
			mHorizontalScrollView.smoothScrollBy(fixedWidth
					* (checkedId - mPosition), 0);
			mPosition = checkedId;
			if (viewPager != null) {
				viewPager.setCurrentItem(checkedId);
			}
		}
	};
	/**
	 * RadioButton tab显示固定item数量<br>
	 * 默认显示3个
	 * */
	int fixedWidth = 100;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Skip.checkLogined(getActivity())) {
				// Uses the page recorded by flushExtra. Blog menus go to ReportBlogActivity and
				// other menus go to NeedsActivity with the typeid, both under request code 1,
				// which onActivityResult checks.
				Menu menu = mList.get(index);
				Intent intent = new Intent();
				intent.putExtra("title", menu.title);
				intent.putExtra("id", menu.chid);
				if (menu.type.equals("blog")) {
					intent.setClass(getActivity(), ReportBlogActivity.class);
				} else {
					intent.putExtra("typeid", menu.typeid);
					intent.setClass(getActivity(), NeedsActivity.class);
				}

				startActivityForResult(intent, 1);
			}
		}
	};

	private void flushExtra(int index) {
		this.index = index;
		Menu menu = mList.get(index);
		if (Configs.isHasSearch && Configs.searchSets.contains(data.chid)) {
			mainView.findViewById(R.id.search).setVisibility(View.VISIBLE);
			SearchFragment.getSearch(mainView, getActivity(), menu.type,
					menu.chid);
		}
		header_btn_extra = mainView.findViewById(R.id.header_btn_extra);
		if (header_btn_extra != null) {
			// The extra header button is shown only for "blog" and "needs" menus, the two types
			// the click handler can post to.
			header_btn_extra.setVisibility(menu.type.equals("blog")
					|| menu.type.equals("needs") ? View.VISIBLE : View.GONE);
		}
	}
	
	class MPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount() {
			return mList != null?mList.size(): 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
			ViewUtils.flush(views[position]);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is created once. Skip.createView may also return a closable, which is
			// registered so it is closed together with the fragment.
			if(views[position] == null)
			{
				Pair<XClosable, View> pair = Skip.createView(getActivity(), mList.get(position), container);
				views[position] = pair.second;
				if(pair.first != null)addClosable(pair.first);
			}
			container.addView(views[position]);
			return views[position];
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			ViewUtils.notifyDataSetChanged(views[position]);
			flushExtra(position);
			// Moves the tab to match a swipe; the resulting onCheckedChanged sets the pager to the
			// page it already shows.
			radioGroup.check(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected int getResource() {
		return R.layout.fragment_menu_default_top;
	}

	@Override
	protected void init() {
		super.init();
		header_btn_extra = mainView.findViewById(R.id.header_btn_extra);
		if (header_btn_extra != null) {
			header_btn_extra.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 发表成功刷新页面
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			try {
				// Exceptions are swallowed, so a refresh before any page view exists does nothing.
				ViewUtils.refresh(views[index]);
			} catch (Exception e) {
			}
		}
	}

}
