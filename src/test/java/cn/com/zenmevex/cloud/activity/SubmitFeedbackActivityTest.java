/*
 * Logs in, sends a feedback text from the mine tab, then opens the message centre and expects an
 * acknowledgement that quotes the text as the first of three rows. A second test checks that the
 * submit button is enabled only while the text is not blank.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;

/** Feedback from the "mine" tab: sent to the stand-in, which keeps it and answers in the message centre. */
@RunWith(RobolectricTestRunner.class)
public class SubmitFeedbackActivityTest {

	@Before
	public void gateway() {
		// Each test gets its own gateway, so feedback sent in one test does not appear in
		// another's message list.
		AppHost.freshGateway();
	}

	@Test
	public void theOpinionIsSentAndAcknowledged() {
		MainFragmentActivity home = AppHost.login();
		home.findViewById(R.id.lv_mine_yjfk).performClick();
		SubmitFeedbackActivity feedback = AppHost.follow(SubmitFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.et_suggestion)).setText("希望增加按月统计");
		feedback.findViewById(R.id.bt_submit).performClick();
		assertTrue(AppHost.runUntil(feedback::isFinishing));
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.lv_mine_xxzx).performClick();
		// The message centre entry opens FaqActivity; Pull.rows counts data rows only, without the
		// pull strip.
		PullToRefreshListView messages = (PullToRefreshListView) AppHost.follow(FaqActivity.class).findViewById(R.id.lv_freshlist);
		assertTrue(AppHost.runUntil(() -> Pull.rows(messages) == 3));
		// (?s) lets .* cross the line breaks between the acknowledgement title and the quoted
		// opinion.
		assertTrue(Pull.row(messages, 0), Pull.row(messages, 0).matches("(?s)意见反馈已收到\n.*希望增加按月统计"));
	}

	@Test
	public void blankTextCannotBeSent() {
		AppHost.login().findViewById(R.id.lv_mine_yjfk).performClick();
		SubmitFeedbackActivity feedback = AppHost.follow(SubmitFeedbackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.et_suggestion);
		assertFalse(feedback.findViewById(R.id.bt_submit).isEnabled());
		text.setText("好");
		assertTrue(feedback.findViewById(R.id.bt_submit).isEnabled());
		// Whitespace alone counts as blank, so the button turns off again.
		text.setText("   ");
		assertFalse(feedback.findViewById(R.id.bt_submit).isEnabled());
	}
}
