/*
 * Opens each kind of details screen the two ways the app does. fromList passes a whole item
 * fetched from a list page. byId passes only type, id and title, so the screen loads the rest
 * itself. Both go through Skip.toDetails from a bare Activity and start the recorded Intent. The
 * tests then drive comments, favourites, the cart, sharing, dialling and routes against the local
 * backend, logged in as user 1 unless a test logs out.
 */
package base.details;

import static base.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import base.Skip;
import base.TestSupport;
import base.bean.Shop;
import base.bean.XBean;
import base.com.cn.R;
import base.fragment.LoginFragment;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragmentActivity;
import base.util.CacheUtils;
import base.util.NetUtils;
import base.util.Utils;
import base.view.KeyboardLayout;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	/**
	 * API is the base of data requests, PAGE the base of the web pages a details screen loads.
	 */
	static final String API = "http://appserver.example/MobiSoft/", PAGE = "http://content.example/MobiSoft/";
	Activity list;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		list = Robolectric.buildActivity(Activity.class).setup().get();
		XApplication.getInstance().setLogined(true);
		XApplication.getInstance().setUserId_2("1");
	}

	/** A tap on a list's first row: the item goes to its details screen as "body". */
	<A extends DetailsActivity<?>> A fromList(Class<A> c, int rid, String url) {
		// Reads page 1 with size 12 straight from the backend and takes its first item, the same
		// one the list's first row holds.
		XBean item = Utils.<ArrayList<XBean>> getObject(rid, API + url + "&size=12&page=1").get(0);
		Skip.toDetails(list, item, item.type());
		return start(c);
	}

	/** A tap on a comment, favourite or message: type, id and title only. */
	<A extends DetailsActivity<?>> A byId(Class<A> c, String type, String id) {
		Skip.toDetails(list, type, id, "标题");
		A a = start(c);
		// A screen opened by id has no data until its own request returns.
		idleUntil(() -> a.data != null);
		return a;
	}

	<A extends Activity> A start(Class<A> c) {
		// Each call consumes the next started Intent, so it must follow exactly one start.
		return Robolectric.buildActivity(c, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String pageUrl(Activity a) {
		// The page container holds its WebView as the first child.
		return shadowOf((WebView) ((ViewGroup) a.findViewById(R.id.webview)).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void showsItemWithLogoPhoneAndAddressOnlyWhenPresent() {
		CompanyDetails a = fromList(CompanyDetails.class, R.id.string_list_company, "Company_List?id=36351");
		// The logo turns visible only after its image has loaded, which also leaves the cached
		// file checked below.
		idleUntil(() -> a.findViewById(R.id.logo).getVisibility() == View.VISIBLE);
		assertEquals("南京金陵电子有限公司", text(a, R.id.title));
		assertEquals(PAGE + "Company_Content?id=2001", pageUrl(a));
		assertTrue(CacheUtils.getInstance().getFile("http://content.example/MobiSoftManage/upload/company1.png").exists());
		assertEquals("025-84000001", text(a, R.id.phone));
		assertEquals("南京市玄武区珠江路88号", text(a, R.id.textview_address));

		CompanyDetails b = byId(CompanyDetails.class, "company", "2006");
		assertEquals(PAGE + "Company_Content?id=2006", pageUrl(b));
		// This company has neither phone nor address, so their whole row is hidden.
		assertEquals(View.GONE, b.findViewById(R.id.phone_address).getVisibility());
	}

	@Test
	public void loggedOutActionsOpenLogin() {
		XApplication.getInstance().setLogined(false);
		ProductDetails a = fromList(ProductDetails.class, R.id.string_list_pro, "Pro_List?id=36363");
		// Send, favourite, share and buy are each gated on login: while logged out, every one
		// starts the login fragment instead of acting.
		for (int id : new int[] { R.id.btnSend, R.id.content_collection, R.id.content_share, R.id.content_buy }) {
			a.findViewById(id).performClick();
			assertEquals(LoginFragment.class, shadowOf(a).getNextStartedActivity().getSerializableExtra("class"));
		}
	}

	@Test
	public void commentRaisesCountAndIsListed() {
		NewsDetails a = byId(NewsDetails.class, "news", "1001");
		TextView count = a.findViewById(R.id.header_btn_extra);
		// The count reads 0 only once the comment count has loaded.
		idleUntil(() -> "0".equals(count.getText().toString()));
		a.findViewById(R.id.btnSend).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		KeyboardLayout keyboard = a.findViewById(R.id.keyboard);
		// Shrinking the layout by 300 px imitates the soft keyboard opening, which is what shows
		// the send button.
		keyboard.layout(0, 0, keyboard.getWidth(), keyboard.getHeight() - 300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSend).getVisibility());
		((EditText) a.findViewById(R.id.comments)).setText("地铁真方便");
		a.findViewById(R.id.btnSend).performClick();
		idleUntil(() -> "1".equals(count.getText().toString()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// The count opens the comment list, where the new comment must appear.
		count.performClick();
		Activity leave = Robolectric.buildActivity(XFragmentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		idleUntil(() -> texts(leave.getWindow().getDecorView()).contains("地铁真方便"));
	}

	static String texts(View v) {
		// Collects every text in the view tree, depth first and joined by newlines, for a contains
		// check.
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += "\n" + texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	@Test
	public void secondFavouriteIsRefused() {
		BlogDetails a = byId(BlogDetails.class, "blog", "3001");
		a.findViewById(R.id.content_collection).performClick();
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the same item must show the duplicate toast instead of a second success.
		a.findViewById(R.id.content_collection).performClick();
		idleUntil(() -> "不能重复收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyPutsItemInCartUnlessPriceIsZero() {
		ProductDetails a = fromList(ProductDetails.class, R.id.string_list_pro, "Pro_List?id=36363");
		a.findViewById(R.id.content_buy).performClick();
		idleUntil(() -> "已成功添加至购物车".equals(ShadowToast.getTextOfLatestToast()));
		GroupDetails b = byId(GroupDetails.class, "group", "4303");
		// Group 4303 has no price and is refused at once, so the cart afterwards holds only
		// product 4001 from the first purchase.
		assertEquals("暂无报价", text(b, R.id.price2));
		b.findViewById(R.id.content_buy).performClick();
		assertEquals("暂无报价，不能购买，敬请期待！", ShadowToast.getTextOfLatestToast());
		// The cart is read straight from the backend for user 1 and the app's cid.
		Shop[] cart = new Gson().fromJson(NetUtils.getData(API + "Cart_List?uid=1&cid=" + Configs.CID), Shop[].class);
		assertEquals(1, cart.length);
		assertEquals("4001", cart[0].proid);
	}

	@Test
	public void sharesCallsAndRoutesFromDeviceLocation() {
		CompanyDetails a = fromList(CompanyDetails.class, R.id.string_list_company, "Company_List?id=36351");
		a.findViewById(R.id.content_share).performClick();
		// Sharing starts the system chooser; its wrapped Intent carries a text ending in the title
		// and page URL.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("南京金陵电子有限公司\n" + PAGE + "Company_Content?id=2001"));

		a.findViewById(R.id.btnPhone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// The phone button opens the dialer with the number rather than calling directly.
		assertEquals(Intent.ACTION_DIAL + " tel:025-84000001", dial.getAction() + " " + dial.getDataString());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.06);
		here.setLongitude(118.79);
		shadowOf(a.getSystemService(LocationManager.class)).setLastKnownLocation(here.getProvider(), here);
		XApplication.getInstance().onCreate(); // the app reads the device's location as it starts
		// The route runs from the device location as saddr to the company's coordinates as daddr.
		a.findViewById(R.id.btnAddress).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString()
				.contains("saddr=32.06,118.79&daddr=32.0485,118.7921"));
	}
}
