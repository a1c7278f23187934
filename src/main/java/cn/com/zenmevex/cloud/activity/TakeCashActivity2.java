/*
 * Confirms a cash withdrawal. onCreate reads the mode ("tag") and amount ("cashSum") from the
 * intent extras and labels the screen for fast ("0") or normal ("1") withdrawal. submit checks the
 * typed password against the one stored in SystemContext and, on a match, starts
 * TakeCashAsyncTask2 with the amount, mode and password. goBack closes the screen with result code
 * 1.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.TakeCashAsyncTask2;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.SystemContext;

public class TakeCashActivity2 extends BaseActivity {

    private TextView passwordTxt;
    private TextView titleTxt;
    private TextView cashSumTxt;
    private TextView infoTxt;
    private String modeStr;
    private String password;
    private String cashAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getIdByName(this,"layout","taskcash2"));
        setContentView(R.layout.taskcash2);
        passwordTxt = (TextView)findViewById(ResourceUtil.getIdByName(this,"id","password"));
        titleTxt = (TextView)findViewById(ResourceUtil.getIdByName(this,"id","title"));
        cashSumTxt = (TextView)findViewById(ResourceUtil.getIdByName(this,"id","cashSumTxt"));
        infoTxt = (TextView)findViewById(ResourceUtil.getIdByName(this,"id","infoTxt"));

        Bundle b = getIntent().getExtras();
        // The tag extra must be present, because equals is called on it below. A value other than
        // "0" or "1" leaves the title and info texts unchanged.
        modeStr = b.getString("tag");
        cashSumTxt.setText("￥"+b.getString("cashSum"));
        System.out.println("modeStr TakeCashActivity2"+modeStr);
        if(modeStr.equals("0")) {
            titleTxt.setText("快速提现");
            infoTxt.setText("支持50000额度，最快2小时到账");
        }else if (modeStr.equals("1")){
            titleTxt.setText("普通提现");
            infoTxt.setText("单日最低不得低于100元,最高不得高于100000元");
        }
    }

    public void submit(View v){
        password = passwordTxt.getText().toString();
        // Recovers the amount from the displayed text by dropping the leading "￥", for example
        // "￥100.00" becomes "100.00".
        cashAmount = cashSumTxt.getText().toString().substring(1,cashSumTxt.getText().toString().length());
        if(password.equals("") || password == null){
            Toast.makeText(TakeCashActivity2.this,"请输入密码",Toast.LENGTH_LONG).show();
        }
        else {
            // The password is checked locally first, so a wrong password never starts the network
            // task.
            if(!password.equals(SystemContext.getInstance(this).getPassword()))
            {
                Toast.makeText(TakeCashActivity2.this,"密码输入错误",Toast.LENGTH_LONG).show();
            }else{
                TakeCashAsyncTask2 task = new TakeCashAsyncTask2(this,cashAmount,modeStr,password);
                task.execute();
            }
        }

    }



    public void back(View v){
        finish();
    }

    public void goBack(){
        Intent intent = new Intent();
        // Result code 1 with an empty intent tells the launching activity that the withdrawal
        // screen ended through this path rather than through back.
        setResult(1, intent);
        finish();
    }

}
