/*
 * Displays the activity_amendpassword layout on top of BaseActivity and adds no listeners, fields
 * or logic of its own.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class AmendTransactionPasswordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amendpassword);
	}
}
