/*
 * Runs the Vpos card sale's signature chain. Started activities are not launched by themselves
 * here, so each screen's outgoing Intent is taken with AppHost.nextStarted and launched by hand,
 * and ShowSignatureActivity's result is delivered back to SignatureActivity through receiveResult.
 * A signing must leave a non-empty PNG, named after the seed phone, under the gateway's FTP sign
 * folder, and a LOGNO in the result. The second test signs the same Intent again with
 * AppConfig.resignPath set.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.com.zenmevex.cloud.activity.Clicks.click;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.DeviceSignTaskFactory;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zalrefen.mydialog.MyAlertDialog;
import gateway.Gateway;

/**
 * The Vpos sale's slip: DeviceSignTaskFactory → AichuangSwipeCardTask → SignatureActivity →
 * ShowSignatureActivity (FTP upload, signature submit) → ResultOfDealActivity (e-receipt by SMS),
 * and a re-sign of the same slip (199030).
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** The sale screen's part: a Vpos reader on the merchant's terminal, a card sale. */
	private static Activity saleOnVpos() {
		// Logs in first, then sets the static AppConfig fields for a Vpos reader on terminal
		// 50000001; an empty resignPath makes the next signature a first one.
		Activity home = AppHost.login();
		AppConfig.posType = "Vpos";
		AppConfig.terMid = "50000001";
		AppConfig.swipeFrom = "SwipeCardActivity";
		AppConfig.resignPath = "";
		return home;
	}

	/**
	 * One down, move, up gesture that starts at height y; all three events share downTime t and
	 * their times step by 10 ms, so the pad sees a single stroke.
	 */
	private static void stroke(View pad, float y) {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y + 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, y, 0));
	}

	/** Signs on the pad, confirms twice; returns what SignatureActivity hands back to its caller. */
	private static Intent sign(Intent toSignature) {
		SignatureActivity pad = AppHost.launch(SignatureActivity.class, toSignature);
		// The pad shows the amount handed on from the task, ￥1.00 for "1.00".
		assertTrue(AppHost.texts(pad.getWindow().getDecorView()).contains("￥1.00"));
		View signature = pad.findViewById(R.id.signature);
		// Two strokes at different heights draw two separate lines on the pad.
		stroke(signature, 20);
		stroke(signature, 60);
		click(pad, "确认");
		Intent toShow = AppHost.nextStarted();
		assertEquals(ShowSignatureActivity.class.getName(), toShow.getComponent().getClassName());
		ShowSignatureActivity show = AppHost.launch(ShowSignatureActivity.class, toShow);
		click(show, "确认");
		// Waits up to 20000, longer than the usual wait, because confirming uploads the slip and
		// submits the signature to the gateway.
		assertTrue(AppHost.runUntil(show::isFinishing, 20000));
		// Hands ShowSignatureActivity's result code and Intent to the pad, which then finishes
		// with RESULT_OK.
		shadowOf(pad).receiveResult(toShow, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		assertTrue(pad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		return shadowOf(pad).getResultIntent();
	}

	private static Path uploaded(String name) throws Exception {
		try (Stream<Path> files = Files.walk(Gateway.current().ftpHome().resolve("sign"))) {
			// Walks every file under sign and returns the first whose name ends with name, or null
			// if none does; try-with-resources closes the walk.
			return files.filter(p -> p.getFileName().toString().endsWith(name)).findFirst().orElse(null);
		}
	}

	@Test
	public void aSignedSaleIsUploadedSubmittedAndItsReceiptSentByText() throws Exception {
		Activity home = saleOnVpos();
		DeviceSignTaskFactory.getSwipeCardTask(home, new Handler(Looper.getMainLooper()), "1.00", null).execute();
		Intent toSignature = AppHost.nextStarted();
		assertEquals(SignatureActivity.class.getName(), toSignature.getComponent().getClassName());

		Intent signed = sign(toSignature);
		assertTrue(signed.getBooleanExtra("result", false));
		String logNo = signed.getStringExtra("LOGNO");
		assertNotNull(logNo);
		// The slip's file name ends in an underscore, the seed phone and .png.
		Path slip = uploaded("_" + AppHost.SEED_PHONE + ".png");
		assertNotNull("slip on the FTP server", slip);
		assertTrue(Files.size(slip) > 0);

		// the sale screen shows the deal's result with what the signature screens handed back
		Intent toResult = new Intent(RuntimeEnvironment.getApplication(), ResultOfDealActivity.class)
				.putExtras(signed).putExtra("cash", "1.00");
		ResultOfDealActivity result = AppHost.launch(ResultOfDealActivity.class, toResult);
		String shown = AppHost.texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("交易成功!") && shown.contains("交易金额:1.00元"));
		click(result, "完成");
		// Tapping 完成 offers an e-receipt; confirming it sends the receipt and finishes the screen.
		MyAlertDialog offer = (MyAlertDialog) AppHost.dialogWith("是否需要发送电子小票?");
		assertNotNull(offer);
		offer.findViewById(R.id.sure).performClick();
		assertTrue(AppHost.runUntil(result::isFinishing));
		assertEquals("小票信息已发送到手机，请查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aResignedSlipReplacesTheSignatureOfItsSale() throws Exception {
		Activity home = saleOnVpos();
		DeviceSignTaskFactory.getSwipeCardTask(home, new Handler(Looper.getMainLooper()), "1.00", null).execute();
		Intent toSignature = AppHost.nextStarted();
		String logNo = sign(toSignature).getStringExtra("LOGNO");
		Path slip = uploaded("_" + AppHost.SEED_PHONE + ".png");

		// the re-sign list names the slip's path on the server
		AppConfig.resignPath = Gateway.current().ftpHome().relativize(slip).toString();
		// Reuses the same toSignature Intent, so the re-sign is for the same sale: the LOGNO must
		// match, and resignPath is cleared to "" afterwards.
		Intent resigned = sign(toSignature);
		assertTrue(resigned.getBooleanExtra("result", false));
		assertEquals(logNo, resigned.getStringExtra("LOGNO"));
		assertEquals("", AppConfig.resignPath);
	}
}
