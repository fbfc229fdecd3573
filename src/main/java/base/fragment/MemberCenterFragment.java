package base.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.Skip;
import base.com.cn.R;
import base.os.XApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The member centre behind the log-in: the member_strings list. Rows 3 and 4 (orders, cart) are
 * the app's own (XMemberCenterFragment); this handles my info, my comments, my favourites,
 * change password and log out as positions 0 to 4.
 */
public class MemberCenterFragment extends LoginFragment implements AdapterView.OnItemClickListener {

	@Override
	protected String header() {
		return getString(R.string.member_title);
	}

	@Override
	protected void flush() {
		super.flush();
		// Copy into an ArrayList because the list from Arrays.asList is fixed-size and cannot be
		// shortened.
		ArrayList<String> items = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.member_strings)));
		if (getClass() == MemberCenterFragment.class) {
			// Opened alone (from the settings) nothing takes over orders and cart.
			items.subList(3, 5).clear();
		}
		// update has just cleared the container, so each call to flush adds exactly one list.
		ListView lv = new ListView(getActivity());
		lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.member_center_item, R.id.text,
				items));
		lv.setOnItemClickListener(this);
		((ViewGroup) mainView.findViewById(R.id.login_container)).addView(lv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			Skip.toActivity(getActivity(), MyInfoFragment.class);
			break;
		case 1:
		case 2:
			Bundle args = new Bundle();
			args.putInt("task", position == 1 ? R.id.task_comment : R.id.task_favorite);
			Skip.toActivity(getActivity(), MemberListFragment.class, args);
			break;
		case 3:
			Skip.toActivity(getActivity(), ChangePasswordFragment.class);
			break;
		case 4:
			// Logging out clears both the flag and the id; update then shows the login form again,
			// since shown becomes false.
			XApplication.getInstance().setLogined(false);
			XApplication.getInstance().setUserId_2(null);
			toast("已退出登录");
			update();
			break;
		default:
			break;
		}
	}
}
