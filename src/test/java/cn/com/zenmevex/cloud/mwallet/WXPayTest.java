/*
 * Tests for the WeChat "scan the customer's code" flow, which runs from the amount screen to
 * MipcaActivityCapture, then to ConnectWXActivity and ResultWXActivity. scan acts as the phone: it
 * grants the camera, fakes the preview surface and passes the camera a preview frame with a QR
 * code drawn by ZXing, so the scanner decodes it as it would on a device. The tests cover amount
 * truncation, waiting on the customer's password, two orders in a row, an invalid code and a
 * merchant with no terminal. One test covers the Alipay screen, which uses the same scanner and
 * gets its result back by hand.
 */
package cn.com.zenmevex.cloud.mwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.AliPayActivity;
import cn.com.zenmevex.cloud.activity.ConnectWXActivity;
import cn.com.zenmevex.cloud.activity.MipcaActivityCapture;
import cn.com.zenmevex.cloud.activity.ResultWXActivity;
import cn.com.zenmevex.cloud.activity.WXPayActivity;
import cn.com.zenmevex.cloud.config.SysInfo;

/** WeChat "scan the customer's code" from the home tab: amount, scanner, micropay, order query, result. */
@RunWith(RobolectricTestRunner.class)
public class WXPayTest {
	/**
	 * A code the gateway accepts as a WeChat payment code in the success tests.
	 */
	static final String WX_CODE = "134567890123456789";

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	/** Logs in, taps the home tab's WeChat entry and types the amount; returns the amount screen. */
	static WXPayActivity amount(String phone, String amount) {
		MainFragmentActivity home = AppHost.login(phone, AppHost.SEED_PASSWORD);
		// Waits until state "1" is stored, since an uncertified merchant would be refused at the
		// entry (see MainFragmentActivityTest).
		AppHost.runUntil(() -> "1".equals(SysInfo.getInfo().getstate(RuntimeEnvironment.getApplication())));
		home.findViewById(R.id.WXgathering).performClick();
		WXPayActivity pay = AppHost.follow(WXPayActivity.class);
		((EditText) pay.findViewById(R.id.cash)).setText(amount);
		return pay;
	}

	/** The seed merchant's amount screen, "next" tapped; returns the scanner it opens. */
	static MipcaActivityCapture scanner(String amount) {
		WXPayActivity pay = amount(AppHost.SEED_PHONE, amount);
		pay.findViewById(R.id.button2).performClick();
		return AppHost.follow(MipcaActivityCapture.class);
	}

	/**
	 * The phone's part: the user allows the camera, the preview surface comes up, and the camera hands
	 * the scanner a preview frame (NV21) that shows the QR code.
	 */
	static void scan(MipcaActivityCapture capture, String code) throws Exception {
		// The scanner first asks for the camera through the standard permission-request intent;
		// this must be the next started intent.
		Intent ask = AppHost.nextStarted();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
		// The shadow application is granted the camera as well, so later permission checks pass,
		// not just the callback below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		capture.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// The fake holder does not call its callbacks on its own; calling surfaceCreated lets the
		// scanner open the camera as on a device.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 1080, 1920);
		// Reads the scanner's private "camera" field by reflection, so this depends on that field
		// name.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The QR code is asked for at three quarters of the preview height on each side; with a
		// 480-high preview that is 360 by 360.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, h * 3 / 4, h * 3 / 4);
		// An NV21 frame is a w*h luminance plane followed by w*h/2 bytes of chroma; for 640x480
		// that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Fills the whole frame with mid grey; only luminance bytes are overwritten below, so the
		// chroma stays neutral.
		Arrays.fill(nv21, (byte) 0xC0);
		// Centres the code in the frame: left and top are half the space left over on each axis.
		int left = (w - qr.getWidth()) / 2, top = (h - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Row-major luminance index; dark 0x10 for set modules and light 0xF0 for the rest
				// give the decoder strong contrast.
				nv21[(top + y) * w + left + x] = (byte) (qr.get(x, y) ? 0x10 : 0xF0);
			}
		}
		// Calls the preview callback the scanner registered, passing it the frame as camera data.
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	/**
	 * Same helper as MainFragment1Test.text.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void smallAmountIsPaidAtOnce() throws Exception {
		WXPayActivity pay = amount(AppHost.SEED_PHONE, "0.00");
		// A zero amount keeps "next" disabled.
		assertFalse(pay.findViewById(R.id.button2).isEnabled());
		((EditText) pay.findViewById(R.id.cash)).setText("12.345");
		pay.findViewById(R.id.button2).performClick();
		scan(AppHost.follow(MipcaActivityCapture.class), WX_CODE);
		AppHost.follow(ConnectWXActivity.class);
		ResultWXActivity result = AppHost.follow(ResultWXActivity.class);
		assertEquals("交易成功", text(result, R.id.tv_resultmsg));
		assertEquals("￥12.34", text(result, R.id.tv_resultamount));
	}

	@Test
	public void largerAmountIsPaidOnceTheCustomerEntersThePassword() throws Exception {
		MipcaActivityCapture capture = scanner("2000");
		scan(capture, WX_CODE);
		AppHost.follow(ConnectWXActivity.class);
		assertTrue(AppHost.runUntil(() -> "等待用户输入密码".equals(ShadowToast.getTextOfLatestToast())));
		// Moves the main looper's clock on 20 seconds, so delayed work queued in that time, such
		// as the order queries, runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		ResultWXActivity result = AppHost.follow(ResultWXActivity.class);
		assertEquals("交易成功", text(result, R.id.tv_resultmsg));
		// An amount typed with no decimals is shown as typed, "￥2000".
		assertEquals("￥2000", text(result, R.id.tv_resultamount));
	}

	/** A second payment on the same terminal within the same minute gets its own order number. */
	@Test
	public void twoPaymentsWithinAMinuteAreBothPaid() throws Exception {
		scan(scanner("12"), WX_CODE);
		// Copies the first payment's intent and swaps in another payment code under "result", so
		// the relaunch below pays the same amount again within the same minute.
		Intent second = new Intent(AppHost.follow(ConnectWXActivity.class).getIntent()).putExtra("result", "134567890123456780");
		assertEquals("交易成功", text(AppHost.follow(ResultWXActivity.class), R.id.tv_resultmsg));
		AppHost.launch(ConnectWXActivity.class, second);
		assertEquals("交易成功", text(AppHost.follow(ResultWXActivity.class), R.id.tv_resultmsg));
	}

	@Test
	public void aCodeThatIsNoWeChatPaymentCodeFails() throws Exception {
		MipcaActivityCapture capture = scanner("12.34");
		// A URL decodes as a QR code but is not a payment code, so the result screen shows failure
		// with "付款码无效" in its error text.
		scan(capture, "https://example.com/not-a-payment-code");
		AppHost.follow(ConnectWXActivity.class);
		ResultWXActivity result = AppHost.follow(ResultWXActivity.class);
		assertEquals("交易失败", text(result, R.id.tv_resultmsg));
		assertTrue(text(result, R.id.tv_resulterror).contains("付款码无效"));
	}

	@Test
	public void aMerchantWithoutTerminalIsToldSoAndNotScanned() {
		// This seed merchant has no registered terminal.
		WXPayActivity pay = amount("13600136000", "12");
		// Clears earlier toasts, so the wait below can only end on the toast from this click.
		ShadowToast.reset();
		pay.findViewById(R.id.button2).performClick();
		AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未注册终端", ShadowToast.getTextOfLatestToast());
		// Refused before scanning, so no activity was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The home tab's Alipay entry only says it is coming; AliPayActivity (started by nothing) scans with the same scanner. */
	@Test
	public void alipay() throws Exception {
		MainFragmentActivity home = AppHost.login();
		ShadowToast.reset();
		home.findViewById(R.id.alipaygathering).performClick();
		assertEquals("正在开发中，敬请期待...", ShadowToast.getTextOfLatestToast());
		AliPayActivity ali = AppHost.launch(AliPayActivity.class);
		((EditText) ali.findViewById(R.id.cash)).setText("5");
		ali.findViewById(R.id.button2).performClick();
		// AliPayActivity starts the scanner itself; the intent is checked and then launched by
		// hand.
		Intent open = AppHost.nextStarted();
		assertEquals(MipcaActivityCapture.class.getName(), open.getComponent().getClassName());
		MipcaActivityCapture capture = AppHost.launch(MipcaActivityCapture.class, open);
		scan(capture, "281234567890123456");
		AppHost.runUntil(capture::isFinishing);
		// The scanner's result code and intent are handed back to AliPayActivity with
		// receiveResult.
		shadowOf(ali).receiveResult(open, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("281234567890123456", text(ali, R.id.result));
		// Once the scanned code is shown, the second cash area is made visible, and no further
		// screen is started.
		assertEquals(View.VISIBLE, ali.findViewById(R.id.ll_cash2).getVisibility());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
