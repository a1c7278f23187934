/*
 * Sends a new merchant through certification step 1 with reader serial P27-000002, and expects the
 * flow to reach AuthInfoActivity2 with AppConfig.posType set to BBMPOS.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.config.AppConfig;

/** The terminal check on the fixed-address service (199037) that a new merchant's step 1 makes. */
@RunWith(RobolectricTestRunner.class)
public class TerminalCheckTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void aReaderStillInStockPassesAndItsModelIsKept() {
		CertSteps.newMerchantStep1(CertSteps.certification(), "P27-000002");
		// This follow succeeds only if the terminal check let step 1 go on.
		AppHost.follow(AuthInfoActivity2.class);
		assertEquals("BBMPOS", AppConfig.posType);
	}
}
