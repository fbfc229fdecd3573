package base.os;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import base.interfaces.XClosable;

import java.util.ArrayList;

/**
 * Base of the app's own activities: a progress dialog, tasks closed on destroy, the back button.
 */
public class XActivity extends Activity {
	private ProgressDialog dialog;
	private final ArrayList<XClosable> tasks = new ArrayList<XClosable>();

	public void onCreateDialog(String message) {
		// One dialog is kept per activity and reused, with only its message changing.
		dialog = showDialog(this, dialog, message);
	}

	public void onfinishDialog() {
		dismissDialog(dialog);
	}

	/**
	 * Shows the progress dialog with the message, making it on first use; XFragment and
	 * XFragmentActivity share this.
	 */
	static ProgressDialog showDialog(Context context, ProgressDialog dialog, String message) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			// Not cancellable, so the user cannot dismiss it while a task is still running.
			dialog.setCancelable(false);
		}
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	static void dismissDialog(ProgressDialog dialog) {
		// Safe to call when no dialog was ever shown, or when it is already dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void addTask(XClosable task) {
		tasks.add(task);
	}

	/** The header's back button (android:onClick). */
	public void on_click_back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismiss before the window goes away; then close tasks so none reports back to a
		// destroyed activity.
		onfinishDialog();
		for (XClosable task : tasks) {
			task.close();
		}
		tasks.clear();
		super.onDestroy();
	}
}
