/*
 * Robolectric tests of the start screen. It checks a version against the gateway, then shows the
 * three-page guide on a first run or goes straight to login on a later run. The gateway.* system
 * properties set the version the gateway reports. An optional update offers cancel and lets the
 * start go on. A forced update offers exit, and confirming it downloads an APK and asks the
 * installer to open it.
 */
package cn.com.zenmevex.cloud.mwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.config.SysInfo;

/** The start job: version check against the stand-in, then the guide once, the login after. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void gateway() {
		// Resets the gateway before each launch so that version answers and stored state start
		// from scratch.
		AppHost.freshGateway();
	}

	@After
	public void noUpdate() {
		// System properties live for the whole JVM; clearing them stops an update prompt from
		// leaking into the next test.
		System.clearProperty("gateway.forceVersion");
		System.clearProperty("gateway.latestVersion");
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensLogin() {
		AppHost.launch(WelcomeActivity.class);
		GuaidActivity guide = AppHost.follow(GuaidActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Moves to the third and last guide page; idle lets the page change settle before the
		// buttons are looked up.
		pager.setCurrentItem(2);
		AppHost.idle();
		// The pager's children are scanned rather than picked by index, and only an experience
		// button that is visible gets clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View experience = pager.getChildAt(i).findViewById(R.id.experience);
			if (experience.getVisibility() == View.VISIBLE) {
				experience.performClick();
			}
		}
		AppHost.follow(LoginActivity.class);
	}

	@Test
	public void laterRunGoesStraightToLogin() {
		// Clearing the first-run flag is what makes the start skip the guide.
		SysInfo.getInfo().putIsFrist(RuntimeEnvironment.getApplication(), false);
		AppHost.launch(WelcomeActivity.class);
		AppHost.follow(LoginActivity.class);
	}

	@Test
	public void optionalUpdateCanBeRefusedAndTheStartGoesOn() {
		System.setProperty("gateway.latestVersion", "2.0");
		AppHost.launch(WelcomeActivity.class);
		// The optional-update dialog is found by its cancel label; cancelling must still lead to
		// the guide on a first run.
		Dialog dialog = AppHost.dialogWith("取消");
		((TextView) dialog.findViewById(R.id.cancel)).performClick();
		AppHost.follow(GuaidActivity.class);
	}

	@Test
	public void forcedUpdateOffersExitAndDownloadsTheApkForTheInstaller() {
		System.setProperty("gateway.forceVersion", "9.0");
		AppHost.launch(WelcomeActivity.class);
		Dialog dialog = AppHost.dialogWith("退出");
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("更新"));
		((TextView) dialog.findViewById(R.id.sure)).performClick();
		// The sure button starts the installer intent; its data must point to a downloaded file
		// that is not empty.
		Intent install = AppHost.nextStarted();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}
}
