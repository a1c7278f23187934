/*
 * First step of changing the bound phone number. It shows the stored number masked, requests an
 * SMS code for that stored number, and submits the code together with the new number taken from
 * the launching intent. A 60-second TimerCount on the code button starts at creation and again on
 * each resend, and stopTimer resets it so the button can be pressed again. The confirm button is
 * enabled while the code field is non-empty. onClick also requires at least six characters before
 * it starts UpdateMobileAsyncTask.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetVerCodeAsyncTask;
import cn.com.zenmevex.cloud.asynctask.UpdateMobileAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.TimerCount;
import cn.com.zenmevex.cloud.util.ToastUtils;

// 修改手机号第一个页面
public class ChangPhoneNumActivity1 extends Activity implements View.OnClickListener {

	private Context context;
	private Button updateMobile;
	private EditText et_yzm;
    private Intent intent;
    private Button getCode;
	/**
	 * The new number comes from the "number" extra; the verification code itself is requested for
	 * the stored number from SysInfo.
	 */
	private String phoneNumber = "";
	private TimerCount timer;
	private TextView showPhone;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_phone_layout);
		context = this;

		updateMobile = (Button) findViewById(R.id.update_mobile);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_yzm.addTextChangedListener(watcher);
		showPhone = (TextView) findViewById(R.id.show_phone);
		String number = SysInfo.getInfo().getPhoneNumber(context);
		// Keeps the first three characters and everything from index 7 on, e.g. 13812345678
		// becomes 138****5678; the stored number needs at least 7 characters or substring throws.
		number = number.substring(0, 3) + "****" + number.substring(7);
		showPhone.setText("请输入"+number+"收到的短信验证码");
		getCode = (Button) findViewById(R.id.TimeCount);
		// Ticks every 1000 ms for 60000 ms, and is started at once because a code is requested on
		// opening.
		timer = new TimerCount(60000, 1000, getCode);
		timer.start();

		intent = getIntent();
		// getExtras() must not be null, so callers have to supply the "number" extra.
		phoneNumber = intent.getExtras().getString("number");

		GetVerCodeAsyncTask task = new GetVerCodeAsyncTask(this,
				SysInfo.getInfo().getPhoneNumber(context),
				"ChangPhoneNumActivity1");
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The cast works because this activity implements View.OnClickListener; context was set to
		// this above.
		getCode.setOnClickListener((View.OnClickListener) context);
		updateMobile.setOnClickListener((View.OnClickListener) context);
	}

	public void back(View view) {
		finish();
	}

	public void stopTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
			// Puts a fresh 60-second timer in place, so the next press of the code button counts
			// down from the full minute.
			timer = new TimerCount(60000, 1000, getCode);
			getCode.setText("获取验证码");
			getCode.setEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		if (null != timer) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TimeCount:

			// 1.发起请求 2.开始倒计时时显示点击不可用，倒计时结束显示正常
			timer.start();

			// A resend goes to the same stored number and uses the same tag as the request in
			// onCreate.
			GetVerCodeAsyncTask task = new GetVerCodeAsyncTask(this,
					SysInfo.getInfo().getPhoneNumber(context),
					"ChangPhoneNumActivity1");
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.update_mobile:
			// Only the length is checked, e.g. "12345" is rejected with a toast, while any six or
			// more characters are sent.
			if (!"".equals(et_yzm.getText().toString())
					&& null != et_yzm.getText().toString()
					&& et_yzm.getText().toString().length() >= 6) {
				UpdateMobileAsyncTask updateMobileAsyncTask = new UpdateMobileAsyncTask(
						ChangPhoneNumActivity1.this, phoneNumber, et_yzm
								.getText().toString());
				updateMobileAsyncTask
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				ToastUtils.showShort(context, "请输入正确的验证码");
			}
			break;
		}

	}

	/*
	 * 修改手机号设置监听
	 */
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
			// Enabling needs only one character; the six-character minimum is enforced later, in
			// onClick.
			if (et_yzm.getText().length() > 0) {
				updateMobile.setEnabled(true);
			} else {
				updateMobile.setEnabled(false);
			}
		}
	};
}
