/*
 * Takes the seed merchant through certification and checks the outcome on the next login. The
 * new-merchant and bound-merchant tests fill their steps with CertSteps. They then hand each
 * finished step's result to the screen that started it, deepest step first, and expect the
 * certification screen to finish. certifiedOnNextStatusLoad logs in again and waits for the stored
 * state "1" before opening the second tab. A third test leaves at step 3 and checks that a later
 * login reopens step 1, filled with what was sent.
 */
package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.CertSteps.PASSWORD;
import static cn.com.zenmevex.cloud.activity.CertSteps.PHONE;
import static cn.com.zenmevex.cloud.activity.CertSteps.handResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import cn.com.zenmevex.cloud.util.AuthPersonInfo;

/** Certification of a merchant the status load finds uncertified: new merchant, or binding a registered one. */
@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Logs in again: the home tabs load the state, and the second tab opens when it is "1". */
	private static void certifiedOnNextStatusLoad() {
		MainFragmentActivity main = AppHost.login(PHONE, PASSWORD);
		Context app = RuntimeEnvironment.getApplication();
		// The state is stored asynchronously after login, so it is waited for before the tab is
		// tapped.
		assertTrue(AppHost.runUntil(() -> "1".equals(SysInfo.getInfo().getstate(app))));
		main.findViewById(R.id.radioButton2).performClick();
		AppHost.idle();
		// Page index 1 shows that the second tab opened in place instead of leading to
		// certification.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPagerMain)).getCurrentItem());
	}

	@Test
	public void newMerchantSendsDetailsAndSixPhotosThenIsCertified() throws Exception {
		CertificationActivity cert = CertSteps.certification();
		AuthInfoActivity1 a1 = CertSteps.newMerchantStep1(cert);
		AuthInfoActivity2 a2 = AppHost.follow(AuthInfoActivity2.class);
		CertSteps.newMerchantStep2(a2, "6222020200000000009");
		AuthInfoActivity3 a3 = AppHost.follow(AuthInfoActivity3.class);

		// Six slots. The first is filled by the camera, and each of the others from the gallery
		// with an 800 x 600 picture.
		int[] slots = {R.id.userImg, R.id.IDImg1, R.id.IDImg2, R.id.cardImg, R.id.business_license, R.id.tax_authority};
		for (int i = 0; i < slots.length; i++) {
			ImageView slot = (ImageView) a3.findViewById(slots[i]);
			Drawable before = slot.getDrawable();
			if (i == 0) {
				CertSteps.shoot(a3, slots[i]);
			} else {
				CertSteps.pick(a3, slots[i], Activity.RESULT_OK, CertSteps.picked("photo" + i + ".jpg"));
			}
			// A changed drawable is what marks each photo as taken in, not the mere handing over
			// of a result.
			assertTrue("photo " + i + " not sent", AppHost.runUntil(() -> slot.getDrawable() != before));
		}
		// the camera's 2000 x 1500 picture is sent and shown scaled down
		ImageView shot = (ImageView) a3.findViewById(R.id.userImg);
		// The 2000-wide camera shot must be shown at most 1024 pixels wide.
		assertTrue(((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth() <= 1024);

		a3.findViewById(R.id.submitBtn).performClick();
		assertTrue(LoginActivityTest.toast("恭喜您，认证资料提交成功"));
		// Results go back from the deepest step outward: 3 to 2, 2 to 1, then 1 to the
		// certification screen. handResult asserts that each screen giving a result is already
		// finishing.
		handResult(a3, a2);
		handResult(a2, a1);
		handResult(a1, cert);
		assertTrue(cert.isFinishing());
		certifiedOnNextStatusLoad();
	}

	@Test
	public void registeredMerchantBindsItsNumberAndIsCertified() {
		CertificationActivity cert = CertSteps.certification();
		cert.findViewById(R.id.bound_merchant).performClick();
		AlreadyHadAuthActivity1 a1 = AppHost.follow(AlreadyHadAuthActivity1.class);
		AlreadyHadAuthActivity2 a2 = CertSteps.boundMerchantSteps(a1, "110101198505051238");
		assertTrue(LoginActivityTest.toast("恭喜您，绑定认证资料提交成功"));
		handResult(a2, a1);
		handResult(a1, cert);
		assertTrue(cert.isFinishing());

		certifiedOnNextStatusLoad();
		// The bound merchant's number is now the one stored on the phone.
		assertEquals("898100000000101", SysInfo.getInfo().getMerchNo(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void unfinishedCertificationReopensStep1WithTheDetailsSent() {
		CertificationActivity cert = CertSteps.certification();
		CertSteps.newMerchantStep1(cert);
		CertSteps.newMerchantStep2(AppHost.follow(AuthInfoActivity2.class), "6222020200000000009");
		// Backing out of step 3 leaves the details of steps 1 and 2 sent but the photos never
		// submitted.
		AppHost.follow(AuthInfoActivity3.class).onBackPressed();

		// later: the status load finds details but no submit, and opens step 1 to go on
		MainFragmentActivity main = AppHost.login(PHONE, PASSWORD);
		main.findViewById(R.id.radioButton2).performClick();
		AuthInfoActivity1 a1 = AppHost.follow(AuthInfoActivity1.class);
		// In this case step 1 is opened with 50098 as its Message extra.
		assertEquals("50098", a1.getIntent().getStringExtra("Message"));
		// what the 12002 read-back (GetUserAuthInfoAsyncTask) found is on the screen
		assertTrue(AppHost.runUntil(() -> "110101198808083456".equals(AuthPersonInfo.IDNumber)));
		// AuthPersonInfo is filled first. The idle then lets the screen copy it into its fields
		// before they are read.
		AppHost.idle();
		assertEquals("110101198808083456", ((TextView) a1.findViewById(R.id.IDNumber)).getText().toString());
		assertEquals("示例小吃店", ((TextView) a1.findViewById(R.id.merName)).getText().toString());
		assertEquals("快餐店", ((TextView) a1.findViewById(R.id.merScope)).getText().toString());
	}
}
