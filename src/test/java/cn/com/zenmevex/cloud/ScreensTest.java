package cn.com.zenmevex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import cn.com.zenmevex.cloud.activity.*;
import cn.com.zenmevex.cloud.adapter.RespInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.mwallet.BaseSHQBWebActivity;
import cn.com.zenmevex.cloud.util.DialogUtils;
import cn.com.zenmevex.cloud.util.WritePadDialog;
import cn.com.zalrefen.mydialog.BaseViewAlertDialog;
import cn.com.zalrefen.mydialog.ChoseItemDialog;
import cn.com.zalrefen.mydialog.CustomHostDialog;
import cn.com.zalrefen.mydialog.DeviceListDialog;
import cn.com.zalrefen.mydialog.MyAlertDialog;
import cn.com.zalrefen.mydialog.MyAlertDialogForCashWithdrawal;

/**
 * Every activity of the manifest opens, logged in as the seed merchant, with the
 * extras that its callers put (the caller is named beside each; a screen whose callers put none
 * gets a plain intent); a missing view, layout, drawable or string, or a view of another class
 * than the code casts it to, fails it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Map<String, Intent> extras = new LinkedHashMap<>();

	private void given(Class<? extends Activity> cls, Object... keyValues) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object value = keyValues[i + 1];
			if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else {
				intent.putExtra(key, (Serializable) value);
			}
		}
		extras.put(cls.getName(), intent);
	}

	@Test
	public void everyScreenOfTheManifestOpensWithItsCallersExtras() throws Exception {
		AppHost.freshGateway();
		AppHost.login();

		RespInfo card = new RespInfo(); // SwipeCardActivity after sign-in, SwipingCardActivity after the PIN
		card.merNo = "898100000000001";
		card.terNo = "50000001";
		card.batchNo = "000001";
		card.vounderNo = "000002";
		card.cardNo = "6222020200112233445";
		card.track2 = "6222020200112233445D2512";
		card.expiryDate = "2512";
		card.MODE = "022";
		card.amount = "000000000100";
		HashMap<String, String> slip = new HashMap<>(); // AichuangSwipeCardTask's trade map
		slip.put("TERMNO", card.terNo);
		slip.put("AMOUNT", card.amount);
		File signature = File.createTempFile("sign", ".png");
		try (FileOutputStream out = new FileOutputStream(signature)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String consumeReply = "{\"ReturnCode\":\"00\",\"RETCODE\":\"00\",\"PAN\":\"6222020200112233445\",\"RESERVE\":\"000001\","
				+ "\"TRCNO\":\"000002\",\"SYSTRCNO\":\"100001\",\"EXPRDATE\":\"2512\",\"ADDIDATA\":\"01020000CUP00000\","
				+ "\"ACQINSTICODE\":\"48020000\",\"TERMNO\":\"50000001\",\"MERCHNO\":\"898100000000001\","
				+ "\"TXNDATE\":\"20250101\",\"TXNTIME\":\"120000\",\"AMOUNT\":\"000000000100\",\"ICDATA\":\"\"}";

		given(AuthInfoActivity1.class, "Message", "00"); // CertificationActivity, GetAuthUserAsyncTask
		given(AlreadyHadAuthActivity1.class, "Message", "5009900"); // GetAuthUserAsyncTask
		given(ChangPhoneNumActivity1.class, "number", "13700137000"); // ChangePhoneNumActivity
		given(CommonWebActivity.class, "url", "http://app.merchant-portal.example/wallet-mobile/app/user/individualClientService_shqb",
				"title", "商户钱包服务协议"); // RegisterActivity
		given(ConnectWXActivity.class, "cash", "1.00", "result", "130000000000000000"); // MipcaActivityCapture
		given(ConsumeActivity.class, "resp_Info", card); // SwipingCardActivity
		given(CreateOrderActivity.class, "ReturnMsg", consumeReply); // ConsumeActivity.afterConsume
		given(FaqActivity.class, "code", "199023", "type", ""); // MainFragment4 (message centre)
		given(GatherDetailActivity.class, "tradeFee", "0.60", "tradeInputSum", "100.00", "tradeSum", "99.40",
				"tradeTime", "2025-01-01 12:00:00", "tradeType", "刷卡收款", "tradeState", "成功"); // FragmentMoneyToCard
		given(HistoryActivity.class, "flag", 1); // myPopupWindow on MyAccountActivity
		given(InputPwdActivity.class, "cardNo", card.cardNo); // no caller in the tree: the extra its code reads
		given(MipcaActivityCapture.class, "cash", "1.00"); // WXPayActivity
		given(MyAccountActivityQuick.class, "type", "0"); // MainFragment1 (ordinary withdrawal)
		given(MyAccountActivityQuick2.class, "cash", "1.00", "type", "0"); // MyAccountActivityQuick
		given(NewsDetailActivity.class, "newsTitle", "系统通知", "newsTime", "2025-01-01", "newsContent", "内容"); // FaqActivity
		given(PaymentPasswordsActivity.class, "Message", "00"); // QueryPayPasswordStateAsync (not set yet)
		given(PaymentPasswordsActivity2.class, "password", "123456", "Message", "00", "oldPassword", null,
				"msgCode", null); // PaymentPasswordsActivity
		given(QueryTerminalTypeActivity.class, "term_no", "P27-000001"); // MyDevicesActivity
		given(RegisterActivity2.class, "phoneNumber", "13700137000"); // RegisterActivity
		given(ResultBankCardPayActivity.class, "ReturnMsg", "支付失败", "RopCode", "51"); // ConsumeAsyncTask
		given(ResultOfDealActivity.class, "result", false, "msg", "未能获取到终端号"); // AichuangSwipeCardTask
		given(ResultWXActivity.class, "cash", "1.00", "ReturnMsg", "支付成功"); // MicropayAsyncTask
		given(SetNewPasswordActivity.class, "phoneNumber", AppHost.SEED_PHONE, "verCode", "123456"); // ChangePwdActivity1
		given(ShowSignatureActivity.class, "map", slip, "path", signature.getPath()); // SignatureActivity.ok
		given(SignatureActivity.class, "cash", "1.00", "map", slip); // AichuangSwipeCardTask
		given(SwipingCardActivity.class, "resp_Info", card, "AMOUNT", "1.00"); // SwipeCardActivity.afterSignIn
		given(TakeCashActivity2.class, "tag", "0", "cashSum", "1.00"); // MyAccountActivity.takeCash

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] screens = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (ActivityInfo screen : screens) {
			names.add(screen.name);
		}
		// The card screen's hints blink for ever: each animation restarts itself a second after it
		// ends, and the host's frames move the clock on, so its looper never idles. It goes last,
		// with the frames held.
		String swiping = SwipingCardActivity.class.getName();
		assertTrue(names.remove(swiping));
		names.add(swiping);
		for (String name : names) {
			Intent intent = extras.remove(name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			if (cls == SwipingCardActivity.class) {
				ShadowChoreographer.setPaused(true);
			}
			if (intent == null) {
				intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			}
			try {
				Activity a = Robolectric.buildActivity(cls, intent).setup().get();
				if (cls != SwipingCardActivity.class) {
					AppHost.runUntil(() -> false, 300); // what its own tasks post back
				}
				boolean bare = cls == BaseActivity.class || cls == BaseSHQBWebActivity.class;
				if (!bare && ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
					failed.add(cls.getSimpleName() + ": no content view");
				}
			} catch (Throwable t) {
				StringBuilder where = new StringBuilder(cls.getSimpleName() + ": " + t);
				for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
					where.append(" / ").append(c);
				}
				for (StackTraceElement e : t.getStackTrace()) {
					if (e.getClassName().startsWith("cn.com.") || e.getClassName().startsWith("unnamed")) {
						where.append(" at ").append(e);
						break;
					}
				}
				failed.add(where.toString());
			}
		}
		assertEquals("screens named here but not in the manifest", "{}", extras.toString());
		assertEquals(String.join("\n", failed), 0, failed.size());
	}

	/**
	 * The dialogs and pop-ups that a click or a reply brings up (their screens open without them),
	 * over a live screen; the PIN pads over the screens they are made for.
	 */
	@Test
	public void dialogsAndPopupsOfTheLayoutsShow() {
		ShadowChoreographer.setPaused(true); // InputPasswordWindow's screen blinks for ever (above)
		Intent withdraw = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivityQuick2.class)
				.putExtra("cash", "1.00").putExtra("type", "0");
		MyAccountActivityQuick2 host = Robolectric.buildActivity(MyAccountActivityQuick2.class, withdraw).setup().get();
		Intent swipe = new Intent(RuntimeEnvironment.getApplication(), SwipingCardActivity.class)
				.putExtra("resp_Info", new RespInfo()).putExtra("AMOUNT", "1.00");
		SwipingCardActivity card = Robolectric.buildActivity(SwipingCardActivity.class, swipe).setup().get();

		Dialog[] dialogs = {new MyAlertDialog(host), new MyAlertDialogForCashWithdrawal(host),
				new ChoseItemDialog(host, "选择银行", new String[] {"工商银行", "建设银行"}),
				new DeviceListDialog(host, new ArrayList<Map<String, String>>()), new CustomHostDialog(host),
				new BaseViewAlertDialog(host), new WritePadDialog(host, "请签名", bitmap -> { })};
		for (Dialog d : dialogs) {
			d.show();
			assertTrue(d.getClass().getSimpleName(), d.isShowing());
			d.dismiss();
		}
		new DialogUtils().CreateDialog(host, "提示", "确定要退出?", "确定", "取消").dismiss();

		PopupWindow[] popups = {new PayPasswordWindow(host, v -> { }), new SelectPicPopupWindow(host, v -> { }),
				new InputPasswordWindow(card)};
		for (PopupWindow p : popups) {
			p.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			assertTrue(p.getClass().getSimpleName(), p.isShowing());
			p.dismiss();
		}
	}
}
