/*
 * Login screen for a phone-number account. onCreate fills in the stored phone number and starts
 * AutoLogin with the stored password hash when "remember" is set. login() validates the typed
 * fields, clears cached profile data when the account changes, and runs LoginAsyncTask with a
 * salted double-MD5 of the password. It then saves the remember flag, the hash and the phone
 * number. setPosType maps a device name to a posType key in the "aishua" preferences, and
 * goToMainActivity loads those keys into AppConfig and opens the main screen. Leaving that screen,
 * or pressing back here, ends the process.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.AutoLoginAsyncTask;
import cn.com.zenmevex.cloud.asynctask.LoginAsyncTask;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.CrashHandler;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.Utils;

public class LoginActivity extends Activity implements View.OnClickListener {
	protected Activity activity;
	private Context context;
	private Button loginBtn;
	private TextView registerBtn;
	private TextView forgetPassword;
	private EditText phonenoEditTex;
	private EditText passwordEditText;
	private ImageView clearPwd;
	private String userName;
	private String pwd;
	private SharedPreferences share;
	private final int BUFFER_SIZE = 400_000;
	private CheckBox checkBox;
	private ImageView clearPheNo;

	/**
	 * Shows msg.obj as a toast and logs it, so any message sent here needs a non-null obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Toast.makeText(LoginActivity.this, msg.obj.toString(), 0).show();
			Log.v("LoginActivity--1--", msg.obj.toString());
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();

		String phonember = SysInfo.getInfo().getPhoneNumber(context);
		// The stored password is the hashed value written by login(), not the typed text.
		String passwordmber = SysInfo.getInfo().getPassWord(context);
		System.out.println("LoginActivity--2--" + phonember);
		if (phonember != null && phonember != "") {
			phonenoEditTex.setText(phonember);
		}
		if (SysInfo.getInfo().getIsRemember(context)) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// Auto-login runs only when "remember" is checked and both stored values are non-empty.
		if (checkBox.isChecked() && phonember != null && !phonember.equals("")
				&& passwordmber != null && !passwordmber.equals("")) {
			AutoLogin(phonember, passwordmber);
		}
		passwordEditText.addTextChangedListener(watcher);
		// Screen size is cached in AppConfig globals for use elsewhere in the app.
		AppConfig.WIDTH_PIXELS = getResources().getDisplayMetrics().widthPixels;
		AppConfig.HEIGHT_PIXELS = getResources().getDisplayMetrics().heightPixels;
	    CrashHandler crashHandler = CrashHandler.getInstance();  
	    crashHandler.init(this);  
	}

	private void init() {

		context = this;
		phonenoEditTex = (EditText) findViewById(R.id.phoneno);
		passwordEditText = (EditText) findViewById(R.id.password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerBtn = (TextView) findViewById(R.id.register_btn);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		clearPwd = (ImageView) findViewById(R.id.clear_pwd);
		clearPheNo = (ImageView) findViewById(R.id.clear_pheNo);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);

		clearPwd.setOnClickListener(this);
		clearPheNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.register_btn:
			register();
			break;
		case R.id.forget_password:
			forgetPassword();
			break;
		case R.id.clear_pwd:
			clearPwd();
			break;
		case R.id.clear_pheNo:
			clearPheNo();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public void AutoLogin(String userName, String pwd) {

		this.userName = userName;
		// Auto-login silently does nothing when offline. It runs on the thread-pool executor,
		// whereas manual login uses the serial executor.
		if (Utils.networkIsAvailable(this)) {
			AutoLoginAsyncTask task = new AutoLoginAsyncTask(this, userName, pwd);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	@SuppressLint("NewApi")
	public void login() {

		// Both fields are trimmed, so surrounding spaces never reach validation or the hash.
		this.userName = phonenoEditTex.getText().toString().trim();
		this.pwd = passwordEditText.getText().toString().trim();

		if (Utils.networkIsAvailable(this)) {
			// The checks run in order (empty account, then phone format via CommonUtil, then empty
			// password), and each shows its own toast and stops.
			if (userName == null || userName.equals("")) {
				Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!CommonUtil.verifyPheNumber(userName)){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();

				return;
			}else if (pwd == null || pwd.equals("")) {

				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String oldUesr = SysInfo.getInfo().getPhoneNumber(context);
			// Switching to a different phone number wipes the cached avatar, nickname, device
			// state, terminal, SN and type code, so the previous account's data is not shown.
			if(!oldUesr.equals(userName)){
				SysInfo.getInfo().putAccountPicture(context, "");
				SysInfo.getInfo().putNickName(context, "");
				SysInfo.getInfo().putDeviceState(context, "");
				SysInfo.getInfo().putTerminalNumber(context, "");
				SysInfo.getInfo().putSNNumber(context, "");
				SysInfo.getInfo().putTypeCode(context, "");
			}
			LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, userName,
					CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(pwd)
							+ "PASSWORD_SALT_PLACEHOLDER"));
			loginAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			ToastUtils.show(this, "请检查网络设置", 1);
			return;
		}
		// These saves happen right after the task is started, before any server answer. An offline
		// attempt returns above and saves nothing.
		if(checkBox.isChecked()){
			SysInfo.getInfo().putIsRemember(context, true);
		}else{
			SysInfo.getInfo().putIsRemember(context, false);
		}

		SysInfo.getInfo().putPassWord(context,
				CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(pwd) + "PASSWORD_SALT_PLACEHOLDER"));
		SysInfo.getInfo().putPhoneNumber(context, userName);
	}

	public void setPosType(String backName) {
		// The phone number is always written to "PHONENUMBER" first. Each known device name then
		// maps to a posType key and an ISbuue flag; for example, "VPOS" gives "Vpos" with ISbuue
		// false.
		share = getSharedPreferences("aishua", Context.MODE_PRIVATE);
		share.edit().putString("PHONENUMBER", userName).commit();
		if (backName == null) {
			// A null name means no bound device, so posType becomes "None" and ISbuue is left
			// unchanged.
			share.edit().putString("posType","None").commit();
			goToMainActivity();
		}else if (backName.equals("米袋宝MPOS")) {
			share.edit().putBoolean("ISbuue",true).commit();
			share.edit().putString("posType","Qpos").commit();
			goToMainActivity();
		}else if (backName.equals("VPOS")) {
			share.edit().putBoolean("ISbuue",false).commit();
			share.edit().putString("posType","Vpos").commit();
			goToMainActivity();
		}else if (backName.equals("D180蓝牙POS")) {
			share.edit().putBoolean("ISbuue",true).commit();
			share.edit().putString("posType","D180").commit();
			goToMainActivity();
		}else if (backName.equals("蓝牙VPOS")) {
			share.edit().putBoolean("ISbuue",true).commit();
			share.edit().putString("posType","BlueVpos").commit();
			goToMainActivity();
		}else if (backName.equals("米袋宝VPOS")) {
			share.edit().putString("posType","Xpos").commit();
			share.edit().putBoolean("ISbuue",false).commit();
			goToMainActivity();
		}else if (backName.equals("锦弘霖MPOS")) {
			share.edit().putString("posType","JHLMpos").commit();
			share.edit().putBoolean("ISbuue",true).commit();
			goToMainActivity();
		}else if (backName.equals("魔方POS")) {
			share.edit().putString("posType","MFpos").commit();
			share.edit().putBoolean("ISbuue",false).commit();
			goToMainActivity();
		}else if (backName.equals("BBMPOS")) {
			share.edit().putBoolean("ISbuue",true).commit();
			share.edit().putString("posType","BlueBBPOS").commit();
			goToMainActivity();
		}else if (backName.equals("天喻MPOS")) {
			share.edit().putBoolean("ISbuue",true).commit();
			share.edit().putString("posType","TYMPos").commit();
			goToMainActivity();
		}else if (backName.equals("天喻蓝牙POS")) {
			share.edit().putBoolean("ISbuue",true).commit();
			share.edit().putString("posType","TYPos").commit();
			goToMainActivity();
		}	
		else {
			// An unrecognised device name leaves the user on the login screen with a "device not
			// supported" toast.
			Toast.makeText(this, "抱歉,"+AppConfig.appName+"不支持此账户所绑定的设备",
					Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Reads from share, which only setPosType assigns, so setPosType must run first. Request code
	 * 100 is what onActivityResult watches for.
	 */
	public void goToMainActivity(){
		AppConfig.posType=share.getString("posType",null);
		// ISbuue defaults to true when it was never written, as in the "None" case on a fresh
		// install.
		AppConfig.isBlue=share.getBoolean("ISbuue",true);
		// pwd is the trimmed text from login(). AutoLogin sets only userName, so after auto-login
		// pwd is whatever was last assigned.
		SystemContext.getInstance(this).loginSuccess(userName, pwd);
		Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
		startActivityForResult(intent,100);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back event (repeat count 0) ends the whole process.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	public void forgetPassword() {
		Intent intent = new Intent(LoginActivity.this,
				ChangePwdActivity1.class);
		// The "fromChangePwdActivity1" flag is passed as false on this path.
		intent.putExtra("fromChangePwdActivity1", false);
		startActivity(intent);

	}

	public void register() {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	public void clearPwd() {
		this.pwd = passwordEditText.getText().toString();
		// Clearing also resets the pwd field, not just the visible text.
		if (!pwd.equals("")) {
			pwd = "";
			passwordEditText.setText(pwd);
		}

	}

	public void clearPheNo() {
		this.userName = phonenoEditTex.getText().toString();
		if (!userName.equals("")) {
			userName = "";
			phonenoEditTex.setText(userName);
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

			// The login button is enabled only for passwords of 6 to 12 characters; 5 or 13
			// characters disable it. The check runs on every edit of the password field.
			if (phonenoEditTex == null
					|| passwordEditText.getText().length() < 6
					|| passwordEditText.getText().length() > 12) {
				loginBtn.setEnabled(false);
			} else {
				loginBtn.setEnabled(true);
			}

		};

	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever result code the main screen returns with, the login screen closes and the
		// process exits, so the user never lands back here.
		if (requestCode == 100) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
			System.exit(0);
		}
		
	}
}
