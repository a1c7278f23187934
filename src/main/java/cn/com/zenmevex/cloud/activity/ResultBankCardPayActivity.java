/*
 * Shows the outcome of a bank card payment from the launching intent's extras. When "ReturnMsg" is
 * exactly "支付失败", the screen shows a failure, with the "RopCode" extra turned into readable text
 * by ResponseCodeResolve. Any other message is parsed as JSON, and its "AMOUNT" field is shown
 * through RMB.AmoutBackToUi. Both the bottom button and back close the activity.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.RMB;
import cn.com.zenmevex.cloud.util.ResponseCodeResolve;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  银行卡支付完成界面
 *
 */
public class ResultBankCardPayActivity extends BaseActivity {

	private TextView tv_resultmsg;
	private TextView tv_resulterror;
	private TextView tv_resultamount;
	private ImageView iv_resultimg;
	private Button btn_result;
	private String resultMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_error_layout);

		// init must run before initIntent, because initIntent writes into the views that init
		// looks up.
		init();
		initIntent();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		iv_resultimg = (ImageView) this.findViewById(R.id.iv_resultimg);
		tv_resultmsg = (TextView) this.findViewById(R.id.tv_resultmsg);
		tv_resulterror = (TextView) this.findViewById(R.id.tv_resulterror);
		tv_resultamount = (TextView) this.findViewById(R.id.tv_resultamount);
		btn_result = (Button) this.findViewById(R.id.btn_result);

		btn_result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化Intent
	 */
	private void initIntent() {
		Intent intent = getIntent();
		
		resultMsg = intent.getStringExtra("ReturnMsg");
		// Only this exact text selects the failure layout; every other value, including a JSON
		// body, takes the success branch.
		if ("支付失败".equals(resultMsg)) {
			String ropCode = intent.getStringExtra("RopCode");

			ropCode = ResponseCodeResolve.getResponseString(ropCode);

			tv_resultmsg.setText("交易失败");
			iv_resultimg.setImageDrawable(getResources().getDrawable(
					R.drawable.result_error));
			btn_result.setText("确定");

			// The error line is made visible only here, so a successful payment never shows it.
			tv_resulterror.setText(ropCode);
			tv_resulterror.setVisibility(View.VISIBLE);
			btn_result.setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			tv_resultmsg.setText("交易成功");
			iv_resultimg.setImageDrawable(getResources().getDrawable(
					R.drawable.result_ok));
			try {
				// A success message is expected to look like {"AMOUNT":"..."}. If parsing fails or
				// AMOUNT is missing, a JSONException is caught and logged, and the headline still
				// reads "交易成功" with no amount filled in.
				JSONObject json = new JSONObject(resultMsg);
				String amount = json.getString("AMOUNT").toString();
				tv_resultamount.setText("￥" + RMB.AmoutBackToUi(amount));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 返回
	 * @param v
	 */
	public void back(View v) {
		// Closes the screen the same way the bottom button does.
		finish();
	}
}
