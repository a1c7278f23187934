/*
 * Runs a withdrawal screen that shows the account balance and enables the next button only for an
 * acceptable typed amount. onResume starts InfoOfVendorAsyncTask each time the screen returns.
 * setInfoOfVendor takes the balance and status from AppConfig, passes them through setAcountInfo,
 * and fills the vendor and bank fields. chooseTakeWay blocks unverified accounts and empty
 * amounts. Otherwise takeCash sends the chosen mode and amount to TakeCashActivity2.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.InfoOfVendorAsyncTask;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;

public class MyAccountActivity extends BaseActivity{
    public TextView myBalanceTxt ;
	public TextView cashSumTxt ;
	public TextView posIDTxt ;
    private String accountSum ;
    private String cashSum ;
    private String modeStr ;
	public RelativeLayout titleLayout;
	private Button upBtn ;
	/**
	 * Popup anchored under the title bar; openlayout shows and hides it.
	 */
	private myPopupWindow menuWindow;
	private Button next_btn ;
    /**
     * Account status from setAcountInfo; null until that runs, and chooseTakeWay treats null like
     * "0".
     */
    private String acstatus ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(this, "layout", "myacount"));
        setContentView(R.layout.myacount);
        System.out.println("MyAccountActivity---onCreate");
        myBalanceTxt = (TextView)findViewById(R.id.myBalance);
		cashSumTxt = (TextView)findViewById(R.id.cashSumTxt);
		// 设置标题
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("普通提现");

		// 设置弹出框

		upBtn = (Button) findViewById(R.id.upsBtn);
		titleLayout = (RelativeLayout) findViewById(R.id.titlesLayout);
		// The popup needs upBtn and titleLayout, so they must be looked up before this line.
		menuWindow = new myPopupWindow(this,upBtn, titleLayout);

		next_btn = (Button) findViewById(R.id.next_btn);
		// Hooking the watcher here means the button state only changes once text is typed.
		cashSumTxt.addTextChangedListener(watcher);
        System.out.println("MyAccountActivity---on----");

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
            // Accepts 1 to 13 characters; a leading "0" is allowed only as "0.", so "0.5" and "12"
            // enable the button while "05", "0" and "" disable it.
            if (cashSumTxt != null && cashSumTxt.getText().length() > 0&&cashSumTxt.getText().length() <= 13) {
                 if (cashSumTxt.getText().toString().indexOf("0") == 0){
                     if (cashSumTxt.getText().toString().indexOf(".") == 1){
                         // The button's colour and clickability are always set together so its
                         // look matches whether it responds.
                         next_btn.setBackgroundColor(getResources().getColor(R.color.main_color));
                         next_btn.setClickable(true);
                     }else{
                         next_btn.setBackgroundColor(getResources().getColor(R.color.main_anniu));
                         next_btn.setClickable(false);
                     }
                 }else{
                     next_btn.setBackgroundColor(getResources().getColor(R.color.main_color));
                     next_btn.setClickable(true);
                 }

            } else {
                next_btn.setBackgroundColor(getResources().getColor(R.color.main_anniu));
                next_btn.setClickable(false);

            }
        }
    };
	@Override
	protected void onResume() {
		super.onResume();
		// The task is rebuilt on every resume, so vendor information is refreshed each time the
		// screen comes back into view.
		new InfoOfVendorAsyncTask(this, "MyAccountActivity").execute();
	}

    /**
     * property and cardNo are ignored; only balance and acStatus affect the screen.
     */
    public void setAcountInfo(String property , String balance , String cardNo,String acStatus){

        myBalanceTxt.setText("￥"+balance);
        // Drops the last character of balance, so "12.50" is stored as "12.5".
        accountSum  = balance.substring(0, balance.length() - 1);
        System.out.println("MyAccountActivity*****acStatus="+acStatus);
        this.acstatus = acStatus;
        // Any status other than "1" locks the amount field, which keeps the button disabled
        // because no text can be entered.
        if (!acStatus.equals("1")){
            cashSumTxt.setEnabled(false);
        }
    }



	public void back(View v) {
	    finish();
	}

	// 显示商户贴牌信息
    public void setInfoOfVendor(String MERNAM,String ACTNO,String ACTNAM ,String OPNBNK){
        // Skips the first character of AppConfig.balance before display, so "¥10.00" would show as
        // "￥10.00" with the original symbol replaced.
        setAcountInfo(null, AppConfig.balance.substring(1), ACTNO, AppConfig.state);
        // Vendor fields are filled only when all four values are non-null and non-empty; otherwise
        // the layout keeps whatever text it already had.
        if (null != MERNAM && !MERNAM.equals("")
                && null != ACTNO && !ACTNO.equals("")
                && null != ACTNAM && !ACTNAM.equals("")
                && null != OPNBNK && !OPNBNK.equals("")){
            ((TextView)findViewById(ResourceUtil.getIdByName(this, "id", "MERNAM"))).setText(MERNAM);
            ((TextView)findViewById(ResourceUtil.getIdByName(this, "id", "ACTNAM"))).setText(ACTNAM);
            ((TextView)findViewById(ResourceUtil.getIdByName(this, "id", "bankNoTxt"))).setText(ACTNO);
            ((TextView)findViewById(ResourceUtil.getIdByName(this, "id", "actNameTxt"))).setText(ACTNAM);
            ((TextView)findViewById(ResourceUtil.getIdByName(this, "id", "bankNameTxt"))).setText(OPNBNK);
            ((TextView)findViewById(ResourceUtil.getIdByName(this, "id", "posIDTxt"))).setText(AppConfig.terMid);
        }

    }

    /**
     * Bound to the mode buttons, whose tag carries the withdrawal mode passed on as "tag".
     */
    public void chooseTakeWay(View v){
        if (acstatus == null || acstatus.equals("0")){
            Toast.makeText(this, "请先实名认证", Toast.LENGTH_SHORT).show();
        }else{// 点击选择普通或者加急，点击下一步的事件
            modeStr = v.getTag().toString();
            cashSum = cashSumTxt.getText().toString();
            if(cashSum.equals("")){
                Toast.makeText(this, "请输入提款金额", Toast.LENGTH_SHORT).show();
            }else{
                takeCash();
            }
        }
    }
	// 根据提现选项立即提现
	public void takeCash() {
        // The amount is already saved in cashSum, so clearing the field is safe; it also runs the
        // watcher, which disables the button again.
        cashSumTxt.setText("");
		Intent intent = new Intent();
		intent.setClass(this, TakeCashActivity2.class);
		Bundle b = new Bundle();
        b.putString("tag", modeStr);
        b.putString("cashSum", cashSum);
        intent.putExtras(b);
		startActivity(intent);
	}

	// 打开弹出框界面
	public void openlayout(View v) {
		// The arrow icon flips with the popup state: down when closing, up when opening.
		if (menuWindow.isShowing()) {
			v.setBackgroundResource(ResourceUtil.getIdByName(this, "drawable", "icon_down"));
			menuWindow.dismiss();
		} else {
			v.setBackgroundResource(ResourceUtil.getIdByName(this, "drawable", "icon_up"));
			menuWindow.showAsDropDown(titleLayout);
		}
	}

}
