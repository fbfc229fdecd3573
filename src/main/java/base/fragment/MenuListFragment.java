/*
 * Shows the second-level menu as a list, filling it when the menus arrive.
 */
package base.fragment;

import base.adapters.XAdapter;
import base.bean.Menu;
import base.com.cn.R;

import java.util.ArrayList;

/**
 * 二级菜单：列表显示
 */
public class MenuListFragment extends MenuFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_menu_list;
	}

	@Override
	public void onFinish(ArrayList<Menu> t) {
		// A null or empty result leaves the list without an adapter.
		if (t != null && !t.isEmpty()) {
			addClosable(new XAdapter<>(getActivity(), t, R.xml.adapter_list_menu)
					.setView(mainView.findViewById(android.R.id.list)));
		}
	}
}
