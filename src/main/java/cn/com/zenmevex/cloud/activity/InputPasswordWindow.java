/*
 * A popup PIN pad whose ten digit keys show the digits 0 to 9 in shuffled order. Each key's tag
 * equals the digit it shows, and onClick switches on that tag, so a key always enters its
 * displayed digit whatever its position. Digits collect in stringBuffer, up to six, and after
 * every tap six dots show how many are entered. Confirm hands the PIN to
 * SwipingCardActivity.getPin, and close finishes that activity.
 */
package cn.com.zenmevex.cloud.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.zenmevex.cloud.R;

import java.util.Random;

public class InputPasswordWindow extends PopupWindow implements View.OnClickListener{
	/**
	 * Receives the entered PIN through getPin and is finished by the close key.
	 */
	private SwipingCardActivity act;
	private View mMenuView;
	private Button one,two,three,four,five,six,seven,eight,nine,zero,sure;
	private ImageButton delete,close;
	/**
	 * The digits entered so far; onClick never lets it grow past six.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	//密码六点
	private ImageView payPassOne;
	private ImageView payPassTwo;
	private ImageView payPassThree;
	private ImageView payPassFour;
	private ImageView payPassFive;
	private ImageView payPassSix;
	
	@SuppressWarnings("deprecation")
	public InputPasswordWindow(SwipingCardActivity act) {   
		
		super();   
		this.act = act;

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);   
		mMenuView = inflater.inflate(R.layout.inputpassword_window, null);
		one = (Button) mMenuView.findViewById(R.id.pay_passsword_1);
		two = (Button) mMenuView.findViewById(R.id.pay_passsword_2);
		three = (Button) mMenuView.findViewById(R.id.pay_passsword_3);
		four = (Button) mMenuView.findViewById(R.id.pay_passsword_4);
		five = (Button) mMenuView.findViewById(R.id.pay_passsword_5);
		six = (Button) mMenuView.findViewById(R.id.pay_passsword_6);
		seven = (Button) mMenuView.findViewById(R.id.pay_passsword_7);
		eight = (Button) mMenuView.findViewById(R.id.pay_passsword_8);
		nine = (Button) mMenuView.findViewById(R.id.pay_passsword_9);
		zero = (Button) mMenuView.findViewById(R.id.pay_passsword_0);
		delete = (ImageButton) mMenuView.findViewById(R.id.delete_paynumber); 
		close = (ImageButton) mMenuView.findViewById(R.id.close); 
		sure =(Button) mMenuView.findViewById(R.id.NoPassword);
		payPassOne = (ImageView)  mMenuView.findViewById(R.id.byte1);
		payPassTwo = (ImageView)  mMenuView.findViewById(R.id.byte2);
		payPassThree = (ImageView)  mMenuView.findViewById(R.id.byte3);
		payPassFour = (ImageView)  mMenuView.findViewById(R.id.byte4);
		payPassFive = (ImageView)  mMenuView.findViewById(R.id.byte5);
		payPassSix = (ImageView)  mMenuView.findViewById(R.id.byte6);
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
		sure.setOnClickListener(this);
		close.setOnClickListener(this);
		// randomKeys[i] becomes both the label and the tag of the button named for digit i. For
		// example, if randomKeys[3] is 7, pay_passsword_3 shows 7 and enters 7.
		int[] randomKeys = getRandomNum();
		zero.setText(randomKeys[0]+"");
		one.setText(randomKeys[1]+"");
		two.setText(randomKeys[2]+"");
		three.setText(randomKeys[3]+"");
		four.setText(randomKeys[4]+"");
		five.setText(randomKeys[5]+"");
		six.setText(randomKeys[6]+"");
		seven.setText(randomKeys[7]+"");
		eight.setText(randomKeys[8]+"");
		nine.setText(randomKeys[9]+"");
		zero.setTag(randomKeys[0]+"");
		one.setTag(randomKeys[1]+"");
		two.setTag(randomKeys[2]+"");
		three.setTag(randomKeys[3]+"");
		four.setTag(randomKeys[4]+"");
		five.setTag(randomKeys[5]+"");
		six.setTag(randomKeys[6]+"");
		seven.setTag(randomKeys[7]+"");
		eight.setTag(randomKeys[8]+"");
		nine.setTag(randomKeys[9]+"");
		//设置弹出窗体的View   
		this.setContentView(mMenuView);   
		//设置弹出窗体的宽   
		this.setWidth(LayoutParams.FILL_PARENT);   
		//设置弹出窗体的高   
		this.setHeight(LayoutParams.WRAP_CONTENT);   
		//设置弹出窗体不获取焦点   
		this.setFocusable(false);  
		//实例化一个ColorDrawable颜色为半透明   
		ColorDrawable dw = new ColorDrawable(0xb0000000);   
		//设置弹出窗体的背景   
		this.setBackgroundDrawable(dw);   

		this.setOnDismissListener(new OnDismissListener() {   
			public void onDismiss() {   
			}   
		});   
	}


	@Override
	public void onClick(View v) {
		// The switch goes by tag, not view id. Delete, confirm and close get no tag here, so the
		// switch expects 10, 11 and 13 from the layout. A missing or non-integer tag makes this
		// line throw.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			// Digits after the sixth are ignored.
			if (stringBuffer.length()<6) {
				stringBuffer.append("0");
			}
			break;
		case 1:
			if (stringBuffer.length()<6) {
				stringBuffer.append("1");
			}
			break;
		case 2:
			if (stringBuffer.length()<6) {
				stringBuffer.append("2");
			}
			break;
		case 3:
			if (stringBuffer.length()<6) {
				stringBuffer.append("3");
			}
			break;
		case 4:
			if (stringBuffer.length()<6) {
				stringBuffer.append("4");
			}
			break;
		case 5:
			if (stringBuffer.length()<6) {
				stringBuffer.append("5");
			}
			break;
		case 6:
			if (stringBuffer.length()<6) {
				stringBuffer.append("6");
			}
			break;
		case 7:
			if (stringBuffer.length()<6) {
				stringBuffer.append("7");
			}
			break;
		case 8:
			if (stringBuffer.length()<6) {
				stringBuffer.append("8");
			}
			break;
		case 9:
			if (stringBuffer.length()<6) {
				stringBuffer.append("9");
			}
			break;
		case 10:
			// Removes the last digit; does nothing when no digits are entered.
			if (stringBuffer.length()>0) {
				stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
			}
			break;
		case 11:
			// With no digits, confirm passes an empty PIN and length 0; with exactly six it passes
			// the PIN and length 6; with one to five digits it does nothing. Disabling the button
			// before dismissing blocks a second submission.
			if (stringBuffer.toString().length()==0) {
				sure.setClickable(false);
				dismiss();
				act.getPin(stringBuffer.toString(),0);
			}
			else {
				if (stringBuffer.toString().length()==6) {
					sure.setClickable(false);
					dismiss();
					act.getPin(stringBuffer.toString(),6);
				}
			}
			break;
		case 13:
			// Close dismisses the pad and finishes the calling activity.
			dismiss();
			act.finish();
			break;
		default:
			break;
		}

		//设置输入密码6点
		if (stringBuffer.length() == 0) {
			payPassOne.setVisibility(View.INVISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
		}
		if (1 == stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.INVISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
		}
		if (2 == stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.INVISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
		}
		if (3 == stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.INVISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
		}
		if (4 == stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.INVISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
		}
		if (5 == stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.INVISIBLE);
		}
		if (6 == stringBuffer.length()) {
			payPassOne.setVisibility(View.VISIBLE);
			payPassTwo.setVisibility(View.VISIBLE);
			payPassThree.setVisibility(View.VISIBLE);
			payPassFour.setVisibility(View.VISIBLE);
			payPassFive.setVisibility(View.VISIBLE);
			payPassSix.setVisibility(View.VISIBLE);
		}

	}
	// 产生0 - 9 随机数
	private int[] getRandomNum() {
		//输入键盘随机数
		Random random = new Random();
		// The array starts as all zeros, so 0 already counts as present in the duplicate check and
		// is placed by leaving a slot at its default value.
		int[] data = new int[10];
		boolean b2 = false;
		boolean b3 = true;
		// For example, draws of 4, 4, 0 give data[0]=4, reject the repeated 4, and leave
		// data[1]=0. After that only unused digits from 1 to 9 are accepted, so the ten slots end
		// as a permutation of 0 to 9.
		for(int i  = 0;i<10;i++)
		{
			boolean b = true;
			while( b)
			{
				int j =random.nextInt(10);
				// The first time 0 is drawn, b3 is cleared and b ends the while loop without an
				// assignment, so slot i keeps its 0; any later 0 is rejected as a duplicate.
				if(j==0&&b3)
				{
					b3 = false;
					b =false;
				}
				// b2 ends true only if j differs from every entry, unfilled zero slots included; a
				// match breaks with b2 false, and the loop draws again.
				for(int k : data)
				{
					if(j==k )
					{
						b2 =false;
						break;	
					}
					b2 =true;
				}
				if(b2)
				{
					data[i] = j;
					break;
				}else
				{
					continue;
				}
			
			}
		}
	return data;
	}
}
