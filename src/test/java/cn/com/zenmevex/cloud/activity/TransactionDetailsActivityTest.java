/*
 * Opens the transaction records from the mine tab and reads the three pull-to-refresh lists
 * (collections, withdrawals, wealth) through the Pull helpers, which skip the strip row. The first
 * test checks the row counts and texts, and taps rows into GatherDetailActivity. The second
 * removes the active network so that the first load fails, then restores it and pulls both to
 * refresh and to load the next page.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;

/** Transaction records from the "mine" tab: three kinds, paged from the stand-in, a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailsActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	private static TransactionDetailsActivity open() {
		AppHost.login().findViewById(R.id.lv_mine_jymx).performClick();
		return AppHost.follow(TransactionDetailsActivity.class);
	}

	@Test
	public void eachKindListsTheMerchantsRecordsAndATapOpensTheDetail() {
		TransactionDetailsActivity details = open();
		PullToRefreshListView collections = (PullToRefreshListView) details.findViewById(R.id.refreshList_getmoney);
		PullToRefreshListView withdrawals = (PullToRefreshListView) details.findViewById(R.id.refreshList_moneytocard);
		PullToRefreshListView wealth = (PullToRefreshListView) details.findViewById(R.id.refreshList_workmoney);
		// All three lists load together; the wait ends only once the counts are 2, 1 and 1 at the
		// same time.
		assertTrue(AppHost.runUntil(() -> Pull.rows(collections) == 2 && Pull.rows(withdrawals) == 1 && Pull.rows(wealth) == 1));
		// A row's text is its TextViews joined by newlines: the kind, a line ending in the time,
		// then the amount.
		assertTrue(Pull.row(collections, 0), Pull.row(collections, 0).matches("微信收款\n.*09:05:00\n35.00 元"));
		assertTrue(Pull.row(collections, 1).startsWith("刷卡收款"));
		assertTrue(Pull.row(wealth, 0).endsWith("1.28 元"));

		Pull.tap(collections, 1);
		GatherDetailActivity sale = AppHost.follow(GatherDetailActivity.class);
		assertEquals("1200.00元\n刷卡收款", AppHost.texts(sale.findViewById(R.id.tv_moneysum)) + "\n"
				+ AppHost.texts(sale.findViewById(R.id.tv_gathertype)));
		// Net and fee agree with the sale: 1200.00 − 7.20 = 1192.80.
		assertEquals("1192.80 元", AppHost.texts(sale.findViewById(R.id.tv_gathersum)));
		assertEquals("7.20 元", AppHost.texts(sale.findViewById(R.id.tv_gathercharge)));

		// The withdrawal radio button moves the pager to page 1, the withdrawals list.
		details.findViewById(R.id.rb_moneytocard).performClick();
		assertEquals(1, ((ViewPager) details.findViewById(R.id.viewpager)).getCurrentItem());
		// Pull.tap builds the row view from the adapter, so it does not depend on the page having
		// been laid out.
		Pull.tap(withdrawals, 0);
		GatherDetailActivity withdrawal = AppHost.follow(GatherDetailActivity.class);
		String shown = AppHost.texts(withdrawal.getWindow().getDecorView());
		assertTrue(shown, shown.contains("提现金额") && shown.contains("500.00元") && shown.contains("提现成功"));
	}

	@Test
	public void aFailedLoadLetsTheListsBePulledAgainUpToTheirEnd() {
		MainFragmentActivity home = AppHost.login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored before the second refresh.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network reads as no connection, which gives the no-network toast when the
		// screen opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.lv_mine_jymx).performClick();
		TransactionDetailsActivity details = AppHost.follow(TransactionDetailsActivity.class);
		assertEquals("当前无网络连接。", ShadowToast.getTextOfLatestToast());
		PullToRefreshListView collections = (PullToRefreshListView) details.findViewById(R.id.refreshList_getmoney);
		// Dragging down asks for a refresh; after idling, the failed request must not leave the
		// refresh label showing.
		Pull.drag(collections, true);
		AppHost.idle();
		assertFalse("a failed refresh must not keep spinning", AppHost.texts(collections).contains("正在刷新..."));

		shadowOf(cm).setActiveNetworkInfo(network);
		Pull.drag(collections, true);
		// Read right after the drag, with no idle, the label shows the refresh still running.
		assertTrue(AppHost.texts(collections).contains("正在刷新..."));
		assertTrue(AppHost.runUntil(() -> Pull.rows(collections) == 2));
		// Dragging up loads the next page; it is empty, so the loading label goes away and the
		// count stays at two.
		Pull.drag(collections, false); // the next page is empty: the end of the list
		assertTrue(AppHost.runUntil(() -> !AppHost.texts(collections).contains("正在加载...")));
		assertEquals(2, Pull.rows(collections));

		PullToRefreshListView withdrawals = (PullToRefreshListView) details.findViewById(R.id.refreshList_moneytocard);
		// The withdrawals list, after its own load, must also stop loading at its end rather than
		// keep the label.
		Pull.drag(withdrawals, false);
		assertTrue(AppHost.runUntil(() -> !AppHost.texts(withdrawals).contains("正在加载...")));
	}
}
