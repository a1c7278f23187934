package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zenmevex.cloud.AppHost;

/** Taps a visible view by its text, as a user would (for layouts whose buttons carry no id). */
public final class Clicks {
	private Clicks() {
	}

	public static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent(); // the row that holds the label
		}
		v.performClick();
		AppHost.idle();
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
