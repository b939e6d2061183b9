// Small stand-in for the platform's android.net.http.AndroidHttpClient, which android-all lacks:
// hands every call on to Apache httpclient's DefaultHttpClient.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Unlike the platform's, newInstance here keeps redirects on and sets no timeouts.
 */
public final class AndroidHttpClient extends DefaultHttpClient {
	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		if (userAgent != null && userAgent.length() > 0) {
			HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		}
		return client;
	}

	/** Releases the connections. */
	public void close() {
		getConnectionManager().shutdown();
	}
}
