/*
 * Base of the fragments: onCreateView stores the inflater and then inflates the layout. Only after
 * that does it call init, so subclasses can use mainView and inflater there. When the view is
 * destroyed, the progress dialog is dismissed and every registered closable is closed.
 */
package base.os;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.interfaces.XClosable;

import java.util.ArrayList;

/**
 * Base of the app's fragments: inflates getResource() into mainView, calls init(), and closes
 * what was added with addClosable when the view goes.
 */
public abstract class XFragment extends Fragment {
	protected View mainView;
	protected LayoutInflater inflater;
	/**
	 * Created on first use by showDialog and then reused for later messages.
	 */
	private ProgressDialog dialog;
	private final ArrayList<XClosable> closables = new ArrayList<XClosable>();

	protected abstract int getResource();

	protected void init() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without attaching it, because the fragment manager adds the returned view to
		// the container itself.
		mainView = inflater.inflate(getResource(), container, false);
		init();
		return mainView;
	}

	public void addClosable(XClosable closable) {
		// Null is ignored, so a call that returns no handle can be passed straight in.
		if (closable != null) {
			closables.add(closable);
		}
	}

	public void onCreateDialog(String message) {
		dialog = XActivity.showDialog(getActivity(), dialog, message);
	}

	public void onfinishDialog() {
		XActivity.dismissDialog(dialog);
	}

	@Override
	public void onDestroyView() {
		onfinishDialog();
		for (XClosable closable : closables) {
			closable.close();
		}
		// Cleared so that a view created again later does not close the old handles a second time.
		closables.clear();
		super.onDestroyView();
	}
}
