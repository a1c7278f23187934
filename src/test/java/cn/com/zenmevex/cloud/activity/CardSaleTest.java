/*
 * Runs card sales end to end against a simulated P27 reader and a fresh gateway, both set up
 * before each test. Each test logs in and reaches the swiping screen through connectAndSignIn. It
 * then has the reader present a card, types a PIN on the pop-up keypad, and follows the flow to
 * the slip or the result screen. The system properties gateway.busy, gateway.loseReply and
 * gateway.batchLimit change the gateway's answers and are cleared in finally blocks, so they
 * cannot reach later tests. The static helpers find the keypad window, press keys on its thread,
 * and sign the slip.
 */
package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.ReaderHost;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import gateway.Gateway;
import reader.P27Reader;

/** Card sales with the Bluetooth reader: from the home screen's card-sale entry to the signed slip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderHost.Device.class)
public class CardSaleTest {
	/**
	 * Bluetooth address the reader is plugged in under. connectAndSignIn waits for discovery only
	 * while the phone has no address stored for the chosen terminal.
	 */
	static final String MAC = "00:15:83:27:00:01";
	/** The seed terminal 50000001 (reader P27-000001), activated with this master key. */
	static final String TMK = "0123456789ABCDEFFEDCBA9876543210";

	/**
	 * Built again in setUp for each test, so its counters and its command log start anew.
	 */
	P27Reader reader;

	@Before
	public void setUp() {
		AppHost.freshGateway();
		// Batch 000001 and voucher 000010 are the reader's starting counters. The magnetic sale's
		// slip then shows voucher 000011, and after that sale the reader reports 000012.
		reader = new P27Reader("P27-000001").masterKey(TMK).numbers("898100000000001", "50000001")
				.batchAndVoucher("000001", "000010");
		ReaderHost.plug(reader, MAC);
	}

	@Test
	public void magneticSaleWithPinOnThePhone() {
		MainFragmentActivity home = AppHost.login();
		// Waits for today's takings to load as 35.00 before selling. The later check for 163.50 is
		// this 35.00 plus the sale's 128.50.
		AppHost.runUntil(() -> "35.00".equals(text(home, R.id.tv_TodayPayment)));
		SwipingCardActivity swiping = connectAndSignIn(home, "128.5");
		// The amount typed as 128.5 is shown with two decimals.
		assertTrue(AppHost.texts(swiping.getWindow().getDecorView()).contains("本次消费:¥ 128.50 元"));
		// Signing in must have loaded working keys into the reader before any card is read.
		assertTrue(reader.hasWorkingKeys());

		payWithMagneticCard();
		CreateOrderActivity slip = AppHost.follow(CreateOrderActivity.class);
		// The slip keeps the first six and last four of the 19 digits of 6222020200000000001 and
		// masks the nine digits between them.
		assertEquals("卡号：622202*********0001", text(slip, R.id.order_card_no));
		assertEquals("金额(元)：128.50", text(slip, R.id.order_amount));
		assertEquals("终端编号：50000001", text(slip, R.id.terminal_no));
		assertEquals("批次号：000001", text(slip, R.id.batch_no));
		assertEquals("凭证号：000011", text(slip, R.id.voucher_no));
		// The 2812 after the track's separator is shown as 28/12.
		assertEquals("有效期：28/12", text(slip, R.id.valid_date));
		assertEquals("000012", reader.voucher());
		signAndConfirm(slip);

		// Pausing and resuming the home screen reloads the takings, and the wait expects them to
		// include the sale.
		reenter(home);
		assertTrue(AppHost.runUntil(() -> "163.50".equals(text(home, R.id.tv_TodayPayment))));
	}

	@Test
	public void chipSaleWithPinOnThePhone() {
		MainFragmentActivity home = AppHost.login();
		connectAndSignIn(home, "66");
		reader.present(P27Reader.Card.chip("6217001234567890123=28122011234500000", "01", "281231",
				"A000000333010101", "11223344556677889900AABBCCDDEEFF", 7));
		typePin(keypad(), "654321");

		// A chip sale goes through ConsumeActivity to the slip just as a magnetic one does.
		AppHost.follow(ConsumeActivity.class);
		CreateOrderActivity slip = AppHost.follow(CreateOrderActivity.class);
		assertEquals("卡号：621700*********0123", text(slip, R.id.order_card_no));
		assertEquals("金额(元)：66.00", text(slip, R.id.order_amount));
		assertEquals("有效期：28/12", text(slip, R.id.valid_date));
		// Only the presence of 1C05 in the reader's command log is checked, not where it sits
		// among the other commands.
		assertTrue(reader.commands().contains("1C05"));
		signAndConfirm(slip);
	}

	@Test
	public void anotherBluetoothDeviceDroppingLeavesTheReaderConnected() {
		MainFragmentActivity home = AppHost.login();
		connectAndSignIn(home, "10");
		Intent dropped = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// The dropped device's address differs from MAC. The sale after the broadcast must still
		// reach the slip, which shows the reader link was kept.
		dropped.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC"));
		home.sendBroadcast(dropped);
		AppHost.idle();
		payWithMagneticCard();
		AppHost.follow(CreateOrderActivity.class);
	}

	@Test
	public void aSlipTheGatewayRefusesIsToldToTheUser() {
		MainFragmentActivity home = AppHost.login();
		connectAndSignIn(home, "10");
		payWithMagneticCard();
		CreateOrderActivity slip = AppHost.follow(CreateOrderActivity.class);
		sign(slip);
		// Set only after signing, so the sale itself has already passed the gateway before it
		// turns busy. Only the confirm that follows meets the busy gateway.
		System.setProperty("gateway.busy", "true");
		try {
			slip.findViewById(R.id.yes_button).performClick();
			assertTrue(AppHost.runUntil(slip::isFinishing));
			assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("gateway.busy");
		}
	}

	@Test
	public void gatewayDeclineShowsItsCodeAndMessage() {
		MainFragmentActivity home = AppHost.login();
		// With an amount of 60000 the gateway declines, and the result screen shows the code in
		// brackets together with its message.
		connectAndSignIn(home, "60000");
		payWithMagneticCard();
		ResultBankCardPayActivity result = AppHost.follow(ResultBankCardPayActivity.class);
		assertEquals("交易失败", text(result, R.id.tv_resultmsg));
		assertEquals("[61]交易失败，交易金额超限", text(result, R.id.tv_resulterror));
	}

	@Test
	public void cancelKeyOnTheReaderEndsTheSale() {
		MainFragmentActivity home = AppHost.login();
		SwipingCardActivity swiping = connectAndSignIn(home, "10");
		// Cancel on the reader finishes the swiping screen with a toast and starts no further
		// screen.
		reader.pressCancel();
		assertTrue(AppHost.runUntil(swiping::isFinishing));
		assertEquals("取消交易", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingThePinPadCancelsOnTheReader() {
		MainFragmentActivity home = AppHost.login();
		SwipingCardActivity swiping = connectAndSignIn(home, "10");
		reader.present(P27Reader.Card.magnetic("6222020200000000001=28121010000000000"));
		View keypad = keypad();
		// One digit is typed before closing, so the pad is closed in the middle of entry.
		press(keyWithText(keypad, "1"));
		press(keypad.findViewById(R.id.close));
		assertTrue(swiping.isFinishing());
		// the system destroys the finished screen, which tells the reader to stop
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(swiping);
		// After the destroy, the reader's log must show 1D08, and no new screen may start within
		// 500 ms.
		assertTrue(AppHost.runUntil(() -> reader.commands().contains("1D08")));
		assertTrue(AppHost.nextStarted(500) == null);
	}

	@Test
	public void fullBatchIsSettledFirst() {
		// The property is present only while freshGateway runs and is cleared before the sale. The
		// limit of 0 therefore takes effect through the newly created gateway, and the first sale
		// is told to settle the batch first.
		System.setProperty("gateway.batchLimit", "0");
		try {
			AppHost.freshGateway();
		} finally {
			System.clearProperty("gateway.batchLimit");
		}
		MainFragmentActivity home = AppHost.login();
		connectAndSignIn(home, "20");
		payWithMagneticCard();
		ResultBankCardPayActivity result = AppHost.follow(ResultBankCardPayActivity.class);
		assertEquals("[JF]交易失败，先做批结算", text(result, R.id.tv_resulterror));
	}

	@Test
	public void lostAnswerIsReversed() {
		MainFragmentActivity home = AppHost.login();
		// Baseline takings of 35.00. The sale of 50 whose reply is lost must not raise them.
		AppHost.runUntil(() -> "35.00".equals(text(home, R.id.tv_TodayPayment)));
		connectAndSignIn(home, "50");
		reader.present(P27Reader.Card.magnetic("6222020200000000001=28121010000000000"));
		typePin(keypad(), "123456");

		// Set after the card is read and the PIN is typed, so only the steps from the consume
		// screen on meet it. It is cleared in finally.
		System.setProperty("gateway.loseReply", "consume");
		try {
			AppHost.follow(ConsumeActivity.class);
			ResultBankCardPayActivity result = AppHost.follow(ResultBankCardPayActivity.class);
			assertEquals("交易失败", text(result, R.id.tv_resultmsg));
			// the reversal runs beside the result screen
			assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		} finally {
			System.clearProperty("gateway.loseReply");
		}
		// the day's takings, asked again, leave the reversed sale out
		((TextView) home.findViewById(R.id.tv_TodayPayment)).setText("");
		reenter(home);
		assertTrue(AppHost.runUntil(() -> "35.00".equals(text(home, R.id.tv_TodayPayment))));
	}

	@Test
	public void unreadableCardIsToldToTheUser() {
		MainFragmentActivity home = AppHost.login();
		connectAndSignIn(home, "10");
		reader.present(P27Reader.Card.unreadable());
		// The reader answers asynchronously, so the toast for its read error is waited for.
		assertTrue(AppHost.runUntil(() -> "卡操作错误".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void noCardWithinTheReadersTimeIsToldToTheUser() {
		MainFragmentActivity home = AppHost.login();
		connectAndSignIn(home, "10");
		// the reader waits the 30 seconds the app gives it
		assertTrue(AppHost.runUntil(() -> "连接超时或刷卡超时".equals(ShadowToast.getTextOfLatestToast()), 40000));
	}

	// ---------------------------------------------------------------------------------------------

	static String text(android.app.Activity a, int id) {
		// Reads a TextView's text by id. A view of another type makes the cast throw.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user leaves the home screen and comes back to it. */
	static void reenter(android.app.Activity a) {
		// Pause and then resume go through the instrumentation, which runs the home screen's
		// onPause and onResume. The tests rely on the takings being reloaded there.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** Home → card sale → amount → terminal chosen, if none is yet → reader found, connected, signed in. */
	static SwipingCardActivity connectAndSignIn(MainFragmentActivity home, String amount) {
		home.findViewById(R.id.ll_gathering).performClick();
		SwipeCardActivity swipe = AppHost.follow(SwipeCardActivity.class);
		EditText cash = (EditText) swipe.findViewById(R.id.cash_edits);
		View button = swipe.findViewById(R.id.swipe_btn);
		// The swipe button stays disabled with no amount and with 0.00, and becomes enabled once a
		// positive amount is typed.
		assertFalse("no amount", button.isEnabled());
		cash.setText("0.00");
		assertFalse("zero", button.isEnabled());
		cash.setText(amount);
		assertTrue(button.isEnabled());
		// An empty stored serial means no terminal is chosen yet. The first tap then shows a
		// picker listing the merchant's terminals, and the tap below goes on with the chosen one.
		if ("".equals(SysInfo.getInfo().getSNNumber(home))) {
			button.performClick();
			// no terminal chosen yet: the merchant's terminals from the gateway
			Dialog picker = AppHost.dialogWith("P27-000001");
			assertNotNull(picker);
			ListView list = (ListView) picker.findViewById(R.id.mydevice);
			// Picks the first listed terminal, then backs out of the picker so the second tap uses
			// it.
			list.performItemClick(list.getChildAt(0), 0, 0);
			AppHost.idle();
			picker.onBackPressed();
			AppHost.idle();
		}
		button.performClick();
		// a reader whose address the phone doesn't know yet is looked for first
		if ("".equals(SysInfo.getInfo().getMacAdress(home, SysInfo.getInfo().getSNNumber(home)))) {
			assertTrue("discovery", AppHost.runUntil(ReaderHost::answerDiscovery));
		}
		return AppHost.follow(SwipingCardActivity.class);
	}

	/** The customer swipes the magnetic card and enters the PIN; the sale goes to the gateway. */
	void payWithMagneticCard() {
		reader.present(P27Reader.Card.magnetic("6222020200000000001=28121010000000000"));
		typePin(keypad(), "123456");
		AppHost.follow(ConsumeActivity.class);
	}

	/** The PIN pad the card screen shows once the card is read. */
	static View keypad() {
		View[] found = new View[1];
		// The pad lives in its own window, not in an activity's view tree. The lookup is therefore
		// repeated until an attached window holding NoPassword appears.
		AppHost.runUntil(() -> (found[0] = window(R.id.NoPassword)) != null);
		assertNotNull("PIN pad", found[0]);
		return found[0];
	}

	static View window(int id) {
		// WindowManagerGlobal is not public API, so it is reached by reflection. Its mViews list
		// holds the root view of each window that was added.
		Object global = ReflectionHelpers.callStaticMethod(
				ReflectionHelpers.loadClass(CardSaleTest.class.getClassLoader(), "android.view.WindowManagerGlobal"),
				"getInstance");
		// The list is copied before the loop, so a window added or removed meanwhile cannot
		// disturb the iteration.
		List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
		for (View v : views) {
			View hit = v.findViewById(id);
			// Returns the window's root, not the matched child. Roots no longer attached are
			// skipped.
			if (hit != null && v.isAttachedToWindow()) {
				return v;
			}
		}
		return null;
	}

	/** Presses keys on the pad, on the thread that runs the pad's window, as a touch would. */
	static void press(View key) {
		boolean[] done = new boolean[1];
		// Posting runs the click on the looper of the key's window. done only turns true once the
		// click has run, and runUntil waits for that.
		key.post(() -> {
			key.performClick();
			done[0] = true;
		});
		assertTrue(AppHost.runUntil(() -> done[0]));
	}

	static void typePin(View keypad, String pin) {
		for (char c : pin.toCharArray()) {
			press(keyWithText(keypad, String.valueOf(c)));
		}
		// After the digits, the NoPassword view is pressed to end the entry.
		press(keypad.findViewById(R.id.NoPassword));
	}

	static View keyWithText(View root, String text) {
		// Keys are matched by their shown text, not by their id, so the helper works whichever
		// digit each id shows.
		int[] ids = {R.id.pay_passsword_0, R.id.pay_passsword_1, R.id.pay_passsword_2, R.id.pay_passsword_3,
				R.id.pay_passsword_4, R.id.pay_passsword_5, R.id.pay_passsword_6, R.id.pay_passsword_7,
				R.id.pay_passsword_8, R.id.pay_passsword_9};
		for (int id : ids) {
			TextView key = (TextView) root.findViewById(id);
			if (text.contentEquals(key.getText())) {
				return key;
			}
		}
		// A digit that is on no key fails the test.
		throw new AssertionError("no key " + text);
	}

	/** The customer signs on the pad, the signature shows on the slip. */
	static void sign(CreateOrderActivity slip) {
		slip.findViewById(R.id.show_order_next).performClick();
		AppHost.idle();
		Dialog pad = ShadowDialog.getLatestDialog();
		assertTrue(pad.isShowing());
		View tablet = pad.findViewById(R.id.tablet_view);
		// The touches go to the tablet's first child, which is the view that draws.
		View paint = ((android.view.ViewGroup) tablet).getChildAt(0);
		long t = android.os.SystemClock.uptimeMillis();
		// A down, a move and an up at three points make a single stroke.
		paint.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
		paint.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 80, 60, 0));
		paint.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 140, 30, 0));
		pad.findViewById(R.id.tablet_ok).performClick();
		AppHost.idle();
		// After OK, the slip must show both the signature bitmap and its bottom bar.
		assertEquals(View.VISIBLE, slip.findViewById(R.id.signbitmap).getVisibility());
		assertEquals(View.VISIBLE, slip.findViewById(R.id.bottom_layout).getVisibility());
	}

	/** The customer signs on the pad, the signature shows on the slip, the slip is confirmed. */
	static void signAndConfirm(CreateOrderActivity slip) {
		sign(slip);
		slip.findViewById(R.id.yes_button).performClick();
		assertTrue(AppHost.runUntil(slip::isFinishing));
		// The reference number is read from the slip without its label and is the key under which
		// the gateway stored the image.
		String reference = text(slip, R.id.reder_no).replace("参考号：", "");
		byte[] image = Gateway.current().slip(reference);
		assertNotNull("slip uploaded for " + reference, image);
		// the uploaded picture is the slip as laid out for it, each line as wide as its text: none wraps or is cut
		ViewGroup sale = (ViewGroup) slip.findViewById(R.id.sale_slip);
		Bitmap uploaded = BitmapFactory.decodeByteArray(image, 0, image.length);
		// The upload is 320 pixels wide and keeps the slip's aspect ratio, within one pixel. A
		// slip laid out at 640 x 900 would give 320 x 450.
		assertEquals(320, uploaded.getWidth());
		assertEquals(sale.getHeight() * 320.0 / sale.getWidth(), uploaded.getHeight(), 1);
		for (int i = 0; i < sale.getChildCount(); i++) {
			if (sale.getChildAt(i) instanceof TextView) {
				TextView line = (TextView) sale.getChildAt(i);
				// The width of each text line must equal its text's one-line width plus its
				// padding, within one pixel.
				double textWidth = Math.ceil(Layout.getDesiredWidth(line.getText(), line.getPaint()));
				assertEquals(line.getText() + " cut", textWidth + line.getTotalPaddingLeft() + line.getTotalPaddingRight(),
						line.getWidth(), 1);
			}
		}
	}
}
