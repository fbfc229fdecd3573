package tsou.share;

import android.app.Activity;
import android.content.Intent;

import tsou.jiangsuwang.activity.R;

/**
 * Offers a text to the apps that can send it, through the system share chooser.
 */
public class UMShareUtil {
	private final Activity activity;

	public UMShareUtil(Activity activity) {
		this.activity = activity;
	}

	public void share(String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		// Started from the caller's activity, so the chooser needs no NEW_TASK flag. Its title is
		// share_to.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_to)));
	}
}
