/*
 * Second payment-password screen. It loads the changepwd2 layout and relabels its title and both
 * password captions for payment passwords; it has no submit handling of its own.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class ChangePaymentpassword2Activity extends BaseActivity {

	private TextView title;
	private TextView pwdTv;
	private TextView pwdNew;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepwd2);
		title = (TextView) findViewById(R.id.title);
		pwdTv = (TextView) findViewById(R.id.pwdTv);
		pwdNew = (TextView) findViewById(R.id.pwdNew);
		title.setText("修改支付密码（2/2）");
		pwdTv.setText("当前支付密码");
		pwdNew.setText("新支付密码");
	}
	
}
