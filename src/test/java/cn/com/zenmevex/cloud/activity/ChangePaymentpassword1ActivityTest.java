/*
 * Checks that the first pay-password screen shows its 1/2 title, and that tapping its 下一步 label
 * (found by text through Clicks) opens the second screen with its 2/2 title and both password
 * fields.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.Clicks.click;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;

/** The two-step pay-password change shells. */
@RunWith(RobolectricTestRunner.class)
public class ChangePaymentpassword1ActivityTest {

	@Test
	public void theFirstStepLeadsToTheSecond() {
		ChangePaymentpassword1Activity first = AppHost.launch(ChangePaymentpassword1Activity.class);
		assertTrue(AppHost.texts(first.getWindow().getDecorView()).contains("修改支付密码（1/2）"));
		click(first, "下一步");
		// AppHost.follow picks up the activity that the tap started, so the click must come before
		// it.
		String second = AppHost.texts(AppHost.follow(ChangePaymentpassword2Activity.class).getWindow().getDecorView());
		assertTrue(second, second.contains("修改支付密码（2/2）") && second.contains("当前支付密码") && second.contains("新支付密码"));
	}
}
