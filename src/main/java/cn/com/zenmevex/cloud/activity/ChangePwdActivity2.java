/*
 * Step two of changing the password. It takes the old password, a new password and a confirmation,
 * checks them locally and sends hashed values through ForgetPasswordAcsyTask. submit requires all
 * three fields to be non-empty, the two new entries to match, and the new password to differ from
 * the old one. goBack sets RESULT_OK and closes the screen for a caller waiting on a result.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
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
import cn.com.zenmevex.cloud.asynctask.ForgetPasswordAcsyTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CryptUtils;

/**
 * @Description 修改密码 第二步
 */
public class ChangePwdActivity2 extends BaseActivity 
{

	private String phonenumber;
	private EditText oldpwd;//旧密码信息
	private EditText newpwd2;//新密码信息
	private EditText newpwd;//再次输入新密码
	private Button btn_ok;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd2);
		
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		newpwd2 = (EditText) this.findViewById(R.id.newpwd2);
		newpwd = (EditText) this.findViewById(R.id.newpwd);
		oldpwd = (EditText) this.findViewById(R.id.oldpwd);
		// Only newpwd2 is watched, so the button colour follows that one field alone.
		newpwd2.addTextChangedListener(watcher);
	}

	@SuppressLint("NewApi")
	public void submit(View view)
	{
		
		if(!"".equals(oldpwd.getText().toString())&&!"".equals(newpwd2.getText().toString())&&!"".equals(newpwd.getText().toString()))
		{
			// A mismatch between the two new entries is reported before the same-as-old check.
			if(!newpwd2.getText().toString().equals(newpwd.getText().toString()))
			{
				Toast.makeText(ChangePwdActivity2.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
			}else if(newpwd2.getText().toString().equals(oldpwd.getText().toString())){
				Toast.makeText(ChangePwdActivity2.this, "新密码不能与原密码相同", Toast.LENGTH_SHORT).show();
			}else{
				// Both the old and the new password are hashed as MD5 of (MD5 of the plain text
				// plus a fixed suffix) before they are sent.
				ForgetPasswordAcsyTask task = new ForgetPasswordAcsyTask(this, CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(oldpwd.getText().toString()) + "PASSWORD_SALT_PLACEHOLDER"),CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(newpwd.getText().toString()) + "PASSWORD_SALT_PLACEHOLDER"));
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}else{
			Toast.makeText(ChangePwdActivity2.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 返回上一级
	 * @param view
	 */
	public void back(View view) {
		ChangePwdActivity2.this.finish();
	}

	
	/**
	 * 设置返回结果并关闭页面
	 */
	public void goBack() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		ChangePwdActivity2.this.finish();
	}
	
	// 对新密码输入框进行监听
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
			// Only the colour changes, e.g. 5 characters gives main_anniu and 6 gives main_color;
			// whether the button is enabled is left unchanged.
			if (newpwd2 != null && newpwd2.getText().length() >= 6) {
				btn_ok.setBackgroundColor(getResources().getColor(R.color.main_color));
			} else {
				btn_ok.setBackgroundColor(getResources().getColor(R.color.main_anniu));
			}
		}
	};
}
