/*
 * Exercises buying against the backend: group-buy buttons on a list, the cart with quantities and
 * running total, and ordering through the address picker up to payment status. open builds a
 * screen from an intent or fragment class, list waits until a screen's list holds enough rows, and
 * toast clicks a view and returns the toast it raises. Cart and orders live on the backend, so
 * tests reopen screens to see what earlier steps stored.
 */
package base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.TestSupport;
import base.bean.Menu;
import base.com.cn.R;
import base.details.ProductDetails;
import base.os.XApplication;
import base.os.XFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	static XFragmentActivity open(Intent intent) {
		return Robolectric.buildActivity(XFragmentActivity.class, intent).setup().get();
	}

	static XFragmentActivity open(Class<?> fragment) {
		// XFragmentActivity hosts whichever fragment the class extra names.
		return open(new Intent(RuntimeEnvironment.getApplication(), XFragmentActivity.class).putExtra("class", fragment));
	}

	static void login() {
		XApplication.getInstance().setLogined(true);
		XApplication.getInstance().setUserId_2("1");
	}

	static ListView list(Activity a, int rows) {
		// ListView.getCount includes headers and footers, so rows is not a data count; 0 just
		// waits for the list to exist with an adapter.
		TestSupport.idleUntil(() -> a.findViewById(android.R.id.list) != null
				&& ((ListView) a.findViewById(android.R.id.list)).getAdapter() != null
				&& ((ListView) a.findViewById(android.R.id.list)).getCount() >= rows);
		return (ListView) a.findViewById(android.R.id.list);
	}

	static View row(ListView lv, int position) {
		// Adapter positions include headers; callers add the header count where needed.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static String toast(View v) {
		// Clearing first means the wait only ends on a toast raised by this click.
		ShadowToast.reset();
		v.performClick();
		TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void buy(String id) {
		Activity details = Robolectric.buildActivity(ProductDetails.class,
				new Intent().putExtra("type", "product").putExtra("id", id)).setup().get();
		assertEquals("已成功添加至购物车", toast(details.findViewById(R.id.content_buy)));
	}

	/** The seed's group buys: 4301 (128.00), 4302, 4303 (no price); returns the qg button of one. */
	static View groupBuy(int index) {
		Menu menu = new Menu();
		menu.chid = "36370";
		menu.type = "group";
		menu.title = "团购";
		ListView lv = list(open(new Intent(RuntimeEnvironment.getApplication(), XFragmentActivity.class)
				.putExtra("class", OneListFragment.class).putExtra("body", menu)), 4);
		return row(lv, lv.getHeaderViewsCount() + index).findViewById(R.id.qg);
	}

	@Test
	public void groupBuyFromItsListNeedsLoginAddsOnceAndRefusesZeroPrice() {
		groupBuy(0).performClick();
		// Before login, the qg button starts the log-in screen instead of adding.
		assertEquals(LoginFragment.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getSerializableExtra("class"));
		login();
		assertEquals("已成功添加至购物车", toast(groupBuy(0)));
		// Each call reopens the list; adding the same group buy again is refused, as is the one
		// without a price.
		assertEquals("不能重复购买", toast(groupBuy(0)));
		assertEquals("暂无报价，不能购买，敬请期待！", toast(groupBuy(2)));
	}

	@Test
	public void cartShowsTheAddedItemsAndChangesThemOnTheStandIn() {
		XFragmentActivity cart = open(ShopFragment.class);
		View form = cart.findViewById(R.id.sub_login);
		((EditText) form.findViewById(R.id.user_name)).setText("demo");
		((EditText) form.findViewById(R.id.pass_word)).setText("123456");
		// Not logged in, the cart shows the log-in form; logging in as demo makes the following
		// buys land in this cart.
		form.findViewById(R.id.userload_login).performClick();
		list(cart, 0);
		buy("4001");
		buy("4002");
		toast(groupBuy(0));
		XFragmentActivity again = open(ShopFragment.class);
		ListView lv = list(again, 3);
		assertEquals("总计：￥914", text(again, R.id.footerTitle)); // 298 + 488 + 128
		assertEquals("添加成功", toast(row(lv, 0).findViewById(R.id.add)));
		// Adding a unit to row 0 raises 914 to 1,212, so that row costs 298.
		assertEquals("总计：￥1,212", text(again, R.id.footerTitle));
		assertEquals("该产品只能购买一个", toast(row(lv, 2).findViewById(R.id.add)));
		// Row 2 refuses a second unit; row 1, at quantity one, refuses to go lower and asks to be
		// deleted.
		assertEquals("请直接删除改产品！", toast(row(lv, 1).findViewById(R.id.sub)));
		assertEquals("删除成功", toast(row(lv, 1).findViewById(R.id.delete)));
		// Deleting row 1 removes its 488: 1,212 − 488 = 724.
		assertEquals("总计：￥724", text(again, R.id.footerTitle));
		XFragmentActivity reread = open(ShopFragment.class);
		// A fresh cart reads the backend: two rows, the first now at quantity 2, same total.
		assertEquals("2", text(row(list(reread, 2), 0), R.id.num));
		assertEquals("总计：￥724", text(reread, R.id.footerTitle));
	}

	@Test
	public void orderWithANewAddressEmptiesTheCartAndStaysUnpaidUntilPaid() {
		login();
		assertEquals("购物车没有商品!", toast(list(open(ShopFragment.class), 0).getRootView().findViewById(R.id.footerBtn)));
		buy("4003");
		XFragmentActivity cart = open(ShopFragment.class);
		ListView lv = list(cart, 1);
		cart.findViewById(R.id.footerBtn).performClick();
		// The recorded request is kept to hand the picker's result back with receiveResult, since
		// Robolectric does not deliver results by itself.
		Intent request = shadowOf(cart).getNextStartedActivity();
		XFragmentActivity picker = open(request);
		picker.onBackPressed();
		shadowOf(cart).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
		// Backing out leaves RESULT_CANCELED, and the cart answers with the failure toast.
		assertEquals("地址选择失败!", ShadowToast.getTextOfLatestToast());

		picker = open(request);
		// The header button opens a dialog; the four fields are filled in name, phone, postcode,
		// address order.
		picker.findViewById(R.id.header_btn_extra).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] values = { "李四", "13912345678", "210000", "南京市秦淮区夫子庙1号" };
		int i = 0;
		for (int id : new int[] { R.id.name, R.id.phone, R.id.postcode, R.id.address })
			((EditText) dialog.findViewById(id)).setText(values[i++]);
		dialog.findViewById(R.id.confirm).performClick();
		ListView addresses = list(picker, 1);
		addresses.performItemClick(row(addresses, 0), 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(cart).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// On RESULT_OK the cart places the order, starts the order list and empties the adapter
		// captured earlier.
		TestSupport.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals(0, lv.getAdapter().getCount());

		XFragmentActivity orders = open(shadowOf(cart).getNextStartedActivity());
		View order = row(list(orders, 1), 0);
		String ordernum = text(order, R.id.orderNum);
		assertEquals("未付款", text(order, R.id.payStatus));
		order.findViewById(R.id.pay).performClick();
		Menu page = (Menu) shadowOf(orders).getNextStartedActivity().getSerializableExtra("body");
		// The pay page's address ends with the order number read from the row.
		assertTrue(page.content.endsWith("Alipay_Send?str=" + ordernum));
		order.performClick();
		XFragmentActivity details = open(shadowOf(orders).getNextStartedActivity());
		TestSupport.idleUntil(() -> text(details, R.id.name).length() > 0);
		assertEquals("南京市秦淮区夫子庙1号", text(details, R.id.address));

		assertEquals("未付款", text(row(list(open(OrderFragment.class), 1), 0), R.id.payStatus));
		// A freshly opened order list reads unpaid until the backend marks the order paid; then
		// the status flips and pay is hidden.
		Backend.markPaid(ordernum);
		View paid = row(list(open(OrderFragment.class), 1), 0);
		assertEquals("已付款", text(paid, R.id.payStatus));
		assertEquals(View.GONE, paid.findViewById(R.id.pay).getVisibility());
	}
}
