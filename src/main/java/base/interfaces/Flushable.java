package base.interfaces;

/**
 * Drops what a view or adapter holds (bitmaps) while keeping it usable.
 */
public interface Flushable {
	/**
	 * Unlike close, the object stays in use afterwards.
	 */
	void flush();
}
