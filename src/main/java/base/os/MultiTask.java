/*
 * Runs work off the main thread and delivers its result back on it.
 */
package base.os;

import android.os.Handler;
import android.os.Looper;

import base.interfaces.XClosable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands the result to onPostExecute on the main
 * looper; closing the returned handle cancels the delivery.
 */
public abstract class MultiTask<Params, Result> implements XClosable {
	/**
	 * Threads are created as needed and reused. They are daemon threads, so they do not keep the
	 * process alive.
	 */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "MultiTask");
		t.setDaemon(true);
		return t;
	});
	static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@SafeVarargs
	public final XClosable execute(final Params... params) {
		EXECUTOR.execute(() -> {
			Result result = null;
			try {
				// If doInBackground throws, the exception is printed and onPostExecute receives
				// null.
				result = doInBackground(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Result r = result;
			HANDLER.post(() -> {
				// The check is made on the main thread at delivery time. Closing stops the
				// callback, but a doInBackground already running still finishes.
				if (!cancelled) {
					onPostExecute(r);
				}
			});
		});
		return this;
	}

	@Override
	public void close() {
		cancelled = true;
	}
}
