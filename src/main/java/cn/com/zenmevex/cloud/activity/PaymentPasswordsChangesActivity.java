/*
 * Prompt screen for changing the pay password that shows the user's phone number with its middle
 * four digits masked. It branches two ways: one button opens PutInFormerpwdActivity to enter the
 * current password, and the other opens ForgetPayPwdActivity to verify identity instead.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

/**
 * description: 支付密码修改提示模块
 */
public class PaymentPasswordsChangesActivity extends BaseActivity {
	private TextView promptMessage;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_password_changes_layout);

		promptMessage = (TextView)findViewById(R.id.prompt_message);
		context = this;
		String phoneNumber = SysInfo.getInfo().getPhoneNumber(context);//取手机号码
		// Keeps the first three and everything from index 7 on. For "12345678901" that gives "123"
		// + "****" + "8901" = "123****8901". The number must have at least seven characters or
		// substring throws.
		phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);//手机号中间4位用星号代替
		promptMessage.setText("您正在修改" + phoneNumber + "的支付密码");
	}


	public void GoChangePaymentpassword(View v){
		Intent intent = new Intent(this, PutInFormerpwdActivity.class);
		startActivity(intent);
	}


	public void GoAuthentication(View v){
		Intent intent = new Intent(this, ForgetPayPwdActivity.class);
		startActivity(intent);
	}

	public void back(View v) {
		finish();
	}
}
