/*
 * Exercises the paged message list and the help list, both shown by FaqActivity in a
 * PullToRefreshListView. A merchant gets eleven messages by logging in and sending nine feedback
 * forms. The list then loads ten rows, a drag loads the eleventh, and a tap opens its detail.
 * Another test cuts the network for one page load and checks that the same page arrives on the
 * next drag. The register screen's link opens the same activity listing three help items.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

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

/** The message centre from the "mine" tab, page by page, and the help centre from the register screen. */
@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Logs in and sends nine opinions, each of which the stand-in answers with a message: eleven in all. */
	private static MainFragmentActivity elevenMessages() {
		// Two messages exist before the loop, and the nine feedback answers make eleven: one more
		// than the ten-row first page, so a second page is needed.
		MainFragmentActivity home = AppHost.login();
		for (int i = 1; i <= 9; i++) {
			home.findViewById(R.id.lv_mine_yjfk).performClick();
			SubmitFeedbackActivity feedback = AppHost.follow(SubmitFeedbackActivity.class);
			((EditText) feedback.findViewById(R.id.et_suggestion)).setText("意见" + i);
			feedback.findViewById(R.id.bt_submit).performClick();
			// Waits for each feedback screen to close after its submit, so every send completes
			// before the next tap starts another.
			assertTrue(AppHost.runUntil(feedback::isFinishing));
		}
		return home;
	}

	private static PullToRefreshListView messageCentre(MainFragmentActivity home) {
		home.findViewById(R.id.lv_mine_xxzx).performClick();
		PullToRefreshListView list = (PullToRefreshListView) AppHost.follow(FaqActivity.class).findViewById(R.id.lv_freshlist);
		// The first page holds ten rows, so the eleventh message can only appear after a further
		// drag.
		assertTrue(AppHost.runUntil(() -> Pull.rows(list) == 10));
		return list;
	}

	@Test
	public void messagesComePageByPageAndATapOpensOne() {
		PullToRefreshListView list = messageCentre(elevenMessages());
		assertTrue(Pull.row(list, 0).startsWith("意见反馈已收到"));
		// This drag asks for the next page, which brings the one remaining message as row 10.
		Pull.drag(list, false);
		assertTrue(AppHost.runUntil(() -> Pull.rows(list) == 11));
		assertTrue(Pull.row(list, 10).startsWith("系统升级通知"));

		Pull.tap(list, 10);
		NewsDetailActivity detail = AppHost.follow(NewsDetailActivity.class);
		assertEquals("系统升级通知", AppHost.texts(detail.findViewById(R.id.tv_newstitle)));
		assertTrue(AppHost.texts(detail.findViewById(R.id.tv_newstime)).endsWith("18:00"));
		assertEquals("本周六凌晨2:00-4:00系统升级，期间暂停收款服务。", AppHost.texts(detail.findViewById(R.id.tv_newscontent)));
	}

	@Test
	public void aFailedNextPageStopsItsSpinnerAndIsAskedForAgain() {
		PullToRefreshListView list = messageCentre(elevenMessages());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the next page fails before any request is made; the original info
		// is kept so that it can be restored below.
		shadowOf(cm).setActiveNetworkInfo(null);
		Pull.drag(list, false);
		AppHost.idle();
		assertEquals("当前无网络连接。", ShadowToast.getTextOfLatestToast());
		// After the failure the 正在加载... text must be gone from the list.
		assertFalse(AppHost.texts(list).contains("正在加载..."));

		shadowOf(cm).setActiveNetworkInfo(network);
		Pull.drag(list, false);
		assertTrue("the page that failed comes now", AppHost.runUntil(() -> Pull.rows(list) == 11));
	}

	@Test
	public void theRegisterScreensHelpCentreListsTheHelpItems() {
		AppHost.launch(LoginActivity.class).findViewById(R.id.register_btn).performClick();
		AppHost.follow(RegisterActivity.class).findViewById(R.id.problem_click).performClick();
		PullToRefreshListView list = (PullToRefreshListView) AppHost.follow(FaqActivity.class).findViewById(R.id.lv_freshlist);
		assertTrue(AppHost.runUntil(() -> Pull.rows(list) == 3));
		assertTrue(Pull.row(list, 0).startsWith("收不到短信验证码怎么办？"));
	}
}
