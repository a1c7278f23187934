/*
 * Shows the result of a card transaction, choosing success or failure from the boolean "result"
 * extra. The success view is filled only when AppConfig.swipeFrom is "SwipeCardActivity" or
 * "SuperAuthActivity2"; that branch also stores the LOGNO and TTXNDT extras for later use. The
 * button label set in onCreate carries the state into onClick. "完成" asks whether to send an
 * electronic receipt, and "返回" just closes the screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.SendSticketToPhoneTask;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zalrefen.mydialog.CustomHostDialog;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

/**
 * 公用交易完成界面
 * 
 */
public class ResultOfDealActivity extends BaseActivity implements android.view.View.OnClickListener {

	private Button btn;
	/**
	 * Set only on the matching success path and read only when the receipt task is started.
	 */
	private String logNo, date;
	private CustomHostDialog customHostDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(this, "layout", "result_of_deal"));
		setContentView(R.layout.result_of_deal);
		
		// View and drawable ids are resolved by name at run time through ResourceUtil.
		btn = (Button) findViewById(ResourceUtil.getIdByName(this, "id", "button"));
		btn.setOnClickListener(this);
		
		boolean result = getIntent().getBooleanExtra("result", false);
		if (result) {
			// If result is true but swipeFrom matches neither name, no view is updated and the
			// button keeps its layout text.
			if (AppConfig.swipeFrom.equals("SwipeCardActivity") || AppConfig.swipeFrom.equals("SuperAuthActivity2")) {
				// Both extras must be present here, since calling toString on a missing (null)
				// extra throws.
				logNo = getIntent().getStringExtra("LOGNO").toString();
				date = getIntent().getStringExtra("TTXNDT").toString();

				((ImageView) findViewById(ResourceUtil.getIdByName(this, "id", "img"))).setImageResource(ResourceUtil.getIdByName(this, "drawable", "success"));
				((TextView) findViewById(ResourceUtil.getIdByName(this, "id", "text"))).setText("交易成功!");
				((TextView) findViewById(ResourceUtil.getIdByName(this, "id", "detail"))).setText("交易金额:"+ getIntent().getStringExtra("cash") + "元");
				btn.setText("完成");
			}
		} else {
			((ImageView) findViewById(ResourceUtil.getIdByName(this, "id", "img"))).setImageResource(ResourceUtil.getIdByName(this, "drawable", "failed"));
			((TextView) findViewById(ResourceUtil.getIdByName(this, "id", "text"))).setText("交易失败!");
			
			((TextView) findViewById(ResourceUtil.getIdByName(this, "id", "detail"))).setText(getIntent().getStringExtra("msg"));
			btn.setText("返回");
		}
	}

	@Override
	public void onClick(View v) {
		Button b = (Button) v;
		// The action is chosen by the label text rather than by view id, so the label set in
		// onCreate decides what a click does.
		if (b.getText().toString().equals("完成")) {
			MyAlertDialog myAlertDialog=new MyAlertDialog(ResultOfDealActivity.this);
			myAlertDialog.setTextPositiveButton("发送");
			myAlertDialog.setTextNegativeButton("取消");
			myAlertDialog.setMsg("是否需要发送电子小票?");
			myAlertDialog.setCallback(new DialogCallBack() {
				
				@Override
				public void onClick(int which) {
					// The dialog is closed in both cases. Choosing send starts
					// SendSticketToPhoneTask and leaves the activity open, while any other choice
					// finishes it.
					myAlertDialog.closeDialog();
					if (which == MyAlertDialog.CLICK_OK) {
						// The receipt goes to the phone number held by SystemContext, not to one
						// taken from the intent.
						new SendSticketToPhoneTask(ResultOfDealActivity.this, logNo,
								SystemContext.getInstance(ResultOfDealActivity.this).getPhoneNum(), date).execute();
					} else {
						finish();
					}
				}
			});
			myAlertDialog.show();
			
		} else if (b.getText().toString().equals("返回")) {
			finish();
		}
	}

	/**
	 * Closes the screen directly, without the receipt prompt.
	 */
	public void back(View v) {
		this.finish();
	}
	
}
