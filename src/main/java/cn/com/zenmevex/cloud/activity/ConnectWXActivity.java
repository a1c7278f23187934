/*
 * Carries out a payment from a scanned code. It reads the cash amount and the scan result from the
 * intent, converts the amount to cents, builds an order number and starts MicropayAsyncTask with
 * the handler. The handler reacts to message 1 with a waiting-for-password toast and to message 2
 * by starting OrderqueryAsyncTask with the same order number and amount. Message 255 swaps two
 * step icons. The back key is consumed while the screen is open.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.MicropayAsyncTask;
import cn.com.zenmevex.cloud.asynctask.OrderqueryAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.RequestServerImp;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectWXActivity extends BaseActivity {
	private RequestServerImp mRequestServerImp;
	private String outTradeNo;
	private long amount;
	/**
	 * The batch number stays at "000001", while runningNo is overwritten in init.
	 */
	private String batchNo = "000001";
	private String runningNo = "000001";
	private Context context;
	private String result;
	private View view_img2;
	private ImageView iv_img2;
	private ImageView view_img3;
	private ImageView iv_img3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_layout);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {

		context = this;
		view_img2 = findViewById(R.id.view_img2);
		iv_img2 = (ImageView) findViewById(R.id.iv_img2);

		view_img3 = (ImageView) findViewById(R.id.view_img3);
		iv_img3 = (ImageView) findViewById(R.id.iv_img3);

		Intent intent = getIntent();
		String cash = intent.getStringExtra("cash");
		result = intent.getStringExtra("result");
		System.out.println("微信来的cash：" + cash);
		System.out.println("微信来的result：" + result);
		// cash must be a decimal string or the BigDecimal constructor throws; "12.34" becomes 1234
		// cents, and any fraction of a cent is dropped by longValue.
		BigDecimal cashAmt = new BigDecimal(cash);
		amount = cashAmt.multiply(new BigDecimal(100)).longValue();
		// A timestamp to the minute, 12 characters long, e.g. 202401011230.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String date = sDateFormat.format(new Date());
		String terminalNumber = SysInfo.getInfo().getTerminalNumber(context);
		// 订单号=当前时间+终端号+流水号6位+批次号6位

		runningNo = String.valueOf(1000000 + System.currentTimeMillis() % 1000000).substring(1);
		// The order number is the 12-character time, then the terminal number, then 6 running
		// digits and 6 batch digits.
		outTradeNo = date + terminalNumber + runningNo + batchNo;

		// 根据主扫结果调用后台接口
		MicropayAsyncTask task = new MicropayAsyncTask(this, result, amount
				+ "", handler, outTradeNo);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning true consumes the back press, so the default handling that would finish
			// the activity never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "等待用户输入密码",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				OrderqueryAsyncTask task = new OrderqueryAsyncTask(
						ConnectWXActivity.this, outTradeNo, amount + "");
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case 255:
				// Message 255 only updates the two step images and shows no toast.
				view_img3.setImageResource(R.drawable.iconfont_line1);
				iv_img3.setImageResource(R.drawable.iconfont31);
				break;

			default:
				break;
			}
		}
	};
}
