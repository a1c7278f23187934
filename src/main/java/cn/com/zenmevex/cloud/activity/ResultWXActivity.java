/*
 * Shows a payment result from the "ReturnMsg" and "cash" intent extras. The amount is always
 * displayed, and the screen reports success only when the message is exactly "支付成功". Any other
 * message gives a failure headline, with the raw message shown as error text. init must run before
 * initIntent so the views exist.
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

import java.math.BigDecimal;

/**
 * 微信支付完成界面
 * 
 */
public class ResultWXActivity extends BaseActivity {

	private TextView tv_resultmsg;
	private TextView tv_resulterror;
	private TextView tv_resultamount;
	private ImageView iv_resultimg;
	private Button btn_result;
	private String resultMsg = "交易失败";
	private String cash = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_error_layout);

		init();
		initIntent();

	}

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

	public void back(View v) {
		finish();
	}

	private void initIntent() {
		Intent intent = getIntent();

		resultMsg = intent.getStringExtra("ReturnMsg");
		cash = intent.getStringExtra("cash");

		// cash is read as a count of hundredths: "1234" shows ￥12.34 and "5" shows ￥0.05. Dividing
		// by 100 always terminates, so divide needs no scale. A null or non-numeric cash throws
		// here.
		tv_resultamount.setText("￥"+new BigDecimal(cash).divide(new BigDecimal(100)).toString());
		tv_resultmsg.setText(resultMsg);
		
		if ("支付成功".equals(resultMsg)) {
			tv_resultmsg.setText("交易成功");
			iv_resultimg.setImageDrawable(getResources().getDrawable(R.drawable.result_ok));
		} else {
			tv_resultmsg.setText("交易失败");
			iv_resultimg.setImageDrawable(getResources().getDrawable(R.drawable.result_error));
			btn_result.setText("确定");
			// The headline stays generic, while the detail line keeps the exact message received.
			tv_resulterror.setText(resultMsg);
			tv_resulterror.setVisibility(View.VISIBLE);

		}
	}
}
