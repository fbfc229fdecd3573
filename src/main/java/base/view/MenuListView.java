/*
 * A list that fetches a channel's sub-menus with GetMenuById. It acts as the task's callback and
 * binds the result through an XAdapter built on adapter_list_menu.
 */
package base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import base.adapters.XAdapter;
import base.bean.Menu;
import base.com.cn.R;
import base.interfaces.Callback;
import base.task.GetMenuById;

import java.util.ArrayList;

/**
 * The sub-menus of a channel as a list inside a page (adapter_list_menu).
 */
public class MenuListView extends ListView implements Callback<ArrayList<Menu>> {

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String chid) {
		new GetMenuById(this).execute(chid);
	}

	@Override
	public void onFinish(ArrayList<Menu> t) {
		// A null result leaves the list showing whatever it had before.
		if (t != null) {
			new XAdapter<Menu>(getContext(), t, R.xml.adapter_list_menu).setView(this);
		}
	}
}
