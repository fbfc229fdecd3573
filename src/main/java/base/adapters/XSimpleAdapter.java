package base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter that binds its items by hand through a view holder kept in each item's tag.
 */
public abstract class XSimpleAdapter extends BaseAdapter {
	protected Context mContext;

	public XSimpleAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The recycled view, or a new one from getResource() tagged with its view holder.
	 */
	protected View bindView(View convertView, ViewGroup parent) {
		// Only a new view gets a holder; a recycled one keeps its tag, so getView reads the holder
		// from getTag().
		if (convertView == null) {
			// Inflated against parent for its layout params but not attached, as the list adds it
			// itself.
			convertView = LayoutInflater.from(mContext).inflate(getResource(), parent, false);
			convertView.setTag(createViewHolder(convertView));
		}
		return convertView;
	}

	protected abstract int getResource();

	protected abstract Object createViewHolder(View convertView);

	@Override
	public Object getItem(int position) {
		// Items are not exposed here: getItem always answers null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
