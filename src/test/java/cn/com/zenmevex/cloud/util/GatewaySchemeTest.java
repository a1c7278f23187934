package cn.com.zenmevex.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;

/**
 * The transport rules that every gateway task rests on, as the tasks apply them: Utils.setJson,
 * Md5Sign by CryptUtils.encryptToMD5, AES.encryptString1 with the key name the task writes, and
 * HTTPClient.httpPost handing back the reply decrypted, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewaySchemeTest {
	private static final String ACCOUNT = "6216000000000001"; // the seed merchant's wallet account

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** QueryBalanceAsyncTask's request, signed over the values given and sent with that key. */
	private static JSONObject balance(String key, String signedAccount, String sentAccount) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("merch_user", AppHost.SEED_PHONE);
		map.put("waccount_no", sentAccount);
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_user=" + AppHost.SEED_PHONE + "waccount_no=" + signedAccount
				+ "YOUR_SIGN_SALT"));
		String reply = HTTPClient.httpPost("http://gw.wallet-gateway.example/queryBalance?appId=YOUR_APP_ID&version=2.2.1",
				AES.encryptString1(Utils.setJson(map), key));
		return reply.isEmpty() ? null : new JSONObject(reply);
	}

	@Test
	public void everyKeyNameTheTasksWriteReachesTheGatewayAndTheReplyComesBackPlain() throws Exception {
		for (String key : new String[] {"YOUR_AES_KEY", "YOUR_AES_KEY_16B", "AES_KEY_16_BYTES", "YOUR_AES_KEY_HEX",
				"AES_KEY_PLACEHOLDER"}) {
			JSONObject reply = balance(key, ACCOUNT, ACCOUNT);
			assertNotNull(key, reply);
			assertEquals(key, "00", reply.getString("ReturnCode"));
			assertEquals(key, "150000", reply.getJSONObject("data").getString("cash_amt"));
		}
		assertNull("a key the gateway does not hold gets no reply", balance("OTHER_KEY", ACCOUNT, ACCOUNT));
	}

	@Test
	public void md5SignOverTheSentFieldsIsAcceptedAndOneOverOtherValuesRefused() throws Exception {
		// Chinese text signs and travels as UTF-8 (SubmitFeedbackActivity's request).
		String opinion = "刷卡到账很快，希望增加电子发票";
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("merch_user", AppHost.SEED_PHONE);
		map.put("opinion", opinion);
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_user=" + AppHost.SEED_PHONE + "opinion=" + opinion
				+ "YOUR_SIGN_KEY"));
		JSONObject reply = new JSONObject(HTTPClient.httpPost(
				"http://gw.example/sendOpinionMessage?appId=YOUR_APP_ID&version=2.2.1",
				AES.encryptString1(Utils.setJson(map), "AES_KEY_PLACEHOLDER")));
		assertEquals("00", reply.getString("ReturnCode"));

		JSONObject refused = balance("YOUR_AES_KEY", ACCOUNT, "6216000000000002");
		assertEquals("-2", refused.getString("ReturnCode"));
		assertEquals("签名错误", refused.getString("ReturnMsg"));
	}
}
