/*
 * Opens the help centre from the mine tab of a logged-in home screen and taps each of six items,
 * checking that its answer view appears with the matching string resource. Tapping an open item
 * again hides its answer and leaves the others open.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The help centre of the "mine" tab: six questions that open and close their answers. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void eachItemOpensWithItsTextAndClosesAgain() {
		AppHost.login().findViewById(R.id.lv_mine_bzzx).performClick();
		HelpActivity help = AppHost.follow(HelpActivity.class);
		// The three arrays are parallel: index i names the row to tap, the answer view that row
		// reveals, and that answer's expected string.
		int[] items = {R.id.ll_help1, R.id.ll_help2, R.id.ll_help3, R.id.ll_help4, R.id.ll_help5, R.id.ll_help6};
		int[] texts = {R.id.tv_help1, R.id.tv_help2, R.id.tv_help3, R.id.tv_help4, R.id.tv_help5, R.id.tv_help6};
		int[] answers = {R.string.help_msg1, R.string.help_msg2, R.string.help_msg3, R.string.help_msg4,
				R.string.help_msg5, R.string.help_msg6};
		for (int i = 0; i < 6; i++) {
			help.findViewById(items[i]).performClick();
			TextView answer = (TextView) help.findViewById(texts[i]);
			assertEquals("item " + (i + 1), View.VISIBLE, answer.getVisibility());
			assertEquals(help.getString(answers[i]), answer.getText().toString());
		}
		// Item 3 closes while item 4 stays open, so each item toggles on its own.
		help.findViewById(R.id.ll_help3).performClick();
		assertEquals(View.GONE, help.findViewById(R.id.tv_help3).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.tv_help4).getVisibility());
	}
}
