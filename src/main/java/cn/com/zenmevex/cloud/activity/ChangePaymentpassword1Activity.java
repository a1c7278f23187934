/*
 * First of two payment-password screens. It titles itself step 1/2, and nextStep opens
 * ChangePaymentpassword2Activity without passing any data.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class ChangePaymentpassword1Activity extends BaseActivity {

	private TextView title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepwd1);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改支付密码（1/2）");
	}
	
	
	/**
	 * 点击下一步跳转
	 * @param view
	 */
	public void nextStep(View view){
		// No extras are set and no result is requested, so step two starts with nothing from this
		// screen, which stays beneath it.
		Intent intent = new Intent(ChangePaymentpassword1Activity.this,ChangePaymentpassword2Activity.class);
		startActivity(intent);
	}
	
	/**
	 * 返回上一级
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

}
