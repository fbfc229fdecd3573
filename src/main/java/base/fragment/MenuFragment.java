/*
 * Serves as the base for second-level menu pages. init takes the parent Menu from the "body"
 * argument, or builds one from "chid" and "title", and shows its title. It passes the children to
 * the subclass's onFinish: directly when they are already attached in son, otherwise after
 * GetMenuById fetches them by chid. An ad area is loaded for the channel when "hasAdv" is true.
 */
package base.fragment;

import android.os.Bundle;
import android.widget.TextView;

import base.bean.Menu;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XFragment;
import base.task.GetMenuById;
import base.util.ViewUtils;

import java.util.ArrayList;

/**
 * 二级菜单列表页面的基类
 * */

public abstract class MenuFragment extends XFragment implements
		Callback<ArrayList<Menu>> {
	Menu data;

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		if (getArguments() != null) {
			data = (Menu) getArguments().getSerializable("body");
			if (data == null) {
				data = new Menu();
				data.chid = getArguments().getString("chid");
				data.title = getArguments().getString("title");
			}
		}

		TextView tv = (TextView) mainView.findViewById(R.id.header_title);
		if (tv != null) {
			tv.setText(data.title);
		}
		if (data.son == null) {
			addClosable(new GetMenuById(this).execute(new String[] { data.chid }));
		} else {
			onFinish(data.son);
		}
		
		Bundle bundle = getArguments();
		if(bundle != null && bundle.getBoolean("hasAdv", false))
		{
			ViewUtils.loadSubAdv(mainView, this, data.chid);
		}
	}

}
