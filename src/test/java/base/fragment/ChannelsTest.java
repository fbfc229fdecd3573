/*
 * Loads the site's menu tree before each test through GetMenuByCid, then opens channels by title
 * as a menu tap does. It checks what each kind of screen shows: tabbed sub-channels, navigation
 * lists and grids, web pages, product lists, news lists with search, and the search screens. The
 * helpers find a menu by title, start the XFragmentActivity the last tap recorded, and flatten
 * rows into texts for contains checks.
 */
package base.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;

import base.Skip;
import base.TestSupport;
import base.bean.Menu;
import base.com.cn.R;
import base.details.NewsDetails;
import base.os.Configs;
import base.os.XFragmentActivity;
import base.task.GetMenuByCid;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Channel screens opened from the stand-in's menus, and the searches. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
	Activity home;
	ArrayList<Menu> menus;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		home = Robolectric.buildActivity(Activity.class).setup().get();
		// The task's callback adds its result to box, so waiting until box is non-empty turns the
		// asynchronous load into a plain value.
		ArrayList<ArrayList<Menu>> box = new ArrayList<>();
		new GetMenuByCid(box::add).execute();
		TestSupport.idleUntil(() -> !box.isEmpty());
		menus = box.get(0);
	}

	static Menu find(ArrayList<Menu> ms, String title) {
		for (Menu m : ms) {
			// A menu whose title matches wins, otherwise its sons are searched depth first; the
			// first match in list order is returned, null if none.
			Menu f = title.equals(m.title) ? m : m.son == null ? null : find(m.son, title);
			if (f != null) return f;
		}
		return null;
	}

	/** Starts the activity the app last started from a (it must be XFragmentActivity). */
	static XFragmentActivity next(Activity a) {
		Intent it = shadowOf(a).getNextStartedActivity();
		// Fails at once if the tap started some other screen.
		assertEquals(XFragmentActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(XFragmentActivity.class, it).setup().get();
	}

	XFragmentActivity open(String title) {
		Skip.toActivity(home, find(menus, title));
		return next(home);
	}

	static String texts(View v) {
		// Each text ends with |, so texts of neighbouring views cannot run together into a false
		// match.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Waits for the list's items and returns each row's texts. */
	static String[] rows(AbsListView list) {
		// items drops header and footer, so this waits for real rows.
		TestSupport.idleUntil(() -> list.getAdapter() != null && items(list).getCount() > 0);
		String[] rows = new String[items(list).getCount()];
		for (int i = 0; i < rows.length; i++) rows[i] = texts(items(list).getView(i, null, list));
		return rows;
	}

	static AbsListView list(Activity a) {
		return (AbsListView) a.findViewById(android.R.id.list);
	}

	static ListAdapter items(AbsListView list) {
		ListAdapter a = list.getAdapter();
		// With header and footer views dropped, index 0 is the first item.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static void tap(View v) {
		// Clicks the first view, depth first, that has a listener, so a row is tapped through
		// whichever child handles clicks.
		if (v.hasOnClickListeners()) v.performClick();
		else for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i));
	}

	/** The page a LinkView (its WebView comes first) last loaded. */
	static String url(View link) {
		return shadowOf((WebView) ((ViewGroup) link).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void menuChannelsShowTheirSubChannels() {
		XFragmentActivity a = open("栏目");
		assertEquals("江苏新闻", ((RadioButton) ((RadioGroup) a.findViewById(R.id.radioGroupTab)).getChildAt(0)).getText());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		TestSupport.idleUntil(() -> pager.getChildCount() > 0);
		assertTrue(rows((AbsListView) pager.getChildAt(0))[0].contains("南京地铁五号线全线开通运营"));

		a = open("分类导航"); // no sons in Menu_Cid: read from Menu_Id
		ListView list = (ListView) list(a);
		assertTrue(rows(list)[0].contains("图片列表"));
		tap(items(list).getView(0, null, list));
		assertEquals("图片列表", ((Menu) next(a).getIntent().getSerializableExtra("body")).title);

		a = open("服务导航");
		GridView grid = (GridView) a.findViewById(android.R.id.list);
		// Index 4 of a grid two columns wide.
		assertTrue(rows(grid)[4].contains("展会信息"));
		assertEquals(2, grid.getNumColumns());
	}

	@Test
	public void pageChannelsLoadTheirContent() {
		XFragmentActivity a = open("关于江苏网");
		assertEquals("关于江苏网", ((TextView) a.findViewById(R.id.header_title)).getText());
		// The page loaded is the URL held in the menu's content.
		assertEquals(find(menus, "关于江苏网").content, url(a.findViewById(R.id.web)));
		// a page that fails keeps its retry overlay when the web view then reports it finished
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.web)).getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String page = shadowOf(web).getLastLoadedUrl();
		// Replays the callbacks in the order a failing load sends them: start, error, then finish.
		client.onPageStarted(web, page, null);
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", page);
		client.onPageFinished(web, page);
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading_container).getVisibility());
		assertTrue(a.findViewById(R.id.loading_container).hasOnClickListeners());

		a = open("专题报道");
		View des = a.findViewById(R.id.des);
		// The description page loads after its own request, so the test waits for any URL before
		// checking that it points at news item 1016.
		TestSupport.idleUntil(() -> url(des) != null);
		assertTrue(url(des), url(des).endsWith("News_Content?id=1016"));

		a = open("推荐产品");
		String[] rows = rows(list(a));
		assertEquals(2, rows.length);
		assertTrue(rows[0].contains("云锦围巾") && rows[1].contains("阳澄湖大闸蟹礼盒"));
	}

	@Test
	public void channelListsShowItemsAndOpenDetails() {
		// Listing 36354 in searchSets gives that channel the in-channel search bar checked below.
		Configs.searchSets.add("36354");
		XFragmentActivity a = open("江苏新闻");
		// This news channel has no publish button, while the blog channel below has one.
		assertEquals(View.GONE, a.findViewById(R.id.header_btn_extra).getVisibility());
		String[] rows = rows(list(a));
		assertEquals(12, rows.length);
		assertTrue(rows[0].contains("南京地铁五号线全线开通运营"));
		tap(items(list(a)).getView(0, null, list(a)));
		assertEquals(NewsDetails.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the in-channel search
		assertEquals(View.VISIBLE, a.findViewById(R.id.search).getVisibility());
		((EditText) a.findViewById(R.id.search_ex)).setText("南京");
		a.findViewById(R.id.search_tb).performClick();
		// The search opens a new screen, so rows are read from it rather than from this channel.
		rows = rows(list(next(a)));
		assertEquals(3, rows.length);
		for (String r : rows) assertTrue(r, r.contains("南京"));

		assertEquals(View.VISIBLE, open("博客").findViewById(R.id.header_btn_extra).getVisibility());
		Configs.area = "320500"; // limited: 36350 is in menu_ids
		rows = rows(list(open("城市资讯")));
		assertEquals(1, rows.length);
		assertTrue(rows[0].contains("苏州本地资讯"));
	}

	@Test
	public void searchesFindTheKeyAndRefuseAnEmptyOne() {
		Bundle args = new Bundle();
		args.putString("type", "news");
		args.putString("key", "南京");
		// A search list started with type and key directly must return five news rows, each
		// containing the key.
		Skip.toActivity(home, SearchListFragment.class, args);
		String[] rows = rows(list(next(home)));
		assertEquals(5, rows.length);
		for (String r : rows) assertTrue(r, r.contains("南京"));

		Skip.toActivity(home, SearchFragment.class);
		XFragmentActivity a = next(home);
		ListView hot = (ListView) list(a);
		assertTrue(rows(hot)[1].contains("苏州"));
		// Positions include header views, so 1 plus their count is the second hot keyword;
		// clicking it fills the key field.
		hot.performItemClick(hot, 1 + hot.getHeaderViewsCount(), 1);
		EditText key = (EditText) a.findViewById(R.id.search_ex);
		assertEquals("苏州", key.getText().toString());
		a.findViewById(R.id.search_tb).performClick();
		assertEquals("苏州", next(a).getIntent().getStringExtra("key"));
		key.setText("");
		// An empty key is refused with a toast and starts nothing.
		a.findViewById(R.id.search_tb).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
