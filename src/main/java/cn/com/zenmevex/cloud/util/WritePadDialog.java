package cn.com.zenmevex.cloud.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
	private PaintView mView;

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
		int width = dm.widthPixels * 9 / 10;
		int height = width / 2;
		mView = new PaintView(context, width, height);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		frameLayout.addView(mView, new ViewGroup.LayoutParams(width, height));
		mView.requestFocus();

		findViewById(R.id.tablet_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogListener.refreshActivity(mView.getCacheBitmap());
				dismiss();
			}
		});
		findViewById(R.id.tablet_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.clear();
			}
		});
	}

	/**
	 * The drawing surface: strokes go onto a white bitmap of a fixed size.
	 */
	private static class PaintView extends View {
		private Paint paint;
		private Path path;
		private Bitmap cacheBitmap;
		private Canvas cacheCanvas;
		private float lastX, lastY;

		PaintView(Context context, int width, int height) {
			super(context);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(6);
			path = new Path();
			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.WHITE);
		}

		Bitmap getCacheBitmap() {
			return cacheBitmap;
		}

		void clear() {
			cacheCanvas.drawColor(Color.WHITE);
			path.reset();
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}
	}
}
