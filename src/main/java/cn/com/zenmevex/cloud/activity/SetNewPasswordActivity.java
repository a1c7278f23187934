/*
 * Final step of a password reset. The phone number and verification code arrive as intent extras,
 * and the user types the new password twice. One TextWatcher enables submit only while both fields
 * hold at least 6 characters. On submit, different entries give a toast, and matching ones start
 * ForgotPwdAsyncTask. goBack returns RESULT_OK to the caller and closes the screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.ForgotPwdAsyncTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;

public class SetNewPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private String phoneNumber;
	private String verCode;
	private String payPassword;
	private EditText payPasswordTxt;
	private String confirmPayPassword;
	private EditText confirmPasswordTxt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new_password);
		payPasswordTxt = (EditText) this.findViewById(ResourceUtil.getIdByName(this, "id", "Password"));
		confirmPasswordTxt = (EditText) this.findViewById(ResourceUtil.getIdByName(this, "id", "confirmPassword"));

		submitBtn = (Button) this.findViewById(ResourceUtil.getIdByName(this,"id", "submitBtn"));
		submitBtn.setOnClickListener(this);
		// Stays disabled until the watcher sees both fields long enough.
		submitBtn.setEnabled(false);
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		phoneNumber = this.getIntent().getExtras().getString("phoneNumber");
		verCode = this.getIntent().getExtras().getString("verCode");

		// One watcher is shared by both fields and checks both lengths each time, so typing order
		// does not matter.
		payPasswordTxt.addTextChangedListener(watcher);
		confirmPasswordTxt.addTextChangedListener(watcher);
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// The clicked view is matched against the id resolved by name.
		if (v.getId() == ResourceUtil.getIdByName(this, "id", "submitBtn")) {
			payPassword = payPasswordTxt.getText().toString();
			confirmPayPassword = confirmPasswordTxt.getText().toString();
			// Length is not rechecked here; the disabled button already blocks entries under 6
			// characters.
			if (!payPassword.equals(confirmPayPassword)) {
				Toast.makeText(this, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
			} else {
				ForgotPwdAsyncTask task = new ForgotPwdAsyncTask(this,
						phoneNumber, payPassword, verCode, "");
				// executeOnExecutor with THREAD_POOL_EXECUTOR (API 11+, hence the NewApi
				// suppression) runs the task on the parallel pool instead of the default serial
				// executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	public void goBack() {
		// The intent is only returned as result data, so ChangePwdActivity1 is not started by
		// this.
		Intent i = new Intent(this, ChangePwdActivity1.class);
		this.setResult(Activity.RESULT_OK, i);
		finish();
	}

	private TextWatcher watcher = new TextWatcher() {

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
			// "> 5" means at least 6 characters: "12345" with "123456" keeps submit disabled,
			// while two 6-character entries enable it.
			if (confirmPasswordTxt.getText().toString().length() > 5
					&& payPasswordTxt.getText().toString().length() > 5) {
				submitBtn.setEnabled(true);
			} else {
				submitBtn.setEnabled(false);
			}
		}
	};
}
