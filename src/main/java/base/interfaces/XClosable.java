package base.interfaces;

/**
 * Something a screen closes when it goes away: a running task, an adapter, a view.
 */
public interface XClosable {
	/**
	 * Screens call this from onDestroy or onDestroyView and then drop the reference.
	 */
	void close();
}
