/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the Android SDK (API 23) and no
 * registry serves: the members the app calls, handed on to httpclient 4.0.3's DefaultHttpClient.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HTTP client with the given user agent that goes through the proxy the http.proxyHost and
 * http.proxyPort system properties name, when set.
 */
public final class AndroidHttpClient {
	/**
	 * DefaultHttpClient follows redirects; Android's AndroidHttpClient turns them off and hands
	 * them back.
	 */
	private final DefaultHttpClient client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/** Releases the connections. */
	public void close() {
		client.getConnectionManager().shutdown();
	}
}
