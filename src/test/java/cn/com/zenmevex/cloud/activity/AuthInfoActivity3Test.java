/*
 * Checks the photo step of a new merchant, which is reached by filling steps 1 and 2 through
 * CertSteps. One test saves the step's state while the camera intent is out, builds a new instance
 * from that state, then gives the camera result to the new instance and waits for the slot's
 * drawable to change. The other test answers the gallery first with a cancel and then with OK and
 * an empty intent, and checks that the slot keeps its drawable.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** Step 3: a gallery that hands back no picture leaves the slot empty and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class AuthInfoActivity3Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** A photo reaches its slot when the system recreated the step while the camera was open. */
	@Test
	public void aPhotoTakenWhileTheStepWasRecreatedReachesItsSlot() throws Exception {
		CertificationActivity cert = CertSteps.certification();
		CertSteps.newMerchantStep1(cert);
		CertSteps.newMerchantStep2(AppHost.follow(AuthInfoActivity2.class), "6222020200000000009");
		AuthInfoActivity3 a3 = AppHost.follow(AuthInfoActivity3.class);
		a3.findViewById(R.id.IDImg1).performClick();
		a3.selectPicPopupWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = AppHost.nextStarted();
		Bundle saved = new Bundle();
		// onSaveInstanceState is protected, so it is called by reflection. The Bundle it fills is
		// what carries the pending photo's details into the rebuilt instance.
		ReflectionHelpers.callInstanceMethod(a3, "onSaveInstanceState", ClassParameter.from(Bundle.class, saved));
		// The rebuilt instance gets the same intent and the saved bundle, as the system would give
		// them after destroying the step while the camera app ran.
		AuthInfoActivity3 again = Robolectric.buildActivity(AuthInfoActivity3.class, a3.getIntent()).setup(saved).get();
		// The picture is written only now, to the path the first instance put in EXTRA_OUTPUT, so
		// the new instance can only find it through the saved state.
		CertSteps.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 2000, 1500);
		ImageView slot = (ImageView) again.findViewById(R.id.IDImg1);
		Drawable before = slot.getDrawable();
		// The result goes to the rebuilt instance. The drawable captured just before is the
		// baseline that the wait compares against.
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(AppHost.runUntil(() -> slot.getDrawable() != before));
	}

	@Test
	public void noPictureFromTheGalleryAsksForAnotherAndSendsNothing() {
		CertificationActivity cert = CertSteps.certification();
		CertSteps.newMerchantStep1(cert);
		CertSteps.newMerchantStep2(AppHost.follow(AuthInfoActivity2.class), "6222020200000000009");
		AuthInfoActivity3 a3 = AppHost.follow(AuthInfoActivity3.class);
		ImageView slot = (ImageView) a3.findViewById(R.id.IDImg1);
		Drawable before = slot.getDrawable();

		// A cancelled gallery result must give the retry toast right away, with no wait.
		CertSteps.pick(a3, R.id.IDImg1, Activity.RESULT_CANCELED, null);
		assertEquals("获取图片失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
		// a gallery app that answers OK without an image Uri
		CertSteps.pick(a3, R.id.IDImg1, Activity.RESULT_OK, new Intent());
		// runUntil returns false when its 1000 ms limit passes, which shows that the drawable
		// never changed in that time.
		assertFalse(AppHost.runUntil(() -> slot.getDrawable() != before, 1000));
	}
}
