package base;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Points the app's HTTP calls at the backend stand-in and waits for background tasks.
 */
public class TestSupport {

	/** Starts the stand-in with fresh seed data and routes the app's hosts to it. */
	public static void startBackend() {
		int port = Backend.start();
		// Reset on every call so data written by an earlier test does not carry over.
		Backend.reset();
		// Routing plain HTTP through this proxy sends the app's hosts to the test backend without
		// resolving them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the main looper");
			}
			// idle runs what background tasks posted back; the sleep gives their threads time to
			// finish.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
