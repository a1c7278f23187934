/*
 * A transfer-out screen with two destination tabs, bank card and balance. OutCard and OutBalance
 * swap the highlight colours between the tab labels and their underline views, and show or hide
 * the card chooser and reminder. A TextWatcher on the amount field enables the next button from
 * the shape of the typed text. AffirmOut only shows a toast.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class RollOutActivity extends BaseActivity {
	private TextView tv_out_card;
	private TextView tv_out_balance;
	private TextView tvbg_out_card;
	private TextView tvbg_out_balance;
	private LinearLayout chooescard;
	private TextView reminder;// 转出到银行卡才显示该控件
	private EditText cashNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView for the title bar to be removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roll_out_layout);
		tv_out_card = (TextView) findViewById(R.id.tv_out_card);
		tvbg_out_card = (TextView) findViewById(R.id.tvbg_out_card);

		tv_out_balance = (TextView) findViewById(R.id.tv_out_balance);
		tvbg_out_balance = (TextView) findViewById(R.id.tvbg_out_balance);

		chooescard = (LinearLayout) findViewById(R.id.chooescard);
		reminder = (TextView) findViewById(R.id.reminder);

		cashNum = (EditText) findViewById(R.id.cashNum);
		// The watcher field is initialised when the instance is constructed, before onCreate, so
		// it is non-null here.
		cashNum.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button is looked up again on every edit rather than cached.
			Button next_btn = (Button) findViewById(R.id.next_btn);
			// Only text of 1 to 12 characters can enable the button; empty or longer input
			// disables it.
			if (cashNum != null && cashNum.getText().toString().length() > 0 && cashNum.getText().toString().length() < 13) {
				// A leading zero is accepted only when a decimal point sits right after it. For
				// example, "0.5" enables the button, while "0" and "05" disable it. Text not
				// starting with "0", such as "12" or ".5", enables it.
				if (cashNum.getText().toString().indexOf("0") == 0) {
					if (cashNum.getText().toString().indexOf(".") == 1) {
						next_btn.setBackgroundColor(getResources().getColor(
								R.color.main_color));
						// Colour and clickability are always changed together, so the look matches
						// the state.
						next_btn.setClickable(true);
					} else {
						next_btn.setBackgroundColor(getResources().getColor(
								R.color.main_anniu));
						next_btn.setClickable(false);
					}
				} else {
					next_btn.setBackgroundColor(getResources().getColor(
							R.color.main_color));
					next_btn.setClickable(true);
				}
			} else {
				next_btn.setBackgroundColor(getResources().getColor(
						R.color.main_anniu));
				next_btn.setClickable(false);
			}
		}
	};

	public void AffirmOut(View v) {
		Toast.makeText(this, "确认转出", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 转出到银行卡
	 * 
	 * @param v
	 */
	public void OutCard(View v) {
		// The chosen tab gets main_color on its label and underline, and the other tab is greyed.
		tv_out_card.setTextColor(getResources().getColor(R.color.main_color));
		tvbg_out_card.setBackgroundColor(getResources().getColor(
				R.color.main_color));

		tv_out_balance
				.setTextColor(getResources().getColor(R.color.main_mima));
		tvbg_out_balance.setBackgroundColor(getResources().getColor(
				R.color.main_gray));
		// The card chooser and reminder appear only for the bank card destination.
		chooescard.setVisibility(View.VISIBLE);
		reminder.setVisibility(View.VISIBLE);
	}

	/**
	 * 转出到余额
	 * 
	 * @param v
	 */
	public void OutBalance(View v) {
		tv_out_balance
				.setTextColor(getResources().getColor(R.color.main_color));
		tvbg_out_balance.setBackgroundColor(getResources().getColor(
				R.color.main_color));

		tv_out_card
				.setTextColor(getResources().getColor(R.color.main_mima));
		tvbg_out_card.setBackgroundColor(getResources().getColor(
				R.color.main_gray));
		// Switching to balance hides them again.
		chooescard.setVisibility(View.GONE);
		reminder.setVisibility(View.GONE);
	}

	public void back(View v) {
		finish();
	}
}
