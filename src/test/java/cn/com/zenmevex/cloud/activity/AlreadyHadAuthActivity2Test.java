package cn.com.zenmevex.cloud.activity;

import static cn.com.zenmevex.cloud.activity.CertSteps.PHONE;
import static cn.com.zenmevex.cloud.activity.CertSteps.choose;
import static cn.com.zenmevex.cloud.activity.CertSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.zenmevex.cloud.AppHost;
import cn.com.zenmevex.cloud.R;

/** Binding a registered merchant: a number the acquirer does not know for that ID number is refused. */
@RunWith(RobolectricTestRunner.class)
public class AlreadyHadAuthActivity2Test {

	@Before
	public void gateway() {
		AppHost.freshGateway();
	}

	@Test
	public void emptyOrUnknownMerchantNumberIsRefused() {
		CertificationActivity cert = CertSteps.certification();
		cert.findViewById(R.id.bound_merchant).performClick();
		AlreadyHadAuthActivity1 a1 = AppHost.follow(AlreadyHadAuthActivity1.class);
		a1.findViewById(R.id.nextStep).performClick();
		assertEquals("请输入商户编号", ShadowToast.getTextOfLatestToast());

		type(a1, R.id.merNo, "898100000000101");
		type(a1, R.id.merName, "示例面馆");
		type(a1, R.id.userName, "赵六");
		type(a1, R.id.IDNumber, "110101198808083456"); // not the ID number the merchant was registered with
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
		assertTrue(CertSteps.toast("商户编号不存在或与法人身份证号不符"));
		assertFalse(a2.isFinishing());
	}
}
