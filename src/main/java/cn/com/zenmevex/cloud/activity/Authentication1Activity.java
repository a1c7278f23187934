/*
 * Shows the first authentication screen; GoAuthenticationBankCard shows a short toast and opens
 * AuthenticationBankCardActivity1, and back finishes this screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class Authentication1Activity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authentication1_layout);

		
	}

	public void GoAuthenticationBankCard(View v){
		Toast.makeText(this, "\ufffd\ufffd\u05a4\ufffd\ufffd\ufffd\u043f\ufffd", Toast.LENGTH_SHORT).show();
	
		// This screen is not finished, so backing out of the bank-card flow returns here.
		Intent intent = new Intent(Authentication1Activity.this , AuthenticationBankCardActivity1.class);
		startActivity(intent);
	}
	public void back(View v) {
		finish();
	}
}
