/*
 * Pops up a six-digit password pad over a MyAccountActivityQuick2 and hands the finished password
 * to a listener the caller supplies. The constructor inflates the layout and wires the digit keys,
 * delete key and forget link to onClick. It also makes the popup fill the width, take focus and
 * close when the user taps above the pad. onClick grows or shrinks stringBuffer and redraws six
 * dots. Once six digits are present, it puts the password in the root view's tag, empties the
 * buffer and calls itemsOnClick with that root view, so the listener reads the password from
 * getTag().
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

/**
 * 设置付款密码
 */
public class PayPasswordWindow extends PopupWindow implements
		View.OnClickListener {
	private Button one, two, three, four, five, six, seven, eight, nine, zero;
	/**
	 * Digits typed so far; between clicks it holds 0-5 digits, because reaching six empties it.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	private ImageButton delete;
	private ImageView payPassOne, payPassTwo, payPassThree, payPassFour,
			payPassFive, payPassSix;
	/**
	 * Tapping this text opens ForgetPayPwdActivity through act.
	 */
	private TextView pay_password_forget;

	/**
	 * Root of the inflated layout; it is also the view passed to itemsOnClick, carrying the
	 * password as its tag.
	 */
	private View mMenuView;
	/**
	 * Used as the Context for inflation and for starting the forget-password screen.
	 */
	private MyAccountActivityQuick2 act;
	/**
	 * Receives each completed password; if it is null, a full entry is still cleared and simply
	 * dropped.
	 */
	private OnClickListener itemsOnClick;

	public PayPasswordWindow(MyAccountActivityQuick2 activity,
			OnClickListener itemsOnClick) {
		super();
		act = activity;
		this.itemsOnClick = itemsOnClick;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's own setWidth and setHeight below decide its
		// size.
		mMenuView = inflater.inflate(R.layout.input_password, null);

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
		delete = (ImageButton) mMenuView
				.findViewById(R.id.pay_passsword_delete);

		payPassOne = (ImageView) mMenuView.findViewById(R.id.byte1);
		payPassTwo = (ImageView) mMenuView.findViewById(R.id.byte2);
		payPassThree = (ImageView) mMenuView.findViewById(R.id.byte3);
		payPassFour = (ImageView) mMenuView.findViewById(R.id.byte4);
		payPassFive = (ImageView) mMenuView.findViewById(R.id.byte5);
		payPassSix = (ImageView) mMenuView.findViewById(R.id.byte6);

		pay_password_forget = (TextView) mMenuView
				.findViewById(R.id.pay_password_forget);

		// Dots start hidden; onClick controls them from here on.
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
		pay_password_forget.setOnClickListener(this);

		// 设置View
		this.setContentView(mMenuView);
		// 设置宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出框外部区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the top of pop_layout, measured in mMenuView coordinates, count as
				// outside the pad. For example, with pop_layout starting at y=600, lifting a
				// finger at y=450 dismisses the window, while lifting it at y=700 keeps it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true, so the root view consumes every touch it receives, including those
				// that do not dismiss.
				return true;
			}
		});

	}

    
	@Override
	public void onClick(View v) {
		// Digit keys append without a length check; the length still cannot pass six, because the
		// six-digit case at the end empties the buffer in the same call.
		switch (v.getId()) {
		case R.id.pay_passsword_1:
			stringBuffer.append("1");
			break;
		case R.id.pay_passsword_2:
			stringBuffer.append("2");
			break;
		case R.id.pay_passsword_3:
			stringBuffer.append("3");
			break;
		case R.id.pay_passsword_4:
			stringBuffer.append("4");
			break;
		case R.id.pay_passsword_5:
			stringBuffer.append("5");
			break;
		case R.id.pay_passsword_6:
			stringBuffer.append("6");
			break;
		case R.id.pay_passsword_7:
			stringBuffer.append("7");
			break;
		case R.id.pay_passsword_8:
			stringBuffer.append("8");
			break;
		case R.id.pay_passsword_9:
			stringBuffer.append("9");
			break;
		case R.id.pay_passsword_delete:
			// Delete removes the last digit and is ignored on an empty buffer.
			if (stringBuffer.length() > 0) {
				stringBuffer.delete(stringBuffer.length() - 1,
						stringBuffer.length());
			}
			break;
		case R.id.pay_passsword_0:
			stringBuffer.append("0");
			break;

		case R.id.pay_password_forget:
			// Opening the forget-password screen leaves the typed digits and the popup as they
			// are.
			Intent intnet = new Intent(act, ForgetPayPwdActivity.class);
			act.startActivity(intnet);
			break;
		}
		// Only the block matching the current length runs, showing that many dots from the left.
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
			// The dots are set to six before the buffer is emptied, so they stay fully shown until
			// the next key press starts a new entry at one dot.
			String password = stringBuffer.toString();
			stringBuffer.delete(0, stringBuffer.length());
			// The password reaches the listener as the root view's tag; for example, typing
			// 1,2,3,4,5,6 sets the tag to "123456" and leaves stringBuffer empty for the next
			// entry.
			mMenuView.setTag(password);
			if (itemsOnClick != null) {
				itemsOnClick.onClick(mMenuView);
			}

		}
	}

}
