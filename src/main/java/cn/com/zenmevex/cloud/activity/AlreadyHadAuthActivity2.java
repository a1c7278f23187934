package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zalrefen.mydialog.ChoseItemDialog;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.AuthInfoAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetBankAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetSubbranchBankTask;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.bean.HeadBank;
import cn.com.zenmevex.cloud.bean.SubbranchOfBank;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已有商户绑定认证第二步：结算银行及支行、结算账户，提交后结束认证
 */
public class AlreadyHadAuthActivity2 extends BaseActivity implements View.OnClickListener {

	public List<HeadBank> banks;
	public List<SubbranchOfBank> subbranchBanks;
	private TextView bankNameTxt, branchBankTxt;
	private EditText subbranchKeyWord, cardNo, accountName;
	private Button searchBtn, submitBtn;
	private ChoseItemDialog choseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_auth2);
		bankNameTxt = (TextView) findViewById(R.id.bankNameTxt);
		branchBankTxt = (TextView) findViewById(R.id.branchBankTxt);
		subbranchKeyWord = (EditText) findViewById(R.id.subbranch_bank_edittext);
		cardNo = (EditText) findViewById(R.id.cardNo);
		accountName = (EditText) findViewById(R.id.accountName);
		searchBtn = (Button) findViewById(R.id.search_subbranch_bank);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		bankNameTxt.setOnClickListener(this);
		branchBankTxt.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		bankNameTxt.setText(CommercialAuthentication.bank_name);
		branchBankTxt.setText(CommercialAuthentication.branch_bank);
		cardNo.setText(CommercialAuthentication.settle_acc);
		accountName.setText(CommercialAuthentication.settle_acc_name);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankNameTxt:
			if (banks == null) {
				new GetBankAsyncTask(this, "AlreadyHadAuthActivity2").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				setBankData();
			}
			break;
		case R.id.search_subbranch_bank:
		case R.id.branchBankTxt:
			if ("".equals(CommercialAuthentication.settle_no)) {
				ToastUtils.showShort(this, "请先选择开户银行");
			} else {
				new GetSubbranchBankTask(this, subbranchKeyWord.getText().toString().trim(),
						CommercialAuthentication.settle_no, CommercialAuthentication.bank_province,
						CommercialAuthentication.bank_city, "AlreadyHadAuthActivity2")
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case R.id.submitBtn:
			submit();
			break;
		}
	}

	/**
	 * 银行列表获取后弹出选择
	 */
	public void setBankData() {
		ArrayList<String> names = new ArrayList<String>();
		for (HeadBank bank : banks) {
			names.add(bank.getBankName());
		}
		choseDialog = new ChoseItemDialog(this, "请选择开户银行", names);
		choseDialog.show();
		choseDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choseDialog.dismiss();
				CommercialAuthentication.bank_name = banks.get(position).getBankName();
				CommercialAuthentication.settle_no = banks.get(position).getBankCode();
				bankNameTxt.setText(CommercialAuthentication.bank_name);
				// 换了银行，支行需重选
				CommercialAuthentication.branch_bank = "";
				CommercialAuthentication.branch_settle_no = "";
				branchBankTxt.setText("");
			}
		});
	}

	/**
	 * 支行查询结果弹出选择
	 */
	public void setSubbranchBankData() {
		if (subbranchBanks.isEmpty()) {
			ToastUtils.showShort(this, "未查询到支行，请更换关键字");
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (SubbranchOfBank bank : subbranchBanks) {
			names.add(bank.getBankName());
		}
		choseDialog = new ChoseItemDialog(this, "请选择开户支行", names);
		choseDialog.show();
		choseDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choseDialog.dismiss();
				CommercialAuthentication.branch_bank = subbranchBanks.get(position).getBankName();
				CommercialAuthentication.branch_settle_no = subbranchBanks.get(position).getBankCode();
				branchBankTxt.setText(CommercialAuthentication.branch_bank);
			}
		});
	}

	@SuppressLint("NewApi")
	private void submit() {
		if ("".equals(CommercialAuthentication.bank_name)) {
			ToastUtils.showShort(this, "请选择开户银行");
		} else if ("".equals(CommercialAuthentication.branch_bank)) {
			ToastUtils.showShort(this, "请选择开户支行");
		} else if ("".equals(cardNo.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入结算账号");
		} else if ("".equals(accountName.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入开户名");
		} else {
			CommercialAuthentication.settle_acc = cardNo.getText().toString().trim();
			CommercialAuthentication.settle_acc_name = accountName.getText().toString().trim();
			// 提交成功后任务设置RESULT_OK并关闭本页
			AuthInfoAsyncTask task = new AuthInfoAsyncTask(this, "AlreadyHadAuthActivity2");
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void back(View v) {
		finish();
	}
}
