/*
 * Collects the user's current six-digit pay password on a numeric keypad as the first step of
 * changing it. onClick edits a digit buffer and then redraws six dot indicators from its length,
 * enabling the next button only at six digits. Next forwards the raw digits as "oldPassword", with
 * "Message" set to "01", to PaymentPasswordsActivity and closes this screen. No hashing or
 * checking is done here.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

/**
 * description: 修改支付密码中输入原密码的界面
 */
public class PutInFormerpwdActivity extends BaseActivity implements OnClickListener {
	private Button one, two, three, four, five, six, seven, eight, nine, zero,next_btn;
	private ImageButton delete;
	private ImageView payPassOne, payPassTwo, payPassThree, payPassFour,payPassFive, payPassSix;
	/**
	 * Digits typed so far; onClick caps it at six characters, and its length alone decides which
	 * dots show and whether next is enabled.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putin_formerpwd);
		init();
	}
	/**
	 * Binds the keypad, delete, next and the six dot images, hides all dots and disables next so
	 * the screen starts in the empty-buffer state that onClick maintains.
	 */
	private void init(){
		next_btn = (Button) findViewById(R.id.next_btn);
		one = (Button) findViewById(R.id.pay_passsword_1);
		two = (Button) findViewById(R.id.pay_passsword_2);
		three = (Button) findViewById(R.id.pay_passsword_3);
		four = (Button) findViewById(R.id.pay_passsword_4);
		five = (Button) findViewById(R.id.pay_passsword_5);
		six = (Button) findViewById(R.id.pay_passsword_6);
		seven = (Button) findViewById(R.id.pay_passsword_7);
		eight = (Button) findViewById(R.id.pay_passsword_8);
		nine = (Button) findViewById(R.id.pay_passsword_9);
		zero = (Button) findViewById(R.id.pay_passsword_0);
		delete = (ImageButton) findViewById(R.id.pay_passsword_delete);
		payPassOne = (ImageView)findViewById(R.id.byte1);
		payPassTwo = (ImageView)findViewById(R.id.byte2);
		payPassThree = (ImageView)findViewById(R.id.byte3);
		payPassFour = (ImageView)findViewById(R.id.byte4);
		payPassFive = (ImageView)findViewById(R.id.byte5);
		payPassSix = (ImageView)findViewById(R.id.byte6);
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
		next_btn.setEnabled(false);	
	}
	public void back(View v){
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each digit key appends only while fewer than six digits are present, so extra presses
		// after the sixth are ignored.
		case R.id.pay_passsword_1:
			if (stringBuffer.length()<6) {
				stringBuffer.append("1");

			}
			break;
		case R.id.pay_passsword_2:
			if (stringBuffer.length()<6) {
				stringBuffer.append("2");
			}
			break;
		case R.id.pay_passsword_3:
			if (stringBuffer.length()<6) {
				stringBuffer.append("3");
			}
			break;
		case R.id.pay_passsword_4:
			if (stringBuffer.length()<6) {
				stringBuffer.append("4");
			}
			break;
		case R.id.pay_passsword_5:
			if (stringBuffer.length()<6) {
				stringBuffer.append("5");
			}
			break;
		case R.id.pay_passsword_6:
			if (stringBuffer.length()<6) {
				stringBuffer.append("6");
			}
			break;
		case R.id.pay_passsword_7:
			if (stringBuffer.length()<6) {
				stringBuffer.append("7");
			}
			break;
		case R.id.pay_passsword_8:
			if (stringBuffer.length()<6) {
				stringBuffer.append("8");

			}
			break;
		case R.id.pay_passsword_9:
			if (stringBuffer.length()<6) {
				stringBuffer.append("9");
			}
			break;
		case R.id.pay_passsword_delete:
			// Drops the last digit; the length check keeps delete(-1, 0) from running on an empty
			// buffer.
			if (stringBuffer.length()>0) {
				stringBuffer.delete((stringBuffer.length() - 1) ,stringBuffer.length());
			}	
			break;
		case R.id.pay_passsword_0:
			if (stringBuffer.length()<6) {
				stringBuffer.append("0");
			}
			break;
			// The digits go out unhashed under "oldPassword", and "01" selects the change-password
			// mode downstream. finish removes this screen from the back stack, so pressing Back on
			// the next screen does not return to this one.
			case R.id.next_btn:	
				Intent intent = new Intent(this, PaymentPasswordsActivity.class);		//激活跳转到支付密码设置界面
				intent.putExtra("oldPassword", stringBuffer.toString());
				intent.putExtra("Message", "01");
				startActivity(intent);
				finish();
				break;		
		}
		/*-------------密码框加密 当前为"进度条"样式---------------*/
		if (stringBuffer.length()==0) {
			payPassOne.setVisibility(View.INVISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (1==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);

		}
		if (2==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (3==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (4==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		if (5==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
			next_btn.setEnabled(false);
		}
		// Six is the only length that enables next, so the old password is always forwarded with
		// exactly six digits.
		if (6==stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.VISIBLE);
			next_btn.setEnabled(true);
		}
	}
}
