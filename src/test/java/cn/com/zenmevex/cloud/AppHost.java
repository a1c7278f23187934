package cn.com.zenmevex.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import gateway.Gateway;

/**
 * The host's part that a phone would play: starts the gateway stand-in once, launches activities,
 * runs the main looper while the app's tasks talk to the stand-in, and opens the activity that
 * the app asked for with startActivity.
 */
public final class AppHost {
	private static Gateway gateway;

	private AppHost() {
	}

	public static synchronized Gateway gateway() {
		if (gateway == null) {
			try {
				gateway = Gateway.start();
			} catch (Exception e) {
				throw new IllegalStateException("gateway stand-in did not start", e);
			}
		}
		return gateway;
	}

	/** A gateway in its seed state, so that a test does not see what an earlier one left. */
	public static synchronized Gateway freshGateway() {
		if (gateway != null) {
			gateway.stop();
			gateway = null;
		}
		return gateway();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		gateway();
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Runs the main looper until the condition holds, while background tasks finish (10 s at most). */
	public static boolean runUntil(BooleanSupplier condition) {
		return runUntil(condition, 10000);
	}

	public static boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/**
	 * Runs the main looper's tasks that are due. Bounded: each frame moves Robolectric's clock on,
	 * so the two card-sale animations, which restart each other in turn, keep a frame due forever.
	 */
	public static void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 5000 && !main.isIdle(); i++) {
			main.runOneTask();
		}
	}

	/** The intent of the activity the app started next, or null; runs the looper until there is one. */
	public static Intent nextStarted() {
		return nextStarted(10000);
	}

	public static Intent nextStarted(long millis) {
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** Opens the activity that the app started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) {
		Intent next = nextStarted();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return launch(expected, next);
	}

	/** The seed merchant of stubs/gateway/seed.json. */
	public static final String SEED_PHONE = "13800138000";
	public static final String SEED_PASSWORD = "abc123";

	/** Logs in through the login screen as a user would; returns the home screen it opens. */
	public static MainFragmentActivity login(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.phoneno)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return follow(MainFragmentActivity.class);
	}

	public static MainFragmentActivity login() {
		return login(SEED_PHONE, SEED_PASSWORD);
	}

	/** Runs the looper until a showing dialog holds the text; returns it, or null. */
	public static Dialog dialogWith(String text) {
		final Dialog[] found = new Dialog[1];
		runUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				found[0] = d;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The texts of the visible views of a window, in order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			} else if (hint != null && hint.length() > 0) {
				sb.append('(').append(hint).append(")\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
