/*
 * Shows a product list for the Menu passed under the "body" argument. It sets the header from the
 * menu title, picks the row layout and a "top" or "hot" argument from the menu's typeid, and hands
 * the list view to a TaskAdapter that is closed with the fragment.
 */
package base.fragment;

import android.widget.TextView;

import base.adapters.TaskAdapter;
import base.bean.Menu;
import base.com.cn.R;
import base.os.XFragment;
import base.util.StringUtils;

public class TXTProductFragment extends XFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_list_lib;
	}

	@Override
	protected void init() {
		super.init();
		Menu data = (Menu) getArguments().getSerializable("body");
		TextView header_title = (TextView) mainView
				.findViewById(R.id.header_title);
		header_title.setText(data.title);
		int task = R.id.task_txt_product;
		// A typeid that does not parse is treated as 1. Only 3 switches to the "hot" argument and
		// layout; every other value keeps "top".
		int typeId = StringUtils.toInteger(data.typeid, 1);
		int xml = R.xml.adapter_list_product_top;
		String arg = "top";
		switch (typeId) {
		case 1:
			arg = "top";
			break;
		case 3:
			arg = "hot";
			xml = R.xml.adapter_list_product_hot;
			break;
		}
		addClosable(new TaskAdapter<>(task, getActivity(), xml, arg)
				.setView(mainView.findViewById(android.R.id.list)));
	}

}
