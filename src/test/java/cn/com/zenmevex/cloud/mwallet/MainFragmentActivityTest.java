/*
 * Tests for the home shell activity. Its radio buttons and ViewPager must follow each other both
 * ways. The money entries on tab 1 must start their screens. A merchant whose stored state is "0"
 * must be stopped with a toast and sent to CertificationActivity whether it taps or swipes. The
 * UNCERTIFIED phone and the assertStarted and checked helpers are reused by other tests in this
 * package.
 */
package cn.com.zenmevex.cloud.mwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.CertificationActivity;
import cn.com.zenmevex.cloud.activity.HistoryGetMoneyActivity2;
import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick;
import cn.com.zenmevex.cloud.activity.SwipeCardActivity;
import cn.com.zenmevex.cloud.activity.WXPayActivity;
import cn.com.zenmevex.cloud.config.SysInfo;

/** The home shell: tabs by tap and swipe, and the certification lock. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {
	/** Seed merchant that never sent its certification details. */
	static final String UNCERTIFIED = "13900139000";

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/**
	 * Takes one intent from the queue of started activities, so each call checks only the next
	 * screen started after the previous check.
	 */
	static void assertStarted(Class<?> screen, String extra, String value) {
		Intent next = AppHost.nextStarted();
		// A null intent is compared as a null class name, so nothing started fails with a readable
		// assertEquals message instead of a NullPointerException.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		// With a null extra only the screen is checked; getStringExtra returns null when the extra
		// is missing, which then fails against a non-null value.
		if (extra != null) {
			assertEquals(value, next.getStringExtra(extra));
		}
	}

	static boolean checked(MainFragmentActivity home, int id) {
		return ((RadioButton) home.findViewById(id)).isChecked();
	}

	@Test
	public void certifiedMerchantMovesBetweenTabsByTapAndSwipe() {
		MainFragmentActivity home = AppHost.login();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerMain);
		// Tapping radioButton2 moves the pager to index 1; the pager is 0-based and the buttons
		// are numbered from 1.
		home.findViewById(R.id.radioButton2).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The sync also runs the other way: moving the pager to index 2 must check radioButton3.
		pager.setCurrentItem(2);
		assertTrue(checked(home, R.id.radioButton3));
		home.findViewById(R.id.radioButton4).performClick();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(checked(home, R.id.radioButton1));
	}

	@Test
	public void certifiedMerchantsMoneyEntriesOpenTheirScreens() {
		MainFragmentActivity home = AppHost.login();
		home.findViewById(R.id.ll_gathering).performClick();
		assertStarted(SwipeCardActivity.class, null, null);
		home.findViewById(R.id.WXgathering).performClick();
		assertStarted(WXPayActivity.class, null, null);
		home.findViewById(R.id.main_withdrawal_normal).performClick();
		assertStarted(MyAccountActivityQuick.class, "type", "0");
		home.findViewById(R.id.main_withdrawal_quick).performClick();
		assertStarted(MyAccountActivityQuick.class, "type", "1");
		home.findViewById(R.id.sk_history).performClick();
		assertStarted(HistoryGetMoneyActivity2.class, null, null);
		home.findViewById(R.id.alipaygathering).performClick();
		assertEquals("正在开发中，敬请期待...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uncertifiedMerchantIsRefusedAndSentToTheCertificationStepTheGatewayNames() {
		MainFragmentActivity home = AppHost.login(UNCERTIFIED, AppHost.SEED_PASSWORD);
		// "0" is the stored state for a merchant that is not certified; WXPayTest waits for "1"
		// before it takes money.
		assertEquals("0", SysInfo.getInfo().getstate(home));
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerMain);

		home.findViewById(R.id.ll_gathering).performClick();
		assertEquals("请先进行商户认证", ShadowToast.getTextOfLatestToast());
		assertStarted(CertificationActivity.class, null, null);

		// Swiping to a locked tab is refused like tapping: the same toast, and
		// CertificationActivity is started.
		pager.setCurrentItem(1);
		assertEquals("请先进行商户认证", ShadowToast.getTextOfLatestToast());
		assertStarted(CertificationActivity.class, null, null);
		MainFragment1Test.reenter(home);
		// The position is checked only after a pause and resume, which is when the test expects
		// the pager to be back on index 0.
		assertEquals(0, pager.getCurrentItem());

		// Clears the toast left by the swipe, so the assertion below can only pass on a toast
		// shown by the radio button click.
		ShadowToast.reset();
		home.findViewById(R.id.radioButton3).performClick();
		assertEquals("请先进行商户认证", ShadowToast.getTextOfLatestToast());
		assertStarted(CertificationActivity.class, null, null);
		MainFragment1Test.reenter(home);
		assertEquals(0, pager.getCurrentItem());
		// After the resume, the first radio button must be checked again along with the pager.
		assertTrue(checked(home, R.id.radioButton1));
	}
}
