/*
 * Shows the phone number from SysInfo and offers ChangePhoneNumActivity under request 100; when
 * that returns RESULT_OK this screen finishes with RESULT_OK as well, passing success back to its
 * own caller.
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

public class BDMobilePhoneActivity extends BaseActivity{
	
	private TextView userPhone;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bd_mobile_phone_layout);
		context = this;
		userPhone = (TextView)findViewById(R.id.uesr_Phone);
		String number = SysInfo.getInfo().getPhoneNumber(context);
		userPhone.setText(number);
	}
	
	public void ChangePhone(View v){
		Intent intent = new Intent(BDMobilePhoneActivity.this,ChangePhoneNumActivity.class);
		startActivityForResult(intent, 100);
	}
	
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other request codes, or a cancelled change, leave this screen open.
		if(requestCode == 100 && resultCode == RESULT_OK){
			Intent i = new Intent(this,MineChangeActivity.class);
			BDMobilePhoneActivity.this.setResult(RESULT_OK,i);
			finish();
		}
	}

}
