/*
 * Runs AuthInfoActivity1's screen flow with its own layout and GetMccTask name. initOwnFields only
 * shows the stored merchant number, and inputError checks the number and the name before the legal
 * person. After next() has saved the shared fields, the number is stored and step two for existing
 * merchants starts.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.widget.EditText;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;

/**
 * 已有商户绑定认证第一步：商户编号、商户及法人信息、经营类目。
 * 页面逻辑同AuthInfoActivity1，另有商户编号，不读回原认证资料，也不填终端号。
 */
public class AlreadyHadAuthActivity1 extends AuthInfoActivity1 {

	private EditText merNo;

	@Override
	protected int layoutId() {
		return R.layout.activity_already_auth1;
	}

	@Override
	protected String from() {
		return "AlreadyHadAuthActivity1";
	}

	@Override
	protected void initOwnFields() {
		merNo = (EditText) findViewById(R.id.merNo);
		merNo.setText(CommercialAuthentication.merch_no);
	}

	@Override
	protected String inputError() {
		if ("".equals(text(merNo))) {
			return "请输入商户编号";
		} else if ("".equals(text(merName))) {
			return "请输入商户名称";
		}
		String error = legalPersonError();
		return error != null ? error : scopeAndAddrError();
	}

	@Override
	protected void saveOwnFieldsAndGoOn() {
		CommercialAuthentication.merch_no = text(merNo);
		Intent intent = new Intent(this, AlreadyHadAuthActivity2.class);
		startActivityForResult(intent, 1);
	}
}
