/*
 * Tests for the fourth ("mine") tab: the profile header (masked phone, level, certified mark and
 * stored picture) and the screen each list entry opens. assertStarted from
 * MainFragmentActivityTest takes the next started intent from AppHost, so each click must be
 * followed by its own check, in the same order. A click that only shows a toast starts nothing, so
 * the next check still sees the intent from the click after it.
 */
package cn.com.zenmevex.cloud.mwallet;

import static cn.com.zenmevex.cloud.mwallet.MainFragmentActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.AboutHrtActivity;
import cn.com.zenmevex.cloud.activity.AlreadyHadAuthActivity1;
import cn.com.zenmevex.cloud.activity.FaqActivity;
import cn.com.zenmevex.cloud.activity.HelpActivity;
import cn.com.zenmevex.cloud.activity.MineChangeActivity;
import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick;
import cn.com.zenmevex.cloud.activity.MyDevicesActivity;
import cn.com.zenmevex.cloud.activity.PaymentPasswordsChangesActivity;
import cn.com.zenmevex.cloud.activity.SubmitFeedbackActivity;
import cn.com.zenmevex.cloud.activity.TransactionDetailsActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.Bitmap2String;

/** Tab 4, "mine". */
@RunWith(RobolectricTestRunner.class)
public class MainFragment4Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void showsMaskedPhoneLevelCertifiedMarkAndTheChosenPicture() {
		// This first login only supplies a Context for storing the picture; the header reads it
		// when the second login at 145 builds a new home screen.
		MainFragmentActivity first = AppHost.login();
		// what MineChangeActivity keeps once the merchant has picked a picture
		SysInfo.getInfo().putAccountPicture(first,
				Bitmap2String.convertIconToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

		MainFragmentActivity home = AppHost.login();
		// The 11-digit seed phone is shown with its middle four digits masked: its first three
		// digits, then "****", then its last four, as in "138****8000".
		assertEquals("138****8000", MainFragment1Test.text(home, R.id.tv_name_nc));
		assertEquals("等级: 1", MainFragment1Test.text(home, R.id.level));
		ImageView mark = (ImageView) home.findViewById(R.id.rz_YesOrNo);
		// getCreatedFromResId tells which drawable resource the ImageView was built from; the
		// certified seed merchant is expected to get img1.
		assertEquals(R.drawable.img1, shadowOf(mark.getDrawable()).getCreatedFromResId());
		ImageView picture = (ImageView) home.findViewById(R.id.iv_pop_bmp);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		// Width 8 matches the 8x8 bitmap stored above, so the picture has gone through the string
		// conversion and back.
		assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		MainFragmentActivity home = AppHost.login();
		home.findViewById(R.id.ll_pop).performClick();
		// Passing null as the extra checks only the screen's class name.
		assertStarted(MineChangeActivity.class, null, null);
		home.findViewById(R.id.ll_mine_smrz).performClick();
		// The extra and its value are checked exactly as the tapped entry should put them on the
		// intent.
		assertStarted(AlreadyHadAuthActivity1.class, "Message", "50001");
		home.findViewById(R.id.lv_mine_kstx).performClick();
		assertStarted(MyAccountActivityQuick.class, "type", "1");
		home.findViewById(R.id.lv_mine_zdgl).performClick();
		assertStarted(MyDevicesActivity.class, null, null);
		home.findViewById(R.id.lv_mine_jymx).performClick();
		assertStarted(TransactionDetailsActivity.class, null, null);
		home.findViewById(R.id.lv_mine_zfmm).performClick();
		assertStarted(PaymentPasswordsChangesActivity.class, null, null);
		home.findViewById(R.id.lv_mine_bdyhk).performClick();
		// This entry starts no screen and only shows the "coming soon" toast.
		assertEquals("正在开发中，敬请期待...", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.lv_mine_xxzx).performClick();
		assertStarted(FaqActivity.class, "code", "199023");
		home.findViewById(R.id.lv_mine_yjfk).performClick();
		assertStarted(SubmitFeedbackActivity.class, null, null);
		home.findViewById(R.id.lv_mine_bzzx).performClick();
		assertStarted(HelpActivity.class, null, null);
		home.findViewById(R.id.lv_mine_about).performClick();
		assertStarted(AboutHrtActivity.class, null, null);
		home.findViewById(R.id.btn_edit).performClick();
		// Log-out only opens a confirmation dialog here; dialogWith finds it by its message text.
		assertNotNull(AppHost.dialogWith("你确认退出当前登录？"));
	}
}
