/*
 * Lets the user choose between registering a new merchant and binding an existing one. Both
 * choices start their screen for result under request code 1 with the extra Message set to "00",
 * and a RESULT_OK from either closes this screen too.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class CertificationActivity extends BaseActivity implements OnClickListener{
	
	private Context context;
	private Button bt_back;
	private LinearLayout newMerchant,boundMerchant;
	private Intent intent;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_activity);
		init();
	}
	
	private void init(){
		context = this;
		newMerchant = (LinearLayout)findViewById(R.id.new_merchant);
		boundMerchant = (LinearLayout)findViewById(R.id.bound_merchant);
		
		// context is this activity, so both layouts report to onClick below.
		newMerchant.setOnClickListener((OnClickListener) context);
		boundMerchant.setOnClickListener((OnClickListener) context);
		// One Intent is reused for both choices; setClass replaces the target and putExtra
		// overwrites the same key each time.
		intent = new Intent();
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.bt_back:
			this.onBackPressed();
			break;

		case R.id.new_merchant:
			intent.putExtra("Message", "00");
			intent.setClass(context, AuthInfoActivity1.class);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.bound_merchant:
			intent.putExtra("Message", "00");
			intent.setClass(context, AlreadyHadAuthActivity1.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful child closes this screen; a cancel brings the user back to the choice.
		if(requestCode == 1 && resultCode == RESULT_OK){
			finish();
		}
	}
	
	public void back(View v) {
		finish();
	}
	

}
