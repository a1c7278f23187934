package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.ReaderHost;
import cn.com.zenmevex.cloud.config.SysInfo;
import reader.P27Reader;

/** The mine tab's terminal management: the merchant's terminals, binding a reader or QR stand, activating a reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderHost.Device.class)
public class MyDevicesActivityTest {
	static final String MAC = "00:15:83:27:00:02";
	static final String NO_TERMINAL_PHONE = "13600136000";
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppHost.freshGateway();
	}

	@Test
	public void listsTheTerminalsAndTheOnlyOneIsInUse() {
		ReaderHost.plug(new P27Reader("P27-000001"), MAC);
		MyDevicesActivity devices = open(AppHost.SEED_PHONE);
		View row = row(devices, 0);
		assertEquals("P27\n终端号: 50000001\n序列号: P27-000001\n已生效\n激活", AppHost.texts(row));
		ImageView pic = (ImageView) row.findViewById(R.id.device_pic);
		assertTrue("image", AppHost.runUntil(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 64));
		assertInUse("P27-000001", "50000001", "P27");
	}

	@Test
	public void bindsAQrStandByItsSerialAndAReaderFoundOverBluetooth() {
		ReaderHost.plug(new P27Reader("P8-000001"), MAC);
		MyDevicesActivity devices = open(NO_TERMINAL_PHONE);
		((EditText) devices.findViewById(R.id.posNo)).setText("QR1-000001");
		QueryTerminalTypeActivity types = models(devices, "确定");
		assertEquals("扫码收款台牌", AppHost.texts(types.findViewById(R.id.query_list)));
		bind(types, 0);
		restart(devices);
		rowReads(devices, 0, "QR1\n终端号: 5\\d{7}\n序列号: QR1-000001\n开通待审核\n激活码: \\d{6}");

		types = models(devices, "自动获取");
		assertEquals("蓝牙刷卡器P27\n蓝牙密码键盘刷卡器P8", AppHost.texts(types.findViewById(R.id.query_list)));
		bind(types, 1);
		assertEquals(MAC, SysInfo.getInfo().getMacAdress(app, "P8-000001"));
		restart(devices);
		View reader = rowReads(devices, 1, "P8\n终端号: 5\\d{7}\n序列号: P8-000001\n开通待审核\n激活");
		((ListView) devices.findViewById(R.id.lv)).performItemClick(reader, 1, 0);
		AppHost.idle();
		String termNo = SysInfo.getInfo().getTerminalNumber(app);
		assertTrue(AppHost.texts(reader).contains(termNo));
		assertInUse("P8-000001", termNo, "P8");

		// the merchant on a phone where no terminal is chosen yet: its reader, with its own model
		AppHost.login();
		row(open(NO_TERMINAL_PHONE), 1);
		assertInUse("P8-000001", termNo, "P8");
	}

	@Test
	public void activatesABoundReader() {
		P27Reader reader = new P27Reader("P27-000002");
		ReaderHost.plug(reader, MAC);
		MyDevicesActivity devices = open(AppHost.SEED_PHONE);
		bind(models(devices, "自动获取"), 0);
		restart(devices);
		View row = row(devices, 1);
		String termNo = AppHost.texts(row).replaceAll("(?s).*终端号: (\\d+).*", "$1");

		activate(row);
		assertTrue(toast("激活成功"));
		assertEquals("898100000000001", reader.merchantNo());
		assertEquals(termNo, reader.terminalNo());
		assertEquals("000001", reader.voucher());
		assertTrue(reader.commands().contains("1E03"));
		restart(devices);
		row = rowReads(devices, 1, "P27\n终端号: " + termNo + "\n序列号: P27-000002\n已生效\n激活");

		// the reader put in use: a card sale signs in with it, under its terminal number
		((ListView) devices.findViewById(R.id.lv)).performItemClick(row, 1, 0);
		AppHost.idle();
		CardSaleTest.connectAndSignIn(AppHost.login(), "20");
		reader.present(P27Reader.Card.magnetic("6222020200000000001=28121010000000000"));
		CardSaleTest.typePin(CardSaleTest.keypad(), "123456");
		AppHost.follow(ConsumeActivity.class);
		assertEquals("终端编号：" + termNo, CardSaleTest.text(AppHost.follow(CreateOrderActivity.class), R.id.terminal_no));
	}

	@Test
	public void unknownSerialUnreachableReaderAndSpentActivationCodeAreTold() {
		P27Reader reader = new P27Reader("P27-000001");
		ReaderHost.plug(reader, MAC);
		MyDevicesActivity devices = open(AppHost.SEED_PHONE);
		((EditText) devices.findViewById(R.id.posNo)).setText("QR1-999999");
		QueryTerminalTypeActivity types = models(devices, "确定");
		ListView models = (ListView) types.findViewById(R.id.query_list);
		models.performItemClick(models.getChildAt(0), 0, 0);
		types.findViewById(R.id.sure_openup).performClick();
		assertTrue(toast("设备序列号不存在"));
		assertFalse(types.isFinishing());
		types.finish();
		restart(devices);

		// the reader is switched off: the discovery ends without it
		activate(row(devices, 0));
		assertTrue(AppHost.runUntil(MyDevicesActivityTest::discoveryFindsNothing));
		assertTrue(toast("未找到该设备,请确认该设备已经打开"));

		// the reader is on; the terminal was activated before, so its code is spent
		activate(row(devices, 0));
		assertTrue(AppHost.runUntil(ReaderHost::answerDiscovery));
		assertTrue(toast("激活码错误"));
		assertFalse(reader.commands().contains("1E03"));
	}

	// ---------------------------------------------------------------------------------------------

	/** Logs in and taps the mine tab's terminal entry. */
	static MyDevicesActivity open(String phone) {
		LoginActivityTest.mine(AppHost.login(phone, AppHost.SEED_PASSWORD)).findViewById(R.id.lv_mine_zdgl).performClick();
		return AppHost.follow(MyDevicesActivity.class);
	}

	/** The list's row at position, once the gateway's answer is in. */
	static View row(MyDevicesActivity devices, int position) {
		ListView list = (ListView) devices.findViewById(R.id.lv);
		assertTrue("terminal list", AppHost.runUntil(() -> list.getChildCount() > position));
		return list.getChildAt(position);
	}

	/** The row at position once it reads as the regular expression says. */
	static View rowReads(MyDevicesActivity devices, int position, String regex) {
		ListView list = (ListView) devices.findViewById(R.id.lv);
		View[] row = new View[1];
		boolean ok = AppHost.runUntil(() -> list.getChildCount() > position
				&& AppHost.texts(row[0] = list.getChildAt(position)).matches(regex));
		assertTrue("row " + position + ": " + (row[0] == null ? null : AppHost.texts(row[0])), ok);
		return row[0];
	}

	/** The user comes back to the list, which asks the gateway again. */
	static void restart(MyDevicesActivity devices) {
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(devices);
		assertTrue("list again", AppHost.runUntil(() -> !devices.data.isEmpty()));
	}

	void assertInUse(String serial, String termNo, String typeCode) {
		assertEquals(serial, SysInfo.getInfo().getSNNumber(app));
		assertEquals(termNo, SysInfo.getInfo().getTerminalNumber(app));
		assertEquals(typeCode, SysInfo.getInfo().getTypeCode(app));
	}

	/** The button next to the serial field ("自动获取" when empty, else "确定") opens the model list. */
	static QueryTerminalTypeActivity models(MyDevicesActivity devices, String button) {
		assertEquals(button, AppHost.texts(devices.findViewById(R.id.getDeviceIdBtn)));
		devices.findViewById(R.id.getDeviceIdBtn).performClick();
		QueryTerminalTypeActivity types = AppHost.follow(QueryTerminalTypeActivity.class);
		ListView models = (ListView) types.findViewById(R.id.query_list);
		assertTrue("model list", AppHost.runUntil(() -> models.getChildCount() > 0));
		return types;
	}

	/** Picks the model at position (a Bluetooth model: and the reader found) and binds. */
	static void bind(QueryTerminalTypeActivity types, int position) {
		ListView models = (ListView) types.findViewById(R.id.query_list);
		models.performItemClick(models.getChildAt(position), position, 0);
		if (ReaderHost.answerDiscovery()) {
			Dialog picker = AppHost.dialogWith("请选择选择蓝牙");
			assertNotNull(picker);
			ListView found = (ListView) picker.findViewById(R.id.list);
			found.performItemClick(found.getChildAt(0), 0, 0);
		}
		types.findViewById(R.id.sure_openup).performClick();
		assertTrue(AppHost.runUntil(types::isFinishing));
		assertEquals("绑定终端成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the row's 激活 and confirms the code it shows. */
	static void activate(View row) {
		row.findViewById(R.id.activation_code).performClick();
		Dialog confirm = AppHost.dialogWith("是否激活这个设备?");
		assertNotNull(confirm);
		assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).matches("(?s).*激活码：\\d{6}.*"));
		confirm.findViewById(R.id.sure).performClick();
	}

	/** If the phone is discovering, the discovery ends with no device found, as the Bluetooth stack would tell it. */
	static boolean discoveryFindsNothing() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isDiscovering()) {
			return false;
		}
		adapter.cancelDiscovery();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		return true;
	}
}
