/*
 * Profile screen that shows the merchant data stored in SysInfo and lets the user change the
 * avatar and nickname or open related settings screens. A new avatar comes from the gallery, goes
 * through a crop step, and is stored in SysInfo as a string made by Bitmap2String, which init
 * decodes on the next visit. onActivityResult dispatches on request code: 100 for phone binding,
 * 101 for nickname, 0x2014 for gallery and 0x2016 for crop.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.jarrah.photo.ImageUtil;
import cn.com.dalvotix.jarrah.photo.PhotoPicker;
import cn.com.dalvotix.jarrah.photo.ReqeustCode;
import cn.com.dalvotix.view.CircleImageView;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import cn.com.zenmevex.cloud.util.Bitmap2String;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.UploadPicUtil;

import java.io.File;
import java.io.IOException;

public class MineChangeActivity extends BaseActivity implements ReqeustCode{
	private TextView tv_name;
	private TextView tv_name_nc;
	private TextView tv_name_vip;
	private TextView tv_name_phone;
	private TextView account_no;
	private CircleImageView iv_pop;
	private Context context;
	private Bitmap pop_bmp;
	protected File captureFile;
	private Bitmap myBitmap;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_change);
		init();
	}
	
	
	
	public void init(){
		context = MineChangeActivity.this;
		iv_pop = (CircleImageView) findViewById(R.id.iv_pop);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name_nc = (TextView) findViewById(R.id.tv_name_nc);
		tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);
		String number = SysInfo.getInfo().getPhoneNumber(context);
		tv_name_phone.setText(number);
		account_no = (TextView) findViewById(R.id.account_no);
		tv_name_vip = (TextView) findViewById(R.id.tv_name_vip);
		tv_name_vip.setText("等级: "+SysInfo.getInfo().getlevel(context));
		// The merchant name is set only when non-empty, so the layout's default text stays
		// otherwise.
		if(!"".equals(SysInfo.getInfo().getMerchName(context))){
			 tv_name.setText(SysInfo.getInfo().getMerchName(context));
		}
		account_no.setText(SysInfo.getInfo().getAccountNo(context));
		tv_name_nc.setText(SysInfo.getInfo().getNickName(context));
		String account=SysInfo.getInfo().getAccountPicture(context);
		// An empty stored string means no custom avatar, and the layout's default image is kept.
		if(!account.equals("")){
			iv_pop.setImageBitmap(Bitmap2String.convertStringToIcon(account));
		}
		
	}
	
   /**
    * The picked image comes back in onActivityResult under 0x2014.
    */
   public void LinePop(View v) {
	   // FragmentActivity 只接受低16位的 requestCode
	   PhotoPicker.launchGallery(this, 0x2014);
	}
   
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	super.onActivityResult(requestCode, resultCode, data);
   	// After a successful phone binding (request 100), this screen passes RESULT_OK to its caller
   	// and closes.
   	if (requestCode == 100&& resultCode == RESULT_OK) {
			Intent i = new Intent(MineChangeActivity.this,
					MainFragmentActivity.class);
			setResult(RESULT_OK, i);
			finish();
		}else if (requestCode == 0x2014&& resultCode == RESULT_OK) {
		   if (data != null) {
			try {
				String imgPath = PhotoPicker.getPhotoPathByLocalUri(
						MineChangeActivity.this, data);
				File f = new File(imgPath);
				if (f.exists()) {
					// onGalleryComplete starts the crop and shows a preview. The uncropped file is
					// then converted and stored right away, and a cropped result later replaces it
					// through onCropComplete.
					onGalleryComplete(imgPath);
					try {
						// A read failure here, a missing file or any other exception all end in
						// the same "image read failed" toast.
						myBitmap = UploadPicUtil.convertBitmap(f);
						SysInfo.getInfo().putAccountPicture(context, Bitmap2String.convertIconToString(myBitmap));
						iv_pop.setImageBitmap(myBitmap);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		}else if (requestCode == 101&& resultCode == RESULT_OK) {
			// The nickname screen (request 101) saves to SysInfo itself, so only the label needs
			// refreshing.
			tv_name_nc.setText(SysInfo.getInfo().getNickName(context));
		}else if (requestCode == 0x2016&& resultCode == RESULT_OK) {
			// The crop result arrives as a Bitmap in the "data" extra, and onCropComplete ignores
			// a null one.
			onCropComplete((Bitmap) data.getParcelableExtra("data"));
		}
   }
	

	protected void onGalleryComplete(String path) {
		PhotoPicker
				.startCrop(MineChangeActivity.this, path,
						0x2016,
						false);
		if (path != null) {
			// The preview is shown at a reduced size rather than at full resolution.
			Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
			pop_bmp = bmp;
			iv_pop.setImageBitmap(bmp);
		}
	}

	protected void onCropComplete(Bitmap bitmap) {
		if (bitmap != null) {
			pop_bmp = bitmap;
			// Overwrites the avatar string stored after gallery selection with the cropped image.
			SysInfo.getInfo().putAccountPicture(context, Bitmap2String.convertIconToString(bitmap));
			iv_pop.setImageBitmap(bitmap);
			return;
		}
	}

	protected void onCaptureComplete(File captureFile) {
		// Handles a captured photo the same way as a gallery pick: crop, then a resized preview.
		PhotoPicker.startCrop(MineChangeActivity.this,
				captureFile.getAbsolutePath(),
				0x2016, false);
		if (captureFile != null) {
			Bitmap bmp = ImageUtil.getResizedImage(
					captureFile.getAbsolutePath(), null, 500, true, 0);
			pop_bmp = bmp;
			iv_pop.setImageBitmap(bmp);
		}
	}
   
    public void ChangeNickname(View v) {
    	Intent intent = new Intent(MineChangeActivity.this,
    			ChangeNicknameActivity.class);
    	startActivityForResult(intent, 101);
	 }
    
    public void bdMobilePhone(View view){
    	Intent intent = new Intent(MineChangeActivity.this,
    			BDMobilePhoneActivity.class);
    	startActivityForResult(intent, 100);
    }
    
    public void CreditCard(View view){
    	Intent intent = new Intent(MineChangeActivity.this,
    			CreditCardMsg.class);
    	startActivity(intent);
    }
    
    public void fromminechangetochangepwd(View view){
		Intent intent = new Intent(MineChangeActivity.this,
				ChangePwdActivity2.class);
		intent.putExtra("fromChangePwdActivity1", false);
		// The change-password screen gets the current phone number from SystemContext rather than
		// from SysInfo.
		intent.putExtra("PHONENUMBER", SystemContext.getInstance(this)
				.getPhoneNum());
		startActivity(intent);
	}
    
    public void back(View view){
    	finish();
    }
	
	
}
