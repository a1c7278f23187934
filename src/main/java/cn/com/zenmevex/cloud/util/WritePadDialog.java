/*
 * Dialog that hosts a SignatureView sized from the screen width. The OK button passes the view's
 * bitmap to the listener and dismisses the dialog; the clear button wipes the strokes. All of this
 * is built in onCreate, so mView exists only once the dialog has been shown.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import cn.com.zenmevex.cloud.R;

/**
 * 手写签名板对话框：确定时把签名图片交给 DialogListener.refreshActivity(Bitmap)
 */
public class WritePadDialog extends Dialog {
	private Context context;
	private String title;
	private DialogListener dialogListener;
	private SignatureView mView;

	public WritePadDialog(Context context, String title, DialogListener dialogListener) {
		super(context);
		this.context = context;
		this.title = title;
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (title == null || title.length() == 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(R.layout.signature_write_dialog);

		// 签名区宽为屏幕宽度的九成，高为宽的一半
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen gives a 972 by 486 pad; integer division truncates
		// both values.
		int width = dm.widthPixels * 9 / 10;
		int height = width / 2;
		mView = new SignatureView(context, null);
		mView.initCanvas(width, height);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		frameLayout.addView(mView, new ViewGroup.LayoutParams(width, height));
		mView.requestFocus();

		findViewById(R.id.tablet_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap is passed even when nothing was drawn, and the listener then gets a
				// plain white image.
				dialogListener.refreshActivity(mView.getCacheBitmap());
				dismiss();
			}
		});
		findViewById(R.id.tablet_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.redo();
			}
		});
	}
}
