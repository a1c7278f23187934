/*
 * Walks the bank-card check from its launch screen through two "下一步" screens to the PIN keypad,
 * clicking views by their shown text.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.Clicks.click;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The bank-card check: two steps, then the card PIN on the on-screen keypad. */
@RunWith(RobolectricTestRunner.class)
public class Authentication1ActivityTest {

	@Test
	public void theStepsLeadToTheKeypadWhichTakesSixDigits() {
		click(AppHost.launch(Authentication1Activity.class), "验证银行卡");
		click(AppHost.follow(AuthenticationBankCardActivity1.class), "下一步");
		click(AppHost.follow(AuthenticationBankCardActivity2.class), "下一步");
		AuthenticationBankCardActivity3 keypad = AppHost.follow(AuthenticationBankCardActivity3.class);
		// Four digits are typed, "删除" removes the 9, and three more follow, so the six left are 1,
		// 2, 3, 4, 5, 6. The sixth box shows "6", and the next step toasts the whole PIN.
		for (String key : new String[] {"1", "2", "3", "9", "删除", "4", "5", "6"}) {
			click(keypad, key);
		}
		assertEquals("6", ((TextView) keypad.findViewById(R.id.password6)).getText().toString());
		click(keypad, "下一步");
		assertEquals("123456", ShadowToast.getTextOfLatestToast());
	}
}
