package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Stand-in for Android's AndroidHttpClient, which SDK 35 no longer has: it hands on to Apache
 * httpclient, honouring the JVM's proxy settings. Only plain http is registered, since the app
 * calls http URLs and android-all's own org.apache.http.conn.ssl clashes with httpclient's.
 */
public final class AndroidHttpClient {
	private final CloseableHttpClient cliente;

	private AndroidHttpClient(String userAgent) {
		cliente = HttpClients.custom().useSystemProperties().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory>create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return cliente.execute(request);
	}

	public void close() {
		try {
			cliente.close();
		} catch (IOException e) {
		}
	}
}
