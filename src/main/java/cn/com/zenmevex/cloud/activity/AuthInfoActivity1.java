/*
 * Collects the first step of merchant data into the static fields of CommercialAuthentication and
 * AuthPersonInfo, which later steps read. onCreate inflates layoutId(), fills the shared fields
 * from the stored values, then calls initOwnFields. A click on the category starts GetMccTask or
 * shows the list. The next button runs next(), which validates through inputError, copies the
 * fields and hands over to saveOwnFieldsAndGoOn; that either opens AuthInfoActivity2 or starts the
 * terminal check. setAuthData, setMccData and goToNext are public and refresh the page from loaded
 * data.
 */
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
import cn.com.zenmevex.cloud.util.AuthPersonInfo;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新商户认证第一步：法人、商户信息及经营类目，填写终端号时先校验终端机型。
 * 已有商户绑定认证第一步（AlreadyHadAuthActivity1）继承本页，只另有布局、商户编号、校验顺序和下一步。
 */
public class AuthInfoActivity1 extends AuthStepActivity implements View.OnClickListener {

	/**
	 * Null until it is set from outside this class; while it is null, each category click starts
	 * another GetMccTask instead of showing the dialog.
	 */
	public List<MCCMessage> mccMessages;
	private EditText userName, IDNumber, legalPhone, merAddr, merShortName, posNo;
	protected EditText merName;
	private TextView merScope;
	private Button nextStep;
	private ChoseItemDialog mccDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout from layoutId() must hold every id looked up below, since each view is used
		// without a null check.
		setContentView(layoutId());
		userName = (EditText) findViewById(R.id.userName);
		IDNumber = (EditText) findViewById(R.id.IDNumber);
		legalPhone = (EditText) findViewById(R.id.legalPhone);
		merName = (EditText) findViewById(R.id.merName);
		merAddr = (EditText) findViewById(R.id.merAddr);
		merScope = (TextView) findViewById(R.id.merScope);
		nextStep = (Button) findViewById(R.id.nextStep);
		merScope.setOnClickListener(this);
		nextStep.setOnClickListener(this);

		// 已提交过的资料（GetAuthUserAsyncTask读回）
		userName.setText(CommercialAuthentication.legal_person);
		IDNumber.setText(CommercialAuthentication.legal_certi_no);
		legalPhone.setText(CommercialAuthentication.legal_contact_phone);
		merName.setText(CommercialAuthentication.merch_name);
		merAddr.setText(CommercialAuthentication.merch_addr);
		merScope.setText(CommercialAuthentication.mcc_sub);
		initOwnFields();
	}

	protected int layoutId() {
		return R.layout.real_info_auth1;
	}

	/** GetMccTask按此名把经营类目交回本页 */
	protected String from() {
		return "AuthInfoActivity1";
	}

	/**
	 * 本页独有的字段：商户简称、终端号；重新提交时读回原认证资料
	 */
	@SuppressLint("NewApi")
	protected void initOwnFields() {
		merShortName = (EditText) findViewById(R.id.merShortName);
		posNo = (EditText) findViewById(R.id.posNo);
		merShortName.setText(CommercialAuthentication.merch_short_name);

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
				GetMccTask task = new GetMccTask(this, from());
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
		String error = inputError();
		// On any error nothing is copied to the static fields, so earlier saved values stay.
		if (error != null) {
			ToastUtils.showShort(this, error);
			return;
		}
		// The merchant user is always the phone number from SysInfo, not a field on the page.
		CommercialAuthentication.merch_user = SysInfo.getInfo().getPhoneNumber(this);
		CommercialAuthentication.legal_person = text(userName);
		CommercialAuthentication.legal_certi_no = text(IDNumber);
		CommercialAuthentication.legal_contact_phone = text(legalPhone);
		CommercialAuthentication.merch_name = text(merName);
		CommercialAuthentication.merch_addr = text(merAddr);
		saveOwnFieldsAndGoOn();
	}

	/**
	 * 按页面顺序校验，返回第一条提示；全部通过返回null
	 */
	protected String inputError() {
		String error = legalPersonError();
		if (error != null) {
			return error;
		} else if ("".equals(text(merName))) {
			return "请输入商户名称";
		}
		return scopeAndAddrError();
	}

	/** 法人姓名、身份证号、手机号 */
	protected String legalPersonError() {
		if ("".equals(text(userName))) {
			return "请输入法人姓名";
		} else if (CommonUtil.verifyIDCard(text(IDNumber)) != 0) {
			return "请输入正确的身份证号";
		} else if (!CommonUtil.verifyPheNumber(text(legalPhone))) {
			return "请输入正确的手机号";
		}
		return null;
	}

	/** 经营类目、商户地址 */
	protected String scopeAndAddrError() {
		// Tests the stored category code, which the dialog sets, rather than the label on screen.
		if ("".equals(CommercialAuthentication.merch_mcc_sub)) {
			return "请选择经营类目";
		} else if ("".equals(text(merAddr))) {
			return "请输入商户地址";
		}
		return null;
	}

	protected static String text(EditText edit) {
		// The text is trimmed, so input of only spaces counts as empty in every check.
		return edit.getText().toString().trim();
	}

	/**
	 * 记下商户简称、终端号；填了终端号先校验，否则直接进入第二步
	 */
	@SuppressLint("NewApi")
	protected void saveOwnFieldsAndGoOn() {
		CommercialAuthentication.merch_short_name = text(merShortName);
		AuthPersonInfo.posNo = text(posNo);
		// With no terminal number, AppConfig.posType is left as it was.
		if ("".equals(AuthPersonInfo.posNo)) {
			toStep2();
		} else {
			// 校验终端号，成功后回调goToNext
			GetPosTypeAsyncTask task = new GetPosTypeAsyncTask(this, AuthPersonInfo.posNo);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 经营类目列表获取后弹出选择
	 */
	public void setMccData() {
		ArrayList<String> names = new ArrayList<String>();
		// The names keep the list order, so a clicked position indexes mccMessages directly.
		for (MCCMessage mcc : mccMessages) {
			names.add(mcc.getMcccont());
		}
		// Each call builds a new dialog and replaces mccDialog.
		mccDialog = new ChoseItemDialog(this, "请选择经营类目", names);
		mccDialog.show();
		mccDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MCCMessage mcc = mccMessages.get(position);
				// Class, code and label are kept together; the code is the value scopeAndAddrError
				// tests.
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
		// One flag locks or unlocks all five filled fields at once; the phone and short name
		// fields are not touched here.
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
		// Both paths to step two use request code 1.
		startActivityForResult(intent, 1);
	}
}
