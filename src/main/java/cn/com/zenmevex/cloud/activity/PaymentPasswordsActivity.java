/*
 * Collects a new six-digit payment password on a full-screen keypad and passes it on to
 * PaymentPasswordsActivity2. onCreate reads a Message code from the launching Intent and,
 * depending on it, either the old password or a verification code. These values are kept only so
 * they can be forwarded. onClick builds stringBuffer up to six digits, redraws the dots and
 * enables next_btn only at exactly six. Pressing next_btn sends the password with the three saved
 * values and finishes this screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

/** 设置支付密码
 */
public class PaymentPasswordsActivity extends BaseActivity implements View.OnClickListener{
	private Button one,two,three,four,five,six,seven,eight,nine,zero;
	private StringBuffer stringBuffer=new StringBuffer();
	private ImageButton delete;
	private ImageView payPassOne,payPassTwo,payPassThree,payPassFour,payPassFive,payPassSix;//输入密码时的圆点
	private Button next_btn;
	/**
	 * Message value from the launching Intent; "01" and "02" choose which extra onCreate reads,
	 * and the value is forwarded unchanged.
	 */
	private String from="";
	/**
	 * Stays "" unless Message is "01"; it is forwarded either way.
	 */
	private String oldPaypwd="";
	/**
	 * Stays "" unless Message is "02"; it is forwarded either way.
	 */
	private String msgCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_password1_layout);
		
		init();
		// Extras are read after init, so the views already exist. For example, Message "02" with
		// msgCode "4821" stores the code and leaves oldPaypwd as "".
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		from=bundle.getString("Message");
		if("01".equals(from)){//获取上一步输入的老密码
			oldPaypwd=bundle.getString("oldPassword");
		}else if("02".equals(from)){//获取上一步输入的验证码
			msgCode=bundle.getString("msgCode");
		}
		
	}
	
	private void init() {
		next_btn=(Button) findViewById(R.id.next_btn);
		one=(Button)findViewById(R.id.pay_passsword_1);
		two=(Button)findViewById(R.id.pay_passsword_2);
		three=(Button)findViewById(R.id.pay_passsword_3);
		four=(Button)findViewById(R.id.pay_passsword_4);
		five=(Button)findViewById(R.id.pay_passsword_5);
		six=(Button)findViewById(R.id.pay_passsword_6);
		seven=(Button)findViewById(R.id.pay_passsword_7);
		eight=(Button)findViewById(R.id.pay_passsword_8);
		nine=(Button)findViewById(R.id.pay_passsword_9);
		zero=(Button)findViewById(R.id.pay_passsword_0);
		delete=(ImageButton)findViewById(R.id.pay_passsword_delete);
		
		 payPassOne=(ImageView)findViewById(R.id.byte1);
		 payPassTwo=(ImageView)findViewById(R.id.byte2);
		 payPassThree=(ImageView)findViewById(R.id.byte3);
		 payPassFour=(ImageView)findViewById(R.id.byte4);
		 payPassFive=(ImageView)findViewById(R.id.byte5);
		 payPassSix=(ImageView)findViewById(R.id.byte6);
		 
		 payPassOne.setVisibility(View.INVISIBLE);
	     payPassTwo.setVisibility(View.INVISIBLE);
	     payPassThree.setVisibility(View.INVISIBLE);
	     payPassFour.setVisibility(View.INVISIBLE);
	     payPassFive.setVisibility(View.INVISIBLE);
	     payPassSix.setVisibility(View.INVISIBLE);
	     
	     one.setOnClickListener(this);
	     two.setOnClickListener(this);
	     three.setOnClickListener(this);
	     four.setOnClickListener(this);
	     five.setOnClickListener(this);
	     six.setOnClickListener(this);
	     seven.setOnClickListener(this);
	     eight.setOnClickListener(this);
	     nine.setOnClickListener(this);
	     zero.setOnClickListener(this);
	     delete.setOnClickListener(this);
	     next_btn.setOnClickListener(this);
	     // Next stays disabled until onClick sees exactly six digits.
	     next_btn.setEnabled(false);//默认为false
	}
	//返回
	public void back(View v){
		// Closes this screen without forwarding any entry.
		finish();
	}
	@Override
	public void onClick(View v) {
		// Digit keys append only below six digits; delete removes the last digit and is ignored
		// when the buffer is empty.
		switch(v.getId()){
		case R.id.pay_passsword_1:
			if (stringBuffer.length()<6){
				stringBuffer.append("1");
				}
			break;
		case R.id.pay_passsword_2:
			if (stringBuffer.length()<6){
				stringBuffer.append("2");
				}
			break;
		case R.id.pay_passsword_3:
			if (stringBuffer.length()<6){
				stringBuffer.append("3");
				}
			break;
		case R.id.pay_passsword_4:
			if (stringBuffer.length()<6){
				stringBuffer.append("4");
				}
			break;
		case R.id.pay_passsword_5:
			if (stringBuffer.length()<6){
				stringBuffer.append("5");
				}
			break;
		case R.id.pay_passsword_6:
			if (stringBuffer.length()<6){
				stringBuffer.append("6");
				}
			break;
		case R.id.pay_passsword_7:
			if (stringBuffer.length()<6){
				stringBuffer.append("7");
				}
			break;
		case R.id.pay_passsword_8:
			if (stringBuffer.length()<6){
				stringBuffer.append("8");
				}
			break;
		case R.id.pay_passsword_9:
			if (stringBuffer.length()<6){
				stringBuffer.append("9");
				}
			break;
		case R.id.pay_passsword_delete:
			if (stringBuffer.length()>0){
			stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
			}
			break;
		case R.id.pay_passsword_0:
			if (stringBuffer.length()<6){
				stringBuffer.append("0");
				}
			break;
		case R.id.next_btn:
			// Next is enabled only at six digits, so the forwarded password has six digits;
			// oldPassword and msgCode are sent along even while they are still "".
			Intent intent=new Intent(PaymentPasswordsActivity.this,PaymentPasswordsActivity2.class);
			intent.putExtra("password", stringBuffer.toString());
			//传递上一步的参数
			intent.putExtra("Message", from);
			intent.putExtra("oldPassword", oldPaypwd);
			intent.putExtra("msgCode", msgCode);
				startActivity(intent);
			// Finishing takes this screen off the back stack, so going back from the next screen
			// skips it; the dot refresh below still runs once on the closing activity.
			finish();
			break;
		}
		// One block matches the length 0-6; it shows that many dots from the left and disables
		// next_btn for 0-5 or enables it for 6. Deleting from six back to five disables it again.
		if(stringBuffer.length()==0){
			payPassOne.setVisibility(View.INVISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);//禁止按钮点击
	    }
	 if (1==stringBuffer.length()){
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);//禁止按钮点击
	    }
	 if (2==stringBuffer.length()){
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);//禁止按钮点击
	    }
	    if (3==stringBuffer.length()){
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);//禁止按钮点击
	    }
	    if (4==stringBuffer.length()){
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);//禁止按钮点击
	    }
	    if(5==stringBuffer.length()){
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);//禁止按钮点击
	    }
	    if(6==stringBuffer.length()){
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.VISIBLE);
			next_btn.setEnabled(true);//打开按钮点击
	    }
	}

}
