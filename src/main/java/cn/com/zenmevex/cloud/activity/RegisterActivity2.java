/*
 * Runs the second registration step, which takes the SMS code, password, confirmation and
 * invitation code and submits them. onCreate reads the phone number from step one, wires the views
 * and starts a 60-second countdown on the resend control straight away. The text watcher enables
 * "next" only when every field is long enough, and submit checks that all fields are filled and
 * the two passwords match before uploadInfo builds a salted, double-hashed password and an MD5
 * signature and sends them with RegisterAsyncTask2. goBack reports RESULT_OK to RegisterActivity
 * so both screens close, and stopTimer resets the countdown.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetVerCodeAsyncTask;
import cn.com.zenmevex.cloud.asynctask.RegisterAsyncTask2;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.Utils;

import java.util.LinkedHashMap;

/**
 * 注册第二步
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener{
    private EditText verCodeTxt, passwdTxt, invitationCodeTxt ,confirmPwdTxt; //验证码，密码，邀请码，确认密码
    private String verCode, password, confirmPwd, phoneNumber, invitationCode; // 验证码，密码，确认密码，手机号，邀请码
    private TextView getVerCode; // 获取验证码按钮
    private Button nextStep; //下一步
    private Button problemClick; //遇到问题点我

    private ImageView cleanPassWord; //清除密码按钮
    private ImageView cleanPassSure; //清除确认密码按钮
    private ImageView cleanInvitationCode; //清除邀请码按钮

    private Context context;
    /**
     * Replaced by a new, unstarted instance whenever stopTimer runs.
     */
    private TimeCount timer ;
    private String requestParams;

    private TextWatcher watcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            // Strict ">" means the code and both passwords need at least 6 characters and the
            // invitation code at least 4; for example, a 5-digit code keeps the button disabled.
            if(verCodeTxt.getText().toString().length()>5&&passwdTxt.getText().toString().length()>5&&confirmPwdTxt.getText().toString().length()>5&&invitationCodeTxt.getText().toString().length()>3){
                nextStep.setEnabled(true);
            }else{
                nextStep.setEnabled(false);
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
        setContentView(R.layout.register2);
        // Phone number from RegisterActivity, used both when resending the code and in the upload.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        System.out.println("RegisterActivity2---"+phoneNumber);
        init();
        // A 60000 ms countdown with a tick every 1000 ms.
        timer = new TimeCount(60000, 1000);
        // The watchers are attached after init because the EditText fields are only assigned
        // there.
        confirmPwdTxt.addTextChangedListener(watcher);
        verCodeTxt.addTextChangedListener(watcher);
        passwdTxt.addTextChangedListener(watcher);
        invitationCodeTxt.addTextChangedListener(watcher);
        // Starts immediately because the previous screen already requested a code when it opened
        // this one.
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks do not keep updating views after the activity is
        // gone.
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void init(){
        context=this;
        invitationCodeTxt = (EditText) findViewById(R.id.invitation_code);
        problemClick = (Button) findViewById(R.id.problem_click);
        cleanInvitationCode = (ImageView) findViewById(R.id.clear_invitationCode);
        verCodeTxt =(EditText) findViewById(ResourceUtil.getIdByName(this, "id", "verCode"));
        passwdTxt =(EditText) findViewById(ResourceUtil.getIdByName(this, "id", "password"));
        confirmPwdTxt = (EditText) findViewById(ResourceUtil.getIdByName(this, "id", "confirmPwd"));
        getVerCode =(TextView)findViewById(R.id.getVerCode);
        getVerCode.setOnClickListener((RegisterActivity2)context);
        nextStep = (Button) findViewById(R.id.nextStep);
        nextStep.setOnClickListener((RegisterActivity2)context);
        // Kept disabled until the watcher finds every field long enough.
        nextStep.setEnabled(false);
        cleanInvitationCode.setOnClickListener((RegisterActivity2)context);
        problemClick.setOnClickListener((RegisterActivity2)context);
        cleanPassWord = (ImageView) findViewById(R.id.clean_pass);
        cleanPassSure = (ImageView) findViewById(R.id.clean_pass_again);
        cleanPassWord.setOnClickListener((RegisterActivity2)context);
        cleanPassSure.setOnClickListener((RegisterActivity2)context);
    }

    /**
     * 页面组件点击
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.nextStep :
                submit();
                break;
            case R.id.problem_click :
                problem_click();
                break;
            case R.id.getVerCode :
                getVerCode();
                break;
            case R.id.clean_pass :
                passwdTxt.setText("");
                break;
            case R.id.clean_pass_again :
                confirmPwdTxt.setText("");
                break;
            case R.id.clear_invitationCode :
                invitationCodeTxt.setText("");
                break;
        }
    }

    /**
     * 【取消】按钮
     */
    public void back(View v){
        finish();
    }

    /**
     * 【获取验证码】按钮
     */
    public void getVerCode(){
        //60秒倒计时
        timer.start();
        // Uses execute(), so this task runs on AsyncTask's default serial executor rather than the
        // thread pool the other requests use.
        GetVerCodeAsyncTask getVerCodeAsyncTask=new GetVerCodeAsyncTask(this,phoneNumber,"register2");
        getVerCodeAsyncTask.execute();
    }

    /**
     * 【下一步】按钮
     */
    public void submit(){
        verCode = verCodeTxt.getText().toString();
        password = passwdTxt.getText().toString();
        confirmPwd = confirmPwdTxt.getText().toString();
        invitationCode = invitationCodeTxt.getText().toString();
        // Checked again here, so a missing phone number or an empty field stops the upload even
        // when the button is enabled.
        if(verCode.equals("")||password.equals("")||phoneNumber.equals("")||confirmPwd.equals("")||invitationCode.equals("")){
            Toast.makeText(this,"请将信息填写完整", Toast.LENGTH_LONG).show();
        }else{
            // Exact string comparison, so a difference in case or whitespace counts as a mismatch.
            if(!password.equals(confirmPwd)){
                Toast.makeText(this,"两次密码输入不相同", Toast.LENGTH_LONG).show();
            }else{
                uploadInfo();
            }
        }
    }

    /**
     * 将注册信息上传服务器
     */
    @SuppressLint("NewApi")
    public void uploadInfo(){
        // LinkedHashMap keeps insertion order, so anything iterating params sees the fields in the
        // order they are put.
        LinkedHashMap<String, Object> params=new LinkedHashMap<String, Object>();

        params.put("PhoneNumber", phoneNumber);
        params.put("MsgCode", verCode);
        params.put("InviteCode",invitationCode);
        params.put("Source","app");
        // MD5 of the password is concatenated with a fixed salt and hashed again; only this
        // result, never the plain password, goes into params.
        params.put("PasswordEncrypt",CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(password)+"PASSWORD_SALT_PLACEHOLDER"));
        // Signs MD5 over the key=value pairs in alphabetical key order (InviteCode, MsgCode,
        // PasswordEncrypt, PhoneNumber, Source) joined with no separators, followed by a fixed
        // key; changing any value or that order changes the signature.
        params.put("Md5Sign", CryptUtils.encryptToMD5("InviteCode="+invitationCode+"MsgCode="+verCode+"PasswordEncrypt="+CryptUtils.encryptToMD5(CryptUtils.encryptToMD5(password)+"PASSWORD_SALT_PLACEHOLDER")+"PhoneNumber="+phoneNumber+"Source=app"+"SIGN_KEY_PLACEHOLDER"));

        requestParams = Utils.setJson(params);
        RegisterAsyncTask2 registerAsyncTask2 = new RegisterAsyncTask2(this, requestParams);
        registerAsyncTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取验证码按钮60秒倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture,long countDownInterval){
            super(millisInFuture,countDownInterval);
        }

        //倒计时完成页面改变
        @Override
        public void onFinish(){
            // When the countdown ends, the label is restored and the user can request a code
            // again.
            getVerCode.setText("获取验证码");
            getVerCode.setEnabled(true);
        }

        //倒计时过程页面改变
        @SuppressLint("NewApi")
        public void onTick(long millisUntilFinished){
            getVerCode.setEnabled(false);
            // Integer division truncates the remaining time, so 59400 ms left shows 59 seconds.
            getVerCode.setText(millisUntilFinished/1000+"秒后重新获取");
        }
    }

    /**
     * 取消60秒倒计时
     */
    public void stopTimer(){
        // Cancels the running countdown and stores a fresh, unstarted 60-second TimeCount that
        // getVerCode will start next time, resetting the control right away.
        if(timer!=null){
            timer.cancel();
            timer = null;
            timer=new TimeCount(60000, 1000);
            getVerCode.setText("获取验证码");
            getVerCode.setEnabled(true);
        }
    }

    /**
     * 【遇到问题点我】按钮
     */
    public void problem_click(){
        Intent i = new Intent();
        i.setClass(this,FaqActivity.class);
        Bundle b = new Bundle();
        b.putString("type", "1");
        b.putString("smalltype", "0");
        b.putString("code", "400626");
        i.putExtras(b);
        startActivity(i);
    }

    public void goBack() {
        // RegisterActivity checks only the request and result codes, and RESULT_OK makes it finish
        // as well.
        Intent i = new Intent(RegisterActivity2.this, RegisterActivity.class);
        RegisterActivity2.this.setResult(Activity.RESULT_OK, i);
        RegisterActivity2.this.finish();

    }
}
