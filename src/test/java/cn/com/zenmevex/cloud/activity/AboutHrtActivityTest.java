package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** About, from the "mine" tab: the version, the update check against the stand-in, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class AboutHrtActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void showsTheVersionSaysItIsUpToDateAndDialsTheHotline() {
		AppHost.login().findViewById(R.id.lv_mine_about).performClick();
		AboutHrtActivity about = AppHost.follow(AboutHrtActivity.class);
		assertEquals("云收银1.0", ((TextView) about.findViewById(R.id.tv_versionname)).getText().toString());

		about.findViewById(R.id.ll_updateApk).performClick();
		// The update check answers asynchronously, so the looper runs for up to 10 s until the
		// toast has shown.
		assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("当前已是最新版本")));

		about.findViewById(R.id.ll_tell).performClick();
		// The hotline click only starts an intent, which is read here rather than opened.
		Intent dial = AppHost.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
	}
}
