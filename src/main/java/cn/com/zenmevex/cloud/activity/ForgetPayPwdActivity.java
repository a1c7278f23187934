/*
 * Asks the user for an SMS code before opening PaymentPasswordsActivity. onCreate shows the stored
 * phone number masked, starts the countdown on the resend button and sends the first code request
 * at once. A TextWatcher enables the next button only once six characters are typed. Tapping the
 * resend button restarts the countdown and repeats the request, and the next button forwards the
 * typed code with Message set to 02 and then closes this screen.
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
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetVerCodeAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.TimerCount;
import cn.com.zenmevex.cloud.util.ToastUtils;

public class ForgetPayPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_yzm;
	public Button updateMobile;
	private Button getCode;
	private TimerCount timer;
	private Context context;
	private Intent intent;
	private TextView showPhone;
	private String phoneNumber = "";
	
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
			// Six characters is the same minimum onClick checks, so the button state and the click
			// check agree.
			if (et_yzm.getText().length() >= 6) {
				updateMobile.setEnabled(true);
			} else {
				updateMobile.setEnabled(false);
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpaypwd);
		context = this;
		updateMobile = (Button) findViewById(R.id.update_mobile);
		// 下一步
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_yzm.addTextChangedListener(watcher);
		showPhone = (TextView) findViewById(R.id.show_phone);
		String number = SysInfo.getInfo().getPhoneNumber(context);
		// Keeps the first three characters and everything from index 7 on, so 13812345678 becomes
		// 138****5678; a number shorter than seven characters makes substring throw.
		number = number.substring(0, 3) + "****" + number.substring(7);
		showPhone.setText("请输入" + number + "收到的短信验证码");

		getCode = (Button) (this.findViewById(R.id.TimeCount));

		// 验证码倒计时类
		timer = new TimerCount(60000, 1000L, getCode);
		timer.start();

		// 发起获取验证码请求
		GetVerCodeAsyncTask task = new GetVerCodeAsyncTask(this, SysInfo
				.getInfo().getPhoneNumber(context), "ForgetPayPwdActivity");
		// The thread-pool executor lets this request run alongside other AsyncTasks instead of
		// waiting in the default serial queue; the NewApi suppression on onCreate covers this
		// call.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});

		// context is this activity, which implements View.OnClickListener, so the cast succeeds.
		getCode.setOnClickListener((View.OnClickListener) context);
		updateMobile.setOnClickListener((View.OnClickListener) context);
	}

	public void back(View v) {
		finish();
	}

	/** 停止验证码计时器 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			// 验证码倒计时类
			timer = new TimerCount(60000, 1000L, getCode);
			getCode.setText("获取验证码");
			getCode.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so it stops once the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.TimeCount:
			// Starts the same timer object again; only stopTimer swaps in a new one after a
			// cancel.
			timer.start();
			GetVerCodeAsyncTask task = new GetVerCodeAsyncTask(this, SysInfo
					.getInfo().getPhoneNumber(context), "ForgetPayPwdActivity");
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
			break;
		case R.id.update_mobile:
			// The length check repeats the watcher's rule, since the button can be tapped before
			// any text change has enabled or disabled it.
			if ("".equals(et_yzm.getText().toString())
					|| et_yzm.getText().toString() == null
					|| et_yzm.getText().toString().length() < 6) {
				ToastUtils.showShort(context, "请输入正确的验证码");
				// 验证码验证
			} else {

				intent = new Intent(this, PaymentPasswordsActivity.class);
				intent.putExtra("Message", "02");
				intent.putExtra("msgCode", et_yzm.getText().toString());
				startActivity(intent);
				// Removing this screen means going back from the password screen skips the code
				// entry.
				finish();
			}
			break;
		default:
			break;
		}
	}

}
