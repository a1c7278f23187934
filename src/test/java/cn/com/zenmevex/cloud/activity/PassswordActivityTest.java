/*
 * Launches the pay-password keypad, checks that its ten buttons carry ten different labels, then
 * presses keys and delete and counts the visible dots after each step.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The shuffled pay-password keypad: each digit shows one more dot, delete one fewer. */
@RunWith(RobolectricTestRunner.class)
public class PassswordActivityTest {

	/**
	 * The ids are in layout order, not label order; the labels are shuffled, so KEYS[i] enters
	 * whatever digit that button happens to show.
	 */
	private static final int[] KEYS = {R.id.btn_text0, R.id.btn_text1, R.id.btn_text2, R.id.btn_text3, R.id.btn_text4,
			R.id.btn_text5, R.id.btn_text6, R.id.btn_text7, R.id.btn_text8, R.id.btn_text9};
	private static final int[] DOTS = {R.id.byte1, R.id.byte2, R.id.byte3, R.id.byte4, R.id.byte5, R.id.byte6};

	/**
	 * Counts the visible views among the six dots; this equals the digits entered, up to six.
	 */
	private static int dots(PassswordActivity a) {
		int n = 0;
		for (int d : DOTS) {
			n += a.findViewById(d).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theShuffledKeysFillTheDots() {
		PassswordActivity keypad = AppHost.launch(PassswordActivity.class);
		Set<String> labels = new HashSet<>();
		for (int k : KEYS) {
			labels.add(((Button) keypad.findViewById(k)).getText().toString());
		}
		// Ten distinct labels on ten buttons means each digit sits on exactly one key, whatever
		// the shuffle.
		assertEquals(10, labels.size());
		// Seven presses against six dots: the seventh must be ignored, so six show; two deletes
		// then leave four.
		for (int i = 0; i < 7; i++) {
			keypad.findViewById(KEYS[i]).performClick();
		}
		assertEquals(6, dots(keypad));
		keypad.findViewById(R.id.delete_paynumber).performClick();
		keypad.findViewById(R.id.delete_paynumber).performClick();
		assertEquals(4, dots(keypad));
	}
}
