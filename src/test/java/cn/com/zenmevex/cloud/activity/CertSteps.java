package cn.com.zenmevex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import cn.com.zalrefen.mydialog.ChoseItemDialog;
import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;

/** Steps of the certification screens as a user takes them, shared by the certification tests. */
final class CertSteps {
	/** Seed merchant that has never sent its certification details. */
	static final String PHONE = "13900139000", PASSWORD = "abc123";

	private CertSteps() {
	}

	/** Logs in and taps the locked second tab: the status load sends the merchant to the choice. */
	static CertificationActivity certification() {
		MainFragmentActivity main = AppHost.login(PHONE, PASSWORD);
		main.findViewById(R.id.radioButton2).performClick();
		return AppHost.follow(CertificationActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks item in the list dialog titled title, once the app shows it. */
	static void choose(String title, String item) {
		ChoseItemDialog dialog = (ChoseItemDialog) AppHost.dialogWith(title);
		assertNotNull("no dialog " + title, dialog);
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppHost.idle();
				return;
			}
		}
		fail(item + " is not offered in " + title);
	}

	/** Step 1 of a new merchant, filled in; "下一步" tapped. */
	static AuthInfoActivity1 newMerchantStep1(CertificationActivity cert) {
		return newMerchantStep1(cert, null);
	}

	/** The same, with a terminal's serial typed in when posNo is given. */
	static AuthInfoActivity1 newMerchantStep1(CertificationActivity cert, String posNo) {
		cert.findViewById(R.id.new_merchant).performClick();
		AuthInfoActivity1 a1 = AppHost.follow(AuthInfoActivity1.class);
		type(a1, R.id.userName, "王五");
		type(a1, R.id.IDNumber, "110101198808083456");
		type(a1, R.id.legalPhone, PHONE);
		type(a1, R.id.merName, "示例小吃店");
		type(a1, R.id.merAddr, "北京市东城区示例路3号");
		a1.findViewById(R.id.merScope).performClick();
		choose("请选择经营类目", "快餐店");
		if (posNo != null) {
			type(a1, R.id.posNo, posNo);
		}
		a1.findViewById(R.id.nextStep).performClick();
		return a1;
	}

	/** Step 2: region, bank, branch found by keyword, settlement account; "提交" tapped. */
	static void newMerchantStep2(AuthInfoActivity2 a2, String cardNo) {
		assertTrue(AppHost.runUntil(() -> a2.plist != null));
		a2.findViewById(R.id.provinceSp).performClick();
		choose("请选择省份", "北京市");
		assertTrue(AppHost.runUntil(() -> a2.clist != null));
		a2.findViewById(R.id.citySp).performClick();
		choose("请选择城市", "北京市");
		a2.findViewById(R.id.bankNameTxt).performClick();
		choose("请选择开户银行", "中国工商银行");
		type(a2, R.id.subbranch_bank_edittext, "东城");
		a2.findViewById(R.id.search_subbranch_bank).performClick();
		choose("请选择开户支行", "中国工商银行北京东城支行");
		type(a2, R.id.cardNo, cardNo);
		type(a2, R.id.accountName, "王五");
		a2.findViewById(R.id.submitBtn).performClick();
	}

	/**
	 * Both steps of binding merchant 898100000000101 with this legal person's ID number, each
	 * submitted; returns step 2.
	 */
	static AlreadyHadAuthActivity2 boundMerchantSteps(AlreadyHadAuthActivity1 a1, String idNumber) {
		type(a1, R.id.merNo, "898100000000101");
		type(a1, R.id.merName, "示例面馆");
		type(a1, R.id.userName, "赵六");
		type(a1, R.id.IDNumber, idNumber);
		type(a1, R.id.legalPhone, PHONE);
		type(a1, R.id.merAddr, "上海市浦东新区示例路6号");
		a1.findViewById(R.id.merScope).performClick();
		choose("请选择经营类目", "餐馆");
		a1.findViewById(R.id.nextStep).performClick();
		AlreadyHadAuthActivity2 a2 = AppHost.follow(AlreadyHadAuthActivity2.class);
		a2.findViewById(R.id.bankNameTxt).performClick();
		choose("请选择开户银行", "中国工商银行");
		a2.findViewById(R.id.search_subbranch_bank).performClick();
		choose("请选择开户支行", "中国工商银行上海浦东支行");
		type(a2, R.id.cardNo, "6222020200000000066");
		type(a2, R.id.accountName, "赵六");
		a2.findViewById(R.id.submitBtn).performClick();
		return a2;
	}

	/** A JPEG of width x height pixels at path, as a camera or gallery leaves it. */
	static File jpeg(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Taps the slot, "拍照" in the popup; the camera writes a picture to the file the app named. */
	static void shoot(AuthInfoActivity3 a3, int slot) throws Exception {
		a3.findViewById(slot).performClick();
		a3.selectPicPopupWindow.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = AppHost.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(out.getPath()), 2000, 1500);
		shadowOf(a3).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Taps the slot, "从相册选择" in the popup; the gallery answers with result. */
	static void pick(AuthInfoActivity3 a3, int slot, int resultCode, Intent result) {
		a3.findViewById(slot).performClick();
		a3.selectPicPopupWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = AppHost.nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(a3).receiveResult(gallery, resultCode, result);
	}

	static Intent picked(String name) throws Exception {
		File f = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 800, 600);
		return new Intent().setData(Uri.fromFile(f));
	}

	/** The system hands the result of the finished activity from to the activity that started it. */
	static void handResult(Activity from, Activity to) {
		assertTrue(from.getClass().getSimpleName() + " still open", from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
