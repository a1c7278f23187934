package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.CertSteps.PHONE;
import static cn.com.zenmevex.cloud.activity.CertSteps.type;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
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
		CertificationActivity cert = CertSteps.certification();
		cert.findViewById(R.id.new_merchant).performClick();
		AuthInfoActivity1 a1 = AppHost.follow(AuthInfoActivity1.class);
		type(a1, R.id.userName, "王五");
		type(a1, R.id.IDNumber, "110101198808083456");
		type(a1, R.id.legalPhone, PHONE);
		type(a1, R.id.merName, "示例小吃店");
		type(a1, R.id.merAddr, "北京市东城区示例路3号");
		a1.findViewById(R.id.merScope).performClick();
		CertSteps.choose("请选择经营类目", "快餐店");
		type(a1, R.id.posNo, "P27-000002");
		a1.findViewById(R.id.nextStep).performClick();
		AppHost.follow(AuthInfoActivity2.class);
		assertEquals("BBMPOS", AppConfig.posType);
	}
}
