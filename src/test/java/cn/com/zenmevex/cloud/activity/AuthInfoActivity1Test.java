/*
 * Drives the first step of a new merchant from the certification screen and checks that each bad
 * input stops it. An empty legal-person name is refused by a toast, and so is an identity number
 * the app rejects. A terminal number that the gateway reports as bound to another merchant is
 * refused too, and no next screen opens.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.CertSteps.PHONE;
import static cn.com.zenmevex.cloud.activity.CertSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** Step 1 of a new merchant: its input checks, and the check of a terminal number typed in. */
@RunWith(RobolectricTestRunner.class)
public class AuthInfoActivity1Test {

	@Before
	public void gateway() {
		// Runs before each test, so each one starts against a newly set-up gateway and not one
		// that another test has changed.
		AppHost.freshGateway();
	}

	@Test
	public void emptyNameBadIdNumberAndSomeoneElsesTerminalStopStep1() {
		CertificationActivity cert = CertSteps.certification();
		cert.findViewById(R.id.new_merchant).performClick();
		AuthInfoActivity1 a1 = AppHost.follow(AuthInfoActivity1.class);

		a1.findViewById(R.id.nextStep).performClick();
		assertEquals("请输入法人姓名", ShadowToast.getTextOfLatestToast());

		type(a1, R.id.userName, "王五");
		type(a1, R.id.IDNumber, "110101198813083456"); // month 13
		a1.findViewById(R.id.nextStep).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

		type(a1, R.id.IDNumber, "110101198808083456");
		type(a1, R.id.legalPhone, PHONE);
		type(a1, R.id.merName, "示例小吃店");
		type(a1, R.id.merAddr, "北京市东城区示例路3号");
		a1.findViewById(R.id.merScope).performClick();
		// The list dialog only appears after the category field is tapped, and CertSteps.choose
		// waits for it by its title.
		CertSteps.choose("请选择经营类目", "快餐店");
		type(a1, R.id.posNo, "50000001"); // the seed merchant's terminal
		a1.findViewById(R.id.nextStep).performClick();
		// The terminal check answers asynchronously, so the toast is waited for. Only the toast's
		// ending is compared, because more text may come before it.
		assertTrue(AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("该终端已被其他商户绑定")));
		// No next screen may start within 500 ms, which shows that step 1 stays put after the
		// refusal.
		assertNull(AppHost.nextStarted(500));
	}
}
