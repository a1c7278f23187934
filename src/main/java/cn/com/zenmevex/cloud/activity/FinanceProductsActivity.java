/*
 * Shows a series of amounts as one of two line charts, a weekly one and a longer dated one,
 * switched by two tab handlers. onCreate and LeftQR fill the weekly chart from the same fixed
 * seven-point data, while RightQR fills the other chart with eleven points. Each tab handler also
 * swaps which background image is visible and recolours the tab labels. The remaining handlers
 * open the transfer-out or transfer-in screen, or close this one.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.LineGraphicView;

import java.util.ArrayList;

public class FinanceProductsActivity extends BaseActivity {
	private TextView tv_left_top;
	private TextView tv_left_down;
	private TextView tv_right_top;
	private TextView tv_right_down;
	private ImageView finance_bg1;
	private ImageView finance_bg2;
	/**
	 * Only one chart is shown at a time: the one whose tab was tapped last.
	 */
	private LineGraphicView tu_week;
	private LineGraphicView tu_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.finance_products_layout);
		tv_left_top = (TextView) findViewById(R.id.tv_left_top);
		tv_left_down = (TextView) findViewById(R.id.tv_left_down);
		tv_right_top = (TextView) findViewById(R.id.tv_right_top);
		tv_right_down = (TextView) findViewById(R.id.tv_right_down);
		finance_bg1 = (ImageView) findViewById(R.id.finance_bg1);
		finance_bg2 = (ImageView) findViewById(R.id.finance_bg2);

		tu_week = (LineGraphicView) findViewById(R.id.line_week);
		tu_month = (LineGraphicView) findViewById(R.id.line_month);
		// Only the week chart is made visible here; the month chart keeps the visibility the
		// layout gives it until a tab is tapped.
		tu_week.setVisibility(View.VISIBLE);
		ArrayList<Double> yList = new ArrayList<Double>();
		yList.add(2000.103);
		yList.add(6000.05);
		yList.add(12000.60);
		yList.add(8000.08);
		yList.add(4000.32);
		yList.add(2000.00);
		yList.add(5000.00);
		// The seven labels match the seven values above one to one, in order.
		ArrayList<String> xRawDatas = new ArrayList<String>();
		xRawDatas.add("1-1");
		xRawDatas.add("1-2");
		xRawDatas.add("1-3");
		xRawDatas.add("1-4");
		xRawDatas.add("1-5");
		xRawDatas.add("1-6");
		xRawDatas.add("1-7");
		tu_week.setData(yList, xRawDatas, 20000, 2000);

	}

	/**
	 * Takes a View so it can serve as a layout click handler; nothing in this class calls it. It
	 * rebuilds and resends the weekly data on every tap, identical to the data onCreate sets.
	 */
	public void LeftQR(View v) {
		tu_week.setVisibility(View.VISIBLE);
		tu_month.setVisibility(View.GONE);
		finance_bg1.setVisibility(View.VISIBLE);
		finance_bg2.setVisibility(View.GONE);
		// The selected tab's two labels use main_mima and the other tab's labels use lightblack;
		// RightQR applies the reverse.
		tv_left_top.setTextColor(getResources().getColor(R.color.main_mima));
		tv_left_down.setTextColor(getResources().getColor(R.color.main_mima));
		tv_right_top.setTextColor(getResources().getColor(R.color.lightblack));
		tv_right_down.setTextColor(getResources().getColor(R.color.lightblack));

		ArrayList<Double> yList = new ArrayList<Double>();
		yList.add(2000.103);
		yList.add(6000.05);
		yList.add(12000.60);
		yList.add(8000.08);
		yList.add(4000.32);
		yList.add(2000.00);
		yList.add(5000.00);
		ArrayList<String> xRawDatas = new ArrayList<String>();
		xRawDatas.add("1-1");
		xRawDatas.add("1-2");
		xRawDatas.add("1-3");
		xRawDatas.add("1-4");
		xRawDatas.add("1-5");
		xRawDatas.add("1-6");
		xRawDatas.add("1-7");
		tu_week.setData(yList, xRawDatas, 20000, 2000);
	}

	public void RightQR(View v) {
		tu_week.setVisibility(View.GONE);
		tu_month.setVisibility(View.VISIBLE);
		tv_left_top.setTextColor(getResources().getColor(R.color.lightblack));
		tv_left_down.setTextColor(getResources().getColor(R.color.lightblack));
		tv_right_top.setTextColor(getResources().getColor(R.color.main_mima));
		tv_right_down.setTextColor(getResources().getColor(R.color.main_mima));
		finance_bg1.setVisibility(View.GONE);
		finance_bg2.setVisibility(View.VISIBLE);
		// Eleven values paired in order with the eleven date labels below, against seven for the
		// weekly chart.
		ArrayList<Double> yList = new ArrayList<Double>();
		yList.add(2000.103);
		yList.add(6000.05);
		yList.add(12000.60);
		yList.add(8000.08);
		yList.add(4000.32);
		yList.add(2000.00);
		yList.add(5000.00);
		yList.add(6000.00);
		yList.add(7000.00);
		yList.add(6500.00);
		yList.add(8700.00);
		// 日期集合
		ArrayList<String> xRawDatas = new ArrayList<String>();
		xRawDatas.add("10.27");
		xRawDatas.add("11.4");
		xRawDatas.add("11.11");
		xRawDatas.add("11.18");
		xRawDatas.add("11.25");
		xRawDatas.add("12.2");
		xRawDatas.add("12.9");
		xRawDatas.add("12.16");
		xRawDatas.add("12.23");
		xRawDatas.add("12.30");
		xRawDatas.add("1.5");
		tu_month.setData(yList, xRawDatas, 20000, 2000);
	}

	/**
	 * The toast only echoes the button label. The intent leaves this activity on the back stack,
	 * so returning from the transfer screen comes back here.
	 */
	public void Btn_roll_out(View v) {
		Toast.makeText(FinanceProductsActivity.this, "转出", Toast.LENGTH_SHORT)
				.show();
		
		Intent intent = new Intent(FinanceProductsActivity.this,
				RollOutActivity.class);
		startActivity(intent);
	}

	public void Btn_roll_in(View v) {
		Toast.makeText(FinanceProductsActivity.this, "转入", Toast.LENGTH_SHORT)
				.show();
		
		Intent intent = new Intent(FinanceProductsActivity.this,
				RollInActivity.class);
		startActivity(intent);
	}

	/**
	 * Closes this screen without setting a result.
	 */
	public void back(View v) {
		finish();
	}



}
