package cn.com.zenmevex.cloud.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * POST to the gateway: the body is already AES text; the reply is decrypted here.
 */
public class HTTPClient {

	/** One gateway secret, written under these names in the tasks. */
	private static final String[] GATEWAY_KEYS = { "YOUR_AES_KEY",
			"YOUR_AES_KEY_16B", "AES_KEY_16_BYTES", "YOUR_AES_KEY_HEX",
			"AES_KEY_PLACEHOLDER" };

	/**
	 * Returns the decrypted JSON text on HTTP 200, or "" on another status or when the reply
	 * decrypts to a JSON object with none of the gateway keys.
	 */
	public static String httpPost(String url, String body) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body, "UTF-8"));
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "";
			}
			String reply = EntityUtils.toString(response.getEntity(), "UTF-8");
			for (String key : GATEWAY_KEYS) {
				String plain = AES.decryptString1(reply, key);
				// A wrong key fails the padding check, or now and then yields text that is
				// not the JSON object the gateway sends.
				if (plain != null && plain.startsWith("{")) {
					return plain;
				}
			}
			return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
