/*
 * Shows one transaction's details from string extras in the launching Intent: the amount as a
 * heading, plus type, time, input sum and fee, with the amounts labelled in yuan. When a
 * tradeState extra is present, the heading text changes and a state row is shown; the back button
 * just calls onBackPressed.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

public class GatherDetailActivity extends BaseActivity implements OnClickListener{
	private TextView tv_tvtrade,tv_moneysum,tv_gathertype,tv_gathertime,tv_gathersum,tv_gathercharge,tv_tradestate;
	private Button bt_gathertrade_back;
	private String tradeFee,tradeInputSum,tradeSum,tradeTime,tradeType,tradeState;
	private LinearLayout ll_tradestate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gatherdetail);
		Intent intent=getIntent();
		tradeFee=intent.getStringExtra("tradeFee");
		tradeSum=intent.getStringExtra("tradeSum");
		tradeInputSum=intent.getStringExtra("tradeInputSum");
		tradeTime=intent.getStringExtra("tradeTime");
		tradeType=intent.getStringExtra("tradeType");
		tradeState=intent.getStringExtra("tradeState");
		initView();
	}

	private void initView() {
		tv_tvtrade=(TextView) findViewById(R.id.tv_tvtrade);
		tv_moneysum=(TextView) findViewById(R.id.tv_moneysum);
		tv_gathertype=(TextView) findViewById(R.id.tv_gathertype);
		tv_gathertime=(TextView) findViewById(R.id.tv_gathertime);
		tv_gathersum=(TextView) findViewById(R.id.tv_gathersum);
		tv_gathercharge=(TextView) findViewById(R.id.tv_gathercharge);
		bt_gathertrade_back=(Button) findViewById(R.id.bt_gathertrade_back);
		ll_tradestate=(LinearLayout) findViewById(R.id.ll_tradestate);
		tv_tradestate=(TextView) findViewById(R.id.tv_tradestate);
		bt_gathertrade_back.setOnClickListener(this);
		// Only callers that pass tradeState reach this branch; FragmentWorkMoney never does, so
		// its rows leave the heading and state row as laid out.
		if (tradeState!=null) {
			tv_tvtrade.setText("提现金额");
			ll_tradestate.setVisibility(View.VISIBLE);
			tv_tradestate.setText(tradeState);
		}
		// Long sums shrink the text: "123456.78" (9 characters) keeps the layout size, while
		// "1234567.89" (10) drops to 30.
		if(tradeSum.length()>9){
			tv_moneysum.setTextSize(30f);
		}
		tv_moneysum.setText(tradeSum+"元");
		tv_gathertype.setText(tradeType);
		tv_gathertime.setText(tradeTime);
		tv_gathersum.setText(tradeInputSum+" 元");
		tv_gathercharge.setText(tradeFee+" 元");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_gathertrade_back:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

}
