/*
 * Opens the profile from the mine tab header and checks the shown merchant data, the link to the
 * credit card screen, the avatar pick and crop, and the nickname edit. Gallery and crop are
 * answered by handing results straight to the activity with receiveResult, in the order the screen
 * starts them: pick first, then crop. A second login then checks that the home screen shows the
 * cropped avatar.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;

/** The profile, from the "mine" tab's header: the merchant's data, the avatar, the nickname, the credit card. */
@RunWith(RobolectricTestRunner.class)
public class MineChangeActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	private static MineChangeActivity open(MainFragmentActivity home) {
		home.findViewById(R.id.ll_pop).performClick();
		return AppHost.follow(MineChangeActivity.class);
	}

	private static int width(ImageView view) {
		// Width tells the two bitmaps apart: the picked photo is 800 wide and the crop is 120.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsTheMerchantAndKeepsTheCroppedAvatarForTheMineTab() throws Exception {
		MineChangeActivity mine = open(AppHost.login());
		String shown = AppHost.texts(mine.getWindow().getDecorView());
		for (String s : new String[] {"13800138000", "等级: 1", "示例便利店", "6216000000000001"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		((View) Pull.withText(mine.getWindow().getDecorView(), "信用卡").getParent()).performClick();
		AppHost.follow(CreditCardMsg.class);

		// the gallery: the user picks a photo
		((View) mine.findViewById(R.id.iv_pop).getParent().getParent()).performClick();
		// The tap on the avatar's grandparent view starts the gallery pick, read here as the next
		// started intent.
		Intent gallery = AppHost.nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File photo = new File(mine.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picked file is handed back as a file Uri in the result's data.
		shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// the picked photo is shown and kept as the avatar at once
		assertEquals(800, width((ImageView) mine.findViewById(R.id.iv_pop)));
		assertFalse(SysInfo.getInfo().getAccountPicture(mine).isEmpty());

		// the crop screen: it hands back the square
		Intent crop = AppHost.nextStarted();
		// The crop request is only started after the pick result, so it is the next started
		// intent.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries its bitmap in the data extra, 120 by 120.
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
		assertEquals(120, width((ImageView) mine.findViewById(R.id.iv_pop)));

		// Logging in again rebuilds the home screen, whose avatar must be the 120-wide crop and
		// not the 800-wide pick.
		MainFragmentActivity home = AppHost.login();
		assertEquals(120, width((ImageView) home.findViewById(R.id.iv_pop_bmp)));
	}

	@Test
	public void aNewNicknameIsShownAndAnEmptyOneRefused() {
		MineChangeActivity mine = open(AppHost.login());
		((View) mine.findViewById(R.id.tv_name_nc).getParent()).performClick();
		Intent started = AppHost.nextStarted();
		// The nickname screen is launched by hand from the captured intent so that its result can
		// be fed back to the profile.
		ChangeNicknameActivity nick = AppHost.launch(ChangeNicknameActivity.class, started);
		nick.findViewById(R.id.saveNickNmae).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(!nick.isFinishing());

		((EditText) nick.findViewById(R.id.et_name_nc)).setText("小王");
		nick.findViewById(R.id.saveNickNmae).performClick();
		assertTrue(nick.isFinishing());
		// Passing the nickname screen's own result code and intent back with the original request
		// lets the profile update as it would after a real return.
		shadowOf(mine).receiveResult(started, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小王", AppHost.texts(mine.findViewById(R.id.tv_name_nc)));
	}
}
