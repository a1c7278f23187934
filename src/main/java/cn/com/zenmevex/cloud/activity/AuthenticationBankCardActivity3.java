/*
 * Six-digit PIN entry spread over six TextViews and fed by a keypad. BtnNumClick parses the tapped
 * view's tag: digit codes fill the first empty box, -1 does nothing and -2 removes the last filled
 * digit. The watcher recolours the next button from the sixth box, and Next joins the six boxes
 * and shows the result in a toast.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;

public class AuthenticationBankCardActivity3 extends Activity {
	private TextView password1, password2, password3, password4, password5,
			password6; // 定义密码
	/**
	 * Snapshot of the six boxes taken at the start of each BtnNumClick call.
	 */
	private String pword1, pword2, pword3, pword4, pword5, pword6; // 临时存放密码
	private Button next_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authentication_bankcard_layout3);


		 password1 = (TextView)findViewById(R.id.password1);
		 password2 = (TextView)findViewById(R.id.password2);
		 password3 = (TextView)findViewById(R.id.password3);
		 password4 = (TextView)findViewById(R.id.password4);
		 password5 = (TextView)findViewById(R.id.password5);
		 password6 = (TextView)findViewById(R.id.password6);
		 next_btn = (Button) findViewById(R.id.next_btn);
		
		 // Only the sixth box is watched because it is filled last, so its text marks the moment
		 // all six digits are in.
		 password6.addTextChangedListener(watcher);
	}

	TextWatcher watcher = new TextWatcher() {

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
			System.out.println("len="+password6.getText().length());
			// Any text of length zero selects the main_anniu colour; anything else selects
			// main_color.
			if (password6.getText().equals("")||password6.getText().length()==0) {
				next_btn.setBackgroundColor(getResources().getColor(
						R.color.main_anniu));
			} else {
				next_btn.setBackgroundColor(getResources().getColor(
						R.color.main_color));
			}
		}

	};

	/** 输入数字之后点击输入框前的处理事件 */

	public void BtnNumClick(View v) {
		// The tag must parse as an int or this throws NumberFormatException.
		int code = Integer.parseInt(v.getTag().toString()); // 获取对应标签的特殊码

		// Snapshot taken before any change. The delete block reads these values, not the
		// boxes as just altered.
		pword1 = password1.getText().toString();
		pword2 = password2.getText().toString();
		pword3 = password3.getText().toString();
		pword4 = password4.getText().toString();
		pword5 = password5.getText().toString();
		pword6 = password6.getText().toString();

		// The first empty box in the snapshot takes the code; when all six are full no branch runs
		// and the code only reaches the delete block.
		if (pword1 == null || pword1.equals("")) {

			// -1 returns before anything is written, but only while some box is still empty.
			if (code == -1) {
				return;
			}
			password1.setText(code + "");

		}

		else if (pword2 == null || pword2.equals("")) {

			if (code == -1) {
				return;
			}
			password2.setText(code + "");

		}

		else if (pword3 == null || pword3.equals("")) {

			if (code == -1) {
				return;
			}
			password3.setText(code + "");

		}

		else if (pword4 == null || pword4.equals("")) {

			if (code == -1) {
				return;
			}
			password4.setText(code + "");

		}

		else if (pword5 == null || pword5.equals("")) {

			if (code == -1) {
				return;
			}
			password5.setText(code + "");

		}

		else if (pword6 == null || pword6.equals("")) {

			if (code == -1) {
				return;
			}
			password6.setText(code + "");

		}

		/** 处理删除事件 */

		if (code == -2) {
			// Each condition matches one filled-prefix pattern of the snapshot and no two can hold
			// together, so at most one block runs.
			if (!pword6.equals("") && !pword5.equals("") && !pword4.equals("")
					&& !pword3.equals("") && !pword2.equals("")
					&& !pword1.equals("")) {
				password1.setText(pword1);
				password2.setText(pword2);
				password3.setText(pword3);
				password4.setText(pword4);
				password5.setText(pword5);
				password6.setText("");

			}
			if (pword6.equals("") && !pword5.equals("") && !pword4.equals("")
					&& !pword3.equals("") && !pword2.equals("")
					&& !pword1.equals("")) {
				password1.setText(pword1);
				password2.setText(pword2);
				password3.setText(pword3);
				password4.setText(pword4);
				password5.setText("");
				password6.setText("");

			}

			if (pword6.equals("") && pword5.equals("") && !pword4.equals("")
					&& !pword3.equals("") && !pword2.equals("")
					&& !pword1.equals("")) {
				password1.setText(pword1);
				password2.setText(pword2);
				password3.setText(pword3);
				password4.setText("");
				password5.setText("");
				password6.setText("");

			}

			if (pword6.equals("") && pword5.equals("") && pword4.equals("")
					&& !pword3.equals("") && !pword2.equals("")
					&& !pword1.equals("")) {
				password1.setText(pword1);
				password2.setText(pword2);
				password3.setText("");
				password4.setText("");
				password5.setText("");
				password6.setText("");

			}

			if (pword6.equals("") && pword5.equals("") && pword4.equals("")
					&& pword3.equals("") && !pword2.equals("")
					&& !pword1.equals("")) {
				password1.setText(pword1);
				password2.setText("");
				password3.setText("");
				password4.setText("");
				password5.setText("");
				password6.setText("");

			}
			if (pword6.equals("") && pword5.equals("") && pword4.equals("")
					&& pword3.equals("") && pword2.equals("")
					&& !pword1.equals("")) {
				password1.setText("");
				password2.setText("");
				password3.setText("");
				password4.setText("");
				password5.setText("");
				password6.setText("");

			}
			// With every box empty, the fill chain has put "-2" into box 1, and this block clears
			// it again.
			if (pword6.equals("") && pword5.equals("") && pword4.equals("")
					&& pword3.equals("") && pword2.equals("")
					&& pword1.equals("")) {
				password1.setText("");
				password2.setText("");
				password3.setText("");
				password4.setText("");
				password5.setText("");
				password6.setText("");

			}

		}

	}
	
	public void Next(View v){
		// Joins the live text of all six boxes, so 1,2,3,4,5 and 6 give
		// "123456".
		String pword = password1.getText().toString() + password2.getText().toString()
				+ password3.getText().toString() + password4.getText().toString()
				+ password5.getText().toString() + password6.getText().toString();
		Toast.makeText(this, pword, Toast.LENGTH_SHORT).show();
	}

	public void back(View v) {
		finish();
	}
}
