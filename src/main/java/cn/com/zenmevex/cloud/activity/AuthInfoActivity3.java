/*
 * Collects up to six document photos for a merchant verification step and uploads each one as soon
 * as it is obtained. chosePic records the tapped view's tag in the static imageViewTag and shows a
 * popup whose take-photo and pick-photo buttons route back to onClick, which starts the camera
 * (writing to a timestamped file under strImgPath) or the gallery. onActivityResult resolves the
 * image path, decodes a bitmap, base64-encodes the file and starts an UploadPicturesAsyncTask with
 * the field name and ImageView picked by the tag. The submit button starts
 * FinishAuthInfoAsyncTask, and newCapturePhotoPath and imageViewTag are saved across recreation so
 * a camera result still finds its file and target slot.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dalvotix.jarrah.photo.PhotoPicker;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.FinishAuthInfoAsyncTask;
import cn.com.zenmevex.cloud.asynctask.UploadPicturesAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.UploadPicUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthInfoActivity3 extends Activity implements OnClickListener {

	private ImageView userImg, IDImg1, IDImg2, cardImg,businessImg,taxAuthorityImg;
	private Button submitBtn;
	public static int taskFlag = 1;
	private Context context;
	/**
	 * Last chosen file path per slot; tags 4, 5 and 6 all write cardImgPath, so it holds whichever
	 * of those three was set last.
	 */
	public String userImgPath, IDImg1Path, IDImg2Path, cardImgPath;
	public String userImgUri, IDImg1Uri, IDImg2Uri, cardImgUri;
	/**
	 * Directory for camera captures; onClick creates it on demand and onDestroy hands it to
	 * UploadPicUtil.DeleteFile through fileDir.
	 */
	public String strImgPath = Environment.getExternalStorageDirectory()
			.toString() + "/MyImage/";
	/**
	 * Assigned only when the take-photo button is pressed, so it stays null in an instance where
	 * no photo was taken.
	 */
	public File fileDir;
	public ProgressDialog dialog;
	public SelectPicPopupWindow selectPicPopupWindow;
	/**
	 * The two request codes tell onActivityResult whether to read the gallery intent or the file
	 * the camera was told to write.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	/**
	 * Tag string "1" to "6" naming the slot being filled; being static, it survives recreation of
	 * the activity inside the same process.
	 */
	public static String imageViewTag;

	private Bitmap myBitmap;
	/**
	 * Absolute path handed to the camera as EXTRA_OUTPUT; the camera result is found by this path,
	 * not through the returned intent.
	 */
	private String newCapturePhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.real_info_auth3);

		context = this;

		// After recreation while the camera was open, the capture path always comes from the
		// bundle, but the tag only when the static value was lost, as after a process restart.
		if (savedInstanceState != null) {
			newCapturePhotoPath = savedInstanceState.getString("newCapturePhotoPath");
			if (imageViewTag == null) {
				imageViewTag = savedInstanceState.getString("imageViewTag");
			}
		}

		userImg = (ImageView) findViewById(ResourceUtil.getIdByName(this,
				"id", "userImg"));
		IDImg1 = (ImageView) findViewById(ResourceUtil.getIdByName(this, "id",
				"IDImg1"));

		IDImg2 = (ImageView) findViewById(ResourceUtil.getIdByName(this, "id",
				"IDImg2"));
		cardImg = (ImageView) findViewById(ResourceUtil.getIdByName(this, "id",
				"cardImg"));
		businessImg=(ImageView) findViewById(R.id.business_license);
		taxAuthorityImg=(ImageView) findViewById(R.id.tax_authority);
		

		submitBtn = (Button) findViewById(ResourceUtil.getIdByName(this, "id",
				"submitBtn"));
		submitBtn.setOnClickListener(this);

		// Screen size in pixels goes into the static width and height fields declared further
		// down.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 宽度（PX）
		height = metric.heightPixels; // 高度（PX）

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("newCapturePhotoPath", newCapturePhotoPath);
		outState.putString("imageViewTag", imageViewTag);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An empty imgPath marks failure: it stays empty when the gallery returns no data, when
		// resolving or decoding throws, or for an unknown request code, and then no upload starts
		// and the toast below shows.
		String imgPath = "";
		if (requestCode == REQUEST_PHOTO) {
			if (data != null) {
				try {
					imgPath = PhotoPicker.getPhotoPathByLocalUri(this, data);

					File f = new File(imgPath);
					// A missing file returns before the toast, so the user sees no message in that
					// case.
					if (!f.exists()) {
						return;
					}
					
					try {
						// A decode failure clears imgPath, which blocks the upload branches and
						// triggers the retry toast.
						myBitmap = UploadPicUtil.convertBitmap(f);
					} catch (IOException e) {
						e.printStackTrace();
						imgPath = "";
					}

				} catch (Exception expection) {

				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			try {
				// Set in onClick just before launching the camera, or restored in onCreate; if the
				// capture was cancelled the file was never written and the method returns
				// silently.
				File f = new File(newCapturePhotoPath);
				if (!f.exists()) {
					return;
				}
				imgPath = newCapturePhotoPath;
				myBitmap = UploadPicUtil.convertBitmap(f);

			} catch (IOException e) {
				e.printStackTrace();
				imgPath = "";
			}

		}

		// Each tag maps to one form field and one ImageView, for example tag "2" uploads as
		// "legal_certi_front" into IDImg1 and tag "6" as "tax_regist_certi" into taxAuthorityImg;
		// imageViewTag must be non-null here.
		if (imageViewTag.equals("1") && !"".equals(imgPath)) {
			userImgPath = imgPath;
			// The file on disk is what gets base64-encoded; myBitmap is passed to the task
			// alongside it.
			String base64Str = UploadPicUtil.imgToBase64(userImgPath);
			
			UploadPicturesAsyncTask uploadPicturesAsyncTask = new UploadPicturesAsyncTask(
					this,SysInfo.getInfo().getPhoneNumber(context), base64Str, "merch_photo",
					userImg,myBitmap);
			uploadPicturesAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else if (imageViewTag.equals("2") && !"".equals(imgPath)) {
			IDImg1Path = imgPath;
			String base64Str = UploadPicUtil.imgToBase64(IDImg1Path);

			UploadPicturesAsyncTask uploadPicturesAsyncTask = new UploadPicturesAsyncTask(
					this,SysInfo.getInfo().getPhoneNumber(context), base64Str, "legal_certi_front",
					IDImg1,myBitmap);
			uploadPicturesAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else if (imageViewTag.equals("3") && !"".equals(imgPath)) {
			IDImg2Path = imgPath;
			String base64Str = UploadPicUtil.imgToBase64(IDImg2Path);

			UploadPicturesAsyncTask uploadPicturesAsyncTask = new UploadPicturesAsyncTask(
					this,SysInfo.getInfo().getPhoneNumber(context), base64Str, "legal_certi_back",
					IDImg2,myBitmap);
			uploadPicturesAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else if (imageViewTag.equals("4") && !"".equals(imgPath)) {
			cardImgPath = imgPath;

			String base64Str = UploadPicUtil.imgToBase64(cardImgPath);

			UploadPicturesAsyncTask uploadPicturesAsyncTask = new UploadPicturesAsyncTask(
					this,SysInfo.getInfo().getPhoneNumber(context), base64Str, "bank_card",
					cardImg,myBitmap);
			uploadPicturesAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});

		}
		else if (imageViewTag.equals("5") && !"".equals(imgPath)) {
			cardImgPath = imgPath;

			String base64Str = UploadPicUtil.imgToBase64(cardImgPath);

			UploadPicturesAsyncTask uploadPicturesAsyncTask = new UploadPicturesAsyncTask(
					this,SysInfo.getInfo().getPhoneNumber(context), base64Str, "licence_img",
					businessImg,myBitmap);
			uploadPicturesAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});

		}
		else if (imageViewTag.equals("6") && !"".equals(imgPath)) {
			cardImgPath = imgPath;

			String base64Str = UploadPicUtil.imgToBase64(cardImgPath);

			UploadPicturesAsyncTask uploadPicturesAsyncTask = new UploadPicturesAsyncTask(
					this,SysInfo.getInfo().getPhoneNumber(context), base64Str, "tax_regist_certi",
					taxAuthorityImg,myBitmap);
			uploadPicturesAsyncTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});

		}
		// Shown whenever no usable path was produced, asking the user to pick the picture again.
		if("".equals(imgPath)){
			ToastUtils.showShort(context, "获取图片失败，请重新选择图片");
		}
	}

	/**
	 * The popup is anchored to the bottom of the tax_authority view; the tapped view must carry a
	 * tag, since getTag().toString() is called on it.
	 */
	public void chosePic(View v) {
		// context is this activity, so the popup's buttons report their clicks to onClick below.
		selectPicPopupWindow = new SelectPicPopupWindow(this,
				(OnClickListener) context);
		selectPicPopupWindow.showAtLocation(
				(View) findViewById(R.id.tax_authority),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		imageViewTag = v.getTag().toString();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_take_photo:

			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// The pattern yields a 14-digit timestamp plus ".jpg"; two captures within the same
			// second produce the same file name.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String time = dateFormat.format(new Date());
			String fileName = time + ".jpg";

			fileDir = new File(strImgPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			File f = new File(strImgPath, fileName);
			// Stored before the camera starts so onActivityResult, or a recreated instance through
			// onSaveInstanceState, can open the written file.
			newCapturePhotoPath = strImgPath + fileName;
			Uri uri2 = Uri.fromFile(f);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
			imageCaptureIntent.putExtra("android.intent.extra.videoQuality", 1);

			selectPicPopupWindow.dismiss();

			startActivityForResult(imageCaptureIntent, REQUEST_CAMERA);

			break;

		case R.id.btn_pick_photo:

			PhotoPicker.launchGallery(this, REQUEST_PHOTO);
			selectPicPopupWindow.dismiss();

			break;

		// Submission runs on the thread pool with this activity passed to the task.
		case R.id.submitBtn:

			FinishAuthInfoAsyncTask finishAuthInfoTask = new FinishAuthInfoAsyncTask(
					this);
			finishAuthInfoTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});

			break;
		}
	}

	static int width, height;

	/**
	 * Returns RESULT_OK to the caller; the intent only carries the result and is not started.
	 */
	public void goback() {
		Intent i = new Intent(this, AuthInfoActivity2.class);
		AuthInfoActivity3.this.setResult(RESULT_OK, i);
		finish();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the capture directory along with photos taken in this instance.
		UploadPicUtil.DeleteFile(fileDir);
	}
	
	/**
	 * Appends the string to /sdcard/base64.txt in gb2312 encoding, so repeated calls grow the
	 * file; I/O errors are printed and dropped, and the stream is closed only when the write
	 * succeeds.
	 */
	@SuppressLint("SdCardPath")
	private void save(String basa64) {// 写入SD卡
		FileOutputStream outStream = null;

		try {
			outStream = new FileOutputStream("/sdcard/base64.txt",true);

			OutputStreamWriter writer = new OutputStreamWriter(outStream, "gb2312");

			writer.write(basa64);
			writer.flush();
			writer.close();// 记得关闭

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
