/*
 * Blocking HTTP helpers over HttpURLConnection: GET and form POST returning the body as text, file
 * download, and a connectivity check. Each request goes through open, which percent-encodes
 * non-ASCII characters and sets timeouts. Text bodies go through read, which decodes them as
 * UTF-8. A non-200 status and any exception both give null, or false for downFile.
 */
package base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import base.os.XApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP helpers for the backend; every call blocks and answers null or false on failure.
 */
public class NetUtils {

	public static String getData(String url) {
		try {
			HttpURLConnection conn = open(url);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getData(String base, String... parts) {
		return getData(StringUtils.toStringBuilder((Object[]) parts).insert(0, base).toString());
	}

	/**
	 * Posts the alternating names and values as a UTF-8 form.
	 */
	public static String getPostData(String url, String[] namesAndValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Reads the array two entries at a time; an odd trailing name with no value is
			// skipped.
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as empty, so a missing user id gives "obj.uid=".
				String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
				form.append(URLEncoder.encode(namesAndValues[i], "utf-8")).append('=')
						.append(URLEncoder.encode(value, "utf-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("utf-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) XApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when there is no active network, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean downFile(String url, File file) {
		try {
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			// FileOutputStream truncates any existing file, so the body replaces it.
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends characters outside ASCII (a city or user name in the query) percent-encoded as UTF-8,
	 * as the platform's own client does.
	 */
	static HttpURLConnection open(String url) throws Exception {
		StringBuilder ascii = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Each non-ASCII character is encoded on its own, so "é" becomes "%C3%A9". ASCII
			// characters, spaces included, pass through unchanged.
			ascii.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "utf-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		// Both timeouts are in milliseconds: 10 s to connect and 20 s between reads.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded only after the whole body is read, so a multi-byte character split
		// across buffers stays intact.
		return out.toString("utf-8");
	}
}
