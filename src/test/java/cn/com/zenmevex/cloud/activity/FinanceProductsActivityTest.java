/*
 * Walks the finance product screen by its visible labels. Switching to the month chart hides the
 * week chart, and roll-in confirms by toast. Roll-out accepts an amount only in a valid form
 * before showing its own confirm toast.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.Clicks.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The finance product: week and month charts, roll in and roll out (which only confirm by toast). */
@RunWith(RobolectricTestRunner.class)
public class FinanceProductsActivityTest {

	@Test
	public void theChartsSwitchAndRollInAndOutOpen() {
		FinanceProductsActivity product = AppHost.launch(FinanceProductsActivity.class);
		click(product, "近几月");
		assertEquals(View.VISIBLE, product.findViewById(R.id.line_month).getVisibility());
		assertEquals(View.GONE, product.findViewById(R.id.line_week).getVisibility());

		click(product, "转入");
		click(AppHost.follow(RollInActivity.class), "确认转入");
		assertEquals("确认转入", ShadowToast.getTextOfLatestToast());

		click(product, "转出");
		RollOutActivity out = AppHost.follow(RollOutActivity.class);
		((EditText) out.findViewById(R.id.cashNum)).setText("05");
		// 05, with its leading zero, leaves the next button unclickable, while 0.5 makes it
		// clickable, so the amount check rejects the first form and accepts the second.
		assertFalse(out.findViewById(R.id.next_btn).isClickable());
		((EditText) out.findViewById(R.id.cashNum)).setText("0.5");
		assertTrue(out.findViewById(R.id.next_btn).isClickable());
		click(out, "转出到余额");
		// Choosing 转出到余额 hides the card chooser.
		assertEquals(View.GONE, out.findViewById(R.id.chooescard).getVisibility());
		click(out, "确认转出");
		assertEquals("确认转出", ShadowToast.getTextOfLatestToast());
	}
}
