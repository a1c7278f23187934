/*
 * Lets the user type an amount, then opens the MipcaActivityCapture screen with that amount as the
 * "cash" extra and finishes itself. A TextWatcher keeps the amount in a money format and enables
 * the button only for a nonzero value. On click, a non-empty stored device state goes straight to
 * capture. Otherwise QuerTerminWXAsyncTask is started. setAdapter reads the public data list,
 * stores a chosen terminal in SysInfo and then opens capture.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.QuerTerminWXAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXPayActivity extends BaseActivity {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private Context context;
	private Button mButton;
	/**
	 * Terminal records keyed by "state", "term_no", "device_sn" and "term_type"; nothing in this
	 * class fills it, so it must be set from outside before setAdapter runs.
	 */
	public List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private EditText cash;
	private LinearLayout ll_cash, ll_cash2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wxpay_activity);
		context = this;

		mButton = (Button) findViewById(R.id.button2);
		ll_cash = (LinearLayout) findViewById(R.id.ll_cash);

		ll_cash2 = (LinearLayout) findViewById(R.id.ll_cash2);

		cash = (EditText) findViewById(R.id.cash);
		cash.addTextChangedListener(watcher);

		mButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// An empty stored device state is taken to mean no terminal has been chosen on
				// this device yet.
				String mdid = SysInfo.getInfo().getDeviceState(context);
				if (!"".equals(mdid)) {
					Intent intent = new Intent();
					intent.setClass(WXPayActivity.this, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("cash", cash.getText().toString());
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					finish();
				} else {
					// no terminal stored yet: query the registered terminals first
					QuerTerminWXAsyncTask task = new QuerTerminWXAsyncTask(WXPayActivity.this);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}
			}
		});
		// Starts disabled; only afterTextChanged turns it on, once a nonzero amount is typed.
		mButton.setEnabled(false);
	}

	/**
	 * With one record, that record is stored. With several, storing happens only when no terminal
	 * number is saved yet: the first term_type "1" record in state "60001" wins, else the last
	 * term_type "1" record, else the first record. Example: term_types [2, 1, 1] with no "60001"
	 * state stores the third record. An empty list only shows a toast and stays here.
	 */
	public void setAdapter() {
		if (!data.isEmpty()) {
			if (data.size() == 1) {
				SysInfo.getInfo().putDeviceState(this, data.get(0).get("state"));
				SysInfo.getInfo().putTerminalNumber(this, data.get(0).get("term_no"));
				SysInfo.getInfo().putSNNumber(this, data.get(0).get("device_sn"));
			} else {
				if ("".equals(SysInfo.getInfo().getTerminalNumber(this))) {
					Boolean isput = false;
					for (int i = 0; i < data.size(); i++) {
						if ("1".equals(data.get(i).get("term_type")) && "60001".equals(data.get(i).get("state"))) {
							SysInfo.getInfo().putDeviceState(this, data.get(i).get("state"));
							SysInfo.getInfo().putTerminalNumber(this, data.get(i).get("term_no"));
							SysInfo.getInfo().putSNNumber(this, data.get(i).get("device_sn"));
							isput = true;
							break;
						} else {
							if ("1".equals(data.get(i).get("term_type"))) {
								SysInfo.getInfo().putDeviceState(this, data.get(i).get("state"));
								SysInfo.getInfo().putTerminalNumber(this, data.get(i).get("term_no"));
								SysInfo.getInfo().putSNNumber(this, data.get(i).get("device_sn"));
								isput = true;
							} else {
								continue;
							}
						}
					}
					if (!isput) {
						SysInfo.getInfo().putDeviceState(this, data.get(0).get("state"));
						SysInfo.getInfo().putTerminalNumber(this, data.get(0).get("term_no"));
						SysInfo.getInfo().putSNNumber(this, data.get(0).get("device_sn"));
					}
				}
			}
			// Reached for any non-empty list, even when a terminal number was already stored and
			// nothing was written.
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("cash", cash.getText().toString());
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			finish();
		} else {
			// 提示终端未注册
			ToastUtils.showShort(context, "未注册终端");
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Keeps at most two digits after the point: in "12.345" three digits follow index 2,
			// so it becomes subSequence(0, 5) = "12.34" and the cursor moves to the end.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					cash.setText(s);
					cash.setSelection(s.length());
				}
			}

			// 当cash开头为.时，自动补0
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				cash.setText(s);
				cash.setSelection(2);
			}

			// 当cash开头为0时，如果长度大于1并且第二位不为小数点，则只取第一位数值
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				// For example "05" becomes "0", while "0.5" is left as it is.
				if (!s.toString().substring(1, 2).equals(".")) {
					cash.setText(s.subSequence(0, 1));
					cash.setSelection(1);
					return;
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enabled only for non-empty text other than "0", "0.", "0.0" and "0.00", so "0.01"
			// enables the button and "0.00" does not.
			if (cash.getText().toString().length() > 0 && !"0".equals(cash.getText().toString())
					&& !"0.".equals(cash.getText().toString()) && !"0.0".equals(cash.getText().toString()) && !"0.00".equals(cash.getText().toString())) {
				System.out.println("cash=" + cash);
				mButton.setEnabled(true);
			} else {
				System.out.println("cash=null" + cash);
				mButton.setEnabled(false);
			}
		}
	};

	/**
	 * Takes a View, the signature used by click handlers bound through android:onClick in layout
	 * XML.
	 */
	public void IvClear(View v) {
		cash.setText("");
	}

	public void Back(View v) {
		this.finish();
	}
}
