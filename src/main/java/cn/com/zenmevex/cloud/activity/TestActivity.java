/*
 * Shows a signature pad with a fixed amount label. init finds the SignatureView and waits for its
 * first layout pass, so initCanvas gets the real measured width and height. A configuration change
 * runs init again, and each run registers a fresh one-shot layout listener.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.SignatureView;

public class TestActivity extends Activity{

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("TestActivity", msg.toString());
		}
	};
	


	private SignatureView signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(this,"layout","signature"));
		setContentView(R.layout.signature);
		init();
	}



	private void init() {
		((TextView)findViewById(ResourceUtil.getIdByName(this,"id","cash"))).setText("￥"+10.00);
		signature = (SignatureView) findViewById(ResourceUtil.getIdByName(this,"id","signature"));

		//获取游标渲染完成回调界面初始化
		signature.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			//游标回调次数过多 可能会存在不稳定因素 添加标识
			boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					signature.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					//初始化画板
					signature.initCanvas(signature.getMeasuredWidth(), signature.getMeasuredHeight());
				}
			}
		});
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Each init call adds a new listener with its own isFirst flag, so the canvas is sized
		// again for the new orientation.
		init();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			init();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			init();
		}
	}


}
