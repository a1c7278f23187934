/*
 * Previews a saved signature image and lets the user redo it or confirm it. Confirming checks the
 * network and SignatureView.paintCount, then starts uploadPicToFtpTask with the file path and this
 * activity's handler. When the handler receives a message whose obj is "dealing", it swaps in a
 * "dealing" layout and starts a blinking animation, which sets isUploaded. From then on, both the
 * on-screen back action and the back key are refused with a toast.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.uploadPicToFtpTask;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.SignatureView;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class ShowSignatureActivity extends Activity {
	/**
	 * Static, so every instance shares it and each onCreate overwrites it with the latest "path"
	 * extra.
	 */
	public static String filePath;

	public Map map;
	/**
	 * False until startAnimation3 runs; it gates back and the back key.
	 */
	private boolean isUploaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isUploaded = false;

		setContentView(ResourceUtil.getIdByName(this, "layout", "showsignature"));
		setContentView(R.layout.showsignature);
		map = (Map) getIntent().getSerializableExtra("map");
		filePath = getIntent().getStringExtra("path");
		try {
			// A missing or unreadable file only produces a toast with the exception message,
			// leaving the image unset.
			FileInputStream fis = new FileInputStream(filePath);
			Bitmap bmp = BitmapFactory.decodeStream(fis);

			((ImageView) findViewById(ResourceUtil.getIdByName(this, "id", "img"))).setImageBitmap(bmp);

			fis.close();
		} catch (FileNotFoundException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created during activity construction on the main thread, so the no-argument Handler posts to
	 * the main looper and can touch views.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("handler******" + msg.obj);
			if (msg.obj != null) {
				// Only "dealing" changes the screen; any other message is just printed.
				if ("dealing".equals(msg.obj.toString())) {
					// Replacing the content view discards the signature preview, so the animated
					// img below is looked up in the "dealing" layout.
					setContentView(ResourceUtil.getIdByName(ShowSignatureActivity.this, "layout", "dealing"));
					startAnimation3();
				}
			}
		};
	};

	// 闪烁动画
	private void startAnimation3() {
		System.out.println("ShowSignatureActivity****startAnimation3******");
		isUploaded = true;
		// Fades from invisible to opaque over 1000 ms and restarts forever, which makes the image
		// blink.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		ImageView img = (ImageView) findViewById(R.id.img);
		img.setAnimation(animation);
		animation.startNow();
	}

	/**
	 * 返回
	 * @param v
	 */
	public void back(View v) {
		/**
		 *  isUploaded=true的时候，即表示交易成功，开始启动类似交易成功界面，
		 *  上传数据，不可以再进行操作
		 */
		if (!isUploaded) {
			finish();
		} else {
			Toast.makeText(this, "正在上传小票信息，不可中断", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 捕获返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check handles only the first key-down of a press, not auto-repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!isUploaded) {
				return super.onKeyDown(keyCode, event);
			} else {
				Toast.makeText(this, "正在上传小票信息，不可中断", Toast.LENGTH_LONG).show();
				// Skipping super stops the default back handling, so the screen stays open during
				// upload.
				return false;	
			}
		}
	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 重新签名
	 * @param v
	 */
	public void cancel(View v) {
		Intent intent = new Intent();
		intent.putExtra("signatured", false);
		// -1 is Activity.RESULT_OK. The caller reads "signatured" false as a request to sign
		// again.
		setResult(-1, intent);
		finish();
	}
	
	/**
	 * 完成
	 * @param v
	 */
	public void ok(View v) {
		if (!Utils.networkIsAvailable(this)) {
			ToastUtils.show(this, "请检查网络设置", Toast.LENGTH_LONG);
		} else {
			// paintCount is a static counter on SignatureView. With fewer than 2 strokes, such as
			// a single stroke, it is reset to 0 and the upload is refused.
			if (SignatureView.paintCount < 2) {
				SignatureView.paintCount = 0;
				Toast.makeText(this, "签名笔画太少，请返回重新签名", Toast.LENGTH_SHORT).show();
			} else {
				System.gc();
				// The handler is passed in so the task can post "dealing" back to this screen.
				uploadPicToFtpTask task = new uploadPicToFtpTask(this, "ShowSignatureActivity", filePath, "", handler);
				task.execute();
			}
		}
	}
}
