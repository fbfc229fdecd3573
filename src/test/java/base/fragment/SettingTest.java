/*
 * Opens SettingFragment in XFragmentActivity and checks its six rows. About and help open
 * LinkFragment pages whose entries load from the backend, and member opens MemberCenterFragment.
 * Share wraps a text intent, and feedback posts through FeedbackActivity. Update compares the
 * backend's version code before downloading an APK through a bound DownloadService. setUp builds a
 * fresh activity per test; tap clicks a row and returns what that click started, or null.
 */
package base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.FeedbackActivity;
import base.TestSupport;
import base.bean.Menu;
import base.com.cn.R;
import base.os.Configs;
import base.os.XFragmentActivity;
import base.util.DownloadService;

import java.io.File;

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
public class SettingTest {
	Application app;
	XFragmentActivity activity;
	ListView list;
	/**
	 * A field, not a local, because the idleUntil lambda assigns it and captured locals must be
	 * effectively final.
	 */
	Intent opened;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(XFragmentActivity.class,
				new Intent(app, XFragmentActivity.class).putExtra("class", SettingFragment.class)).setup().get();
		list = (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps a row (ismember: about, help, member, share, feedback, update). */
	Intent tap(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Reading the recorded start consumes it, so a tap that starts nothing returns null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutAndHelpOpenTheStandInsPagesOnceLoaded() {
		assertEquals("设置", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		assertEquals(6, list.getAdapter().getCount());
		// Until the entries arrive a tap opens nothing (and asks again).
		TestSupport.idleUntil(() -> (opened = tap(0)) != null);
		Menu body = (Menu) opened.getSerializableExtra("body");
		assertEquals(LinkFragment.class, opened.getSerializableExtra("class"));
		assertEquals("关于我们", body.title);
		// The about entry's body is a Menu whose content is a page address ending in the help page
		// with id 1.
		assertTrue(body.content.endsWith("Help_Page?id=1"));
		assertEquals("使用帮助", ((Menu) tap(1).getSerializableExtra("body")).title);
		assertEquals(MemberCenterFragment.class, tap(2).getSerializableExtra("class"));
		// The share row starts a wrapper; the actual share intent travels in EXTRA_INTENT.
		Intent share = tap(3).getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("江苏网") && text.contains(Configs.URL_SHARE_SOFTWARE));
	}

	@Test
	public void feedbackRefusesEmptyContentAndReachesTheStandIn() {
		Intent intent = tap(4);
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		form.findViewById(R.id.btnSend).performClick();
		// Empty content is refused with a toast at once, before any request, so no idling is
		// needed.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.content)).setText("希望增加夜间模式");
		form.findViewById(R.id.btnSend).performClick();
		TestSupport.idleUntil(form::isFinishing);
		// The form finishes once the post is accepted, and the backend's first recorded feedback
		// is this text.
		assertEquals("希望增加夜间模式", Backend.feedback().get(0));
	}

	@Test
	public void updateDownloadsANewerApkAndOffersItOnlyWhenNewer() {
		assertTrue(((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.text)).getText()
				.toString().startsWith("新版本检测(V"));
		// With the backend reporting version code 1, the check ends in the no-update toast.
		Backend.verCode = 1;
		tap(5);
		TestSupport.idleUntil(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));

		DownloadService service = Robolectric.setupService(DownloadService.class);
		// Maps the service's component to this binder so the app's bindService connects to a real
		// DownloadService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		Backend.verCode = 2;
		tap(5);
		// The progress dialog shows first; the question follows the answer.
		TestSupport.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// The install screen starts from the application context once the APK is written.
		TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "jiangsuwang.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download posts exactly one notification.
		assertEquals(1, shadowOf(nm).size());

		// With no active network, the check stops at once with the no-network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(5);
		assertEquals(activity.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
	}
}
