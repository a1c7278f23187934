/*
 * Tests for the payment password reached from the "mine" tab: setting the first one, changing it
 * with the old one, resetting it with an SMS code, and retrying after a mismatched repeat. The
 * helpers tap the on-screen keypads by resource name and follow each screen as it starts.
 * WithdrawalTest.home and withdrawalWorks prove afterwards which password the gateway now accepts.
 */
package cn.com.zenmevex.cloud.mwallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.Clicks;
import cn.com.zenmevex.cloud.activity.ForgetPayPwdActivity;
import cn.com.zenmevex.cloud.activity.LoginActivityTest;
import cn.com.zenmevex.cloud.activity.PaymentPasswordsActivity;
import cn.com.zenmevex.cloud.activity.PaymentPasswordsActivity2;
import cn.com.zenmevex.cloud.activity.PaymentPasswordsChangesActivity;
import cn.com.zenmevex.cloud.activity.PutInFormerpwdActivity;
import gateway.Gateway;

/** Set, change and reset the payment password from the "mine" tab; then it is the one withdrawals take. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
	/** Seed merchant that is certified but has no payment password yet. */
	private static final String NO_PAY_PWD_PHONE = "13600136000";

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Taps the "mine" tab's payment-password entry. */
	private static void payPasswordEntry(MainFragmentActivity home) {
		// Switches to the "mine" tab and runs pending work before its payment-password entry is
		// tapped.
		home.findViewById(R.id.radioButton4).performClick();
		AppHost.idle();
		home.findViewById(R.id.lv_mine_zfmm).performClick();
	}

	/** Types the digits on a payment-password keypad and presses its button. */
	private static void keys(Activity keypad, String digits, int button) {
		for (char c : digits.toCharArray()) {
			// Each key is looked up by name, e.g. '2' maps to pay_passsword_2 (spelled as the
			// layout names it). A character with no such key makes getIdentifier return 0, which
			// fails the test.
			keypad.findViewById(keypad.getResources().getIdentifier("pay_passsword_" + c, "id",
					keypad.getPackageName())).performClick();
		}
		keypad.findViewById(button).performClick();
	}

	/** New password, then its repeat; returns the confirm screen after the gateway answered. */
	private static PaymentPasswordsActivity2 newAndRepeat(String pwd, String toast) {
		// The first keypad confirms with next_btn; the repeat keypad, below, confirms with
		// yes_btn.
		keys(AppHost.follow(PaymentPasswordsActivity.class), pwd, R.id.next_btn);
		PaymentPasswordsActivity2 repeat = AppHost.follow(PaymentPasswordsActivity2.class);
		keys(repeat, pwd, R.id.yes_btn);
		// The toast carries the outcome, whose text differs between setting and resetting, so the
		// caller passes the one it expects.
		assertTrue(LoginActivityTest.toast(toast));
		return repeat;
	}

	@Test
	public void setTheFirstPayPasswordThenItWithdraws() {
		MainFragmentActivity home = WithdrawalTest.home(NO_PAY_PWD_PHONE);
		payPasswordEntry(home);
		// Success also finishes the repeat screen.
		assertTrue(newAndRepeat("246810", "设置交易密码成功").isFinishing());
		assertTrue(WithdrawalTest.withdrawalWorks(home, "246810"));
	}

	@Test
	public void changeWithTheOldPasswordThenOnlyTheNewOneWithdraws() {
		MainFragmentActivity home = WithdrawalTest.home(AppHost.SEED_PHONE);
		payPasswordEntry(home);
		Clicks.click(AppHost.follow(PaymentPasswordsChangesActivity.class), "记得原支付密码");
		// "123456" is the seed merchant's current payment password; assertFalse below shows it
		// stops working after the change.
		keys(AppHost.follow(PutInFormerpwdActivity.class), "123456", R.id.next_btn);
		assertTrue(newAndRepeat("654321", "设置交易密码成功").isFinishing());
		assertFalse(WithdrawalTest.withdrawalWorks(home, "123456"));
		assertTrue(WithdrawalTest.withdrawalWorks(home, "654321"));
	}

	@Test
	public void resetBySmsCodeThenOnlyTheNewOneWithdraws() {
		MainFragmentActivity home = WithdrawalTest.home(AppHost.SEED_PHONE);
		payPasswordEntry(home);
		Clicks.click(AppHost.follow(PaymentPasswordsChangesActivity.class), "忘记原支付密码");
		ForgetPayPwdActivity sms = AppHost.follow(ForgetPayPwdActivity.class);
		assertTrue(LoginActivityTest.toast("验证码已发送，请查看信息"));
		((EditText) sms.findViewById(R.id.et_yzm)).setText(Gateway.current().lastSmsCode(AppHost.SEED_PHONE));
		sms.findViewById(R.id.update_mobile).performClick();
		assertTrue(newAndRepeat("135790", "修改支付密码成功").isFinishing());
		assertFalse(WithdrawalTest.withdrawalWorks(home, "123456"));
		assertTrue(WithdrawalTest.withdrawalWorks(home, "135790"));
	}

	@Test
	public void mismatchedRepeatClearsTheDigitsForANewTry() {
		payPasswordEntry(WithdrawalTest.home(NO_PAY_PWD_PHONE));
		keys(AppHost.follow(PaymentPasswordsActivity.class), "246810", R.id.next_btn);
		PaymentPasswordsActivity2 repeat = AppHost.follow(PaymentPasswordsActivity2.class);
		keys(repeat, "246811", R.id.yes_btn);
		assertTrue(LoginActivityTest.toast("与上次密码不一致，请重新输入"));
		// After a mismatch the digits are cleared, so the confirm button stays disabled until new
		// digits are typed.
		assertFalse(repeat.findViewById(R.id.yes_btn).isEnabled());
		// The retry happens on the same repeat screen, with no need to go back to the first
		// keypad.
		keys(repeat, "246810", R.id.yes_btn);
		assertTrue(LoginActivityTest.toast("设置交易密码成功"));
	}
}
