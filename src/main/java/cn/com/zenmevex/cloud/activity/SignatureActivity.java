/*
 * Collects a handwritten signature for an amount passed in the launching intent, saves it as an
 * image and opens ShowSignatureActivity to preview it. After the first layout pass, a layout
 * listener sizes the SignatureView canvas. ok() saves the picture and starts the preview with
 * request code 100, and onActivityResult either finishes with the preview's data or clears the pad
 * for another try. The static isSigned flag blocks a second save while a preview is pending.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.SignatureView;

import java.io.Serializable;
import java.util.Map;

public class SignatureActivity extends BaseActivity {

	/**
	 * Static, so it outlives the instance; onDestroy clears it only when it still points at this
	 * activity's view.
	 */
	public static TextView signMsg;
	private SignatureView signature;
	private String cash;
	private Map map;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(SignatureActivity.this, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		};
	};
	private String macMeta;
	/**
	 * Set to true when a save starts, and back to false on cancel, on a failed save, on a rejected
	 * preview or on a cancelled preview.
	 */
	public static boolean isSigned;
	private FrameLayout frameLayout;
	private String TRANCODE;
	private String LOGNO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		System.out.println("SignatureActivity************onCreate*************测试");
		signMsg = (TextView) findViewById(ResourceUtil.getIdByName(this, "id",
				"signMsg"));
		isSigned = false;
		init();
	}

	private void init() {
		cash = getIntent().getStringExtra("cash");
		map = (Map) getIntent().getSerializableExtra("map");
		TextView tv = (TextView) findViewById(R.id.cash);
		tv.setText("￥" + cash);
		signature = (SignatureView) findViewById(ResourceUtil.getIdByName(this,
				"id", "signature"));
		// Size the drawing canvas once the view has been laid out
		signature.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Guards against layout callbacks that are already queued when the listener is
					// removed, so initCanvas runs once per registered listener.
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							signature.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// Measured sizes are zero until layout has happened, which is why the
							// canvas is sized here rather than in init.
							signature.initCanvas(signature.getMeasuredWidth(),
									signature.getMeasuredHeight());
						}

					}
				});
	}

	public void cancel(View v) {
		isSigned = false;
		signature.redo();
	}

	public void ok(View v) {
		if (!isSigned) {
			isSigned = true;
			String path = signature.savePicture();
			// A null path counts as a failed save, so the flag is reset and the user can press ok
			// again.
			if (path != null) {
				Intent intent = new Intent(this, ShowSignatureActivity.class);
				intent.putExtra("map", (Serializable) map);
				intent.putExtra("path", path);
				startActivityForResult(intent, 100);
			} else {
				isSigned = false;
				Toast.makeText(this, "生成签名图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 is handled here: an OK result with signatured true ends this screen,
		// while any other outcome of that request clears the pad.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			boolean signatured = data.getBooleanExtra("signatured", false);
			if(signatured) {
				System.out.println("onActivityResult  signatured false");
				String msg = data.getStringExtra("msg");
				// Forwards the preview's result intent unchanged to this activity's caller.
				setResult(RESULT_OK, data);
				finish();
			}else {
				isSigned = false;
				signature.redo();
			}
		} else if (requestCode == 100 && resultCode == RESULT_CANCELED) {
			isSigned = false;
			signature.redo();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The context check stops a newer instance's view, stored in the shared static after this
		// one was created, from being cleared.
		if (signMsg != null && signMsg.getContext() == this) {
			signMsg = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rerunning init re-reads the extras and registers a fresh one-shot listener, so the
		// canvas is re-created at the new size after the next layout.
		init();
	}
}
