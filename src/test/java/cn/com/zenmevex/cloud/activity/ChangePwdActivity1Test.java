/*
 * Drives the forgotten-password flow against a gateway that is reset before each test. The login
 * screen's link opens the phone-and-code step, the SMS code is read back from the gateway, and the
 * next step opens the new-password screen. The tests check three things: a reset password replaces
 * the old one for login, an unknown phone gets no code and can ask again, and a mismatched repeat
 * or a wrong code leaves the seed password working.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import gateway.Gateway;

/** Forgotten login password: phone and SMS code, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivity1Test {

	@Before
	public void gateway() {
		// Each test starts from fresh gateway state, so a password reset by one test cannot leak
		// into another test's login.
		AppHost.freshGateway();
	}

	/** From the login screen's link through the SMS code to the new-password screen. */
	private static SetNewPasswordActivity newPasswordScreen(boolean rightCode) {
		AppHost.launch(LoginActivity.class).findViewById(R.id.forget_password).performClick();
		ChangePwdActivity1 step1 = AppHost.follow(ChangePwdActivity1.class);
		((EditText) step1.findViewById(R.id.phone)).setText(AppHost.SEED_PHONE);
		step1.findViewById(R.id.getVercodeBtn).performClick();
		assertTrue(toast("验证码已发送，请查看信息"));
		// The real code comes from the gateway's record of the last SMS to the seed phone. For a
		// wrong code the next line types 000000, or 111111 when 000000 happens to be the real one,
		// so it never matches.
		String code = Gateway.current().lastSmsCode(AppHost.SEED_PHONE);
		((EditText) step1.findViewById(R.id.code)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
		step1.findViewById(R.id.next_step).performClick();
		return AppHost.follow(SetNewPasswordActivity.class);
	}

	private static void submit(SetNewPasswordActivity screen, String password, String repeat) {
		((EditText) screen.findViewById(R.id.Password)).setText(password);
		((EditText) screen.findViewById(R.id.confirmPassword)).setText(repeat);
		screen.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		SetNewPasswordActivity screen = newPasswordScreen(true);
		submit(screen, "newpw1", "newpw1");
		assertTrue(toast("密码重置成功，请使用新密码登录"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// The seed password must now be refused, and only then is the new one used to log in.
		LoginActivityTest.refused(AppHost.SEED_PHONE, AppHost.SEED_PASSWORD);
		AppHost.login(AppHost.SEED_PHONE, "newpw1");
	}

	@Test
	public void unknownPhoneGetsNoCodeAndMayAskAgain() {
		AppHost.launch(LoginActivity.class).findViewById(R.id.forget_password).performClick();
		ChangePwdActivity1 step1 = AppHost.follow(ChangePwdActivity1.class);
		((EditText) step1.findViewById(R.id.phone)).setText("13711111111");
		step1.findViewById(R.id.getVercodeBtn).performClick();
		assertTrue(toast("用户不存在"));
		Button again = (Button) step1.findViewById(R.id.getVercodeBtn);
		// After the refusal the button is enabled and reads 获取验证码 again, so the user can ask at
		// once.
		assertTrue(again.isEnabled());
		assertEquals("获取验证码", again.getText().toString());
	}

	@Test
	public void mismatchedRepeatOrWrongCodeChangesNothing() {
		SetNewPasswordActivity screen = newPasswordScreen(false);
		submit(screen, "newpw1", "newpw2");
		// The repeat check toasts at once, so the latest toast is read without running the looper.
		assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
		submit(screen, "newpw1", "newpw1");
		assertTrue(toast("验证码错误或已失效"));
		assertFalse(screen.isFinishing());
		// The seed password still logs in, which shows that neither submit changed anything.
		AppHost.login();
	}
}
