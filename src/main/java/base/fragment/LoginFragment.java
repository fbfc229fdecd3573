package base.fragment;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import base.bean.UserInfo;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragment;
import base.os.XFragmentActivity;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;
import base.util.Utils;

/**
 * Log-in and register screen (fragment_login with sub_login and sub_register). Opened alone by
 * Skip.checkLogined it closes once logged in; as the base of the member screens it shows
 * getSubResource() in place of the form and calls flush() once logged in.
 */
public class LoginFragment extends XFragment implements View.OnClickListener {

	/**
	 * The two forms share the button ids userload_login and register_btn, so one listener serves
	 * both.
	 */
	View loginForm, registerForm;
	/** Whether the logged-in view is showing. */
	boolean shown;

	@Override
	protected int getResource() {
		return R.layout.fragment_login;
	}

	protected String header() {
		return "会员登录";
	}

	/** The layout shown once logged in; 0 for none. */
	protected int getSubResource() {
		return 0;
	}

	/** Called each time the logged-in view is shown. */
	protected void flush() {
	}

	@Override
	protected void init() {
		super.init();
		((TextView) mainView.findViewById(R.id.header_title)).setText(header());
		// A tab of the main screen has nowhere to go back to.
		if (!(getActivity() instanceof XFragmentActivity)) {
			mainView.findViewById(R.id.header_btn_back).setVisibility(View.GONE);
		}
		loginForm = mainView.findViewById(R.id.sub_login);
		registerForm = mainView.findViewById(R.id.sub_register);
		for (View v : new View[] { loginForm, registerForm }) {
			v.findViewById(R.id.userload_login).setOnClickListener(this);
			v.findViewById(R.id.register_btn).setOnClickListener(this);
		}
		update();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in or out on another screen meanwhile.
		if (shown != XApplication.getInstance().isLogined()) {
			update();
		}
	}

	/** Shows the log-in form when logged out, else the sub resource (or closes when alone). */
	protected void update() {
		shown = XApplication.getInstance().isLogined();
		// Only the plain class closes itself; subclasses stay open and show their logged-in view.
		if (shown && getClass() == LoginFragment.class) {
			getActivity().finish();
			return;
		}
		ViewGroup container = (ViewGroup) mainView.findViewById(R.id.login_container);
		// Look up login_main before clearing the container, because findViewById cannot find it
		// once it is detached.
		View main = mainView.findViewById(R.id.login_main);
		// Clearing drops whatever an earlier update inflated, so the sub resource and flush's
		// views are never doubled.
		container.removeAllViews();
		container.addView(main);
		main.setVisibility(shown ? View.GONE : View.VISIBLE);
		if (shown) {
			if (getSubResource() != 0) {
				inflater.inflate(getSubResource(), container);
			}
			flush();
		}
	}

	@Override
	public void onClick(View v) {
		boolean inLogin = loginForm.getVisibility() == View.VISIBLE;
		// In the login form, register_btn switches forms and userload_login logs in. In the
		// register form, register_btn submits and userload_login switches back.
		if (inLogin == (v.getId() == R.id.register_btn)) {
			// The link under each form switches to the other one.
			loginForm.setVisibility(inLogin ? View.GONE : View.VISIBLE);
			registerForm.setVisibility(inLogin ? View.VISIBLE : View.GONE);
		} else if (inLogin) {
			login(text(loginForm, R.id.user_name), text(loginForm, R.id.pass_word));
		} else {
			View f = registerForm;
			register(text(f, R.id.register_userName_edit), text(f, R.id.register_pw_edit),
					text(f, R.id.register_pwAgain_edit), text(f, R.id.register_useremail_edit),
					text(f, R.id.register_phoneNum_edit));
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	void toast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	private void login(String name, String password) {
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password)) {
			toast("用户名和密码不能为空");
			return;
		}
		onCreateDialog("正在登录,请稍等...");
		// A wrong name or password answers 0, which does not parse as a user.
		addClosable(Utils.runTask(R.id.string_userinfo, new Callback<UserInfo>() {
			@Override
			public void onFinish(UserInfo user) {
				onfinishDialog();
				// Any answer without an id counts as a failed login.
				if (user == null || StringUtils.isEmpty(user.id)) {
					toast("用户名或密码错误");
					return;
				}
				XApplication.getInstance().setLogined(true);
				XApplication.getInstance().setUserId_2(user.id);
				((TextView) loginForm.findViewById(R.id.pass_word)).setText("");
				toast("登录成功");
				update();
			}
		}, "User_Login?username=", Uri.encode(name), "&password=", Uri.encode(password), "&cid=",
				Configs.CID));
	}

	private void register(final String name, final String password, String again,
			final String email, final String tel) {
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password)) {
			toast("用户名和密码不能为空");
		} else if (!password.equals(again)) {
			toast("两次输入的密码不一致");
		} else {
			onCreateDialog("正在注册,请稍等...");
			addClosable(new Task<Integer>() {
				@Override
				protected Integer doInBackground(String... params) {
					// An answer that is not a number becomes 0 and is reported as a failed
					// registration.
					return StringUtils.toInteger(NetUtils.getPostData(
							"http://appserver.example/MobiSoft/User_Reg", new String[] {
									"obj.username", name, "obj.password", password, "obj.email",
									email, "obj.tel", tel, "obj.cid", Configs.CID }), 0);
				}

				@Override
				protected void onPostExecute(int what, Integer t) {
					onfinishDialog();
					// 1 means registered, -1 means the name is taken, and anything else is a
					// failure.
					if (t == 1) {
						// Registered: log straight in with the same name and password.
						loginForm.setVisibility(View.VISIBLE);
						registerForm.setVisibility(View.GONE);
						login(name, password);
					} else {
						toast(t == -1 ? "用户名已存在" : "注册失败");
					}
				}
			}.execute());
		}
	}
}
