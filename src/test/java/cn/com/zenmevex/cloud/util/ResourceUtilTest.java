/*
 * Robolectric test of the account screen's title-bar menu. openMenu taps the up button and returns
 * the popup it shows, and press opens the menu, taps one button and returns the next activity
 * intent. The test checks that each button has its resources, and that the history, help and
 * feedback buttons start their screens with the expected extras. The hotline button asks for
 * confirmation before dialing, and the up button's art switches back after the menu has been used.
 */
package cn.com.zenmevex.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.FaqActivity;
import cn.com.zenmevex.cloud.activity.HistoryActivity;
import cn.com.zenmevex.cloud.activity.MyAccountActivity;
import cn.com.zenmevex.cloud.activity.SubmitFeedbackActivity;

/**
 * myPopupWindow finds its buttons, their art and the hot-line number by name through ResourceUtil;
 * each button does its own thing for the account screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

	private static PopupWindow openMenu(MyAccountActivity account) {
		View up = account.findViewById(R.id.upsBtn);
		// Calls the click handler directly with the up button, which is the view the handler
		// receives on a real tap.
		account.openlayout(up);
		// While the menu is open the up button shows the up icon; the last assertion checks that
		// it turns back to the down icon.
		assertEquals(R.drawable.icon_up, shadowOf(up.getBackground()).getCreatedFromResId());
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	private static Intent press(MyAccountActivity account, int id) {
		openMenu(account).getContentView().findViewById(id).performClick();
		// Each press reopens the menu first, so the buttons can be tested one after another.
		return shadowOf(account).getNextStartedActivity();
	}

	@Test
	public void menuButtonsFoundByNameDoTheirOwnThing() {
		// Builds the account screen on its own, without a login, since the menu needs no gateway
		// data.
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		View history = openMenu(account).getContentView().findViewById(R.id.historyBtn);
		assertEquals(R.drawable.btn_tcash_history_bg, shadowOf(history.getBackground()).getCreatedFromResId());
		history.performClick();
		Intent records = shadowOf(account).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), records.getComponent().getClassName());
		// History is opened with flag 1; 0 is the fallback the test reads when the extra is
		// absent.
		assertEquals(1, records.getIntExtra("flag", 0));
		Intent help = press(account, R.id.helpBtn);
		assertEquals(FaqActivity.class.getName(), help.getComponent().getClassName());
		// Help passes its category as strings "6" and "0"; an int extra would not match
		// getStringExtra.
		assertEquals("6", help.getStringExtra("type"));
		assertEquals("0", help.getStringExtra("smalltype"));
		assertEquals(SubmitFeedbackActivity.class.getName(),
				press(account, R.id.fbackBtn).getComponent().getClassName());

		press(account, R.id.pheBtn);
		Dialog call = AppHost.dialogWith("拨打400-000-0000");
		call.findViewById(R.id.sure).performClick();
		// The dial intent arrives wrapped in a chooser as EXTRA_INTENT.
		Intent dial = shadowOf(account).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getData().toString());
		assertEquals(R.drawable.icon_down, shadowOf(account.findViewById(R.id.upsBtn).getBackground()).getCreatedFromResId());
	}
}
