/*
 * Runs the card-payment step: it shows the amount, asks the card hardware to read a card, collects
 * card and PIN data into a RespInfo, and then hands that RespInfo to ConsumeActivity. onCreate
 * formats the amount and starts the card read. The hardware answers through callBack.onSucc, which
 * branches on info.numOpe: 8 for the card read, 11 for a pinblock, 12 for a cancel. Both PIN
 * paths, getPin and numOpe 11, then reserve a batch and voucher number through getBatchVoucherNo
 * before leaving the screen. onDestroy always cancels the hardware transaction.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.adapter.HAutoSelFactory;
import cn.com.zenmevex.cloud.adapter.HCallBack;
import cn.com.zenmevex.cloud.adapter.HInterface;
import cn.com.zenmevex.cloud.adapter.RespInfo;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.PixelTransform;
import cn.com.zenmevex.cloud.util.RMB;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.text.DecimalFormat;

public class SwipingCardActivity extends BaseActivity implements View.OnClickListener{
	private ImageView creditCardImg;
	private TextView consumeAmount;
	private InputPasswordWindow inputPasswordWindow;
	private TextView textView1;
	private TranslateAnimation animationCard;
	private AlphaAnimation aAnima;
	private HInterface hardwareInterface;
	private String code="0800";
	/**
	 * Replaced in onCreate by the "resp_Info" extra, then filled with card, PIN-mode, pinblock,
	 * batch, voucher and amount fields before it is forwarded to ConsumeActivity.
	 */
	private RespInfo respInfo = new RespInfo();
	private String amount="";
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipingcard);
		swipeAnimal();
		context=this;
		Intent intent=getIntent();
		// The amount is used for display, for startEmvCard and for the backend amount, and it must
		// not be null because contains is called on it next.
		amount=intent.getStringExtra("AMOUNT");
		respInfo=(RespInfo) intent.getSerializableExtra("resp_Info");
		//刷卡界面金额：到底有没有带"."
		if(amount.contains(".")){
			if(amount.length()-amount.indexOf(".")==1){
				amount+="00";
			}else if(amount.length()-amount.indexOf(".")==2){
				amount+="0";
			}
		}else{
			amount+=".00";
		}
		consumeAmount=(TextView) findViewById(R.id.consume_amount);
		consumeAmount.setText("本次消费:¥ "+amount+" 元");
		//硬件回调接口
		hardwareInterface=HAutoSelFactory.getHardWareInterface(getApplicationContext(), callBack);
		//开始验卡
		hardwareInterface.startEmvCard(amount);
	}
	
	/**
	 * Takes a PIN from the caller. A length of 6 builds a pinblock from the PIN and card number,
	 * and a length of 0 means no PIN. Either way it sets the IC or magnetic-stripe MODE, then
	 * reserves a voucher number and opens ConsumeActivity.
	 */
	public void getPin(String pin,int pinlength){
		String pinblock="";
		if(6==pinlength){//6位密码返回
			if(respInfo.isIC){//IC卡PINBLOCK
				respInfo.MODE="051";
			}else{//磁条卡PINBLOCK
				respInfo.MODE="021";
			}
			pinblock=hardwareInterface.getPinblock(pin,respInfo.cardNo,1);
			respInfo.pinblock=pinblock;
		}else if(pinlength==0){//免密状态
			if(respInfo.isIC){//IC卡PINBLOCK
				respInfo.MODE="052";
			}else{//磁条卡PINBLOCK
				respInfo.MODE="022";
			}
			respInfo.pinblock="";
		}
		// pinblock starts as "", so the no-PIN path passes this check. Only the hardware's "zz"
		// result cancels the transaction.
		if(!"zz".equals(pinblock)){//加密正确 zz.错误取消交易
			Boolean bret=getBatchVoucherNo();
			if(bret){//流水
				respInfo.amount=RMB.AmountUiToBack(amount);
				Intent it = new Intent(SwipingCardActivity.this, ConsumeActivity.class);
				//传输卡的信息
				it.putExtra("resp_Info", (RespInfo)respInfo);
				startActivity(it);
				this.finish();
			}
		}else{
			ToastUtils.showShort(context, "取消交易");
			this.finish();
		}
	}
	/**
	 * Returns true only when the hardware returns a batch/voucher string and also accepts the
	 * updated value back. On either failure it shows a toast and returns false, and the caller
	 * then stays on this screen.
	 */
	private Boolean getBatchVoucherNo(){
		String bret=hardwareInterface.getBatchVoucherNo();
		Boolean b=true;
		if(!"zz".equals(bret)){//取到的流水批次
			// Assumes at least 12 characters, for example "000001000123" gives batch "000001" and
			// voucher "000123".
			respInfo.batchNo=bret.substring(0, 6);
			respInfo.vounderNo=bret.substring(6,12);
			String waterNo;
			// The voucher number after "999999" wraps to "000001", so it stays six digits.
			if("999999".equals(respInfo.vounderNo)){//凭证号加1 
				waterNo="000001";
			}else{
				waterNo=addWaterNo(respInfo.vounderNo);
			}//保存到储存区
			String reserve=respInfo.batchNo;
			// Stores the next voucher number for the following transaction. respInfo keeps the
			// current number, "000123" in the example, while "000124" is written back.
			Boolean bre=hardwareInterface.putVoucherBatchNo(reserve, waterNo);
			if(!bre){

				ToastUtils.showShort(context, "流水批次写入失败");
				b=false;
			}else{
				b=true;
			}
		}else{//获取流水批次失败
			ToastUtils.showShort(context, "流水批次获取失败");
			b=false;
		}
		return b;
	}
	public void back(View v){
		this.finish();
	}
	@Override
	public void onClick(View view) {
		
	}
	/**底部提示动画*/
	private void swipeAnimal(){
		aAnima = new AlphaAnimation(1, 0); 
		aAnima.setDuration(1000);
		textView1=(TextView) findViewById(R.id.textView1);
		// The first fade of the bottom hint starts one second after the screen is created.
		new Handler().postDelayed(new Runnable(){
		public void run() {             
		textView1.startAnimation(aAnima);  

		         } }, 1000);  
		
		// Each time the 1→0 fade ends, it is replayed one second later, so the hint keeps blinking
		// for as long as the activity lives.
		aAnima.setAnimationListener(new Animation.AnimationListener() {  
	        
	        //在一次动画结束的时候，开启新一轮的动画  
	         @Override  
	         public void onAnimationEnd(Animation animation) {  
	        	 //延时1秒后再次播放
	             new Handler().postDelayed(new Runnable(){ 	        
	                 public void run() {  
	                	 aAnima.cancel();
	                     textView1.startAnimation(aAnima);  
	         
	                             } }, 1000); 
	        	 
	   	  } 
	     @Override  
	     public void onAnimationRepeat(Animation animation) {  
		
	     } 
	     @Override  
	     public void onAnimationStart(Animation animation) {  
			
	     } 
	});

		
		//卡由上至下定点浮动动画

		creditCardImg=(ImageView)findViewById(R.id.creditCardImg);
    	// Moves the card image down by 65 sp converted to pixels. The listener below restarts it
    	// one second after each run ends, which gives the looping float.
    	animationCard = new TranslateAnimation(0f,0f,0f, PixelTransform.sp2px(this,65));
    	animationCard.setDuration(1000);//动画时间毫秒数

    	animationCard.setAnimationListener(new Animation.AnimationListener() {  

			@Override
			public void onAnimationEnd(Animation animation) {
				 //延时1秒后再次播放
	             new Handler().postDelayed(new Runnable(){ 	        
	                 public void run() {       	                	
	             		animationCard.cancel();
	            		creditCardImg.clearAnimation();  	
	            		creditCardImg.startAnimation(animationCard);

					 }

                 }, 1000); 
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
  
         });  
    	creditCardImg.startAnimation(animationCard);

	}

	//监听回调
	private HCallBack callBack=new HCallBack() {
		@SuppressLint("NewApi")
		@Override
		public void onSucc(RespInfo info) {
			// numOpe 8 is the card-read result, and it is acted on only when respCode is "00". The
			// device type code then decides how the PIN is collected.
			if(info.numOpe==8){
				if(info.respCode.equals("00")){
					// On "P27" an on-screen password window is opened and the card fields are
					// copied into respInfo. Only "IC" and "TK" card types are copied.
					if("P27".equals(SysInfo.getInfo().getTypeCode(context))){
						//判断卡类型  验密
						inputPasswordWindow = new InputPasswordWindow(SwipingCardActivity.this);
						inputPasswordWindow.showAtLocation((View) SwipingCardActivity.this.findViewById(R.id.back),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
						if("IC".equals(info.typeCard)){
							respInfo.isIC=true;
							respInfo.cardNo=info.cardNo;
							respInfo.track2=info.track2;
							respInfo.expiryDate=info.expiryDate;
							respInfo.icData=info.icData;
							respInfo.serialNo=info.serialNo;
							respInfo.typeCard=info.typeCard;
						}else if("TK".equals(info.typeCard)){//磁条卡
							respInfo.isIC=false;
							respInfo.cardNo=info.cardNo;
							respInfo.track2=info.track2;
							respInfo.track3=info.track3;
							respInfo.typeCard=info.typeCard;
						}
					}else if("P8".equals(SysInfo.getInfo().getTypeCode(context))){
						//判断卡类型
						if("IC".equals(info.typeCard)){
							respInfo.isIC=true;
							respInfo.cardNo=info.cardNo;
							respInfo.track2=info.track2;
							respInfo.expiryDate=info.expiryDate;
							respInfo.icData=info.icData;
							respInfo.serialNo=info.serialNo;
							respInfo.typeCard=info.typeCard;
						}else if("TK".equals(info.typeCard)){//磁条卡
							respInfo.isIC=false;
							respInfo.cardNo=info.cardNo;
							respInfo.track2=info.track2;
							respInfo.track3=info.track3;
							respInfo.typeCard=info.typeCard;
						}
						// On "P8" the PIN is requested from the hardware itself, after the card
						// fields are stored. The callback branch for numOpe 11 handles a pinblock.
						hardwareInterface.getpin();
						Log.i("123", "getpin");
					}
				}
		} else if (info.numOpe == 11) {
			// An empty pinblock means no PIN was entered, so only the no-PIN MODE is set and
			// respInfo.pinblock keeps its earlier value.
			if ("".equals(info.pinblock)) {// 免密
				if (respInfo.isIC) {// IC卡免密码 MODE）
					respInfo.MODE = "052";
				} else {// 磁条卡免密码
					respInfo.MODE = "022";
				}
			} else {// 加密
				if (respInfo.isIC) {// IC卡PINBLOCK MODE
					respInfo.MODE = "051";
				} else {// 磁条卡PINBLOCK
					respInfo.MODE = "021";
				}
				// 获得密文
				respInfo.pinblock = info.pinblock;
			}
			// 流水号
			Boolean bret = getBatchVoucherNo();
			// Same handoff as in getPin: the amount is converted for the backend and respInfo goes
			// to ConsumeActivity. If no voucher number is reserved, the screen stays open.
			if (bret) {// 流水
				respInfo.amount = RMB.AmountUiToBack(amount);
				Intent it = new Intent(SwipingCardActivity.this, ConsumeActivity.class);
				// 传输卡的信息
				it.putExtra("resp_Info", (RespInfo) respInfo);
				startActivity(it);
				SwipingCardActivity.this.finish();
			}
		} else if (info.numOpe == 12) {
			// numOpe 12 cancels the transaction and closes the screen with a toast.
			ToastUtils.showShort(context, "取消交易");
			SwipingCardActivity.this.finish();
		}
	}
  };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also runs after a successful handoff to ConsumeActivity, because finish() leads to
		// onDestroy.
		hardwareInterface.cancleTrans();
	}
	/**
	 * Increments a six-digit voucher string with wrap-around, for example "000123" becomes
	 * "000124" and "999999" becomes 1000000, which is reset to "000001".
	 */
	private String addWaterNo(String waterNo) {
	      int integer = Integer.parseInt(waterNo)+1;
	      if(integer==1000000){
	    	  integer=1;
	      }
	      DecimalFormat format = new DecimalFormat("000000");
	      return format.format(integer);
	}
	
}
