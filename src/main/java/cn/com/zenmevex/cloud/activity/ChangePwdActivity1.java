/*
 * Step one of recovering a forgotten password. It collects a phone number and an SMS code,
 * requests the code through GetVerCodeAsyncTask with the "forget" tag, and passes both values to
 * SetNewPasswordActivity. The inner TimeCount disables the code button and shows a countdown for
 * 60 seconds after each valid request, and stopTimer restores the button early. The next button is
 * enabled only while the phone field has 11 characters and the code field has 6. When that screen
 * returns RESULT_OK for request 100, this one finishes too.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetVerCodeAsyncTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.ResourceUtil;

/**
 * @Description 忘记密码 第一步
 */

public class ChangePwdActivity1 extends BaseActivity implements View.OnClickListener {
	private Button getVerCodeBtn;
	private Button nextStep;
	private TimeCount timer;
	private String phoneNumber;
	private String verCode;
	private Context context;
	private EditText verCodeTxt;
	private EditText phoneNumberTxt;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd1);
		init();
		// getVerCode and stopTimer both depend on this field being set here.
		timer = new TimeCount(60000, 1000);
	}

	// 初始化control
	private void init() {
		context = this;
		// IDs are looked up by name at runtime, while onClick compares them with R.id constants,
		// so the names given here must match those entries.
		phoneNumberTxt = (EditText) findViewById(ResourceUtil.getIdByName(this,
				"id", "phone"));
		verCodeTxt = (EditText) findViewById(ResourceUtil.getIdByName(this,
				"id", "code"));
		getVerCodeBtn = (Button) findViewById(ResourceUtil.getIdByName(this,
				"id", "getVercodeBtn"));
		getVerCodeBtn.setOnClickListener((View.OnClickListener) context);

		nextStep = (Button) findViewById(R.id.next_step);
		nextStep.setOnClickListener((View.OnClickListener) context);
		// The button starts disabled and is turned on only by the watcher.
		nextStep.setEnabled(false);

		phoneNumberTxt.addTextChangedListener(watcher);
		verCodeTxt.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getVercodeBtn:
			getVerCode();
			break;
		case R.id.next_step:
			nextStep();
			break;
		}
	}

	/**
	 * 返回上一级
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	@SuppressLint("NewApi")
	public void getVerCode() {
		phoneNumber = phoneNumberTxt.getText().toString();
		// An empty number is reported first, and CommonUtil.verifyPheNumber runs only on non-empty
		// input; the value 1 passed to makeText is Toast.LENGTH_LONG.
		if (phoneNumber.equals("")) {
			Toast.makeText(this, "请输入手机号", 1).show();
		} else if (!CommonUtil.verifyPheNumber(phoneNumber)) {
			Toast.makeText(this, "请输入正确的手机号", 1).show();
		} else {
			// The countdown starts before the request returns, so the button is locked even if the
			// request fails.
			timer.start();
			GetVerCodeAsyncTask task = new GetVerCodeAsyncTask(this,
					phoneNumber, "forget");
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	public void stopTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
			// A new 60-second timer replaces the cancelled one, ready for the next valid request.
			timer = new TimeCount(60000, 1000);
			getVerCodeBtn.setText("获取验证码");
			getVerCodeBtn.setEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		if (null != timer) {
			// Cancelling stops onTick and onFinish from changing the button after the activity is
			// gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	public void nextStep() {

		verCode = verCodeTxt.getText().toString();
		phoneNumber = phoneNumberTxt.getText().toString();
		// Only emptiness is checked here; the exact lengths are enforced by the watcher that
		// enables this button.
		if (verCode.equals("") || phoneNumber.equals("")) {
			Toast.makeText(this, "请将信息填写完整", 1).show();
		} else {
			goToNextPage();
		}

	}

	public void goToNextPage() {
		Intent i = new Intent();
		i.setClass(ChangePwdActivity1.this, SetNewPasswordActivity.class);
		Bundle b = new Bundle();
		b.putString("phoneNumber", phoneNumber);
		b.putString("verCode", verCode);
		i.putExtras(b);
		// Request code 100 is the value onActivityResult matches to close this step.
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			finish();
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getVerCodeBtn.setText("获取验证码");
			getVerCodeBtn.setEnabled(true);

		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			getVerCodeBtn.setEnabled(false);
			// Whole seconds remaining, e.g. 45300 ms left shows as "45秒后重新获取".
			getVerCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are checked on every edit of either one, e.g. an 11-character phone with
			// a 5-character code keeps the button disabled.
			if (phoneNumberTxt.getText().toString().length() == 11
					&& verCodeTxt.getText().toString().length() == 6) {
				nextStep.setEnabled(true);
			} else {
				nextStep.setEnabled(false);
			}
		}
	};	
}
