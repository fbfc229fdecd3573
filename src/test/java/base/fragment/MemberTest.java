/*
 * Drives the member area on MainActivity's third tab against the backend: registering, logging out
 * and in, form errors, editing a profile field, opening commented and favourite items, and
 * changing the password. The static helpers follow one pattern. They find a view by id, scoped to
 * a form view where ids repeat, and act on it. Then they poll the main looper with idleUntil until
 * the expected list, toast or finishing state appears, because backend replies arrive
 * asynchronously.
 */
package base.fragment;

import static base.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.Skip;
import base.TestSupport;
import base.com.cn.R;
import base.details.NewsDetails;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragmentActivity;
import base.util.NetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	/** The member tab, logged in as the seed's user (id 1) or not. */
	static MainActivity memberTab(boolean demo) {
		// The flag and user id are set before the activity is built, so the member fragment reads
		// them on creation; with demo false the id is null and the log-in form shows.
		XApplication.getInstance().setLogined(demo);
		XApplication.getInstance().setUserId_2(demo ? "1" : null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static XFragmentActivity next(Activity from) {
		// Robolectric records started activities without running them, so the recorded intent is
		// built through the full lifecycle here; reading it consumes it.
		Intent it = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(XFragmentActivity.class, it).setup().get();
	}

	/** Null while the log-in form shows. */
	static ListView members(Activity a) {
		ViewGroup container = (ViewGroup) a.findViewById(R.id.login_container);
		// The log-in form is the container's first child and the member list is added as the
		// second, so more than one child means login or registration succeeded.
		return container.getChildCount() > 1 ? (ListView) container.getChildAt(1) : null;
	}

	static void item(Activity a, int position) {
		ListView lv = members(a);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static TextView view(Activity a, int form, int id) {
		// A form of 0 searches the whole activity; otherwise the lookup is scoped to that form
		// because ids such as register_btn and userload_login exist in both the log-in and the
		// register form.
		return (TextView) (form == 0 ? a.findViewById(id) : a.findViewById(form).findViewById(id));
	}

	static String text(Activity a, int id) {
		return view(a, 0, id).getText().toString();
	}

	/** Types into the form's fields (id, text, ...), then clicks the button. */
	static void fill(Activity a, int form, int button, Object... idsAndTexts) {
		// Arguments alternate Integer id and String text: an odd count throws
		// ArrayIndexOutOfBoundsException, a swapped pair ClassCastException, and no pairs just
		// clicks the button.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			view(a, form, (Integer) idsAndTexts[i]).setText((String) idsAndTexts[i + 1]);
		}
		view(a, form, button).performClick();
	}

	static void login(Activity a, String name, String password) {
		fill(a, R.id.sub_login, R.id.userload_login, R.id.user_name, name, R.id.pass_word, password);
	}

	static void toast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after the match keeps a later call expecting the same text from passing on
		// this toast.
		ShadowToast.reset();
	}

	@Test
	public void registerLogOutAndLogIn() {
		MainActivity main = memberTab(false);
		fill(main, R.id.sub_login, R.id.register_btn);
		fill(main, R.id.sub_register, R.id.register_btn, R.id.register_userName_edit, "新会员",
				R.id.register_pw_edit, "abc123", R.id.register_pwAgain_edit, "abc123",
				R.id.register_useremail_edit, "new@example.com", R.id.register_phoneNum_edit, "139");
		// Registration logs the member in directly; the id it assigned is kept to compare after
		// logging in again.
		idleUntil(() -> members(main) != null);
		String uid = XApplication.getInstance().getUserId_2();
		assertEquals(7, members(main).getCount());
		assertEquals("我的订单", members(main).getItemAtPosition(3));
		// Entry 6 logs out, bringing the log-in form back.
		item(main, 6);
		assertTrue(main.findViewById(R.id.sub_login).isShown());
		login(main, "新会员", "wrong");
		toast("用户名或密码错误");
		login(main, "新会员", "abc123");
		idleUntil(() -> members(main) != null);
		// The same id after a fresh login shows login found the registered account rather than
		// making another.
		assertEquals(uid, XApplication.getInstance().getUserId_2());
	}

	@Test
	public void formErrorsChangeNothingAndLoginReturnsToCaller() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// With nobody logged in, checkLogined returns false and starts the log-in screen from the
		// caller.
		assertFalse(Skip.checkLogined(caller));
		XFragmentActivity a = next(caller);
		fill(a, R.id.sub_login, R.id.userload_login);
		toast("用户名和密码不能为空");
		fill(a, R.id.sub_login, R.id.register_btn);
		fill(a, R.id.sub_register, R.id.register_btn, R.id.register_userName_edit, "demo",
				R.id.register_pw_edit, "1", R.id.register_pwAgain_edit, "2");
		toast("两次输入的密码不一致");
		// Only the repeat field changes, so the passwords now match and the existing name demo is
		// refused instead.
		fill(a, R.id.sub_register, R.id.register_btn, R.id.register_pwAgain_edit, "1");
		toast("用户名已存在");
		assertFalse(XApplication.getInstance().isLogined());
		fill(a, R.id.sub_register, R.id.userload_login);
		login(a, "demo", "123456");
		// A successful login on a screen opened by checkLogined finishes it, returning to the
		// caller.
		idleUntil(a::isFinishing);
	}

	@Test
	public void myInfoSavesAChangedField() {
		MainActivity main = memberTab(true);
		item(main, 0);
		XFragmentActivity info = next(main);
		idleUntil(() -> "demo".equals(text(info, R.id.name)));
		assertEquals("13800000000", text(info, R.id.phone_e));
		// The phone stays read-only until the header button switches to editing, which also
		// relabels that button.
		assertFalse(info.findViewById(R.id.phone_e).isEnabled());
		fill(info, 0, R.id.header_btn_extra);
		assertEquals("保存", text(info, R.id.header_btn_extra));
		fill(info, 0, R.id.header_btn_extra, R.id.phone_e, "13911112222");
		toast("保存成功");
		// Rebuilding from the same intent reloads from the backend, so the new number proves it
		// was stored, not just kept in the view.
		XFragmentActivity again = Robolectric.buildActivity(XFragmentActivity.class, info.getIntent()).setup().get();
		idleUntil(() -> "13911112222".equals(text(again, R.id.phone_e)));
	}

	@Test
	public void commentsAndFavouritesOpenTheirItem() {
		String api = "http://appserver.example/MobiSoft/";
		// A comment and a favourite on news item 1001 are created for user 1 over HTTP first, so
		// list entries 1 and 2 each have a row.
		NetUtils.getPostData(api + "Dis_Add", new String[] { "obj.type", "news", "obj.linkid", "1001",
				"obj.content", "好消息", "obj.uid", "1", "obj.cid", Configs.CID });
		NetUtils.getData(api + "Fav_Add?uid=1&type=news&id=1001&cid=" + Configs.CID);
		MainActivity main = memberTab(true);
		for (int position = 1; position <= 2; position++) {
			item(main, position);
			XFragmentActivity list = next(main);
			ListView lv = (ListView) list.findViewById(android.R.id.list);
			int first = lv.getHeaderViewsCount();
			// The adapter wraps headers and footers, so a count above both means at least one
			// loaded row, found at the header count.
			idleUntil(() -> lv.getAdapter().getCount() > first + lv.getFooterViewsCount());
			View row = lv.getAdapter().getView(first, null, lv);
			row.performClick();
			Intent it = shadowOf(list).getNextStartedActivity();
			assertEquals(NewsDetails.class.getName(), it.getComponent().getClassName());
			assertEquals("1001", it.getStringExtra("id"));
		}
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() {
		MainActivity main = memberTab(true);
		item(main, 5);
		XFragmentActivity pwd = next(main);
		fill(pwd, 0, R.id.confirm, R.id.old_password, "wrong", R.id.new_password, "654321");
		toast("原密码错误");
		assertFalse(pwd.isFinishing());
		// Only the old password is retyped; 654321 stays as the new one, and success finishes the
		// screen.
		fill(pwd, 0, R.id.confirm, R.id.old_password, "123456");
		toast("密码修改成功");
		assertTrue(pwd.isFinishing());
		item(main, 6);
		// Logging in with the new password checks the change reached the backend.
		login(main, "demo", "654321");
		idleUntil(() -> members(main) != null);
	}
}
