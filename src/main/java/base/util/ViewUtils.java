/*
 * Helpers that reach the XListViewAdapter behind an XListView and forward refresh, flush or
 * notifyDataSetChanged to it. They also load the ad banner inside a screen. The banner helpers
 * find the AdvView2 with id adv and build a callback that fills or removes it. They start a fetch
 * task by company id or by channel id and register both the task and the banner with the fragment,
 * so closing the fragment closes them.
 */
package base.util;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import base.adapters.XListViewAdapter;
import base.bean.Adv;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XApplication;
import base.os.XFragment;
import base.task.GetAdvByCid;
import base.task.GetAdvById;
import base.view.AdvView2;
import base.view.listview.XListView;

import java.util.ArrayList;

public class ViewUtils {

	public static void refresh(View view) {
		XListViewAdapter<?> adapter = getAdapter(view);
		if (adapter != null) {
			adapter.onRefresh();
		}
	}

	public static void flush(View view) {
		XListViewAdapter<?> adapter = getAdapter(view);
		if (adapter != null) {
			adapter.flush();
		}
	}

	public static void notifyDataSetChanged(View view) {
		XListViewAdapter<?> adapter = getAdapter(view);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Once a header or footer is added, ListView wraps the adapter in a HeaderViewListAdapter, so
	 * that wrapper is unwrapped first. Any other view or adapter gives null. A wrapped adapter
	 * that is not an XListViewAdapter throws on the cast, which is swallowed and also gives null.
	 */
	public static XListViewAdapter<?> getAdapter(View view) {
		try {
			if (view instanceof XListView) {
				ListAdapter adapter = ((XListView) view).getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter mAdapter = (HeaderViewListAdapter) adapter;
					return (XListViewAdapter) mAdapter.getWrappedAdapter();
				} else if (adapter instanceof XListViewAdapter) {
					return (XListViewAdapter<?>) adapter;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns null when the screen has no adv view, so the load methods then start no task. On a
	 * non-empty result, the gallery height becomes half the screen width (for example 1080 gives
	 * 540), playback starts, and the banner is registered to be closed with the fragment.
	 */
	public static Callback<ArrayList<Adv>> getCallbackAdv(final View mainView,
			final XFragment xFragment) {
		final AdvView2 adv = (AdvView2) mainView.findViewById(R.id.adv);
		if (adv != null) {
			return new Callback<ArrayList<Adv>>() {
				@Override
				public void onFinish(ArrayList<Adv> item) {
					if(item != null && !item.isEmpty()){
						adv.mAdvGallery.getLayoutParams().height = XApplication.Width >> 1;
						adv.flush(item);
						adv.play();
						adv.setVisibility(View.VISIBLE);
						xFragment.addClosable(adv);
					}else
						if (mainView instanceof XListView) {
							((XListView) mainView).removeHeaderView(adv);
						}
				}
			};
		}
		return null;
	}

	public static void loadAdv(View mainView, XFragment xFragment) {
		Callback<ArrayList<Adv>> callbackAdv = getCallbackAdv(mainView, xFragment);
		if(callbackAdv!=null){
			// The XClosable returned by execute is registered so the fetch is closed with the
			// fragment.
			xFragment.addClosable(new GetAdvByCid(callbackAdv).execute());
		}
	}
	
	public static void loadSubAdv(View mainView, XFragment xFragment, String chid) {
		Callback<ArrayList<Adv>> callbackAdv = getCallbackAdv(mainView, xFragment);
		if(callbackAdv!=null){
			xFragment.addClosable(new GetAdvById(callbackAdv).execute(chid));
		}
	}
	
}
