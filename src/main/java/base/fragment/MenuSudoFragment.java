/*
 * Shows the second-level menu as a grid, with the column count taken from the typeId argument.
 */
package base.fragment;

import android.widget.GridView;

import base.adapters.XAdapter;
import base.bean.Menu;
import base.com.cn.R;

import java.util.ArrayList;

/**
 * 二级菜单：九宫格显示，typeId 2 每行两个，typeId 3 每行三个
 */
public class MenuSudoFragment extends MenuFragment {

	@Override
	protected int getResource() {
		return R.layout.fragment_menu_sudoku;
	}

	@Override
	public void onFinish(ArrayList<Menu> t) {
		if (t != null && !t.isEmpty()) {
			GridView grid = (GridView) mainView.findViewById(android.R.id.list);
			// With no typeId argument this falls back to 3 columns. Any other number given is used
			// as the column count.
			grid.setNumColumns(getArguments().getInt("typeId", 3));
			addClosable(new XAdapter<>(getActivity(), t, R.xml.adapter_sudoku_menu).setView(grid));
		}
	}
}
