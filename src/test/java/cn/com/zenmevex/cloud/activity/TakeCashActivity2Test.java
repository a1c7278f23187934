package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/**
 * The withdrawal on the fixed-address service, confirmed with the login password. Nothing in the
 * tree starts MyAccountActivity, its only caller, so the test opens it with that caller's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeCashActivity2Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Logs in, then opens the screen as MyAccountActivity.takeCash does and submits the password. */
	private static TakeCashActivity2 takeCash(String tag, String password) {
		AppHost.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeCashActivity2.class);
		intent.putExtra("tag", tag);
		intent.putExtra("cashSum", "100");
		TakeCashActivity2 screen = AppHost.launch(TakeCashActivity2.class, intent);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		Clicks.click(screen, "确认提现");
		return screen;
	}

	@Test
	public void loginPasswordConfirmsTheWithdrawal() {
		TakeCashActivity2 screen = takeCash("1", AppHost.SEED_PASSWORD);
		assertTrue(AppHost.runUntil(screen::isFinishing));
		assertEquals("提现申请已受理，到账100.00元，手续费0.00元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongLoginPasswordIsRefused() {
		TakeCashActivity2 screen = takeCash("1", "abc124");
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
