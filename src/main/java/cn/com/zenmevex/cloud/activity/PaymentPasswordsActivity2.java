/*
 * Runs the confirmation step of the pay-password flow on a six-digit keypad and, on a match,
 * starts one of three background tasks. onCreate reads the mode from the "Message" extra, plus
 * "oldPassword" for mode "01" or "msgCode" for mode "02". Every key press goes through onClick,
 * which edits the shared digit buffer and then redraws the six dot indicators from its length.
 * Confirm compares the buffer with the "password" extra and sends double-MD5, salted hashes to
 * SetPayPasswordAsyncTask, UpdatePayPasswordTask or ResetPayPasswordAsyncTask depending on the
 * mode.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.ResetPayPasswordAsyncTask;
import cn.com.zenmevex.cloud.asynctask.SetPayPasswordAsyncTask;
import cn.com.zenmevex.cloud.asynctask.UpdatePayPasswordTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CryptUtils;

/**
 * description: 支付密码系统的密码确认组件活动控制类
 */
public class PaymentPasswordsActivity2 extends BaseActivity implements OnClickListener {
	/**
	 * Appended to the hex of the first MD5 pass before the second pass, so every hash sent from
	 * this screen is MD5(MD5(digits) + this suffix).
	 */
	private static final String PAY_PWD_SALT = "PAY_PASSWORD_SALT_PLACEHOLDER";	//支付密码加盐后缀
	private Button one, two, three, four, five, six, seven, eight, nine, zero,next_btn;
	private ImageButton delete;
	private ImageView payPassOne, payPassTwo, payPassThree, payPassFour,payPassFive, payPassSix;
	private Intent intent;
	/**
	 * Any value other than "00", "01" or "02" never matches a branch on confirm, so the user
	 * always gets the mismatch toast.
	 */
	private String from = "";  			//标识： "00": 设置支付密码   "01": 修改支付密码   "02": 重置支付密码
	private String oldPaypwd = ""; 		//旧密码
	/**
	 * Holds the digits typed so far; onClick never lets it grow past six characters, and its
	 * length alone drives the dot indicators and the confirm button.
	 */
	private StringBuffer stringBuffer=new StringBuffer();   //定义输入密码的输出框
	private String msgCode="";          //短信验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_password2_layout);
		init();
		intent = getIntent();
		// getExtras returns null when the launching intent carried no extras, so callers must
		// always put at least "Message" into it.
		Bundle bundle =  intent.getExtras();
		from = bundle.getString("Message");
		// Only the mode that needs it reads its extra; the other field keeps its empty-string
		// default.
		if ("01".equals(from)) {
			oldPaypwd = bundle.getString("oldPassword");//原密码
		}else if ("02".equals(from)) {
			msgCode = bundle.getString("msgCode");
		}
	}

	/**
	 * Binds the keypad, the delete key, the confirm button and the six dot images. It hides every
	 * dot and disables confirm, matching the empty buffer so the screen starts consistent with the
	 * length rules in onClick.
	 */
	private void init() {
		one = (Button) findViewById(R.id.pay_passsword_1);
		two = (Button) findViewById(R.id.pay_passsword_2);
		three = (Button) findViewById(R.id.pay_passsword_3);
		four = (Button) findViewById(R.id.pay_passsword_4);
		five = (Button) findViewById(R.id.pay_passsword_5);
		six = (Button) findViewById(R.id.pay_passsword_6);
		seven = (Button) findViewById(R.id.pay_passsword_7);
		eight = (Button) findViewById(R.id.pay_passsword_8);
		nine = (Button) findViewById(R.id.pay_passsword_9);
		zero = (Button) findViewById(R.id.pay_passsword_0);
		next_btn = (Button) findViewById(R.id.yes_btn);
		delete = (ImageButton) findViewById(R.id.pay_passsword_delete);
		payPassOne = (ImageView)findViewById(R.id.byte1);
		payPassTwo = (ImageView)findViewById(R.id.byte2);
		payPassThree = (ImageView)findViewById(R.id.byte3);
		payPassFour = (ImageView)findViewById(R.id.byte4);
		payPassFive = (ImageView)findViewById(R.id.byte5);
		payPassSix = (ImageView)findViewById(R.id.byte6);
		payPassOne.setVisibility(View.INVISIBLE);
		payPassTwo.setVisibility(View.INVISIBLE);
		payPassThree.setVisibility(View.INVISIBLE);
		payPassFour.setVisibility(View.INVISIBLE);
		payPassFive.setVisibility(View.INVISIBLE);
		payPassSix.setVisibility(View.INVISIBLE);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		delete.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		next_btn.setEnabled(false);
	}

	public void back(View v) {
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each digit key appends only while the buffer holds fewer than six characters, so a
		// seventh press is silently dropped and the length stays at 6.
		switch (v.getId()) {
		case R.id.pay_passsword_1:
			if (stringBuffer.length()<6) {
				stringBuffer.append("1");
			}
			break;
		case R.id.pay_passsword_2:
			if (stringBuffer.length()<6) {
				stringBuffer.append("2");
			}
			break;
		case R.id.pay_passsword_3:
			if (stringBuffer.length()<6) {
				stringBuffer.append("3");
			}
			break;
		case R.id.pay_passsword_4:
			if (stringBuffer.length()<6) {
				stringBuffer.append("4");
			}
			break;
		case R.id.pay_passsword_5:
			if (stringBuffer.length()<6) {
				stringBuffer.append("5");
			}
			break;
		case R.id.pay_passsword_6:
			if (stringBuffer.length()<6) {
				stringBuffer.append("6");
			}
			break;
		case R.id.pay_passsword_7:
			if (stringBuffer.length()<6) {
				stringBuffer.append("7");
			}
			break;
		case R.id.pay_passsword_8:
			if (stringBuffer.length()<6) {
				stringBuffer.append("8");
			}
			break;
		case R.id.pay_passsword_9:
			if (stringBuffer.length()<6) {
				stringBuffer.append("9");
			}
			break;
		case R.id.pay_passsword_delete:
			// Removes only the last character; on an empty buffer the guard makes the key a no-op
			// rather than letting delete(-1, 0) throw.
			if (stringBuffer.length()>0) {
				stringBuffer.delete((stringBuffer.length() - 1) ,stringBuffer.length());	
			}	
			break;
		case R.id.pay_passsword_0:
			if (stringBuffer.length()<6) {
				stringBuffer.append("0");
			}
			break;	
		case R.id.yes_btn:				
			// Holds the first entry of the new password, which this screen compares against the
			// second entry; the extra must be present because equals is called on it directly.
			String password = intent.getStringExtra("password");
			// For a typed "123456" the inner MD5 turns the digits into a hex string, the salt is
			// appended to that string, and the outer MD5 of the combined text is what the task
			// receives.
			if ("00".equals(from) && password.equals(stringBuffer.toString())) {		// 激活支付密码
				//以md5加密规则生成数据
				String bePaypwdNew = CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(stringBuffer.toString()) + PAY_PWD_SALT);
				SetPayPasswordAsyncTask task = new SetPayPasswordAsyncTask(this,bePaypwdNew);
				// Uses the shared thread pool rather than the default serial executor, so the
				// request does not wait behind other AsyncTasks; this call needs API 11, which is
				// why the NewApi lint check is suppressed.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if("01".equals(from) && password.equals(stringBuffer.toString())){	// 修改支付密码情况
				//以md5加密规则生成数据
				String oldPaypwdNew = CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(oldPaypwd) + PAY_PWD_SALT);
				String newPaypwdNew = CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(stringBuffer.toString()) + PAY_PWD_SALT);
				UpdatePayPasswordTask task = new UpdatePayPasswordTask(this,oldPaypwdNew,newPaypwdNew);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if("02".equals(from) && password.equals(stringBuffer.toString())){	// 忘记支付密码重置
				//以md5加密规则生成数据
				String bePaypwdNew = CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(stringBuffer.toString()) + PAY_PWD_SALT);
				// Mode "02" sends the SMS code from onCreate along with the new hash instead of an
				// old password.
				ResetPayPasswordAsyncTask task = new ResetPayPasswordAsyncTask(this, bePaypwdNew, msgCode);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else {			
				Toast.makeText(this, "与上次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();;
				stringBuffer.delete(0, stringBuffer.length());
				payPassOne.setVisibility(View.INVISIBLE);
				payPassTwo.setVisibility(View.INVISIBLE);
				payPassThree.setVisibility(View.INVISIBLE);
				payPassFour.setVisibility(View.INVISIBLE);
				payPassFive.setVisibility(View.INVISIBLE);
				payPassSix.setVisibility(View.INVISIBLE);
			}
			break;		
		}
	
		/*-------------密码输入框加密 当前为"进度条"样式---------------*/
		if (stringBuffer.length()==0) {
			payPassOne.setVisibility(View.INVISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (1==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (2==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (3==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (4==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (5==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (6==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.VISIBLE);
			next_btn.setEnabled(true);
		}
	}
}
