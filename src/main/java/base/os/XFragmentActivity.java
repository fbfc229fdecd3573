package base.os;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The one activity that shows any fragment screen: the fragment class comes in the "class"
 * extra and the other extras become its arguments.
 */
public class XFragmentActivity extends FragmentActivity {
	private ProgressDialog dialog;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the system restores the fragment itself. It is looked up by container
		// rather than added again, which would leave two copies.
		if (savedInstanceState == null) {
			// The "class" extra must be a Fragment class. All extras, including "class", become
			// the fragment's arguments.
			Class<?> clazz = (Class<?>) getIntent().getSerializableExtra("class");
			fragment = Fragment.instantiate(this, clazz.getName(), getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		} else {
			fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results the fragment asked for itself carry its index in the high bits and were
		// delivered by super; those asked for through this activity go to the fragment here.
		if ((requestCode & 0xffff0000) == 0 && fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The header's back button of the fragment screens (android:onClick). */
	public void on_click_back(View v) {
		finish();
	}

	public void onCreateDialog(String message) {
		dialog = XActivity.showDialog(this, dialog, message);
	}

	public void onfinishDialog() {
		XActivity.dismissDialog(dialog);
	}

	@Override
	protected void onDestroy() {
		onfinishDialog();
		super.onDestroy();
	}
}
