/*
 * Checks rules that need no backend: each test hands built values to one helper and asserts on
 * what comes back. Only open creates an Activity, because Skip.toActivity acts by starting one, so
 * its choice is read from the recorded Intent. The other tests call Group, ProPriceBinder,
 * TimeView and Utils directly.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import base.adapters.ProPriceBinder;
import base.bean.Group;
import base.bean.Menu;
import base.bean.News;
import base.fragment.LinkFragment;
import base.fragment.MenuDefaultTopFragment;
import base.fragment.TXTProductFragment;
import base.util.Utils;
import base.view.TimeView;

import java.util.ArrayList;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: screen choice by type and typeid, price texts, the countdown,
 * the download's file name and the JSON keys.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * chid is fixed, since only type and typeid decide the screen here.
	 */
	Intent open(String type, String typeid) {
		Menu menu = new Menu();
		menu.chid = "9";
		menu.type = type;
		menu.typeid = typeid;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Skip.toActivity(activity, menu);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void channelScreenFollowsTypeAndTypeid() {
		Intent needs = open("needs", "0");
		assertEquals(MenuDefaultTopFragment.class, needs.getSerializableExtra("class"));
		// The test sets no sub-menus, yet the Menu in body comes back with son filled for the
		// tabbed screen.
		Menu body = (Menu) needs.getSerializableExtra("body");
		assertEquals("供应", body.son.get(0).title);
		assertEquals("2", body.son.get(1).typeid);
		// For txt only typeid 3 picks the product list; any other value, even a non-number, falls
		// back to the link page.
		assertEquals(TXTProductFragment.class, open("txt", "3").getSerializableExtra("class"));
		assertEquals(LinkFragment.class, open("txt", "2").getSerializableExtra("class"));
		assertEquals(LinkFragment.class, open("txt", "x").getSerializableExtra("class"));
	}

	@Test
	public void pricesShowFormattedOrAsNoQuote() {
		Group group = new Group();
		// A non-numeric price reads as 0.00 and a numeric one is given two decimals, 12.5 as
		// 12.50. The binder shows the no-quote text for the price read as 0.00 and prefixes the
		// yuan sign otherwise.
		group.price2 = "abc";
		group.price1 = "12.5";
		assertEquals("0.00", group.getString("price2"));
		assertEquals("12.50", group.getString("price1"));
		TextView text = new TextView(app);
		ProPriceBinder binder = new ProPriceBinder(app, null);
		binder.bind(text, group, "price2");
		assertEquals("暂无报价", text.getText().toString());
		binder.bind(text, group, "price1");
		assertEquals("￥12.50", text.getText().toString());
	}

	@Test
	public void countdownShowsTheTimeLeftThenEnds() {
		TimeView view = new TimeView(app);
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one day, hour, minute and second. The
		// extra 500 ms covers the time that passes before run, so the text still begins with one
		// day, one hour, one minute.
		view.setSeed(System.currentTimeMillis() + 90061000L + 500);
		view.run();
		assertTrue(view.getText().toString(), view.getText().toString().startsWith("1天1时1分"));
		// A seed already a second in the past ends the countdown.
		view.setSeed(System.currentTimeMillis() - 1000);
		view.run();
		assertEquals("已结束", view.getText().toString());
		assertTrue(view.isOver());
	}

	@Test
	public void downloadNameComesFromTheQuotedFilename() {
		BasicHttpResponse resp = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// Without Content-Disposition there is no name; with it, the quoted filename is
		// percent-decoded.
		assertNull(Utils.getDownloadFileName(resp));
		resp.addHeader("Content-Disposition", "attachment; filename=\"%E6%B1%9F%E8%8B%8F.apk\"");
		assertEquals("江苏.apk", Utils.getDownloadFileName(resp));
	}

	@Test
	public void unknownKeysAndBadJsonGiveNull() {
		// Key 0 maps to no type and text that is not JSON fails to parse, both giving null;
		// R.id.string_list_news maps to a list of News.
		assertNull(Utils.stringToObject("[{}]", 0));
		assertNull(Utils.stringToObject("not json", base.com.cn.R.id.string_list_news));
		ArrayList<News> news = Utils.stringToObject("[{\"iid\":\"7\"}]", base.com.cn.R.id.string_list_news);
		assertEquals("7", news.get(0).iid);
	}
}
