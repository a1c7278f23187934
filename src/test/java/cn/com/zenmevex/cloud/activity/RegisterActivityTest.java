/*
 * Drives registration from the login screen through RegisterActivity and RegisterActivity2, with a
 * fresh gateway for each test, and reads the SMS code that was sent back from Gateway.current().
 * The first test covers the terms page, the resend countdown, the submission and a login with the
 * new password. The second covers a phone that is already registered and a wrong SMS code.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import gateway.Gateway;

/** Registering a merchant from the login screen: phone, SMS code, password, invitation code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private static final String PHONE = "13700137000";

	@Before
	public void gateway() {
		// Each test gets its own gateway, so what one test registers does not make PHONE taken in
		// the next.
		AppHost.freshGateway();
	}

	/** From the login screen to step 1 with the phone typed (checked by the gateway). */
	private static RegisterActivity step1(String phone) {
		// The availability toast follows setText with no click, so the phone check runs when the
		// text is set.
		AppHost.launch(LoginActivity.class).findViewById(R.id.register_btn).performClick();
		RegisterActivity step1 = AppHost.follow(RegisterActivity.class);
		((EditText) step1.findViewById(R.id.phoneNumber)).setText(phone);
		return step1;
	}

	/** Step 2 filled in and submitted. */
	private static void submit(RegisterActivity2 step2, String code, String password, String invite) {
		((EditText) step2.findViewById(R.id.verCode)).setText(code);
		((EditText) step2.findViewById(R.id.password)).setText(password);
		((EditText) step2.findViewById(R.id.confirmPwd)).setText(password);
		((EditText) step2.findViewById(R.id.invitation_code)).setText(invite);
		step2.findViewById(R.id.nextStep).performClick();
	}

	@Test
	public void newMerchantRegistersAndLogsIn() {
		RegisterActivity step1 = step1(PHONE);
		assertTrue(toast("此手机号码可以注册"));
		step1.findViewById(R.id.deal).performClick();
		CommonWebActivity terms = AppHost.follow(CommonWebActivity.class);
		assertEquals("商户钱包服务协议", ((TextView) terms.findViewById(R.id.textview_title)).getText().toString());
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("individualClientService_shqb"));

		step1.findViewById(R.id.getVerCode).performClick();
		RegisterActivity2 step2 = AppHost.follow(RegisterActivity2.class);
		assertTrue(toast("验证码已发送，请查看信息"));
		TextView resend = (TextView) step2.findViewById(R.id.getVerCode);
		assertFalse(resend.isEnabled());
		// Keeps the first code, so the resend can be detected once the gateway holds a different
		// code for PHONE.
		String first = Gateway.current().lastSmsCode(PHONE);
		// Runs the main looper 61 seconds ahead, past the countdown, so the button goes back to
		// its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", resend.getText().toString());
		// Clears old toasts, so the next toast check can only match the one from the resend.
		ShadowToast.reset();
		resend.performClick();
		assertTrue(AppHost.runUntil(() -> !first.equals(Gateway.current().lastSmsCode(PHONE))));
		assertTrue(toast("验证码已发送，请查看信息"));
		assertTrue(resend.getText().toString().endsWith("秒后重新获取"));

		// The invitation code is the seed merchant's phone; submit types the same password into
		// both the password and the confirm field.
		submit(step2, Gateway.current().lastSmsCode(PHONE), "pass123", AppHost.SEED_PHONE);
		assertTrue(toast("恭喜您，注册成功!"));
		assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
		assertTrue(step2.isFinishing());
		// Logging in with the new phone and password proves the account was really created.
		AppHost.login(PHONE, "pass123");
	}

	@Test
	public void wrongSmsCodeOrTakenPhoneIsRefused() {
		step1(AppHost.SEED_PHONE);
		assertTrue(toast("该手机号码已注册"));

		RegisterActivity step1 = step1(PHONE);
		assertTrue(toast("此手机号码可以注册"));
		step1.findViewById(R.id.getVerCode).performClick();
		RegisterActivity2 step2 = AppHost.follow(RegisterActivity2.class);
		assertTrue(toast("验证码已发送，请查看信息"));
		String code = Gateway.current().lastSmsCode(PHONE);
		// Picks a code that can never equal the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		submit(step2, code.equals("000000") ? "111111" : "000000", "pass123", AppHost.SEED_PHONE);
		assertTrue(toast("验证码错误或已失效"));
		assertFalse(step2.isFinishing());
		// A refused code leaves the screen open and sets no OK result.
		assertNotEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
	}
}
