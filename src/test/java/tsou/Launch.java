/*
 * Resolves a MAIN/LAUNCHER intent for the app's package to find the start activity, runs it
 * against the backend until the city menus load, prints every visible text and renders the window
 * to a PNG. print walks the view tree depth first and writes to standard output.
 */
package tsou;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches what the manifest's LAUNCHER names against the backend stand-in, prints
 * the screen's texts and writes target/launch.png. Run with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		TestSupport.startBackend();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("tsou.jiangsuwang.activity");
		// Resolving through the package manager follows the manifest, so no activity class is
		// named here; null means nothing matched.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no launcher activity", info);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// SecondActivity's static menus turning non-null marks the first backend reply as handled
		// before capture.
		TestSupport.idleUntil(() -> SecondActivity.menus != null);
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getName());
		print(decor);
		// Native graphics mode, set on the class, makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		// Creates the target directory if absent; try-with-resources closes the stream even if
		// compression fails.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** Prints the texts, hints and image descriptions of the visible views. */
	private static void print(View view) {
		// isShown is false if the view or any ancestor is hidden, so returning skips the whole
		// hidden subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty EditText prints its hint in brackets; other empty text views print nothing.
			if (text.length() == 0 && view instanceof EditText) {
				System.out.println("[" + ((EditText) view).getHint() + "]");
			} else if (text.length() > 0) {
				System.out.println(text);
			}
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			System.out.println("<" + view.getContentDescription() + ">");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
