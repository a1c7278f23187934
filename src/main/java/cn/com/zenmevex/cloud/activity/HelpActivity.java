/*
 * Help screen with six expandable entries, each made of a clickable row, a text body and an arrow
 * icon. ll_help flips the clicked entry between shown and hidden. The entries open and close
 * independently, so any number of them can be open at once. back just finishes the activity.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class HelpActivity extends BaseActivity{
	private LinearLayout ll_help1,ll_help2,ll_help3,ll_help4,ll_help5,ll_help6;
	private TextView tv_help1,tv_help2,tv_help3,tv_help4,tv_help5,tv_help6;
	private ImageView iv_help1,iv_help2,iv_help3,iv_help4,iv_help5,iv_help6;
	/**
	 * Flipped on every open and every close of any entry, so it only records whether the total
	 * number of toggles so far is odd.
	 */
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only looks the views up; their starting visibility and text come from the layout, and
		// each body's text is set from its string resource every time the entry opens.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_layout);
		ll_help1=(LinearLayout) findViewById(R.id.ll_help1);
		tv_help1=(TextView) findViewById(R.id.tv_help1);
		iv_help1=(ImageView) findViewById(R.id.iv_help1);
		ll_help2=(LinearLayout) findViewById(R.id.ll_help2);
		tv_help2=(TextView) findViewById(R.id.tv_help2);
		iv_help2=(ImageView) findViewById(R.id.iv_help2);
		ll_help3=(LinearLayout) findViewById(R.id.ll_help3);
		tv_help3=(TextView) findViewById(R.id.tv_help3);
		iv_help3=(ImageView) findViewById(R.id.iv_help3);
		ll_help4=(LinearLayout) findViewById(R.id.ll_help4);
		tv_help4=(TextView) findViewById(R.id.tv_help4);
		iv_help4=(ImageView) findViewById(R.id.iv_help4);
		ll_help5=(LinearLayout) findViewById(R.id.ll_help5);
		tv_help5=(TextView) findViewById(R.id.tv_help5);
		iv_help5=(ImageView) findViewById(R.id.iv_help5);
		ll_help6=(LinearLayout) findViewById(R.id.ll_help6);
		tv_help6=(TextView) findViewById(R.id.tv_help6);
		iv_help6=(ImageView) findViewById(R.id.iv_help6);
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
	
	/**
	 * 展开或收起点击项的帮助内容
	 * @param v
	 */
	public void ll_help(View v) {
	// Public with a single View parameter, the signature android:onClick in a layout requires; the
	// view id picks which of the six entries toggles, and ids outside them do nothing.
	switch (v.getId()) {
	case R.id.ll_help1:
		// Any state other than VISIBLE, including INVISIBLE, counts as closed and opens on click;
		// opening sets the text and the down arrow, and closing uses GONE and the right arrow.
		if (tv_help1.getVisibility() != View.VISIBLE) {
			tv_help1.setVisibility(View.VISIBLE);
			tv_help1.setText(R.string.help_msg1);
			iv_help1.setImageResource(R.drawable.iv_help_down);
			flag=!flag;
		}else{
			iv_help1.setImageResource(R.drawable.iv_help_right);
			tv_help1.setVisibility(View.GONE);
			flag=!flag;
		}
		break;
	// Same toggle as entry 1, applied to entry 2, and likewise for each case below, each with its
	// own text resource.
	case R.id.ll_help2:
		if (tv_help2.getVisibility() != View.VISIBLE) {
			tv_help2.setVisibility(View.VISIBLE);
			tv_help2.setText(R.string.help_msg2);
			flag=!flag;
			iv_help2.setImageResource(R.drawable.iv_help_down);
		}else{
			iv_help2.setImageResource(R.drawable.iv_help_right);
			tv_help2.setVisibility(View.GONE);
			flag=!flag;
		}
		break;
	case R.id.ll_help3:
		if (tv_help3.getVisibility() != View.VISIBLE) {
			tv_help3.setVisibility(View.VISIBLE);
			tv_help3.setText(R.string.help_msg3);
			flag=!flag;
			iv_help3.setImageResource(R.drawable.iv_help_down);
		}else{
			iv_help3.setImageResource(R.drawable.iv_help_right);
			tv_help3.setVisibility(View.GONE);
			flag=!flag;
		}
		break;
	case R.id.ll_help4:
		if (tv_help4.getVisibility() != View.VISIBLE) {
			tv_help4.setVisibility(View.VISIBLE);
			tv_help4.setText(R.string.help_msg4);
			flag=!flag;
			iv_help4.setImageResource(R.drawable.iv_help_down);
		}else{
			iv_help4.setImageResource(R.drawable.iv_help_right);
			tv_help4.setVisibility(View.GONE);
			flag=!flag;
		}
		break;
	case R.id.ll_help5:
		if (tv_help5.getVisibility() != View.VISIBLE) {
			tv_help5.setVisibility(View.VISIBLE);
			tv_help5.setText(R.string.help_msg5);
			flag=!flag;
			iv_help5.setImageResource(R.drawable.iv_help_down);
		}else{
			iv_help5.setImageResource(R.drawable.iv_help_right);
			tv_help5.setVisibility(View.GONE);
			flag=!flag;
		}
		break;
	case R.id.ll_help6:
		if (tv_help6.getVisibility() != View.VISIBLE) {
			tv_help6.setVisibility(View.VISIBLE);
			tv_help6.setText(R.string.help_msg6);
			flag=!flag;
			iv_help6.setImageResource(R.drawable.iv_help_down);
		}else{
			iv_help6.setImageResource(R.drawable.iv_help_right);
			tv_help6.setVisibility(View.GONE);
			flag=!flag;
		}
		break;

	default:
		break;
	}
	}
}
