/*
 * Robolectric tests of the two wallet web tabs on the home screen and of the wealth-centre screen.
 * After login, each WebView must load the app-init page with the stored userId, the stored uuid
 * and a per-page router. When the page's JavaScript bridge reports "timeOut", a retry view
 * replaces the web view. Tapping the retry view logs in to the wallet again, which must store a
 * new uuid and reload the same URL. freshStart runs before every test, so each test starts with a
 * fresh gateway and a new default EventBus.
 */
package cn.com.zenmevex.cloud.mwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.db.LoginInfoDB;

/** The wallet web tabs (MainFragment2, MainFragment3) and WealthCenterActivity. */
@RunWith(RobolectricTestRunner.class)
public class WalletPagesTest {
	/**
	 * Path and query prefix shared by every expected page URL; expected appends the user id and
	 * the rest of the query.
	 */
	static final String PAGE = "/wallet-weixin-client/wxh5/appInit.html?userId=";

	/**
	 * A fresh process has a fresh EventBus: the test JVM keeps the default one, with the pages of
	 * earlier tests registered and, when an earlier test ended with an event queued for the main
	 * looper, a poster that never posts again.
	 */
	@Before
	public void freshStart() throws Exception {
		// Resets the gateway state before clearing the bus, so pages built in this test talk to a
		// fresh gateway.
		AppHost.freshGateway();
		// Nulling the static default instance makes the next EventBus.getDefault() build a new
		// bus.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/**
	 * Returns the root view of the fragment at that pager index; the tests then find R.id.web or
	 * R.id.tryAgain inside it.
	 */
	static View page(MainFragmentActivity home, int index) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerMain);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	static String url(View web) {
		// Reads what the WebView shadow recorded, so it stays null until the page has started a
		// load.
		return shadowOf((WebView) web).getLastLoadedUrl();
	}

	static String expected(String host, MainFragmentActivity a, String router) {
		// Both ids are read at call time, so after a new login the expected URL already carries
		// the new uuid.
		return host + PAGE + LoginInfoDB.readUserId(a) + "&uuid=" + LoginInfoDB.readUuid(a)
				+ "&showFooterTab=0&router=" + router + "&fromApp=android";
	}

	/** The page calls wxCallAppAndroid.callAppAction as a WebView would: only a @JavascriptInterface method. */
	static void pageCallsApp(View web, String text) throws Exception {
		Object bridge = shadowOf((WebView) web).getJavascriptInterface("wxCallAppAndroid");
		// getMethods gives only public methods, so a bridge method that is not public is never
		// invoked here.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals("callAppAction") && m.isAnnotationPresent(JavascriptInterface.class)) {
				m.setAccessible(true);
				m.invoke(bridge, text);
				// Lets the work posted by the bridge call run before the test looks at the views.
				AppHost.idle();
				return;
			}
		}
		fail("callAppAction is not exposed to the page");
	}

	@Test
	public void tabsLoadTheMerchantsPagesAndLogInAgainWhenThePageAsks() throws Exception {
		MainFragmentActivity home = AppHost.login();
		View invest = page(home, 1).findViewById(R.id.web), loan = page(home, 2).findViewById(R.id.web);
		// Both tabs load asynchronously after login, so the test waits until each has a URL before
		// comparing.
		assertTrue(AppHost.runUntil(() -> url(invest) != null && url(loan) != null));
		assertTrue(LoginInfoDB.readUserId(home).startsWith("U"));
		assertEquals(expected("http://app.wallet.example", home, "invest%2Findex"), url(invest));
		assertEquals(expected("http://app.wallet.example", home, "salaryLoanshqb%2Findex"), url(loan));
		// Kept to prove that the retry below issues a new uuid.
		String uuid = LoginInfoDB.readUuid(home);

		pageCallsApp(loan, "timeOut");
		View tryAgain = page(home, 2).findViewById(R.id.tryAgain);
		assertEquals(View.VISIBLE, tryAgain.getVisibility());
		// A "timeOut" from the page hides the web view and shows the retry view in its place.
		assertEquals(View.GONE, loan.getVisibility());
		tryAgain.performClick();
		assertTrue(AppHost.runUntil(() -> loan.getVisibility() == View.VISIBLE));
		// The retry logs in again; a changed uuid shows that a new login happened, not just a
		// reload.
		assertNotEquals(uuid, LoginInfoDB.readUuid(home));
		assertEquals(expected("http://app.wallet.example", home, "salaryLoanshqb%2Findex"), url(loan));
		// The invest tab is checked again so that a retry on one tab is also seen to reach the
		// other.
		assertEquals(expected("http://app.wallet.example", home, "invest%2Findex"), url(invest));
	}

	@Test
	public void wealthCenterLoadsTheAccountPageAndLogsInAgainWhenThePageAsks() throws Exception {
		MainFragmentActivity home = AppHost.login();
		// Opening the wealth centre before a uuid exists would build its URL without one, so the
		// test waits first.
		AppHost.runUntil(() -> !LoginInfoDB.readUuid(home).isEmpty());
		page(home, 1).findViewById(R.id.wealthCenter).performClick();
		WealthCenterActivity center = AppHost.follow(WealthCenterActivity.class);
		View web = center.findViewById(R.id.web);
		assertEquals(expected("https://app.mobile-wallet.example", home, "account%2Findex"), url(web));
		String uuid = LoginInfoDB.readUuid(home);

		pageCallsApp(web, "timeOut");
		// On this screen a "timeOut" also shows its own text as a toast.
		assertEquals("timeOut", ShadowToast.getTextOfLatestToast());
		center.findViewById(R.id.tryAgain).performClick();
		// Waits for both the web view coming back and a new uuid, because the reload and the login
		// finish asynchronously.
		assertTrue(AppHost.runUntil(() -> web.getVisibility() == View.VISIBLE && !uuid.equals(LoginInfoDB.readUuid(home))));
		assertEquals(expected("https://app.mobile-wallet.example", home, "account%2Findex"), url(web));
	}
}
