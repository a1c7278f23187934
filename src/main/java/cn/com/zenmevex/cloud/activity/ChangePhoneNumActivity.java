/*
 * Checks the entered phone number and, if it is valid, opens ChangPhoneNumActivity1 with it in the
 * extra "number". When that page comes back with RESULT_OK under request code 100, this page
 * passes RESULT_OK on to its own caller and closes.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;

/**
 * 修改绑定手机号：输入新手机号，下一步到ChangPhoneNumActivity1收短信验证码
 */
public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phoneNum;
	private Button nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_mobile_phone1);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		nextBtn = (Button) findViewById(R.id.getNextVerCode);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so surrounding spaces neither fail the check nor end up in the extra.
		String number = et_phoneNum.getText().toString().trim();
		if (!CommonUtil.verifyPheNumber(number)) {
			ToastUtils.showShort(this, "请输入正确的手机号");
		} else {
			Intent intent = new Intent(this, ChangPhoneNumActivity1.class);
			intent.putExtra("number", number);
			// The request code 100 must match the check in onActivityResult, otherwise a
			// successful change would not close this page.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改成功，结果传回BDMobilePhoneActivity
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void back(View v) {
		finish();
	}
}
