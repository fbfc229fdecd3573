/*
 * Shows a fixed list in a ListView or GridView, using the item layout and binders that XmlAdapter
 * read from the adapter file. getView passes the bean, the recycled view and the position to
 * xAdapterUI, which builds or reuses the item view.
 */
package base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import base.bean.XBean;
import base.interfaces.XClosable;

import java.util.List;

/**
 * A fixed list shown through an adapter file in a ListView or GridView.
 */
public class XAdapter<T extends XBean> extends XmlAdapter {
	/**
	 * The list is kept as given, and getCount and getItem read it directly.
	 */
	final List<T> mList;

	public XAdapter(Context context, List<T> list, int xml) {
		super(context, xml);
		mList = list;
	}

	public XClosable setView(View view) {
		// Only a ListView has its divider removed, and only when the adapter file sets divider to
		// false.
		if (!xAdapterUI.divider && view instanceof ListView) {
			((ListView) view).setDividerHeight(0);
		}
		((AbsListView) view).setAdapter(this);
		return this;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return xAdapterUI.getView(mList.get(position), convertView, parent, position);
	}
}
