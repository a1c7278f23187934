/*
 * Runs the first of two withdrawal steps. It reads "type" from the intent to choose the normal or
 * quick title and starts QueryBalanceAsyncTask with this activity. The amount field is kept to a
 * money format by the watcher, which also enables the next button only for a non-zero amount.
 * onClick checks the amount against balance when that is known and opens MyAccountActivityQuick2
 * with request code 100. A RESULT_OK reply from step two closes this screen too.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.QueryBalanceAsyncTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.TextUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.math.BigDecimal;

/**
 * 我的账户界面
 */
public class MyAccountActivityQuick extends BaseActivity  implements View.OnClickListener{
    public TextView myBalanceTxt ;
	private EditText cashSumTxt ;
	public TextView posIDTxt ;
    private String accountSum ;
    private String cashSum ;
    private String modeStr ;
	public RelativeLayout titleLayout;
	private myPopupWindow menuWindow;
	private Button next_btn ;
    private String acstatus ;
	private TextView title;
	/**
	 * Available balance; while it stays null, onClick skips the balance check.
	 */
	public BigDecimal balance=null;
	/**
	 * Withdrawal type from the intent: "0" normal, "1" quick; passed on unchanged to the next
	 * step.
	 */
	private String type="";

	@SuppressLint("NewApi")@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.myacount_quick);
        myBalanceTxt = (TextView)findViewById(R.id.myBalance);
		cashSumTxt = (EditText)findViewById(R.id.cashSumTxt);
		// 设置标题

		titleLayout = (RelativeLayout) findViewById(R.id.titlesLayout);
		menuWindow = new myPopupWindow(this, (Button) findViewById(R.id.upsBtn), titleLayout);
		title = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		// getExtras() must be non-null, so callers have to supply a "type" extra.
		type = intent.getExtras().getString("type");
		// "0".endsWith(type) matches when type is "0" and also when it is empty.
		if("0".endsWith(type)){
			title.setText("普通提现(1/2)");
		}else if("1".endsWith(type)){
			title.setText("快速提现(1/2)");
		}

		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		// Starts disabled; only afterTextChanged can enable it.
		next_btn.setEnabled(false);
		cashSumTxt.addTextChangedListener(watcher);

		QueryBalanceAsyncTask task = new QueryBalanceAsyncTask(MyAccountActivityQuick.this);

		// THREAD_POOL_EXECUTOR lets the balance query run alongside other tasks instead of
		// queueing behind them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// Keeps at most two decimals: "1.234" becomes "1.23" and the cursor moves to the end.
			// setText runs the watcher again with the shortened text.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString()
							.subSequence(0,
									s.toString().indexOf(".") + 3);
					cashSumTxt.setText(s);
					cashSumTxt.setSelection(s.length());
			}
		  }
			// A lone "." becomes "0.", with the cursor placed after the dot.
			if(s.toString().trim().substring(0).equals(".")){
				s= "0" + s;
				cashSumTxt.setText(s);
				cashSumTxt.setSelection(2);
			}

			// A leading zero not followed by a dot is reduced to "0", so "05" becomes "0" and
			// typing stays at one zero.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					cashSumTxt.setText(s.subSequence(0, 1));
					cashSumTxt.setSelection(1);
					return;
				}
			}
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Only empty text and the zero forms "0", "0.", "0.0" and "0.00" keep the button off;
            // "0.01" enables it.
            if (cashSumTxt.getText().toString().length() > 0&&!"0".equals(cashSumTxt.getText().toString())&&!"0.".equals(cashSumTxt.getText().toString())&&!"0.0".equals(cashSumTxt.getText().toString())&&!"0.00".equals(cashSumTxt.getText().toString())) {
				next_btn.setEnabled(true);
            } else {
				next_btn.setEnabled(false);
            }
        }
    };



	public void back(View v) {
	    finish();
	}
	// 打开弹出框界面
	public void openlayout(View v) {
		if (menuWindow.isShowing()) {
			v.setBackgroundResource(ResourceUtil.getIdByName(this, "drawable", "icon_down"));
			menuWindow.dismiss();
		} else {
			v.setBackgroundResource(ResourceUtil.getIdByName(this, "drawable", "icon_up"));
			menuWindow.showAsDropDown(titleLayout);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.next_btn:

				String accountAmountstr = cashSumTxt.getText().toString();

				// A trailing dot is removed so BigDecimal can parse the text, e.g. "12." becomes
				// "12". The button is only enabled for non-empty text, so the substring has at
				// least one character.
				if(".".equals(accountAmountstr.substring(accountAmountstr.length()-1,accountAmountstr.length()))){
					accountAmountstr = accountAmountstr.substring(0,accountAmountstr.length()-1);
				}
				BigDecimal accountAmount = new BigDecimal(accountAmountstr);
				if(null != balance){
					// compareTo returns -1 only when balance is smaller, so withdrawing the exact
					// balance is allowed.
					if(balance.compareTo(accountAmount) == -1){
						ToastUtils.showLong(this, TextUtils.TIP_TAKEMONEY);
						return;
					}
				}
				Intent intent = new Intent(MyAccountActivityQuick.this, MyAccountActivityQuick2.class);
				intent.putExtra("cash",accountAmountstr);
				intent.putExtra("type",type);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
