/*
 * Shows one news item whose title, time and content arrive as intent extras. onCreate reads the
 * extras into fields, then initView binds the views, sets their text and wires the back button,
 * which behaves like the system back key.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	private String newsTitle,newsTime,newsContent;
	private Button bt_newsdetail_back;
	private TextView tv_newstitle,tv_newstime,tv_newscontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newsdetail);
		// A missing extra leaves its field null.
		Intent intent=getIntent();
		newsTitle=intent.getStringExtra("newsTitle");
		newsTime=intent.getStringExtra("newsTime");
		newsContent=intent.getStringExtra("newsContent");
		// Must follow reading the extras, since initView copies the fields into the views.
		initView();
	}
	
	private void initView(){
		bt_newsdetail_back=(Button)findViewById(R.id.bt_newsdetail_back);
		tv_newstitle=(TextView)findViewById(R.id.tv_newstitle);
		tv_newstime=(TextView)findViewById(R.id.tv_newstime);
		tv_newscontent=(TextView)findViewById(R.id.tv_newscontent);
		bt_newsdetail_back.setOnClickListener(this);
		tv_newscontent.setText(newsContent);
		tv_newstime.setText(newsTime);
		tv_newstitle.setText(newsTitle);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back button is the only view handled.
		case R.id.bt_newsdetail_back:
			onBackPressed();
			break;
		}
	}

}
