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
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.bean.MCCMessage;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已有商户绑定认证第一步：商户编号、商户及法人信息、经营类目
 */
public class AlreadyHadAuthActivity1 extends BaseActivity implements View.OnClickListener {

	public List<MCCMessage> mccMessages;
	private EditText merNo, merName, userName, IDNumber, legalPhone, merAddr;
	private TextView merScope;
	private Button nextStep;
	private ChoseItemDialog mccDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_auth1);
		merNo = (EditText) findViewById(R.id.merNo);
		merName = (EditText) findViewById(R.id.merName);
		userName = (EditText) findViewById(R.id.userName);
		IDNumber = (EditText) findViewById(R.id.IDNumber);
		legalPhone = (EditText) findViewById(R.id.legalPhone);
		merAddr = (EditText) findViewById(R.id.merAddr);
		merScope = (TextView) findViewById(R.id.merScope);
		nextStep = (Button) findViewById(R.id.nextStep);
		merScope.setOnClickListener(this);
		nextStep.setOnClickListener(this);

		// 已提交过的资料（GetAuthUserAsyncTask读回）
		merNo.setText(CommercialAuthentication.merch_no);
		merName.setText(CommercialAuthentication.merch_name);
		userName.setText(CommercialAuthentication.legal_person);
		IDNumber.setText(CommercialAuthentication.legal_certi_no);
		legalPhone.setText(CommercialAuthentication.legal_contact_phone);
		merAddr.setText(CommercialAuthentication.merch_addr);
		merScope.setText(CommercialAuthentication.mcc_sub);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merScope:
			if (mccMessages == null) {
				GetMccTask task = new GetMccTask(this, "AlreadyHadAuthActivity1");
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

	private void next() {
		String name = userName.getText().toString().trim();
		String idNo = IDNumber.getText().toString().trim();
		String phone = legalPhone.getText().toString().trim();
		if ("".equals(merNo.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入商户编号");
		} else if ("".equals(merName.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入商户名称");
		} else if ("".equals(name)) {
			ToastUtils.showShort(this, "请输入法人姓名");
		} else if (CommonUtil.verifyIDCard(idNo) != 0) {
			ToastUtils.showShort(this, "请输入正确的身份证号");
		} else if (!CommonUtil.verifyPheNumber(phone)) {
			ToastUtils.showShort(this, "请输入正确的手机号");
		} else if ("".equals(CommercialAuthentication.merch_mcc_sub)) {
			ToastUtils.showShort(this, "请选择经营类目");
		} else if ("".equals(merAddr.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入商户地址");
		} else {
			CommercialAuthentication.merch_user = SysInfo.getInfo().getPhoneNumber(this);
			CommercialAuthentication.merch_no = merNo.getText().toString().trim();
			CommercialAuthentication.merch_name = merName.getText().toString().trim();
			CommercialAuthentication.legal_person = name;
			CommercialAuthentication.legal_certi_no = idNo;
			CommercialAuthentication.legal_contact_phone = phone;
			CommercialAuthentication.merch_addr = merAddr.getText().toString().trim();
			Intent intent = new Intent(this, AlreadyHadAuthActivity2.class);
			startActivityForResult(intent, 1);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 第二步提交成功，一并关闭
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void back(View v) {
		finish();
	}
}
