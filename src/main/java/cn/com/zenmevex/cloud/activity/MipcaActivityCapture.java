/*
 * Scans codes from camera preview frames. The camera opens only once the preview surface exists
 * and camera permission is held, from surfaceChanged or onResume, and it closes in onPause and
 * surfaceDestroyed. Frames are requested one at a time with a one-shot preview callback, and each
 * is decoded on a background HandlerThread. A failed decode re-arms the callback from the main
 * thread, so at most one frame is being processed at any time. A successful decode is handed to
 * the main thread, which beeps, returns the result and finishes.
 */
package cn.com.zenmevex.cloud.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.util.ToastUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码：相机预览帧交给zxing识别，识别成功后响一声。
 * 带extra "cash"（微信收款）时直接打开ConnectWXActivity；同时以extra "result"（扫到的内容）
 * 和 "bitmap"（扫到的画面）返回调用方。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final int REQUEST_CAMERA_PERMISSION = 1;
	private SurfaceHolder surfaceHolder;
	/**
	 * Tells onResume whether the preview surface is ready to receive the camera.
	 */
	private boolean hasSurface;
	private Camera camera;
	private HandlerThread decodeThread;
	/**
	 * Runs decode on decodeThread so zxing work never blocks the UI thread; reader is used only
	 * from there.
	 */
	private Handler decodeHandler;
	private Handler mainHandler = new Handler();
	/**
	 * One reader is shared by all frames and reset after every attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();
	private ToneGenerator toneGenerator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 预览按竖屏旋转90度处理
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// The volume is on ToneGenerator's 0 to 100 scale.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		// Below API 23 cameraAllowed is always true, so requestPermissions, an API 23 method, is
		// only reached on newer systems.
		if (!cameraAllowed()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
		}
	}

	private boolean cameraAllowed() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 允许后由onResume打开相机
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			ToastUtils.showShort(this, "没有相机权限，无法扫码");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is not opened here; surfaceChanged, which follows, opens it.
		hasSurface = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// surfaceChanged can fire more than once, and the null check keeps an open camera from
		// being opened again.
		if (camera == null && cameraAllowed()) {
			openCamera();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// The preview has to stop before the surface it draws into goes away.
		closeCamera();
	}

	private void openCamera() {
		try {
			camera = Camera.open();
			// Only the on-screen preview is rotated to match the portrait lock; the frame bytes
			// stay landscape, which is why decode rotates them.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only where the camera supports it; otherwise the default
			// focus mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			closeCamera();
			ToastUtils.showShort(this, "无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so no frame reaches onPreviewFrame for a
			// released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The size is read here, on the callback thread, and copied into finals for the decode
		// thread.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, width, height);
			}
		});
	}

	/**
	 * 在识别线程运行。预览帧是横向的，先把亮度数据转成竖向再识别；识别不到就取下一帧。
	 */
	private void decode(byte[] data, int width, int height) {
		// Rotates the luminance plane 90 degrees clockwise: pixel (x, y) of a W-wide frame goes to
		// row x, column H-1-y. With W=4, H=3, pixel (0,0) lands at index 0*3+3-0-1 = 2, the right
		// end of the first row. Only the first W*H bytes, the luminance, are read.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are swapped because the data is now rotated; the crop covers the whole
		// image and it is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
				0, 0, height, width, false);
		Result rawResult = null;
		try {
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧未识别到
		} finally {
			// Reset in finally so a failed frame leaves no state in the reader for the next one.
			reader.reset();
		}
		if (rawResult != null) {
			final String text = rawResult.getText();
			Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			// 缩小后再放进Intent
			final Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail, 240,
					240 * source.getThumbnailHeight() / source.getThumbnailWidth(), false);
			// handleDecode starts activities and finishes this one, so it runs on the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleDecode(text, bitmap);
				}
			});
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The camera may have been closed by onPause while this frame was decoding,
					// and then there is nothing to re-arm.
					if (camera != null) {
						camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
					}
				}
			});
		}
	}

	private void handleDecode(String text, Bitmap bitmap) {
		// A result arriving after the activity has started finishing is dropped, so the result is
		// not set twice.
		if (isFinishing()) {
			return;
		}
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
		String cash = getIntent().getStringExtra("cash");
		// With the "cash" extra, ConnectWXActivity is started with the amount and scanned text,
		// and the result is still returned to the caller below.
		if (cash != null) {
			// 微信收款：用扫到的付款码发起支付
			Intent intent = new Intent(this, ConnectWXActivity.class);
			intent.putExtra("cash", cash);
			intent.putExtra("result", text);
			startActivity(intent);
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		data.putExtra("bitmap", bitmap);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released whenever the page leaves the foreground; onResume reopens it if
		// the surface is still there.
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also reached right after the user grants permission, since the permission dialog pauses
		// and resumes this activity.
		if (hasSurface && camera == null && cameraAllowed()) {
			openCamera();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting drops decode tasks still queued; a decode already running may still post a
		// result, which handleDecode ignores because the activity is finishing.
		decodeThread.quit();
		// 等提示音放完再释放
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toneGenerator.release();
			}
		}, 300);
	}

	public void back(View v) {
		finish();
	}
}
