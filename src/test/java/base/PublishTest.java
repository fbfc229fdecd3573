/*
 * Runs the publish flow of two channels end to end against the local backend, as logged-in user 1.
 * A channel list is opened and its publish button is tapped; the form is filled, given a gallery
 * picture and sent; then the new post must head the refreshed list and reach its details.
 * openChannel, form and publish must run in that order, because they share the channel, list and
 * open fields. form checks which form opened and its title; publish holds the steps both forms
 * share.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import base.bean.Menu;
import base.bean.XBean;
import base.com.cn.R;
import base.os.XApplication;
import base.os.XFragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
	XFragmentActivity channel;
	ListView list;
	Intent open;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		XApplication.getInstance().setLogined(true);
		XApplication.getInstance().setUserId_2("1");
	}

	/** Opens the channel's list as a menu tap does and waits for its rows. */
	void openChannel(String chid, String type, String typeid, String title) {
		Menu menu = new Menu();
		menu.chid = chid;
		menu.type = type;
		menu.typeid = typeid;
		menu.title = title;
		Bundle args = new Bundle();
		args.putSerializable("body", menu);
		// XFragmentActivity shows the fragment class named in "class" and passes the Menu in
		// "body" to it, the same extras a menu tap produces.
		channel = Robolectric.buildActivity(XFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				XFragmentActivity.class).putExtra("class", base.fragment.OneListFragment.class).putExtras(args))
				.setup().get();
		list = (ListView) channel.findViewById(android.R.id.list);
		// The list counts only as loaded once it has more entries than its header and footer views
		// together, that is, at least one real row.
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	View firstRow() {
		// The first data row sits right after the header views, so its position is the header
		// count.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/** The channel's publish button opens the form. */
	<T extends SendIconActivity> T form(Class<T> form) {
		channel.findViewById(R.id.header_btn_extra).performClick();
		open = shadowOf(channel).getNextStartedActivity();
		// Both the activity started and its title come from the Intent the publish button
		// produced; open is kept so publish can return a result for it.
		assertEquals(form.getName(), open.getComponent().getClassName());
		T activity = Robolectric.buildActivity(form, open).setup().get();
		assertEquals(open.getStringExtra("title"), ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		return activity;
	}

	/** The form's title check, a gallery picture, the send, the refreshed list and the details. */
	void publish(SendIconActivity activity, String title) {
		((EditText) activity.findViewById(R.id.bbs_report_cotentET)).setText("正文内容");
		activity.findViewById(R.id.btnSend).performClick();
		// The body is filled but the title is empty, so sending must stop at the title check
		// before anything is sent.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.bbs_report_titleET)).setText(title);

		activity.findViewById(R.id.btnPicture).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("从相册选择", dialog.getListView().getAdapter().getItem(1));
		// Item 1 of the picture dialog is the gallery choice, which must start an ACTION_PICK.
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 40×30 PNG is registered under a content Uri and returned as the pick result, so the
		// form reads real image bytes.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3a7bd5);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		ImageButton button = (ImageButton) activity.findViewById(R.id.btnPicture);
		// The button now shows the picked image; width 40 proves it is the registered bitmap and
		// not a placeholder.
		assertEquals(40, ((BitmapDrawable) button.getDrawable()).getBitmap().getWidth());

		activity.findViewById(R.id.btnSend).performClick();
		TestSupport.idleUntil(activity::isFinishing);
		// A successful send finishes the form with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Delivering that result to the channel is what makes it reload, so the new post can
		// appear as the first row.
		shadowOf(channel).receiveResult(open, Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> firstRow().findViewById(R.id.title) != null
				&& title.equals(((TextView) firstRow().findViewById(R.id.title)).getText().toString()));
		firstRow().performClick();
		Intent details = shadowOf(channel).getNextStartedActivity();
		assertEquals(title, ((XBean) details.getSerializableExtra("body")).getString("title"));
		// The details Intent carries the posted item, whose logo points at the uploaded picture
		// stored as .jpg.
		assertTrue(((XBean) details.getSerializableExtra("body")).getString("logo").endsWith(".jpg"));
	}

	@Test
	public void needsPostIsCheckedSentWithItsPictureAndListedFirst() {
		openChannel("36365", "needs", "1", "供应信息");
		NeedsActivity form = form(NeedsActivity.class);
		form.findViewById(R.id.btnSend).performClick();
		// The needs form also requires a phone, checked before the shared steps, which then need
		// the phone and address filled in.
		assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.phone)).setText("13900000000");
		((EditText) form.findViewById(R.id.address)).setText("南京市鼓楼区");
		publish(form, "供应茶叶");
	}

	@Test
	public void blogPostIsCheckedSentWithItsPictureAndListedFirst() {
		openChannel("36362", "blog", "0", "博客");
		publish(form(ReportBlogActivity.class), "我的游记");
	}
}
