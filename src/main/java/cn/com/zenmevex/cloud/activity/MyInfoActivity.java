/*
 * Shows the merchant's account details and offers logout. onCreate binds five TextViews looked up
 * by resource name and starts InfoOfVendorAsyncTask; setInfo copies the static AppConfig fields
 * into those views, so it is useful only after those fields are filled. exit asks for confirmation
 * before returning to login.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.InfoOfVendorAsyncTask;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MyApplication;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

public class MyInfoActivity extends Activity {
	private TextView merNameTxt,actNoTxt,actNameTxt,branchNameTxt,terNoTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int id_layout_activity = ResourceUtil.getIdByName(this, "layout", "layout_myinfo_activity");
    	setContentView(id_layout_activity);
		
		setContentView(R.layout.layout_myinfo_activity);
		
		//初始化组件
		merNameTxt=(TextView)findViewById(ResourceUtil.getIdByName(this, "id", "MERNAM"));
		actNoTxt=(TextView)findViewById(ResourceUtil.getIdByName(this, "id", "bankNoTxt"));
		actNameTxt=(TextView)findViewById(ResourceUtil.getIdByName(this, "id", "actNameTxt"));
		branchNameTxt=(TextView)findViewById(ResourceUtil.getIdByName(this, "id", "bankNameTxt"));
		terNoTxt=(TextView)findViewById(ResourceUtil.getIdByName(this, "id", "posIDTxt"));
		
		//查询商户信息
		InfoOfVendorAsyncTask task=new InfoOfVendorAsyncTask(MyInfoActivity.this,"myInfoActivity");
		task.execute();
	}
	/**
	 * 退出程序
	 * @param v
	 */
	public void exit(View v){
		//点击事件设置
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTextPositiveButton("确定");
		myAlertDialog.setTextNegativeButton("取消");
		myAlertDialog.setMsg("确定要退出?");
		myAlertDialog.setCallback(new DialogCallBack() {
			@Override
			public void onClick(int type) {
				// The dialog closes on either button; only YES logs out.
				myAlertDialog.dismiss();
				if (type == DialogCallBack.YES) {
					// Login is started before exitsApp, which is told to keep LoginActivity, and
					// the remember flag is cleared so the next login is not remembered.
					startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
					MyApplication.getInstance().exitsApp(new Class[]{LoginActivity.class});
					SysInfo.getInfo().putIsRemember(MyInfoActivity.this, false);
					finish();
				}
			}
		});
		myAlertDialog.show();
	}
	/**
	 * 显示从服务器获取的我的信息
	 */
	public void setInfo(){
		
		System.out.println("MyInfoActivity..setInfo.测试");
		
	// These static values are shown as they are at call time.
	merNameTxt.setText(AppConfig.merName);
	actNoTxt.setText(AppConfig.actNumber);
	actNameTxt.setText(AppConfig.actName);
	branchNameTxt.setText(AppConfig.branchBank);
	terNoTxt.setText(AppConfig.terMid);
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void back(View v){
		this.finish();
	}
}
