/*
 * Shows the sales slip for a finished consume, collects the cardholder's signature, and uploads an
 * image of the whole slip. onCreate parses the "ReturnMsg" JSON, formats its fields into the
 * slip's TextViews, and keeps merchno and systrcno for the upload. Button taps post numbered
 * messages to SignHandler, which moves through the steps: open the signature pad, show the scaled
 * signature with confirm and re-sign buttons, then draw the slip into a bitmap, compress it and
 * start AddRecordAsyncTask. mSignBitmap holds the pad's output between steps. A LocationListener
 * stores the latest coordinates as strings.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.AddRecordAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.Constants;
import cn.com.zenmevex.cloud.util.DialogListener;
import cn.com.zenmevex.cloud.util.RMB;
import cn.com.zenmevex.cloud.util.ScreenUtil;
import cn.com.zenmevex.cloud.util.StaticMethod;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.WritePadDialog;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends BaseActivity {

	private Button button;
	private TextView yesButton, againButton;
	private LinearLayout bottomLayout;
	private LinearLayout scrollview;
	private ImageView signImage;

	private Bitmap signatureBitmap;
	public Context context;

	/**
	 * Comes from the "SYSTRCNO" key. It is shown as the reference number and later sent with the
	 * uploaded slip image.
	 */
	private String systrcno;

	private RelativeLayout bottom_slip;
	private LinearLayout saleSlipLayout;// 绘制在bitmap上面的范围

	private View textEntryView;
	private LayoutInflater factory;
	private TextView orderCardNo;
	private TextView batchNo;
	private TextView voucherNo;
	private TextView referNo;
	private TextView valid_date;
	private TextView issuer;
	private TextView acquirer;
	private TextView terminalNo;
	private TextView merchantNo;
	private TextView merchantName;
	private TextView orderDate;
	private TextView orderAmount;
	private TextView orderType;

	private AlertDialog.Builder builder;
	private Intent intent;
	private EditText inputServer;
	private ScreenUtil screenUtil;
	String provider;
	Location location;
	LocationManager loctionManager;
	private String northPoint;
	private String eastPoint;

	private String userPhoneNumber;
	private String mobilePhone = "";
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_orders_layout);

		button = (Button) findViewById(R.id.show_order_next);
		againButton = (TextView) findViewById(R.id.again_button);
		yesButton = (TextView) findViewById(R.id.yes_button);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		scrollview = (LinearLayout) findViewById(R.id.scrollview);
		screenUtil = new ScreenUtil(this);
		// Stores the screen size in the shared Constants instance; the screen width is used for
		// both setWidth and setLevelWidth.
		Constants.getInstance().setHeight(screenUtil.getHeight());
		Constants.getInstance().setWidth(screenUtil.getWidth());
		Constants.getInstance().setLevelWidth(screenUtil.getWidth());

		context = this;

		intent = new Intent();

		saleSlipLayout = (LinearLayout) findViewById(R.id.sale_slip);
		signImage = (ImageView) findViewById(R.id.signbitmap);

		builder = new AlertDialog.Builder(context);
		factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = this.getIntent();
		String returnMsg = intent.getStringExtra("ReturnMsg");

		// Every key is read with getString, so one missing key throws JSONException before any
		// view is filled. The exception is only logged, and merchno or systrcno may stay null.
		try {
			JSONObject resultJson = new JSONObject(returnMsg);
			String pan = resultJson.getString("PAN").toString();
			String reserve = resultJson.getString("RESERVE").toString();
			String trcno = resultJson.getString("TRCNO").toString();
			systrcno = resultJson.getString("SYSTRCNO").toString();
			String exprdate = resultJson.getString("EXPRDATE").toString();

			// EXPRDATE is read as four characters split two and two, so "2807" is shown as
			// "28/07".
			String year = exprdate.substring(0, 2);
			String mouth = exprdate.substring(2, 4);
			exprdate = year + "/" + mouth;
			String cardinstino = resultJson.getString("ADDIDATA").toString();
			// Only the first 8 characters of ADDIDATA are shown as the issuer. A shorter value
			// throws StringIndexOutOfBoundsException, which the JSONException handler does not
			// catch.
			cardinstino = cardinstino.substring(0, 8);
			String acqinsticode = resultJson.getString("ACQINSTICODE")
					.toString();
			String termno = resultJson.getString("TERMNO").toString();

			merchno = resultJson.getString("MERCHNO").toString();
			String txndate = resultJson.getString("TXNDATE").toString();
			// TXNDATE is split by position as yyyyMMdd into "yyyy/MM/dd", and TXNTIME below as
			// HHmmss into "HH:mm:ss".
			String y = txndate.substring(0, 4);
			String m = txndate.substring(4, 6);
			String d = txndate.substring(6, 8);

			txndate = y + "/" + m + "/" + d;
			String txntime = resultJson.getString("TXNTIME").toString();
			String h = txntime.substring(0, 2);
			String m1 = txntime.substring(2, 4);
			String s = txntime.substring(4, 6);
			txntime = h + ":" + m1 + ":" + s;
			String amount = resultJson.getString("AMOUNT").toString();
			orderCardNo = (TextView) findViewById(R.id.order_card_no);
			// The mask keeps the first 6 and last 4 characters and adds one star for each
			// character between them. A 16-digit PAN becomes 6 digits, 6 stars and 4 digits, the
			// same length as the original.
			int cardLen = pan.length();
			StringBuffer buff = new StringBuffer();
			buff.append(pan.subSequence(0, 6));
			for (int i = 0; i < cardLen - 10; i++) {
				buff.append("*");
			}
			buff.append(pan.subSequence(cardLen - 4, cardLen));
			// append adds to whatever text the layout already has in each view.
			orderCardNo.append(buff);

			batchNo = (TextView) findViewById(R.id.batch_no);
			batchNo.append(reserve);

			voucherNo = (TextView) findViewById(R.id.voucher_no);
			voucherNo.append(trcno);

			referNo = (TextView) findViewById(R.id.reder_no);
			referNo.append(systrcno);

			valid_date = (TextView) findViewById(R.id.valid_date);
			valid_date.append(exprdate);

			issuer = (TextView) findViewById(R.id.issuer);
			issuer.append(cardinstino);
			acquirer = (TextView) findViewById(R.id.acquirer);
			acquirer.append(acqinsticode);

			terminalNo = (TextView) findViewById(R.id.terminal_no);
			terminalNo.append(termno);

			merchantNo = (TextView) findViewById(R.id.merchant_no);
			merchantNo.append(merchno);

			merchantName = (TextView) findViewById(R.id.merchant_name);
			merchantName.append(SysInfo.getInfo().getMerchName(context));

			orderDate = (TextView) findViewById(R.id.order_timer);
			orderDate.append(txndate + " " + txntime);

			orderAmount = (TextView) findViewById(R.id.order_amount);
			// The raw AMOUNT string goes through RMB.AmoutBackToUi before display.
			orderAmount.append(RMB.AmoutBackToUi(amount));

			orderType = (TextView) findViewById(R.id.order_type);
			String typeString = "消费";
			orderType.append(typeString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});

		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the signature pad and hides the confirm bar until a new signature
				// arrives through message 3.
				handler.sendEmptyMessage(2);
				bottomLayout.setVisibility(View.GONE);
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(5);
			}
		});

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
	 * messages below run on the UI thread and may touch views.
	 */
	public Handler handler = new SignHandler();

	@SuppressLint("NewApi")
	class SignHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 is the first "next" tap, 2 opens the pad, 3 shows the signature, 5
			// confirms and uploads.
			switch (msg.what) {
			case 1:
				button.setVisibility(View.GONE);
				// Chaining to message 2 lets one tap both hide the next button and open the pad.
				handler.sendEmptyMessage(2);
				break;
			case 2:
				new WritePadDialog(CreateOrderActivity.this, "", new DialogListener() {

							@Override
							public void refreshActivity(Object object) {
								// The pad's bitmap is stored and shown by message 3.
								mSignBitmap = (Bitmap) object;
								handler.sendEmptyMessage(3);
							}
						}).show();
				break;
			case 3:
				int width = mSignBitmap.getWidth();
				int height = mSignBitmap.getHeight();
				// The signature is shown at half its pad size; a 600×400 bitmap becomes 300×200.
				int newWidth = (int) (width * 0.5);
				int newHeight = (int) (height * 0.5);
				
				signatureBitmap = StaticMethod.resizeImage(mSignBitmap,
						newWidth, newHeight);

				signImage.setImageBitmap(signatureBitmap);
				signImage.setVisibility(View.VISIBLE);
				// Showing the bottom layout reveals the confirm and re-sign buttons only after a
				// signature exists.
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			case 5:

				saleSlipLayout.setDrawingCacheEnabled(true);
				// Measuring with UNSPECIFIED lets the slip take its full natural size even past
				// the screen. layout then applies that size so getWidth and getHeight are valid
				// for createBitmap.
				saleSlipLayout.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				saleSlipLayout
						.layout(0, 0, saleSlipLayout.getMeasuredWidth(),
								saleSlipLayout.getMeasuredHeight());
				// This replaces the pad's bitmap in mSignBitmap; signImage still shows the
				// signature, so it is drawn into the slip image. RGB_565 stores no alpha channel.
				mSignBitmap = Bitmap.createBitmap(saleSlipLayout.getWidth(),
						saleSlipLayout.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(mSignBitmap);
				saleSlipLayout.draw(canvas);

				if (mSignBitmap == null) {
					ToastUtils.showShort(context, "获取签购单失败");
					finish();
					return;
				}
				int mWidth = mSignBitmap.getWidth();
				int mHeight = mSignBitmap.getHeight();

				// 按宽度 320 等比缩放签购单
				int mqWidth = 320;
				// The same factor is used for both axes to keep the aspect ratio. A slip 720 wide
				// and 1600 tall scales by 0.444 to 320 by about 711.
				float scaleWidth = ((float) mqWidth) / mWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleWidth);
				Bitmap chartlets = Bitmap.createBitmap(mSignBitmap, 0, 0,
						mWidth, mHeight, matrix, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// JPEG quality 20 trades image detail for a small upload.
				chartlets.compress(Bitmap.CompressFormat.JPEG, 20, baos);
				byte[] bas = baos.toByteArray();
				// Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
				tradePhoto = Base64.encodeToString(bas, 0);
				// merchno and systrcno come from the onCreate parse; the upload carries them with
				// the encoded slip.
				AddRecordAsyncTask addRecordAsyncTask = new AddRecordAsyncTask(
						CreateOrderActivity.this, merchno, systrcno,
						 tradePhoto);

				addRecordAsyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

				break;

			}
		}
	}

	private String merchno;
	private String tradePhoto;

	private Bitmap mSignBitmap;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK is swallowed so the slip cannot be left before it is signed and uploaded.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private int flag = 0;
	/**
	 * 根据定位更新经纬度
	 */
	private void updateWithNewLocation(Location location) {
		String longitude;
		String latitude;
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			longitude = lng + "";
			latitude = lat + "";
			this.eastPoint = longitude;
			this.northPoint = latitude;
		} else {
			this.eastPoint = "";
			this.northPoint = "";
		}
	}

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onProviderDisabled(String s) {
			// When the provider is disabled, updateWithNewLocation(null) clears the stored
			// coordinates.
			updateWithNewLocation(null);
		}

		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}
	};

}
