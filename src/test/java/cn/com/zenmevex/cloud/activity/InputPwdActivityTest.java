/*
 * Launches the PIN screen with a card number and types on its own KeyboardView by dispatching
 * touches at the centre of each key. Five digits are refused with a toast and the screen stays
 * open. A sixth digit lets submit finish with RESULT_OK and the digits in the pwd extra.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** The card PIN on the app's own keypad, handed back to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class InputPwdActivityTest {

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make one tap; idle runs the looper so
		// that the key's effect lands before the next tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
	}

	private static void type(KeyboardView keys, String digits) {
		for (char c : digits.toCharArray()) {
			for (Keyboard.Key k : keys.getKeyboard().getKeys()) {
				// Keys are matched by their first code against the character's value, so '1' finds
				// the key whose code is 49.
				if (k.codes[0] == c) {
					tap(keys, k.x + k.width / 2f, k.y + k.height / 2f);
				}
			}
		}
	}

	@Test
	public void sixDigitsTypedOnTheKeypadAreHandedBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputPwdActivity.class)
				.putExtra("cardNo", "6222020200112233445");
		InputPwdActivity pin = AppHost.launch(InputPwdActivity.class, intent);
		assertTrue(AppHost.texts(pin.getWindow().getDecorView()).contains("6222020200112233445"));
		View field = pin.findViewById(R.id.pwdTxt);
		// Touching the field is what shows the keypad, so the visibility check must follow this
		// tap.
		tap(field, 5, 5);
		KeyboardView keys = (KeyboardView) pin.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, keys.getVisibility());

		type(keys, "12345");
		pin.findViewById(R.id.submitButton).performClick();
		assertEquals("请输入六位密码", ShadowToast.getTextOfLatestToast());
		assertFalse(pin.isFinishing());
		type(keys, "6");
		pin.findViewById(R.id.submitButton).performClick();
		assertTrue(pin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
		assertEquals("123456", shadowOf(pin).getResultIntent().getStringExtra("pwd"));
	}
}
