package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** Binding a registered merchant: a number the acquirer does not know for that ID number is refused. */
@RunWith(RobolectricTestRunner.class)
public class AlreadyHadAuthActivity2Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void emptyOrUnknownMerchantNumberIsRefused() {
		CertificationActivity cert = CertSteps.certification();
		cert.findViewById(R.id.bound_merchant).performClick();
		AlreadyHadAuthActivity1 a1 = AppHost.follow(AlreadyHadAuthActivity1.class);
		a1.findViewById(R.id.nextStep).performClick();
		assertEquals("请输入商户编号", ShadowToast.getTextOfLatestToast());

		// not the ID number the merchant was registered with
		AlreadyHadAuthActivity2 a2 = CertSteps.boundMerchantSteps(a1, "110101198808083456");
		assertTrue(LoginActivityTest.toast("商户编号不存在或与法人身份证号不符"));
		assertFalse(a2.isFinishing());
	}
}
