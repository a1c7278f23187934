/*
 * Tests login against a fresh gateway and checks several things: the merchant data and phone kept
 * after login, the gateway's and the local input messages, that terminal data does not pass to a
 * second merchant, and that a remembered login signs in again at the next start. Its public
 * helpers are imported by the other screen tests. They wait for toasts, fill and submit the form,
 * open the mine tab, and check refused, remembered or logged-out states.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import cn.com.zenmevex.cloud.mwallet.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Runs the looper until the latest toast reads text. */
	public static boolean toast(String text) {
		// Polling is needed because gateway answers arrive later on the looper; false means the
		// text never became the latest toast.
		return AppHost.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types phone and password on a login screen and taps 登录. */
	public static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.phoneno)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** A login with this password is refused with the gateway's message. */
	public static void refused(String phone, String password) {
		type(AppHost.launch(LoginActivity.class), phone, password);
		assertTrue(toast("密码错误"));
		// No activity may start within 500 ms, so a refused login leaves the user on the login
		// screen.
		assertNull(AppHost.nextStarted(500));
	}

	@Test
	public void rightPasswordOpensHomeAndLeavesThePhoneForLaterCalls() {
		AppHost.login();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("898100000000001", SysInfo.getInfo().getMerchNo(app));
		assertEquals(AppHost.SEED_PHONE, app.getSharedPreferences("aishua", 0).getString("PHONENUMBER", ""));
	}

	@Test
	public void wrongPasswordShowsTheGatewaysMessage() {
		refused(AppHost.SEED_PHONE, "abc124");
	}

	@Test
	public void inputChecksShowTheirMessagesAndSendNothing() {
		LoginActivity login = AppHost.launch(LoginActivity.class);
		type(login, "", "");
		// Each input check toasts at once, so the latest toast is read without running the looper.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits are too few for a phone number.
		type(login, "1380013800", "");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, AppHost.SEED_PHONE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.password)).setText("abc12");
		// A five-character password leaves the button disabled instead of toasting.
		assertFalse(login.findViewById(R.id.login_btn).isEnabled());
		assertNull(AppHost.nextStarted(500));
	}

	/** The "mine" tab of the home screen. */
	public static MainFragmentActivity mine(MainFragmentActivity home) {
		home.findViewById(R.id.radioButton4).performClick();
		AppHost.idle();
		return home;
	}

	@Test
	public void anotherMerchantDoesNotInheritTheLastOnesTerminal() {
		Context app = RuntimeEnvironment.getApplication();
		MainFragmentActivity home = AppHost.login();
		// Waits until the merchant's state reads 1 before the device screen is opened.
		AppHost.runUntil(() -> "1".equals(SysInfo.getInfo().getstate(app)));
		mine(home).findViewById(R.id.lv_mine_zdgl).performClick();
		AppHost.follow(MyDevicesActivity.class);
		// Opening the device screen stores the terminal type P27 in SysInfo.
		assertTrue(AppHost.runUntil(() -> "P27".equals(SysInfo.getInfo().getTypeCode(app))));

		AppHost.login("13600136000", AppHost.SEED_PASSWORD);
		// The second merchant's login must leave the terminal number and type as empty strings.
		assertEquals("", SysInfo.getInfo().getTerminalNumber(app));
		assertEquals("", SysInfo.getInfo().getTypeCode(app));
	}

	/** Logs in as the seed merchant with 记住密码 ticked. */
	public static MainFragmentActivity loginRemembered() {
		LoginActivity login = AppHost.launch(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
		type(login, AppHost.SEED_PHONE, AppHost.SEED_PASSWORD);
		return AppHost.follow(MainFragmentActivity.class);
	}

	/** After a log-out: the login screen is up, the remembered login is gone and nothing logs in by itself. */
	public static void loggedOut() {
		LoginActivity login = AppHost.follow(LoginActivity.class);
		assertFalse(SysInfo.getInfo().getIsRemember(login));
		assertFalse(((CheckBox) login.findViewById(R.id.checkBox)).isChecked());
		assertNull(AppHost.nextStarted(1000));
	}

	@Test
	public void rememberedLoginLogsInByItselfAtTheNextStart() {
		loginRemembered();
		Context app = RuntimeEnvironment.getApplication();
		String firstSession = SysInfo.getInfo().getSessionKey(app);
		// Clearing the aishua preferences removes the stored phone, so its return at the end shows
		// that the automatic login wrote it again.
		app.getSharedPreferences("aishua", 0).edit().clear().commit();

		// With this flag false, WelcomeActivity goes to the login screen, which finds the
		// remembered login ticked and goes on to home by itself.
		SysInfo.getInfo().putIsFrist(app, false);
		AppHost.launch(WelcomeActivity.class);
		LoginActivity next = AppHost.follow(LoginActivity.class);
		assertTrue(((CheckBox) next.findViewById(R.id.checkBox)).isChecked());
		AppHost.follow(MainFragmentActivity.class);
		// A different session key proves that a second login took place.
		assertFalse(firstSession.equals(SysInfo.getInfo().getSessionKey(app)));
		assertEquals(AppHost.SEED_PHONE, app.getSharedPreferences("aishua", 0).getString("PHONENUMBER", ""));
	}
}
