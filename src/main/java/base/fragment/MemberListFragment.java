package base.fragment;

import android.widget.TextView;

import base.adapters.TaskAdapter;
import base.com.cn.R;
import base.os.XFragment;

/**
 * The member's comments or favourites (the "task" argument: R.id.task_comment or
 * R.id.task_favorite); a row opens the item's details.
 */
public class MemberListFragment extends XFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_list_lib;
	}

	@Override
	protected void init() {
		super.init();
		// Any value other than task_comment is treated as favourites.
		boolean comment = getArguments().getInt("task") == R.id.task_comment;
		((TextView) mainView.findViewById(R.id.header_title)).setText(comment ? "我的评论" : "我的收藏");
		// The adapter is closed together with the view.
		addClosable(new TaskAdapter<>(comment ? R.id.task_comment : R.id.task_favorite, getActivity(),
				comment ? R.xml.adapter_list_comment : R.xml.adapter_list_favorite)
				.setView(mainView.findViewById(android.R.id.list)));
	}
}
