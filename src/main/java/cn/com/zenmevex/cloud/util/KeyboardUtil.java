/*
 * Drives an on-screen numeric keyboard for one EditText. The constructor finds keyboard_view in
 * the activity's layout, loads R.xml.symbols and attaches a listener. Key presses edit the text at
 * the cursor, and the Cancel and Done keys hide the view. Only onKey does anything; the other
 * callbacks are empty.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import cn.com.zenmevex.cloud.R;

/**
 * 密码输入用的数字键盘：显示在页面的 keyboard_view 中，按键写入 EditText
 */
public class KeyboardUtil {
	private KeyboardView keyboardView;
	private EditText ed;

	public KeyboardUtil(Activity act, Context ctx, EditText edit) {
		this.ed = edit;
		// The activity's layout must contain keyboard_view, or the calls below fail.
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.symbols));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			// Cancel and Done both only hide the keyboard; neither changes the text.
			if (primaryCode == Keyboard.KEYCODE_CANCEL
					|| primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Deleting at the start of the text, or in empty text, is ignored.
				if (editable != null && editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			} else {
				// Every other code is inserted as a character, so the key codes in the XML must be
				// character codes: 49 inserts "1".
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	/**
	 * The constructor does not change visibility, so the layout decides whether the keyboard
	 * starts hidden.
	 */
	public void showKeyboard() {
		if (keyboardView.getVisibility() != View.VISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	private void hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		}
	}
}
