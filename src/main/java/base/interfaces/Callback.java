package base.interfaces;

/**
 * Receives the result of a background task on the main thread.
 */
public interface Callback<T> {
	/**
	 * t is null when the task could not produce a result; the callers here check for it.
	 */
	void onFinish(T t);
}
