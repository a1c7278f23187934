package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zalrefen.mydialog.ChoseItemDialog;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetMccTask;
import cn.com.zenmevex.cloud.asynctask.GetPosTypeAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetUserAuthInfoAsyncTask;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.bean.MCCMessage;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.AuthPersonInfo;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新商户认证第一步：法人、商户信息及经营类目，填写终端号时先校验终端机型
 */
public class AuthInfoActivity1 extends BaseActivity implements View.OnClickListener {

	public List<MCCMessage> mccMessages;
	private EditText userName, IDNumber, legalPhone, merName, merShortName, merAddr, posNo;
	private TextView merScope;
	private Button nextStep;
	private ChoseItemDialog mccDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_info_auth1);
		userName = (EditText) findViewById(R.id.userName);
		IDNumber = (EditText) findViewById(R.id.IDNumber);
		legalPhone = (EditText) findViewById(R.id.legalPhone);
		merName = (EditText) findViewById(R.id.merName);
		merShortName = (EditText) findViewById(R.id.merShortName);
		merAddr = (EditText) findViewById(R.id.merAddr);
		posNo = (EditText) findViewById(R.id.posNo);
		merScope = (TextView) findViewById(R.id.merScope);
		nextStep = (Button) findViewById(R.id.nextStep);
		merScope.setOnClickListener(this);
		nextStep.setOnClickListener(this);

		// 已提交过的资料（GetAuthUserAsyncTask读回）
		userName.setText(CommercialAuthentication.legal_person);
		IDNumber.setText(CommercialAuthentication.legal_certi_no);
		legalPhone.setText(CommercialAuthentication.legal_contact_phone);
		merName.setText(CommercialAuthentication.merch_name);
		merShortName.setText(CommercialAuthentication.merch_short_name);
		merAddr.setText(CommercialAuthentication.merch_addr);
		merScope.setText(CommercialAuthentication.mcc_sub);

		// "00"为首次认证，其余为重新提交，先读回原认证资料
		if (!"00".equals(getIntent().getStringExtra("Message"))) {
			GetUserAuthInfoAsyncTask task = new GetUserAuthInfoAsyncTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merScope:
			if (mccMessages == null) {
				GetMccTask task = new GetMccTask(this, "AuthInfoActivity1");
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				setMccData();
			}
			break;
		case R.id.nextStep:
			next();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void next() {
		String name = userName.getText().toString().trim();
		String idNo = IDNumber.getText().toString().trim();
		String phone = legalPhone.getText().toString().trim();
		if ("".equals(name)) {
			ToastUtils.showShort(this, "请输入法人姓名");
		} else if (CommonUtil.verifyIDCard(idNo) != 0) {
			ToastUtils.showShort(this, "请输入正确的身份证号");
		} else if (!CommonUtil.verifyPheNumber(phone)) {
			ToastUtils.showShort(this, "请输入正确的手机号");
		} else if ("".equals(merName.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入商户名称");
		} else if ("".equals(CommercialAuthentication.merch_mcc_sub)) {
			ToastUtils.showShort(this, "请选择经营类目");
		} else if ("".equals(merAddr.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入商户地址");
		} else {
			CommercialAuthentication.merch_user = SysInfo.getInfo().getPhoneNumber(this);
			CommercialAuthentication.legal_person = name;
			CommercialAuthentication.legal_certi_no = idNo;
			CommercialAuthentication.legal_contact_phone = phone;
			CommercialAuthentication.merch_name = merName.getText().toString().trim();
			CommercialAuthentication.merch_short_name = merShortName.getText().toString().trim();
			CommercialAuthentication.merch_addr = merAddr.getText().toString().trim();
			AuthPersonInfo.posNo = posNo.getText().toString().trim();
			if ("".equals(AuthPersonInfo.posNo)) {
				toStep2();
			} else {
				// 校验终端号，成功后回调goToNext
				GetPosTypeAsyncTask task = new GetPosTypeAsyncTask(this, AuthPersonInfo.posNo);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * 经营类目列表获取后弹出选择
	 */
	public void setMccData() {
		ArrayList<String> names = new ArrayList<String>();
		for (MCCMessage mcc : mccMessages) {
			names.add(mcc.getMcccont());
		}
		mccDialog = new ChoseItemDialog(this, "请选择经营类目", names);
		mccDialog.show();
		mccDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MCCMessage mcc = mccMessages.get(position);
				CommercialAuthentication.merch_mcc_class = mcc.getMcclist();
				CommercialAuthentication.merch_mcc_sub = mcc.getMcc();
				CommercialAuthentication.mcc_sub = mcc.getMcccont();
				merScope.setText(mcc.getMcccont());
				mccDialog.dismiss();
			}
		});
	}

	/**
	 * 读回的认证资料填入页面；审核中或已通过时不可修改
	 */
	public void setAuthData() {
		userName.setText(AuthPersonInfo.userName);
		IDNumber.setText(AuthPersonInfo.IDNumber);
		merName.setText(AuthPersonInfo.merName);
		merAddr.setText(AuthPersonInfo.merAddr);
		posNo.setText(AuthPersonInfo.posNo);
		userName.setEnabled(AuthPersonInfo.AuthInfoEditable);
		IDNumber.setEnabled(AuthPersonInfo.AuthInfoEditable);
		merName.setEnabled(AuthPersonInfo.AuthInfoEditable);
		merAddr.setEnabled(AuthPersonInfo.AuthInfoEditable);
		posNo.setEnabled(AuthPersonInfo.AuthInfoEditable);
	}

	/**
	 * 终端号校验通过，记下机型后进入第二步
	 */
	public void goToNext(String posType) {
		AppConfig.posType = posType;
		toStep2();
	}

	private void toStep2() {
		Intent intent = new Intent(this, AuthInfoActivity2.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 后续步骤提交成功，一并关闭
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void back(View v) {
		finish();
	}
}
