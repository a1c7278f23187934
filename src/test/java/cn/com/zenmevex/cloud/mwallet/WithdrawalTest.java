/*
 * Robolectric tests of ordinary and quick withdrawal. A withdrawal starts from the home or "mine"
 * entry of a merchant certified with the gateway. Step 1 takes the amount and checks it against
 * the shown balance. Step 2 takes the payment password and submits. Success shows a dialog with
 * fee and credited amount, while a refusal shows a toast. The helpers chain login, opening step 1
 * and filling both steps, and the tests assert fees, balances and the title-bar menu.
 */
package cn.com.zenmevex.cloud.mwallet;

import static cn.com.zenmevex.cloud.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.FaqActivity;
import cn.com.zenmevex.cloud.activity.HistoryActivity;
import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick;
import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick2;
import cn.com.zenmevex.cloud.activity.SubmitFeedbackActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zalrefen.mydialog.MyAlertDialogForCashWithdrawal;

/** Ordinary and quick withdrawal from the home and "mine" entries, behind the payment password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Logs in and waits until the home screen knows the merchant is certified. */
	static MainFragmentActivity home(String phone) {
		MainFragmentActivity home = AppHost.login(phone, AppHost.SEED_PASSWORD);
		// The withdrawal entries rely on the certified state; waiting until SysInfo holds "1"
		// keeps the later taps from racing the login replies.
		AppHost.runUntil(() -> "1".equals(SysInfo.getInfo().getstate(RuntimeEnvironment.getApplication())));
		return home;
	}

	/** Taps a withdrawal entry of the home screen; step 1 once it shows the balance. */
	static MyAccountActivityQuick open(MainFragmentActivity home, int entry) {
		home.findViewById(entry).performClick();
		MyAccountActivityQuick step1 = AppHost.follow(MyAccountActivityQuick.class);
		// Step 1 fetches the balance asynchronously; the field stays null until the reply arrives.
		AppHost.runUntil(() -> step1.balance != null);
		return step1;
	}

	/** Amount on step 1, pay password on step 2, submit; returns step 2. */
	static MyAccountActivityQuick2 withdraw(MyAccountActivityQuick step1, String amount, String payPwd) {
		((EditText) step1.findViewById(R.id.cashSumTxt)).setText(amount);
		step1.findViewById(R.id.next_btn).performClick();
		MyAccountActivityQuick2 step2 = AppHost.follow(MyAccountActivityQuick2.class);
		((EditText) step2.findViewById(R.id.payPwd)).setText(payPwd);
		step2.findViewById(R.id.sure_tk).performClick();
		return step2;
	}

	/** A whole ordinary withdrawal from the home entry: true when the gateway took it, false on a toast. */
	static boolean withdrawalWorks(MainFragmentActivity home, String payPwd) {
		// Clears the previous toast so that the wait below cannot end on a stale one.
		ShadowToast.reset();
		withdraw(open(home, R.id.main_withdrawal_normal), "1", payPwd);
		// Either outcome ends the wait: the result dialog for an accepted withdrawal, or any toast
		// for a refusal.
		AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialogForCashWithdrawal
				|| ShadowToast.getTextOfLatestToast() != null);
		return ShadowDialog.getLatestDialog() instanceof MyAlertDialogForCashWithdrawal;
	}

	static String balance(Activity step1) {
		return ((TextView) step1.findViewById(R.id.myBalance)).getText().toString();
	}

	@Test
	public void ordinaryWithdrawalShowsFeeAndCreditAndOkClosesBothSteps() {
		MainFragmentActivity home = home(AppHost.SEED_PHONE);
		MyAccountActivityQuick step1 = open(home, R.id.main_withdrawal_normal);
		// The seeded merchant starts with this balance; the later balance checks are made against
		// it.
		assertEquals("¥ 2300.00", balance(step1));
		MyAccountActivityQuick2 step2 = withdraw(step1, "100", "123456");
		Dialog dialog = AppHost.dialogWith("到账金额");
		// Ordinary withdrawal takes no fee: 100 withdrawn shows fee 0 and 100 credited.
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("¥0\n到账金额(元)\n¥100"));
		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(step2.isFinishing());
		// Hands step 2's result back to step 1 by hand, because the test itself routes activity
		// results; step 1 must finish on it.
		shadowOf(step1).receiveResult(new Intent(step1, MyAccountActivityQuick2.class),
				shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
		assertTrue(step1.isFinishing());
		// Reopening step 1 reads the balance again: 2300.00 − 100 = 2200.00.
		assertEquals("¥ 2200.00", balance(open(home, R.id.main_withdrawal_normal)));
	}

	@Test
	public void quickWithdrawalFromMineTabTakesTheFeeByTheRate() {
		MainFragmentActivity home = home(AppHost.SEED_PHONE);
		// Switches to the "mine" tab so that its quick-withdrawal entry is on screen.
		home.findViewById(R.id.radioButton4).performClick();
		AppHost.idle();
		MyAccountActivityQuick step1 = open(home, R.id.lv_mine_kstx);
		assertEquals("快速提现(1/2)", ((TextView) step1.findViewById(R.id.title)).getText().toString());
		MyAccountActivityQuick2 step2 = withdraw(step1, "1000", "123456");
		Dialog dialog = AppHost.dialogWith("到账金额");
		// The quick fee is taken from the amount: 1000 withdrawn shows fee 5 and 995 credited.
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("¥5\n到账金额(元)\n¥995"));
		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(step2.isFinishing());
	}

	@Test
	public void overTheBalanceAndWrongPayPasswordAreRefused() {
		MainFragmentActivity home = home(AppHost.SEED_PHONE);
		MyAccountActivityQuick step1 = open(home, R.id.main_withdrawal_normal);
		((EditText) step1.findViewById(R.id.cashSumTxt)).setText("2300.01");
		step1.findViewById(R.id.next_btn).performClick();
		assertEquals("提现金额大于账户余额", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(500));
		// The same steps with a password other than the seeded 123456 must be refused by the
		// gateway.
		MyAccountActivityQuick2 step2 = withdraw(step1, "100", "654321");
		assertTrue(toast("支付密码错误"));
		assertFalse(step2.isFinishing());
		// A refused withdrawal leaves the balance untouched.
		assertEquals("¥ 2300.00", balance(open(home, R.id.main_withdrawal_normal)));
	}

	@Test
	public void titleBarMenuOpensHelpHistoryFeedbackAndHotline() {
		MyAccountActivityQuick step1 = open(home(AppHost.SEED_PHONE), R.id.main_withdrawal_normal);
		// Pairs each menu button with the activity it must start; the two arrays must stay the
		// same length and order.
		Class<?>[] opens = {FaqActivity.class, HistoryActivity.class, SubmitFeedbackActivity.class};
		int[] buttons = {R.id.helpBtn, R.id.historyBtn, R.id.fbackBtn};
		for (int i = 0; i < buttons.length; i++) {
			// The menu is opened anew for every press.
			menu(step1).findViewById(buttons[i]).performClick();
			assertEquals(opens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
		}
		menu(step1).findViewById(R.id.pheBtn).performClick();
		Dialog dialog = AppHost.dialogWith("拨打400-000-0000");
		dialog.findViewById(R.id.sure).performClick();
		// The hotline confirm starts a chooser; the dial intent sits inside it as EXTRA_INTENT.
		Intent chooser = AppHost.nextStarted();
		assertEquals(Intent.ACTION_DIAL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	private static View menu(MyAccountActivityQuick step1) {
		step1.findViewById(R.id.upsBtn).performClick();
		// Takes the latest popup shown by the app, which must be showing right after the tap.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}
}
