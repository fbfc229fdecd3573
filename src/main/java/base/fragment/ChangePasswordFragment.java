/*
 * Shows a change-password form and sends the old and new password to the backend's User_Pwd call
 * for the logged-in user. The Confirm click reads both fields, runs the request as a task
 * registered with addClosable, and closes the screen only when the answer is 1.
 */
package base.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XApplication;
import base.os.XFragment;
import base.util.StringUtils;
import base.util.Utils;

/**
 * Changes the member's password (activity_change_password); a wrong old password is refused.
 */
public class ChangePasswordFragment extends XFragment implements View.OnClickListener {

	@Override
	protected int getResource() {
		return R.layout.activity_change_password;
	}

	@Override
	protected void init() {
		super.init();
		((TextView) mainView.findViewById(R.id.header_title)).setText("修改密码");
		mainView.findViewById(R.id.confirm).setOnClickListener(this);
	}

	private String text(int id) {
		// Trimmed, so a password made only of spaces counts as empty.
		return ((TextView) mainView.findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		String old = text(R.id.old_password), pwd = text(R.id.new_password);
		if (StringUtils.isEmpty(old) || StringUtils.isEmpty(pwd)) {
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		onCreateDialog("正在提交,请稍等...");
		// The old and new passwords are URI-encoded so that characters such as & or spaces cannot
		// split the query. The user id comes from XApplication, as set at login.
		addClosable(Utils.runTask(R.id.string_integer, new Callback<Integer>() {
			@Override
			public void onFinish(Integer t) {
				onfinishDialog();
				// Only an answer of 1 is success. Null or any other number is shown as a wrong old
				// password.
				boolean done = t != null && t == 1;
				Toast.makeText(getActivity(), done ? "密码修改成功" : "原密码错误", Toast.LENGTH_SHORT).show();
				if (done) {
					getActivity().finish();
				}
			}
		}, "User_Pwd?id=", XApplication.getInstance().getUserId_2(), "&old=", Uri.encode(old),
				"&pwd=", Uri.encode(pwd)));
	}
}
