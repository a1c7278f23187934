/*
 * Runs the second withdrawal step. It reads the amount and type from the intent and shows the
 * matching title, arrival time and amount. The confirm button then submits the withdrawal.
 * withdrawal hashes the entered pay password, turns the amount into cents, and starts the common
 * task for type "0" or the quick task for type "1".
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.CommonCashWithdrawalAsyncTask;
import cn.com.zenmevex.cloud.asynctask.QuickCashWithdrawalAsyncTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CryptUtils;

import java.math.BigDecimal;

public class MyAccountActivityQuick2 extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private EditText payPassword;
	private EditText note;
	private Button sure;
	private EditText payPwd;

	private Context context;

	private TextView mycash;
	private String cash= "";
	private String type= "";
	private TextView tipText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		context = this;
		note = (EditText)findViewById(R.id.remark_edit);
		sure = (Button)findViewById(R.id.sure_tk);
		payPwd = (EditText)findViewById(R.id.payPwd);
		title = (TextView)findViewById(R.id.title);
		tipText = (TextView)findViewById(R.id.tipText1);
		// context is this activity, which implements OnClickListener, so the cast succeeds.
		sure.setOnClickListener((View.OnClickListener) context);
		mycash=(TextView)findViewById(R.id.mycash);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		 cash = bundle.getString("cash");
		 type = bundle.getString("type");
		// "0".endsWith(type) matches "0" and also an empty type; the same test picks the task in
		// withdrawal.
		if("0".endsWith(type)){
			title.setText("普通提现(2/2)");
			tipText.setText("T+1日到账");
		}else if("1".endsWith(type)){
			title.setText("快速提现(2/2)");
			tipText.setText("2小时内到账");
		}
		// Shows the amount exactly as it was passed in, e.g. "¥ 12.5".
		mycash.setText("¥ "+cash );
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sure_tk:
				// 提交
				withdrawal(payPwd.getText().toString().trim());
				break;
			default:
				break;
		}
	}

	@SuppressLint("NewApi")
	public void withdrawal(String payPassword) {
		// If type is neither "0" nor "1", no task is started and the tap does nothing.
		if ("0".endsWith(type)) {
			// The password is MD5-hashed, a fixed suffix is appended, and the result is hashed
			// again. The amount is sent in cents: "12.34" times 100 gives 1234, sent as "1234".
			// longValue drops any fraction left below one cent.
			CommonCashWithdrawalAsyncTask task = new CommonCashWithdrawalAsyncTask(
					MyAccountActivityQuick2.this,
					CryptUtils.encryptToMD5(CryptUtils
							.encryptToMD5(payPassword) + "PAY_PASSWORD_SALT_PLACEHOLDER"),
					new BigDecimal(cash)
							.multiply(new BigDecimal(100)).longValue() + "",
					note.getText().toString());
			// SERIAL_EXECUTOR runs repeated taps one after another instead of at the same time.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else if ("1".endsWith(type)) {
			QuickCashWithdrawalAsyncTask task = new QuickCashWithdrawalAsyncTask(
					MyAccountActivityQuick2.this,
					CryptUtils.encryptToMD5(CryptUtils
							.encryptToMD5(payPassword) + "PAY_PASSWORD_SALT_PLACEHOLDER"),
					new BigDecimal(cash)
							.multiply(new BigDecimal(100)).longValue() + "",
					note.getText().toString());
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	public void back(View v) {
		finish();
	}
}
