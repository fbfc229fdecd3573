package base.task;

import base.interfaces.Callback;
import base.os.MultiTask;

/**
 * A background request whose result goes to a callback on the main thread.
 */
public abstract class Task<T> extends MultiTask<String, T> {
	private final Callback<T> callback;

	public Task() {
		this(null);
	}

	public Task(Callback<T> callback) {
		this.callback = callback;
	}

	@Override
	protected final void onPostExecute(T result) {
		// Sends the platform's callback on to the overridable form, with what 0.
		onPostExecute(0, result);
	}

	protected void onPostExecute(int what, T result) {
		// A task built without a callback still runs; its result is dropped.
		if (callback != null) {
			callback.onFinish(result);
		}
	}
}
