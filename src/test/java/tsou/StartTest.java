/*
 * Covers startup. SecondActivity loads city menus into a static list, and city taps open
 * MainActivity with the SECOND extra and set Configs.area. MoreActivity lists every city.
 * MainActivity's tabs, back key, home content and notification service are checked too. Many waits
 * poll SecondActivity.menus, so setUp clears it first. Started activities are only recorded: next
 * checks the recorded intent's class, and tests build the next screen themselves.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import base.TestSupport;
import base.bean.Menu;
import base.details.NewsDetails;
import base.fragment.SearchFragment;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.jiangsuwang.activity.R;
import tsou.notification.TsouNotificationService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// Static, so a value left by an earlier test would let every wait pass before this test's
		// request returned.
		SecondActivity.menus = null;
	}

	private static SecondActivity cityScreen() {
		SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
		TestSupport.idleUntil(() -> SecondActivity.menus != null);
		return activity;
	}

	private static MainActivity main(boolean second) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("SECOND", second)).setup().get();
	}

	private static Intent next(Activity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void back(Activity activity) {
		// onKeyDown is called directly so the activity's own back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs work the button's listener posted before state is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cityTapOpensMainOnlyAfterMenus() {
		// The tap comes before the looper has run, so before the menus can have arrived.
		ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class).create();
		SecondActivity activity = controller.get();
		activity.findViewById(R.id.clickImage2).performClick();
		// Only now do start and resume run; the earlier click found no menus and started nothing.
		controller.start().resume().visible();
		assertNull(shadowOf(activity).getNextStartedActivity());
		TestSupport.idleUntil(() -> SecondActivity.menus != null);
		activity.findViewById(R.id.clickImage2).performClick();
		assertTrue(next(activity, MainActivity.class).getBooleanExtra("SECOND", false));
		// clickImage2 selects menu index 1, whose area becomes Configs.area.
		assertEquals(SecondActivity.menus.get(1).area, Configs.area);
	}

	@Test
	public void backAsksBeforeLeaving() {
		SecondActivity activity = cityScreen();
		XApplication.getInstance().setLogined(true);
		back(activity);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		back(activity);
		press(AlertDialog.BUTTON_POSITIVE);
		// Neutral keeps the screen; positive finishes it and clears the logged-in flag.
		assertTrue(activity.isFinishing());
		assertFalse(XApplication.getInstance().isLogined());
	}

	@Test
	public void moreListsTheCities() {
		SecondActivity activity = cityScreen();
		activity.findViewById(R.id.clickImage8).performClick();
		next(activity, MoreActivity.class);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.list);
		assertEquals(SecondActivity.menus.size(), list.getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("常州", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Tapping row 3 opens MainActivity with SECOND false and selects that city's area.
		list.performItemClick(row, 3, 3);
		assertFalse(next(more, MainActivity.class).getBooleanExtra("SECOND", true));
		assertEquals(SecondActivity.menus.get(3).area, Configs.area);
		MainActivity main = main(false);
		// Opened without SECOND, back returns to MoreActivity; opened with it, back returns to
		// SecondActivity with CLEAR_TOP.
		back(main);
		next(main, MoreActivity.class);
	}

	@Test
	public void tabsSwitchAndBackReturns() {
		MainActivity activity = main(true);
		TabWidget tabs = ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(4, tabs.getTabCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0") instanceof HomeFragment);
		assertTrue(tabs.getChildTabViewAt(0).isSelected());
		tabs.getChildTabViewAt(1).performClick();
		// Tab switches commit fragments asynchronously, so the looper runs before looking up tag
		// 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1") instanceof SearchFragment);
		assertFalse(tabs.getChildTabViewAt(0).isSelected());
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		back(activity);
		assertTrue((next(activity, SecondActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void homeShowsWeatherAdsAndOpensMenus() {
		MainActivity activity = main(true);
		HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("0");
		TextView weather = (TextView) activity.findViewById(R.id.weather);
		View adv = activity.findViewById(R.id.adv);
		// Weather, ads and menus come from separate requests, so all three are awaited together.
		TestSupport.idleUntil(() -> !home.menus.isEmpty() && weather.length() > 0 && adv.getVisibility() == View.VISIBLE);
		// (?s) lets .* cross line breaks: any digit, then a newline and the city name ending the
		// text.
		assertTrue(weather.getText().toString().matches("(?s).*\\d.*\n南京"));
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		assertNotNull(weather.getCompoundDrawables()[2]);
		assertEquals("江苏网全新上线", ((TextView) adv.findViewById(R.id.title)).getText().toString());
		activity.findViewById(R.id.iv10).performClick();
		Intent intent = next(activity, XFragmentActivity.class);
		assertNotNull(intent.getSerializableExtra("class"));
		assertEquals("分类导航", ((Menu) intent.getSerializableExtra("body")).title);
	}

	@Test
	public void notificationOpensTheMessageItem() {
		main(true);
		// MainActivity starts the notification service on creation; that recorded intent feeds a
		// service built by hand.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		TsouNotificationService service = Robolectric.buildService(TsouNotificationService.class, start).create()
				.startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service stops itself with the start id once its fetch is handled, the point at which
		// notifications are counted.
		TestSupport.idleUntil(() -> shadowOf(service).getStopSelfId() == 1);
		int posted = shadowOf(nm).size();
		assertTrue(posted > 0);
		// Asked again, the stand-in has nothing newer than the last message seen.
		service.onStartCommand(start, 0, 2);
		TestSupport.idleUntil(() -> shadowOf(service).getStopSelfId() == 2);
		assertEquals(posted, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
		// The content intent holds a stack of intents; the last is the screen shown on tap.
		Intent details = intents[intents.length - 1];
		assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(details.getStringExtra("title"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
