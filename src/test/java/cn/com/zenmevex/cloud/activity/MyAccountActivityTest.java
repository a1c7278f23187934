/*
 * Checks the older withdrawal screen after login. Once the POS id arrives, the merchant's balance
 * and bank account are shown, and an amount leads to TakeCashActivity2 with tag 1 and that amount.
 * With the gateway stopped, a tap on 快速提现 asks for certification. The menu's history lists the
 * seed withdrawal and filters it by an MMdd search.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The older ordinary-withdrawal screen and the withdrawal history its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	private static MyAccountActivity open() {
		AppHost.login();
		MyAccountActivity account = AppHost.launch(MyAccountActivity.class);
		TextView pos = (TextView) account.findViewById(R.id.posIDTxt);
		// The POS id is filled in from the gateway's answer, so waiting for it lets the next test
		// read the account data already on screen.
		assertTrue(AppHost.runUntil(() -> "50000001".equals(pos.getText().toString())));
		return account;
	}

	@Test
	public void theMerchantsAccountIsShownAndAnAmountGoesOnToTheWithdrawal() {
		MyAccountActivity account = open();
		String shown = AppHost.texts(account.getWindow().getDecorView());
		assertTrue(shown, shown.contains("￥2300.00") && shown.contains("示例便利店")
				&& shown.contains("6222020200000000001") && shown.contains("中国工商银行北京东城支行"));

		((EditText) account.findViewById(R.id.cashSumTxt)).setText("100.00");
		account.findViewById(R.id.next_btn).performClick();
		// The next screen is not followed; only its intent is checked for the class and the tag
		// and cashSum extras.
		Intent next = AppHost.nextStarted();
		assertEquals(TakeCashActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("tag"));
		assertEquals("100.00", next.getStringExtra("cashSum"));
	}

	/** A withdrawal tapped before the account could be read asks for certification. */
	@Test
	public void aTapBeforeTheAccountIsReadAsksForCertification() {
		AppHost.login();
		// With the gateway stopped the account is never read, so the tap meets the unread state.
		AppHost.gateway().stop();
		Clicks.click(AppHost.launch(MyAccountActivity.class), "快速提现");
		// showedToast matches any toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast("请先实名认证"));
	}

	@Test
	public void theMenusHistoryListsTheWithdrawalsAndSearchesThemByDay() {
		MyAccountActivity account = open();
		account.findViewById(R.id.upsBtn).performClick();
		// The menu is a PopupWindow, found as the latest one the application showed.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.historyBtn).performClick();
		HistoryActivity history = AppHost.follow(HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv);
		// The seed merchant has a single withdrawal, so the list shows exactly one row.
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getChildCount() == 1));
		String row = AppHost.texts(list.getChildAt(0));
		assertTrue(row, row.contains("普通提款") && row.contains("￥500.00元") && row.contains("无手续费"));
		assertEquals("提款记录", ((TextView) history.findViewById(R.id.history_title)).getText().toString());

		// the seed withdrawal is two days old: search by its month and day, then by another
		EditText search = (EditText) history.findViewById(R.id.searchDate);
		// The MMdd of two days ago matches the seed withdrawal; 1399 cannot be a month and day, so
		// it matches none.
		search.setText(LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MMdd")));
		AppHost.idle();
		assertEquals(1, list.getAdapter().getCount());
		search.setText("1399");
		AppHost.idle();
		assertEquals(0, list.getAdapter().getCount());
		// Cancelling the search brings back the full list of one withdrawal.
		history.findViewById(R.id.cancel_search).performClick();
		AppHost.idle();
		assertEquals(1, list.getAdapter().getCount());
	}
}
