/*
 * Collects a six-digit password for the card number passed in the "cardNo" extra and hands it back
 * to the caller as the activity result. The system soft keyboard is suppressed, and a KeyboardUtil
 * keyboard is shown whenever the password field is touched. On submit, onClick checks the text and
 * either shows a toast or returns it under the "pwd" extra.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.KeyboardUtil;
import cn.com.zenmevex.cloud.util.ResourceUtil;

import java.lang.reflect.Method;

public class InputPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView cardNoTxt;
	private Button btn;
	private EditText edit;
	private String cardNo;
	private String pwd;
	private String confPwd;
	private Activity act;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(this, "layout", "input_pwd"));
		setContentView(R.layout.input_pwd);
		ctx = InputPwdActivity.this;
		act = this;
		edit = findViewById(ResourceUtil.getIdByName(this, "id", "pwdTxt"));
		cardNoTxt = findViewById(ResourceUtil.getIdByName(this, "id",
				"cardNoTxt"));
		btn = findViewById(ResourceUtil.getIdByName(this, "id",
				"submitButton"));
		// The launching intent must carry extras with a "cardNo" string, which is shown as-is
		// above the password field.
		cardNo = getIntent().getExtras().getString("cardNo");
		cardNoTxt.setText(cardNo);
		int sdk_int = android.os.Build.VERSION.SDK_INT;
		System.out.println("sdk_int**********" + sdk_int);
		// Keeps the system keyboard hidden when the window opens; typing goes through the custom
		// keyboard set up below.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// On API 10 and lower, TYPE_NULL keeps the system keyboard away. Newer levels instead call
		// the focus-keyboard setter through reflection, so the field keeps its normal input type.
		if (Build.VERSION.SDK_INT <= 10) {
			edit.setInputType(InputType.TYPE_NULL);
		} else {
			// Suppress the system soft keyboard; a custom keyboard is shown instead
			try {
				Method setShowSoftInputOnFocus = edit.getClass().getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(edit, false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A second attempt under another method name. Each try block fails independently and
			// only prints its exception, so whichever method exists on the running platform takes
			// effect.
			try {
				Method setShowSoftInputOnFocus = edit.getClass().getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(edit, false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A new KeyboardUtil is built on every touch. Returning false lets the EditText
				// still handle the touch itself, for focus and cursor placement.
				KeyboardUtil key = new KeyboardUtil(act, ctx, edit);
				key.showKeyboard();
				return false;
			}
		});
		btn.setOnClickListener(this);
	}

	public void back(View v){
		// For the "Xpos" device type, the pending card swipe is cancelled through AppConfig.pm
		// before the screen closes.
		if(AppConfig.posType.equals("Xpos")){
			AppConfig.pm.SwiperCardCancel();
			}
		finish();
	}
	@Override
	public void onClick(View v) {
		pwd = edit.getText().toString();
		// Empty text gets the "enter password" toast. Any other length but 6 gets the "six digits"
		// toast; for example, "12345" fails at 5 characters.
		if (pwd.equals("") || pwd == null) {
			Toast.makeText(this, "请输入密码", 0).show();
		}else if(pwd.length() != 6 && pwd.length() > 0){
			Toast.makeText(this, "请输入六位密码", 0).show();
		}else{
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putString("pwd", pwd);
			i.putExtras(b);
			// -1 is Activity.RESULT_OK, so the caller receives the typed text under "pwd" only
			// when it is exactly six characters.
			this.setResult(-1, i);
			finish();
		}
	}

}
