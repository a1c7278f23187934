package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 电子签名画板：手指书写，保存为 PNG 图片
 */
public class SignatureView extends View {
	/** 当前签名的笔画数 */
	public static int paintCount = 0;

	private Paint paint;
	private Path path;
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private float lastX, lastY;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6);
		path = new Path();
	}

	/**
	 * Creates a white drawing surface of the given size; must run before the first stroke.
	 */
	public void initCanvas(int width, int height) {
		cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		cacheCanvas.drawColor(Color.WHITE);
		paintCount = 0;
		invalidate();
	}

	/**
	 * 清除签名，重新书写
	 */
	public void redo() {
		if (cacheCanvas != null) {
			cacheCanvas.drawColor(Color.WHITE);
		}
		path.reset();
		paintCount = 0;
		invalidate();
	}

	/** The drawn signature (white where nothing is drawn), as WritePadDialog hands it on. */
	Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	/**
	 * Saves the signature as a PNG in the app's cache folder and returns its path, or null when
	 * nothing has been drawn on or the file cannot be written.
	 */
	public String savePicture() {
		if (cacheBitmap == null || paintCount == 0) {
			return null;
		}
		File file = new File(getContext().getCacheDir(), "signature.png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				fos.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		}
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
			if (cacheCanvas != null) {
				cacheCanvas.drawPath(path, paint);
			}
			path.reset();
			paintCount++;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}
}
