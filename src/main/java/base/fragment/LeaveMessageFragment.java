/*
 * Shows a comment list: it sets the header title and binds a TaskAdapter for the leave-message
 * task to the list view, passing the "type" and "id" strings read from the arguments, so both must
 * be supplied.
 */
package base.fragment;

import android.widget.TextView;

import base.adapters.TaskAdapter;
import base.com.cn.R;
import base.os.XFragment;

public class LeaveMessageFragment extends XFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_list_lib;
	}

	@Override
	protected void init() {
		super.init();
		((TextView) mainView.findViewById(R.id.header_title)).setText("评论列表");

		addClosable(new TaskAdapter<>(R.id.task_leave_message, getActivity(),
				R.xml.adapter_list_leave_message, getArguments().getString(
						"type"), getArguments().getString("id"))
				.setView(mainView.findViewById(android.R.id.list)));

	}

}
