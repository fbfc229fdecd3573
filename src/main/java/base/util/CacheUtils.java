package base.util;

import base.os.XApplication;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where downloaded files are kept: one file per URL in the app's cache directory.
 */
public class CacheUtils {
	private static final CacheUtils instance = new CacheUtils();

	public static CacheUtils getInstance() {
		return instance;
	}

	/**
	 * The cache file of a URL (it may not exist yet), named by the URL's MD5.
	 */
	public File getFile(String url) {
		String name;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("utf-8"));
			// %032x keeps leading zeros, so every name is 32 hex digits; signum 1 keeps the number
			// non-negative.
			name = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// Used only if MD5 or UTF-8 is unavailable; hashCode names can be shared by two URLs.
			name = Integer.toHexString(url.hashCode());
		}
		return new File(XApplication.getInstance().getCacheDir(), name);
	}
}
