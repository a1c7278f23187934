/*
 * End-to-end tests of changes made to the logged-in merchant's account: the login password,
 * through the profile screen; the bound phone, through an SMS code sent to the old phone; and two
 * ways to log out. The helpers walk from screen to screen, and AppHost.follow returns the activity
 * of the requested class started next. Gateway.current().lastSmsCode reads the code the gateway
 * sent, so the tests can type it. Each test then logs in, is refused, or checks the logged-out
 * state, which shows what the gateway kept.
 */
package cn.com.zenmevex.cloud.mwallet;

import static cn.com.zenmevex.cloud.activity.Clicks.click;
import static cn.com.zenmevex.cloud.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.BDMobilePhoneActivity;
import cn.com.zenmevex.cloud.activity.ChangPhoneNumActivity1;
import cn.com.zenmevex.cloud.activity.ChangePhoneNumActivity;
import cn.com.zenmevex.cloud.activity.ChangePwdActivity2;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.activity.LoginActivityTest;
import cn.com.zenmevex.cloud.activity.MineChangeActivity;
import cn.com.zenmevex.cloud.activity.MyInfoActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import gateway.Gateway;

/** The logged-in merchant's account: login password, bound phone, log-out. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {
	/**
	 * Unused seed number that the bound phone is changed to.
	 */
	private static final String NEW_PHONE = "13700137000";

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Opens "my profile" from the "mine" tab. */
	private static MineChangeActivity profile(MainFragmentActivity home) {
		// The profile is opened from the "mine" tab's header row (ll_pop), as MainFragment4Test
		// also shows.
		LoginActivityTest.mine(home).findViewById(R.id.ll_pop).performClick();
		return AppHost.follow(MineChangeActivity.class);
	}

	/**
	 * The new password goes into newpwd2 and its repeat into newpwd;
	 * wrongOldPasswordOrMismatchedRepeatChangesNothing relies on this when it retypes only newpwd.
	 */
	private static ChangePwdActivity2 changePassword(MainFragmentActivity home, String old, String nw, String repeat) {
		click(profile(home), "修改登录密码");
		ChangePwdActivity2 screen = AppHost.follow(ChangePwdActivity2.class);
		((EditText) screen.findViewById(R.id.oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.newpwd2)).setText(nw);
		((EditText) screen.findViewById(R.id.newpwd)).setText(repeat);
		screen.findViewById(R.id.btn_ok).performClick();
		// Returns the screen so callers can check its result code, or that it stayed open after a
		// refusal.
		return screen;
	}

	/** Through the bound-phone screens to the SMS code screen, the code sent to the old phone. */
	private static ChangPhoneNumActivity1 codeScreen() {
		click(profile(AppHost.login()), "绑定手机");
		BDMobilePhoneActivity bound = AppHost.follow(BDMobilePhoneActivity.class);
		// Before any change, the bound-phone screen shows the seed phone.
		assertEquals(AppHost.SEED_PHONE, ((TextView) bound.findViewById(R.id.uesr_Phone)).getText().toString());
		click(bound, "更换手机号");
		ChangePhoneNumActivity newNumber = AppHost.follow(ChangePhoneNumActivity.class);
		((EditText) newNumber.findViewById(R.id.et_phoneNum)).setText(NEW_PHONE);
		newNumber.findViewById(R.id.getNextVerCode).performClick();
		ChangPhoneNumActivity1 screen = AppHost.follow(ChangPhoneNumActivity1.class);
		// The code is sent once "next" is tapped on the new-number screen; this toast confirms it,
		// and lastSmsCode then reads it.
		assertTrue(toast("验证码已发送，请查看信息"));
		return screen;
	}

	private static void typeCode(ChangPhoneNumActivity1 screen, String code) {
		((EditText) screen.findViewById(R.id.et_yzm)).setText(code);
		screen.findViewById(R.id.update_mobile).performClick();
	}

	@Test
	public void changedLoginPasswordLogsInAndTheOldOneNoLonger() {
		ChangePwdActivity2 screen = changePassword(AppHost.login(), AppHost.SEED_PASSWORD, "newpw1", "newpw1");
		assertTrue(toast("密码修改成功"));
		// On success the screen sets RESULT_OK for the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The old password must now be refused and only the new one accepted.
		LoginActivityTest.refused(AppHost.SEED_PHONE, AppHost.SEED_PASSWORD);
		AppHost.login(AppHost.SEED_PHONE, "newpw1");
	}

	@Test
	public void rememberedLoginSurvivesAPasswordChange() {
		changePassword(LoginActivityTest.loginRemembered(), AppHost.SEED_PASSWORD, "newpw1", "newpw1");
		assertTrue(toast("密码修改成功"));
		// Marks the app as past its first run, so WelcomeActivity goes on to LoginActivity.
		SysInfo.getInfo().putIsFrist(RuntimeEnvironment.getApplication(), false);
		AppHost.launch(WelcomeActivity.class);
		AppHost.follow(LoginActivity.class);
		// LoginActivity must go on to the home screen by itself, which shows the remembered login
		// still works after the password changed.
		AppHost.follow(MainFragmentActivity.class);
	}

	@Test
	public void wrongOldPasswordOrMismatchedRepeatChangesNothing() {
		ChangePwdActivity2 screen = changePassword(AppHost.login(), AppHost.SEED_PASSWORD, "newpw1", "newpw2");
		// A repeat that differs from the new password is refused with this toast.
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.oldpwd)).setText("abc124");
		((EditText) screen.findViewById(R.id.newpwd)).setText("newpw1");
		screen.findViewById(R.id.btn_ok).performClick();
		assertTrue(toast("原密码错误"));
		assertFalse(screen.isFinishing());
		// Logging in with the seed password proves that neither attempt changed it.
		AppHost.login();
	}

	@Test
	public void changedPhoneLogsInInsteadOfTheOldOne() {
		ChangPhoneNumActivity1 screen = codeScreen();
		// The second argument is passed to lastSmsCode as the gateway takes it.
		typeCode(screen, Gateway.current().lastSmsCode(AppHost.SEED_PHONE, "4"));
		assertTrue(toast("修改绑定手机号码成功,请重新登录"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		LoginActivity login = AppHost.follow(LoginActivity.class);
		// After the change the login screen is filled with the new phone.
		assertEquals(NEW_PHONE, ((EditText) login.findViewById(R.id.phoneno)).getText().toString());
		LoginActivityTest.type(login, NEW_PHONE, AppHost.SEED_PASSWORD);
		AppHost.follow(MainFragmentActivity.class);
		// The "aishua" preferences keep the phone under PHONENUMBER; after this login they must
		// hold the new number.
		assertEquals(NEW_PHONE, login.getSharedPreferences("aishua", 0).getString("PHONENUMBER", ""));
		// The old phone no longer exists at the gateway, so logging in with it gets "用户不存在".
		LoginActivityTest.type(AppHost.launch(LoginActivity.class), AppHost.SEED_PHONE, AppHost.SEED_PASSWORD);
		assertTrue(toast("用户不存在"));
	}

	@Test
	public void wrongSmsCodeKeepsThePhone() {
		ChangPhoneNumActivity1 screen = codeScreen();
		String code = Gateway.current().lastSmsCode(AppHost.SEED_PHONE, "4");
		// Always types a code that differs from the one sent: "111111" if the real code is
		// "000000", otherwise "000000".
		typeCode(screen, code.equals("000000") ? "111111" : "000000");
		assertTrue(toast("验证码错误或已失效"));
		assertFalse(screen.isFinishing());
		// Logging in with the seed phone proves the phone stayed bound.
		AppHost.login();
	}

	@Test
	public void logOutFromTheMineTab() {
		MainFragmentActivity home = LoginActivityTest.loginRemembered();
		LoginActivityTest.mine(home).findViewById(R.id.btn_edit).performClick();
		Dialog dialog = AppHost.dialogWith("你确认退出当前登录？");
		// Confirming in the dialog must close the home screen and clear the remembered login that
		// loggedOut checks.
		dialog.findViewById(R.id.sure).performClick();
		assertTrue(home.isFinishing());
		LoginActivityTest.loggedOut();
	}

	@Test
	public void logOutFromMerchantInfo() {
		MainFragmentActivity home = LoginActivityTest.loginRemembered();
		MyInfoActivity info = AppHost.launch(MyInfoActivity.class);
		// Waits for the merchant name from the gateway before tapping log-out, so the screen has
		// loaded.
		assertTrue(AppHost.runUntil(() -> "示例便利店".equals(((TextView) info.findViewById(R.id.MERNAM)).getText().toString())));
		click(info, "退出登录");
		Dialog dialog = AppHost.dialogWith("确定要退出?");
		dialog.findViewById(R.id.sure).performClick();
		assertTrue(info.isFinishing());
		// Log-out from the merchant info screen closes both that screen and the home screen under
		// it.
		assertTrue(home.isFinishing());
		LoginActivityTest.loggedOut();
	}
}
