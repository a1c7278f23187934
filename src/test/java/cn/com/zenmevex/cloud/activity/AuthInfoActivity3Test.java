package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** Step 3: a gallery that hands back no picture leaves the slot empty and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class AuthInfoActivity3Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void noPictureFromTheGalleryAsksForAnotherAndSendsNothing() {
		CertificationActivity cert = CertSteps.certification();
		CertSteps.newMerchantStep1(cert);
		CertSteps.newMerchantStep2(AppHost.follow(AuthInfoActivity2.class), "6222020200000000009");
		AuthInfoActivity3 a3 = AppHost.follow(AuthInfoActivity3.class);
		ImageView slot = (ImageView) a3.findViewById(R.id.IDImg1);
		Drawable before = slot.getDrawable();

		CertSteps.pick(a3, R.id.IDImg1, Activity.RESULT_CANCELED, null);
		assertEquals("获取图片失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
		// a gallery app that answers OK without an image Uri
		CertSteps.pick(a3, R.id.IDImg1, Activity.RESULT_OK, new Intent());
		assertFalse(AppHost.runUntil(() -> slot.getDrawable() != before, 1000));
	}
}
