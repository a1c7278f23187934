/*
 * Robolectric tests for the first home tab, which shows today's takings and the account's assets.
 * Each test logs in through AppHost against a freshly reset gateway. Replies arrive
 * asynchronously, so the tests poll with runUntil until the views fill, then assert on their text.
 * The text and reenter helpers are shared with other test classes in this package.
 */
package cn.com.zenmevex.cloud.mwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** Tab 1: today's takings and the account's assets. */
@RunWith(RobolectricTestRunner.class)
public class MainFragment1Test {

	@Before
	public void gateway() {
		// Called before every test; the seed figures asserted below, 35.00 and 2300.00, assume the
		// gateway starts from this reset state.
		AppHost.freshGateway();
	}

	@After
	public void notBusy() {
		// System properties live for the whole JVM, so without this the busy flag set in
		// busyGatewayAndLostNetworkAreToldToTheUser would stay on for the tests that run after it.
		System.clearProperty("gateway.busy");
	}

	/**
	 * Casts straight to TextView, so an id that is missing from the layout, or that names a view
	 * of another type, fails the test with an exception rather than an assertion.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user leaves the home screen and comes back to it. */
	static void reenter(Activity a) {
		// Pause then resume, with no stop in between; the tests below rely on the resume to send
		// the home screen's requests again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	@Test
	public void showsTakingsAndAssetsInYuanAndKeepsThemHiddenAcrossStarts() {
		MainFragmentActivity home = AppHost.login();
		// Both figures come from asynchronous replies, so runUntil polls for them; assertTrue
		// fails if they never show.
		assertTrue(AppHost.runUntil(() -> "35.00".equals(text(home, R.id.tv_TodayPayment))
				&& "2300.00".equals(text(home, R.id.Secret1))));
		// These two are not waited for; the test expects them to be filled by the time Secret1 is.
		assertEquals("1500.00", text(home, R.id.Secret2));
		assertEquals("800.00", text(home, R.id.Secret3));

		// Ticking the box masks the figures as five asterisks, straight away and without a reply.
		home.findViewById(R.id.main1_isShowAssets).performClick();
		assertEquals("*****", text(home, R.id.Secret1));
		assertEquals("*****", text(home, R.id.Secret3));

		// A second login builds a new home screen, so the hidden choice and the ticked box must
		// come from stored state, not from the first activity.
		MainFragmentActivity again = AppHost.login();
		assertTrue(AppHost.runUntil(() -> "35.00".equals(text(again, R.id.tv_TodayPayment))));
		assertEquals("*****", text(again, R.id.Secret1));
		assertTrue(((CheckBox) again.findViewById(R.id.main1_isShowAssets)).isChecked());
		again.findViewById(R.id.main1_isShowAssets).performClick();
		// The unmasked figure is waited for, not read at once, because it may come back with a
		// fresh reply.
		assertTrue(AppHost.runUntil(() -> "2300.00".equals(text(again, R.id.Secret1))));
	}

	/** Replies that come back after the home screen is gone are dropped. */
	@Test
	public void repliesAfterTheHomeScreenIsGoneAreDropped() {
		// No assertion: the test passes if nothing throws while replies land after the activity is
		// destroyed.
		MainFragmentActivity home = AppHost.login();
		reenter(home);
		// Runs the pending work from the resume first, so requests are in flight before the
		// destroy.
		AppHost.idle();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
		// The condition never holds, so runUntil runs its whole 2000 limit, giving late replies
		// time to arrive; the false it returns is ignored on purpose.
		AppHost.runUntil(() -> false, 2000);
	}

	@Test
	public void busyGatewayAndLostNetworkAreToldToTheUser() {
		MainFragmentActivity home = AppHost.login();
		// The result is ignored; this only lets the first load finish before the busy flag is set.
		AppHost.runUntil(() -> "2300.00".equals(text(home, R.id.Secret1)));

		// While this property is "true", the gateway is expected to answer busy, which the screen
		// reports as a toast.
		System.setProperty("gateway.busy", "true");
		reenter(home);
		assertTrue(AppHost.runUntil(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast())));

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so the next refresh shows the
		// no-network toast instead of calling the gateway.
		shadowOf(cm).setActiveNetworkInfo(null);
		reenter(home);
		assertTrue(AppHost.runUntil(() -> "当前无网络".equals(ShadowToast.getTextOfLatestToast())));
	}
}
