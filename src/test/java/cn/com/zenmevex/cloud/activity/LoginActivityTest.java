package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.config.SysInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void rightPasswordOpensHomeAndLeavesThePhoneForLaterCalls() {
		AppHost.login();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("898100000000001", SysInfo.getInfo().getMerchNo(app));
		assertEquals(AppHost.SEED_PHONE, app.getSharedPreferences("aishua", 0).getString("PHONENUMBER", ""));
	}
}
