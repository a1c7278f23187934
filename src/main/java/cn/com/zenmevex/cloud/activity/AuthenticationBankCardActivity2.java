/*
 * Second bank-card step: NextBtn shows a "next step" toast and opens
 * AuthenticationBankCardActivity3 on top, leaving this screen in the back stack, and back closes
 * it.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class AuthenticationBankCardActivity2 extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authentication_bankcard_layout2);

		
	}
	
	public void NextBtn(View v){
		Toast.makeText(this, "下一步", Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent(AuthenticationBankCardActivity2.this , AuthenticationBankCardActivity3.class);
		startActivity(intent);
	}
	
	public void back(View v) {
		finish();
	}

}
