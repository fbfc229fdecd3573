/*
 * Null-tolerant helpers for empty checks, number parsing with fallbacks, and string concatenation.
 */
package base.util;

public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null when the text is not a whole number.
	 */
	public static Integer toInteger(String s) {
		try {
			// trim lets " 12 " parse as 12. A null input throws inside the try and also gives
			// null.
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static int toInteger(String s, int def) {
		Integer i = toInteger(s);
		// For example, toInteger("-1", 0) gives -1, and toInteger("ok", 0) gives 0.
		return i == null ? def : i;
	}

	public static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static StringBuilder toStringBuilder(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb;
	}
}
