/*
 * Loads the member's details from the backend's User_Json call and shows them in four text fields.
 * The header's extra button switches the fields between read-only and editable. A click while
 * editing posts the fields to User_Update. Both requests are registered with addClosable. The
 * loaded UserInfo is kept so the save can send its id.
 */
package base.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import base.bean.UserInfo;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XApplication;
import base.os.XFragment;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;
import base.util.Utils;

/**
 * The member's details (activity_myinfo): user_compile makes the fields editable, user_save
 * stores them on the backend.
 */
public class MyInfoFragment extends XFragment implements View.OnClickListener, Callback<UserInfo> {

	/**
	 * Parallel to NAMES: the index of a view here matches the index of its form name there, so
	 * both arrays must keep the same length and order.
	 */
	static final int[] FIELDS = { R.id.userName_e, R.id.email_e, R.id.phone_e, R.id.address_e };
	/** The form names of FIELDS; without "obj." they are the UserInfo fields. */
	static final String[] NAMES = { "obj.realname", "obj.email", "obj.tel", "obj.address" };
	/**
	 * Set only by a successful load. The save reads user.id from it.
	 */
	UserInfo user;
	Button extra;
	boolean editing;

	@Override
	protected int getResource() {
		return R.layout.activity_myinfo;
	}

	@Override
	protected void init() {
		super.init();
		((TextView) mainView.findViewById(R.id.header_title)).setText("我的资料");
		extra = (Button) mainView.findViewById(R.id.header_btn_extra);
		extra.setOnClickListener(this);
		// The fields start read-only, before any data has arrived.
		setEditing(false);
		onCreateDialog("正在获取数据,请稍等...");
		addClosable(Utils.runTask(R.id.string_userinfo, this, "User_Json?id=",
				XApplication.getInstance().getUserId_2()));
	}

	@Override
	public void onFinish(UserInfo t) {
		onfinishDialog();
		if (t == null) {
			Toast.makeText(getActivity(), "获取资料失败", Toast.LENGTH_SHORT).show();
			return;
		}
		user = t;
		((TextView) mainView.findViewById(R.id.name)).setText(t.username);
		for (int i = 0; i < FIELDS.length; i++) {
			((TextView) mainView.findViewById(FIELDS[i])).setText(t.getString(NAMES[i].substring(4)));
		}
		// The edit button is made visible only here, after a successful load.
		extra.setVisibility(View.VISIBLE);
	}

	void setEditing(boolean editing) {
		this.editing = editing;
		for (int id : FIELDS) {
			mainView.findViewById(id).setEnabled(editing);
		}
		extra.setText(editing ? R.string.user_save : R.string.user_compile);
	}

	@Override
	public void onClick(View v) {
		if (!editing) {
			setEditing(true);
			return;
		}
		// The form is the id pair followed by one name/value pair per field: 4 fields give 2 + 8 =
		// 10 entries. For example, i = 0 fills form[2] with "obj.realname" and form[3] with that
		// field's text.
		final String[] form = new String[FIELDS.length * 2 + 2];
		form[0] = "obj.id";
		form[1] = user.id;
		for (int i = 0; i < FIELDS.length; i++) {
			form[2 * i + 2] = NAMES[i];
			form[2 * i + 3] = ((TextView) mainView.findViewById(FIELDS[i])).getText().toString().trim();
		}
		onCreateDialog("正在保存,请稍等...");
		addClosable(new Task<Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				return StringUtils.toInteger(NetUtils.getPostData(
						"http://appserver.example/MobiSoft/User_Update", form), 0);
			}

			@Override
			protected void onPostExecute(int what, Integer t) {
				onfinishDialog();
				boolean done = t == 1;
				Toast.makeText(getActivity(), done ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
				if (done) {
					// After a failed save the fields stay editable, so the user can try again.
					setEditing(false);
				}
			}
		}.execute());
	}
}
