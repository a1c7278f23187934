/*
 * Runs the first registration step, which collects and checks the phone number. The text watcher
 * enables the code button once exactly 11 characters are entered, and if the number passes
 * CommonUtil's pattern check it runs GetUsersAsyncTask with the number and the field. The code
 * button checks the number again, requests a code tagged "register" and opens RegisterActivity2
 * with the number under request code 100. When that screen returns RESULT_OK, this one finishes
 * too, so the user does not come back to phone entry.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetUsersAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetVerCodeAsyncTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.ResourceUtil;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText pheNumTxt;  //手机号输入框
    private Button back,getVerCodeBtn,problemClick; //取消，获取验证码，遇到问题点我按钮
    private Context context;
    private String requestParam;
    private String phoneNumber = "";
    private CheckBox cb ;
    private TextView deal ;
    private String TRANCODE = "199001";
    private TextWatcher watcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            // Runs on each edit, so every time the length becomes exactly 11 the user lookup
            // starts again, for example after deleting and retyping the last digit.
            if(pheNumTxt.length()==11){ //手机号码位数为11
                // Only clickability changes here; getVerCode still validates the number itself
                // before doing anything.
                getVerCodeBtn.setClickable(true);
                phoneNumber = pheNumTxt.getText().toString();
                //正则判断
                if(CommonUtil.verifyPheNumber(phoneNumber)){
                    // Passes the field itself along with its text, so the task gets access to the
                    // input view.
                    GetUsersAsyncTask getUsersAsyncTask = new GetUsersAsyncTask(RegisterActivity.this,pheNumTxt.getText().toString(),pheNumTxt);
                    getUsersAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    Toast.makeText(RegisterActivity.this,"请输入正确手机号", Toast.LENGTH_LONG).show();
                }
            }else{
                getVerCodeBtn.setClickable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        init();
    }

    /**
     * 初始化控件
     */
    private void init(){
        context=this;
        // The phone field's id is resolved by name at runtime through ResourceUtil instead of
        // through R.id.
        pheNumTxt =(EditText) findViewById(ResourceUtil.getIdByName(this, "id", "phoneNumber"));
        getVerCodeBtn =(Button)findViewById(R.id.getVerCode);
        back = (Button) findViewById(R.id.back);
        problemClick = (Button) findViewById(R.id.problem_click);
        pheNumTxt.addTextChangedListener(watcher);
        // The casts hold because context is this activity; one onClick handles all three buttons
        // by switching on the view id.
        back.setOnClickListener((RegisterActivity)context);
        problemClick.setOnClickListener((RegisterActivity)context);
        getVerCodeBtn.setOnClickListener((RegisterActivity)context);
        // Must come after setOnClickListener, because attaching a click listener makes a view
        // clickable again in Android.
        getVerCodeBtn.setClickable(false);
        deal = (TextView) findViewById(R.id.deal);
        deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service agreement in CommonWebActivity, which receives the page
                // address and title as "url" and "title" extras.
                Intent intent = new Intent(RegisterActivity.this, CommonWebActivity.class);
                intent.putExtra("url", "http://app.merchant-portal.example/wallet-mobile/app/user/individualClientService_shqb");
                intent.putExtra("title", "商户钱包服务协议");
                startActivity(intent);
            }
        });
    }
    /**
     * 页面组件点击
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back :
                back();
                break;
            case R.id.problem_click :
                problem_click();
                break;
            case R.id.getVerCode :
                getVerCode();
                break;
        }
    }

    /**
     * 【取消】按钮
     */
    public void back(){
        finish();
    }

    /**
     * 【获取验证码】按钮
     */
    @SuppressLint("NewApi")
    public void getVerCode(){
        // Reads the field again instead of relying on the watcher's copy, so empty or malformed
        // input is rejected at this point.
        phoneNumber = pheNumTxt.getText().toString();
        if(phoneNumber.equals("")){
            Toast.makeText(this,"请输入手机号", Toast.LENGTH_LONG).show();
        }else if(!CommonUtil.verifyPheNumber(phoneNumber)){
            Toast.makeText(this,"请输入正确的手机号", Toast.LENGTH_LONG).show();
        }else{
            // The code request and the move to the next screen both start at once, without waiting
            // for the task's result.
            GetVerCodeAsyncTask getVerCodeAsyncTask=new GetVerCodeAsyncTask(this,phoneNumber,"register");
            getVerCodeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Intent intent=new Intent();
            intent.setClass(RegisterActivity.this,RegisterActivity2.class);
            intent.putExtra("phoneNumber", phoneNumber);
            // Request code 100 is the value onActivityResult checks to decide whether to finish.
            startActivityForResult(intent, 100);

        }
    }

    /**
     * 【遇到问题点我】按钮
     */
    public  void problem_click(){
        Intent i = new Intent();
        i.setClass(this,FaqActivity.class);
        Bundle b = new Bundle();
        // These FAQ extras match the ones RegisterActivity2.problem_click sends, so both steps
        // open the same help entry.
        b.putString("type", "1");
        b.putString("smalltype", "0");
        b.putString("code", "400626");
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity2.goBack returns RESULT_OK, which closes this screen as well.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }
    }

}
