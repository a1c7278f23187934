/*
 * A transfer-in screen that looks up the balance and amount views. Confirming shows a "确认转入"
 * toast, and back closes the screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class RollInActivity extends BaseActivity {

	private EditText cashNum;
	private TextView myBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roll_in_layout);
		init();
	}

	private void init() {
		myBalance = (TextView) findViewById(R.id.myBalance);
		cashNum = (EditText) findViewById(R.id.cashNum);

	}

	public void AffirmIn(View v) {
		Toast.makeText(this, "确认转入", Toast.LENGTH_SHORT).show();
	}

	public void back(View v) {
		finish();
	}
}
