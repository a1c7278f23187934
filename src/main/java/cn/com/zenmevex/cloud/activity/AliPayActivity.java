/*
 * Takes an amount and a scanned QR code ahead of a transfer step. While the amount field is empty
 * the scan button is greyed and not clickable; any text makes it clickable, and a click launches
 * MipcaActivityCapture for a result. A successful scan returns text and a bitmap, which
 * onActivityResult shows while swapping the amount panel for a second panel whose button only
 * shows a toast. The mButton field is shared: it points at button2 during text edits and at
 * button2s after a scan.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class AliPayActivity extends BaseActivity {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private TextView mTextView;
	private ImageView mImageView;
	private LinearLayout ll_cash;
	private LinearLayout ll_cash2;
	private EditText cash;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alipay_activity);
		// 控件
		mTextView = (TextView) findViewById(R.id.result);
		mImageView = (ImageView) findViewById(R.id.qrcode_bitmaps);

		ll_cash = (LinearLayout) findViewById(R.id.ll_cash);
		ll_cash2 = (LinearLayout) findViewById(R.id.ll_cash2);
		cash = (EditText) findViewById(R.id.cash);
		cash.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			// Looked up again on every change, so mButton is back on button2 even after
			// onActivityResult pointed it at button2s.
			mButton = (Button) findViewById(R.id.button2);
			// Only emptiness is tested; whitespace or non-numeric text still enables the button.
			if (cash.getText().toString().length() > 0) {
				System.out.println("cash=" + String.valueOf(cash));
				mButton.setBackgroundColor(getResources().getColor(R.color.main_color));
				mButton.setClickable(true);
				mButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击按钮跳转到二维码扫描界面，这里用的是startActivityForResult跳转
						// 扫描完了之后调到该界面
						Intent intent = new Intent();
						intent.setClass(AliPayActivity.this, MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request code 1 equals SCANNIN_GREQUEST_CODE, the only code
						// onActivityResult handles.
						startActivityForResult(intent, 1);
					}
				});
			} else {
				System.out.println("cash=null" + String.valueOf(cash));
				mButton.setBackgroundColor(getResources().getColor(R.color.main_anniu));
				// The listener from an earlier non-empty state stays attached; making the button
				// unclickable is what stops clicks.
				mButton.setClickable(false);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

	};

	// 处理扫描结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// On RESULT_OK the returned intent must hold a "result" string and a "bitmap"
				// Parcelable; cancelled scans change nothing.
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 显示扫描到的内容
					mTextView.setText(bundle.getString("result"));
					// 显示
					Toast.makeText(getApplicationContext(),
							bundle.getString("result"), Toast.LENGTH_SHORT)
							.show();
					ll_cash.setVisibility(View.GONE);
					ll_cash2.setVisibility(View.VISIBLE);
					mImageView.setBackgroundResource(R.color.white);
					mImageView.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
					/******************************** 转账 ********************************************/
					mButton = (Button) findViewById(R.id.button2s);
					mButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(getApplicationContext(), "提交后台处理",Toast.LENGTH_SHORT).show();
						}
					});

				}
				/******************************** 转账 ********************************************/
				break;
		}
	}
	
	/**
	 * Clearing the text fires the watcher, which greys out and disables the scan button again.
	 */
	public void IvClear(View v){
		cash.setText("");
	}
		/**
		 * 返回
		 * @param v
		 */
	public void Back(View v) {

		finish();
	}

}
