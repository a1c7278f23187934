/*
 * Shows a merchant's receipt history as a line chart and a pie chart, for either yesterday or the
 * last seven days. onCreate sends two signed requests to the same endpoint, differing only in
 * date_type. The DataListener callbacks post their results to mHandler, and on the main thread
 * JosnResolve parses the JSON into pointList or pointList2. Yesterday's data is drawn as soon as
 * it arrives, while the seven-day data is held until the week tab is tapped. Empty lists and
 * failed requests fall back to placeholder charts, and getLineData must run before getPieData
 * because the latter changes the line data sets the former stores in fields.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.XYPointInfo;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.listener.DataListener;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.mwallet.MyApplication;
import cn.com.zenmevex.cloud.util.CircleDialog;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.MpChartUtil;
import cn.com.zenmevex.cloud.util.RequestServerImp;
import cn.com.zenmevex.cloud.util.StringChangeUtils;
import cn.com.zenmevex.cloud.util.TextUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史收益
 */
public class HistoryGetMoneyActivity extends BaseActivity implements
		View.OnClickListener, DataListener {

	private RequestServerImp requestServerImp = null;
	private LinearLayout ll_week, ll_yesterday;
	/**
	 * Shared by both queries; the date_type parameter ("1" or "2") selects yesterday or seven
	 * days.
	 */
	private String urlType = "http://gw.paygateway.example/queryReceiptBefore?appId=YOUR_APP_ID&version=2.2.1";
	private TextView tv_week_bg, tv_yesterday_bg;
	private Button btn_back;

	private FrameLayout fl_cirquechart, fl_linechart;// 布局

	/**
	 * Assigned by getLineData and read by getPieData, which hides the value labels on one of them;
	 * null until getLineData first runs.
	 */
	private LineDataSet lineDataSet1 = null, lineDataSet2 = null;

	/**
	 * pointList holds yesterday's points and pointList2 the seven-day points; JosnResolve replaces
	 * each with a new list at the start of every parse of its response.
	 */
	private List<XYPointInfo> pointList, pointList2;

	/**
	 * Overwritten for each point inside getPieData's loop, so afterwards they hold only the last
	 * point's credit and deposit amounts.
	 */
	private double double_bank_amt, double_alipay_amt, double_wxpay_amt;

	/**
	 * Shown in onCreate and dismissed by mHandler on every message, so the first response of
	 * either request closes it even while the other is still pending.
	 */
	private Dialog dialog2;

	private Context context = null;

	/**
	 * Message codes: 0 is yesterday's JSON, 1 is the seven-day JSON, 44 is a server error text and
	 * 77 is no network; codes 44 and 77 redraw placeholder charts before the toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog2.dismiss();
			switch (msg.what) {
			case 0:
				JosnResolve((String) msg.obj, "昨日");
				break;
			case 1:
				JosnResolve((String) msg.obj, "七日");
				break;
			case 44:
				DrawLocalData();
				String message = (String) msg.obj;
				ToastUtils.showShort(MyApplication.getContext(), message);// 提示服务器回应错误信息
				break;
			case 77:
				DrawLocalData();
				ToastUtils.showShort(getApplication(), "当前无网络");// 网络中断
				break;
			default:
				break;
			}
		};
	};

	private YAxis axisLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestServerImp = new RequestServerImp();
		// 加载数据
		requestData_yest();
		setContentView(R.layout.history_get);

		initView();
		// 提示框
		dialog2 = CircleDialog.WaitingDialog(context, TextUtils.LOADING);
		dialog2.show();
		requestData_week();
	}

	private void initView() {

		context = this;
		fl_cirquechart = (FrameLayout) findViewById(R.id.fl_cirquechart);
		fl_linechart = (FrameLayout) findViewById(R.id.fl_linechart);

		ll_week = (LinearLayout) findViewById(R.id.ll_week);
		tv_week_bg = (TextView) findViewById(R.id.tv_week_bg);

		ll_yesterday = (LinearLayout) findViewById(R.id.ll_yesterday);
		tv_yesterday_bg = (TextView) findViewById(R.id.tv_yesterday_bg);
		btn_back = (Button) findViewById(R.id.btn_back);
		ll_yesterday.setOnClickListener(this);
		ll_week.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		// 默认查询的是昨日数据
		tv_week_bg.setBackgroundColor(this.getResources().getColor(
				R.color.bg_gray));
	}

	/**
	 * 昨日数据
	 */
	private void requestData_yest() {

		// getMap supplies the yesterday parameters, with date_type "1" and its signature.
		Map<String, String> params = getMap();
		requestServerImp
				.GetHistorGetMoneyData(this, urlType, params, "昨日收款");
	}

	/**
	 * 七日数据
	 */
	private void requestData_week() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("merch_no", SysInfo.getInfo().getMerchNo(this));
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(this));
		params.put("waccount_no", SysInfo.getInfo().getAccountNo(this));
		params.put("date_type", "2");
		// The signature is the MD5 of the key=value pairs concatenated in alphabetical key order
		// with no separators, followed by a fixed key, so it must change whenever a parameter
		// value changes.
		params.put("Md5Sign", CryptUtils.encryptToMD5("date_type=" + "2"
				+ "merch_no=" + SysInfo.getInfo().getMerchNo(this)
				+ "merch_user=" + SysInfo.getInfo().getPhoneNumber(this)
				+ "waccount_no=" + SysInfo.getInfo().getAccountNo(this)
				+ "YOUR_SIGN_KEY"));
		requestServerImp.RequestServer(this, urlType, params, "七日收款");
	}

	@Override
	public void DataSuccess(String resultString, String interTag) {
		Message message = null;
		if (interTag.equals("昨日收款")) {
			System.out.println(interTag + resultString);
			message = mHandler.obtainMessage();
			message.what = 0;
			message.obj = resultString;
			mHandler.sendMessage(message);
		} else {
			System.out.println(interTag + resultString);
			message = mHandler.obtainMessage();
			message.what = 1;
			message.obj = resultString;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void DataFailture(String errorString, String interTag) {
		Message message = mHandler.obtainMessage();
		message.what = 44;
		if (errorString != null && errorString.contains("ReturnCode")) {
			// This raw value is always replaced inside the try, by either ReturnMsg or the generic
			// text.
			message.obj = errorString;

			try {
				message.obj = new JSONObject(errorString)
						.getString("ReturnMsg");
			} catch (JSONException e) {
				message.obj = "网络连接出错";
			}
		} else {
			message.obj = "网络连接出错";
		}
		mHandler.sendMessage(message);
	}

	@Override
	public void NetFailture() {
		mHandler.sendEmptyMessage(77);
	}

	/**
	 * Parses a response of the form {"ReturnCode":...,
	 * "data":[{"time","credit_amt","deposit_amt"}...]}. The yesterday branch always redraws the
	 * charts, but the seven-day branch only stores its points and redraws just in the fallback
	 * case.
	 */
	private void JosnResolve(String jsonString, String typeString) {

		if (typeString.equals("昨日")) {

			pointList = new ArrayList<XYPointInfo>();

			try {

				JSONObject jo = new JSONObject(jsonString);
				String ReturnCode = jo.getString("ReturnCode");
				// "00" means success; any other code toasts ReturnMsg, and a missing ReturnMsg
				// throws into the catch.
				if (ReturnCode.equals("00")) {

					// Each element needs all three string fields; a missing one throws, and any
					// points already added stay in pointList while the catch draws placeholders.
					JSONArray jsonArray = jo.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject ja_data = (JSONObject) jsonArray.get(i);
						String time = ja_data.getString("time");
						String credit_amt = ja_data.getString("credit_amt");
						String deposit_amt = ja_data.getString("deposit_amt");

						XYPointInfo info = new XYPointInfo();
						info.setPoint_time(time);
						info.setPoint_credit_amt(credit_amt);
						info.setPoint_deposit_amt(deposit_amt);
						pointList.add(info);
					}

					System.out.println("pointList:" + pointList.size());
					// An empty data array leaves pointList empty, so DrawYesterday falls back to
					// placeholder charts.
					DrawYesterday();

				} else {

					String ReturnMsg = jo.getString("ReturnMsg");
					ToastUtils.showShort(MyApplication.getContext(), ReturnMsg);
					DrawLocalData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DrawLocalData();
				ToastUtils.showShort(MyApplication.getContext(), "网络连接出错");
			}

		} else {

			pointList2 = new ArrayList<XYPointInfo>();

			try {

				JSONObject jo = new JSONObject(jsonString);
				String ReturnCode = jo.getString("ReturnCode");
				if (ReturnCode.equals("00")) {

					JSONArray jsonArray = jo.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject ja_data = (JSONObject) jsonArray.get(i);
						String time = ja_data.getString("time");
						String credit_amt = ja_data.getString("credit_amt");
						String deposit_amt = ja_data.getString("deposit_amt");

						XYPointInfo info = new XYPointInfo();
						info.setPoint_time(time);
						info.setPoint_credit_amt(credit_amt);
						info.setPoint_deposit_amt(deposit_amt);
						pointList2.add(info);
					}

					// Nothing is drawn here because the yesterday tab is the default; DrawWeek
					// reads pointList2 when the week tab is tapped.
					System.out.println("pointList2:" + pointList2.size());

					// 默认显示昨日数据

				} else {

					String ReturnMsg = jo.getString("ReturnMsg");
					ToastUtils.showShort(MyApplication.getContext(), ReturnMsg);
					// Placeholders are drawn only when yesterday has no points, so a seven-day
					// error does not replace yesterday's charts already on screen.
					if (pointList == null || pointList.isEmpty()) {
						DrawLocalData();
					}
				}
			} catch (JSONException e) {
				// A parse failure here does not redraw, so the current charts stay visible.
				e.printStackTrace();
				ToastUtils.showShort(MyApplication.getContext(), "网络连接出错");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		case R.id.ll_yesterday:

			// Taps that CommonUtil.isFastDoubleClick reports as rapid repeats are ignored, which
			// avoids rebuilding both charts twice.
			if (!CommonUtil.isFastDoubleClick()) {
				Runtime.getRuntime().gc();
				tv_yesterday_bg.setBackgroundColor(this.getResources()
						.getColor(R.color.main_color));
				tv_week_bg.setBackgroundColor(this.getResources().getColor(
						R.color.bg_gray));
				// 点击之后昨日数据
				DrawYesterday();

			}
			break;
		case R.id.ll_week:

			if (!CommonUtil.isFastDoubleClick()) {
				Runtime.getRuntime().gc();
				tv_yesterday_bg.setBackgroundColor(this.getResources()
						.getColor(R.color.bg_gray));
				tv_week_bg.setBackgroundColor(this.getResources().getColor(
						R.color.main_color));
				// 点击之后七日数据
				DrawWeek();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 绘制七日线图
	 */
	private void DrawWeek() {

		// The charts are built only when seven-day points exist; before the week response arrives,
		// or after an empty or failed one, placeholders are shown.
		if (pointList2 != null && !pointList2.equals("")
				&& pointList2.size() > 0) {

			fl_linechart.removeAllViews();
			fl_cirquechart.removeAllViews();

			// getLineData is evaluated before getPieData, as getPieData requires, because it
			// assigns lineDataSet1 and lineDataSet2.
			LineChart lineChart = new LineChart(this);
			ShowLineChart(lineChart, getLineData(pointList2));
			fl_linechart.addView(lineChart);

			PieChart pieChart = new PieChart(this);
			ShowPieChart(pieChart, getPieData(pointList2));
			fl_cirquechart.addView(pieChart);

		} else {// 没有数据的时候使用本地数据

			DrawLocalData();
		}
	}

	/**
	 * 绘制昨日线图
	 */
	private void DrawYesterday() {

		// Same order as DrawWeek, using yesterday's points.
		if (pointList != null && !pointList.equals("") && pointList.size() > 0) {
			System.out.println("后台数据");
			fl_linechart.removeAllViews();
			fl_cirquechart.removeAllViews();

			LineChart lineChart = new LineChart(this);
			ShowLineChart(lineChart, getLineData(pointList));
			fl_linechart.addView(lineChart);

			PieChart pieChart = new PieChart(this);
			ShowPieChart(pieChart, getPieData(pointList));
			fl_cirquechart.addView(pieChart);
		} else {
			System.out.println("原始数据");
			DrawLocalData();
		}

	}

	/**
	 * 绘制本地线图
	 */
	private void DrawLocalData() {

		// Both containers are cleared first, so each call replaces the charts instead of stacking
		// new ones.
		fl_linechart.removeAllViews();
		fl_cirquechart.removeAllViews();

		LineChart lineChart = new LineChart(this);
		ShowLineChart(lineChart, getLineData_());
		fl_linechart.addView(lineChart);

		PieChart pieChart = new PieChart(this);
		ShowPieChart(pieChart, getPieData_());
		fl_cirquechart.addView(pieChart);

	}

	// 线图
	private void ShowLineChart(LineChart mChart, LineData mLineData) {

		mChart.setDrawBorders(false);
		mChart.setDescription("");// 数据描述
		mChart.setDrawGridBackground(false); // 是否显示表格颜色
		mChart.setGridBackgroundColor(0x70FFFFFF); // 表格的颜色，在这里是给颜色设置一个透明度

		YAxis rightAxis = mChart.getAxisRight();
		// Both y axes start at zero; the right axis is enabled but unlabeled, so only the left
		// axis shows values.
		rightAxis.setAxisMinValue(0f);// 最小值
		rightAxis.setEnabled(true);
		rightAxis.setDrawLabels(false); // 是否显示标签
		axisLeft = mChart.getAxisLeft();
		axisLeft.setEnabled(true);// 是否显示左边标示
		axisLeft.setAxisMinValue(0f);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(true);// 显示X轴

		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true); // 是否可以拖拽
		mChart.setScaleEnabled(true); // 是否可以缩放
		mChart.setPinchZoom(false); // x，y轴同时缩放

		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// The data is set after the axes are configured and before the legend and the 3000 ms
		// animation.
		mChart.setData(mLineData);

		Legend mLegend = mChart.getLegend();
		mLegend.setForm(Legend.LegendForm.SQUARE); // 样式
		mLegend.setFormSize(6f); // 字体
		mLegend.setTextColor(Color.BLACK);// 设置标注文本颜色
		mChart.animateXY(3000, 3000); // 设置动画

	}

	// 加载LineData对象，包含了所有的可能需要显示的折线图数据的Set集合
	private LineData getLineData(List<XYPointInfo> pointList) {

		// Every series gets a leading "0" label and a zero entry at index 0. For example, points
		// with times "a","b" and credit amounts "3","5" give xVals ["0","a","b"] and yVals1
		// [(0,0),(3,1),(5,2)].
		List<String> xVals = new ArrayList<String>(); // x轴上的小标
		xVals.add("0");

		for (int i = 0; i < pointList.size(); i++) {

			xVals.add(pointList.get(i).getPoint_time());
		}

		System.out.println("x坐标个数:" + xVals.size());

		/**
		 * 折线图的数据点坐标，每个点对应到xVals相应位置
		 */
		List<Entry> yVals1 = new ArrayList<Entry>();

		yVals1.add(new Entry(Float.parseFloat("0"), 0));

		StringChangeUtils mChangeUtils = new StringChangeUtils();

		for (int i = 0; i < pointList.size(); i++) {

			String point_credit_amt = pointList.get(i).getPoint_credit_amt();

			double double_credit_amt = mChangeUtils
					.StringTodou(point_credit_amt);

			// The x index is i + 1, shifted past the leading zero entry, so each value lines up
			// with its own time label in xVals.
			yVals1.add(new Entry((float) double_credit_amt, i + 1));// 数据点坐标
		}

		lineDataSet1 = new LineDataSet(yVals1, TextUtils.YINGHANGKA);
		lineDataSet1.setLineWidth(1.75f); // 线宽
		lineDataSet1.setCircleSize(3f);// 显示的圆形大小
		lineDataSet1.setColor(Color.rgb(65, 105, 156));// 显示颜色
		lineDataSet1.setCircleColor(Color.rgb(65, 105, 156));

		/**
		 * 折线图的数据点坐标，每个点对应到xVals相应位置
		 */
		List<Entry> yVals2 = new ArrayList<Entry>();
		yVals2.add(new Entry(Float.parseFloat("0"), 0));

		for (int i = 0; i < pointList.size(); i++) {

			String point_deposit_amt = pointList.get(i).getPoint_deposit_amt();

			double deposit_amt = mChangeUtils.StringTodou(point_deposit_amt);

			yVals2.add(new Entry((float) deposit_amt, i + 1));// 数据点坐标
		}

		// The unit label is appended only to the second series, so it appears once in the legend.
		lineDataSet2 = new LineDataSet(yVals2, TextUtils.CHUXUKA + "  (单位:元)");
		lineDataSet2.setLineWidth(1.75f); // 线宽
		lineDataSet2.setCircleSize(3f);// 显示的圆形大小
		lineDataSet2.setColor(Color.rgb(204, 123, 57));// 显示颜色
		lineDataSet2.setCircleColor(Color.rgb(204, 123, 57));

		/**
		 * 生成最终的折线数据集合
		 */
		List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(lineDataSet1);
		dataSets.add(lineDataSet2);

		LineData lineData = new LineData(xVals, dataSets);
		return lineData;
	}

	// 饼图
	private void ShowPieChart(PieChart mChart, PieData mPieData) {

		// Hole and transparent-ring radii are percentages of the pie radius, so the ring shows as
		// a band from 50% to 56%.
		mChart.setHoleRadius(50f); // 半径
		mChart.setTransparentCircleRadius(56f);// 半透明圈

		mChart.setDescription("");
		mChart.setDrawHoleEnabled(true);
		mChart.setRotationAngle(0); // 初始旋转角度
		mChart.setRotationEnabled(true); // 可以手动旋转
		// Slices are shown as shares of sum + sum1; for example, totals 8 and 2 display as 80% and
		// 20%.
		mChart.setUsePercentValues(true); // 显示成百分比
		mChart.setData(mPieData);

		Legend mLegend = mChart.getLegend(); // 设置比例图
		mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
		mLegend.setXEntrySpace(20f);
		mLegend.setYEntrySpace(5f);

		mChart.animateXY(2000, 2000);
	}

	/**
	 * 饼图的数据
	 * 
	 * @return
	 */
	private PieData getPieData(List<XYPointInfo> pointList) {
		
		List<String> xVals = new ArrayList<String>(); // xVals用来表示每个饼块上的内容

		xVals.add(TextUtils.YINGHANGKA + "(%)");

		xVals.add(TextUtils.CHUXUKA + "(%)");

		StringChangeUtils mUtils = new StringChangeUtils();
		double sum = 0.00;
		double sum1 = 0.00;
		// Totals the credit amounts into sum and the deposit amounts into sum1 across all points.
		for (int i = 0; i < pointList.size(); i++) {

			double_bank_amt = mUtils.StringTodou(pointList.get(i)
					.getPoint_credit_amt());
			sum += double_bank_amt;

			double_alipay_amt = mUtils.StringTodou(pointList.get(i)
					.getPoint_deposit_amt());
			sum1 += double_alipay_amt;

		}

		// Hides the value labels of the series with the smaller total; on a tie the credit series
		// is hidden. For example, sum 8 and sum1 1 hide the deposit values.
		if (sum > sum1) {
			lineDataSet2.setDrawValues(false);
		} else {
			lineDataSet1.setDrawValues(false);
		}

		// When both totals are zero, both series lose their labels and a placeholder pie is added
		// to the container here, before the caller adds the pie built from these two zero slices.
		if (sum == 0.00 && sum1 == 0.00) {
			lineDataSet1.setDrawValues(false);
			lineDataSet2.setDrawValues(false);
			PieChart pieChart = new PieChart(this);
			ShowPieChart(pieChart, getPieData_());
			fl_cirquechart.addView(pieChart);
		}

		/**
		 * 饼图数据
		 */
		List<Entry> yVals = new ArrayList<Entry>();

		yVals.add(new Entry((float) (sum), 0));

		yVals.add(new Entry((float) (sum1), 1));

		// y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yVals, "");
		// 不设置枢轴距离 (饼图分离)
		pieDataSet.setSliceSpace(0);// 设置个饼状图之间的距离

		// 饼图颜色
		List<Integer> colors = new ArrayList<Integer>();

		colors.add(Color.rgb(65, 105, 156));

		colors.add(Color.rgb(204, 123, 57));

		pieDataSet.setColors(colors);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 480 dpi gives 480 / 160 = 3, so a tapped slice shifts out by 6.
		float mDensity = dm.densityDpi / 160f; // 获取当前手机的像素密度
		float density = 2 * mDensity;
		pieDataSet.setSelectionShift(density);// 多出来部分的控制

		PieData pieData = new PieData(xVals, pieDataSet);
		return pieData;
	}

	// 昨日查询方法
	private Map<String, String> getMap() {

		// Same fields and signing scheme as requestData_week, but with date_type "1" for
		// yesterday.
		Map<String, String> params = new HashMap<String, String>();
		params.put("merch_no", SysInfo.getInfo().getMerchNo(this));
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(this));
		params.put("waccount_no", SysInfo.getInfo().getAccountNo(this));
		params.put("date_type", "1");
		params.put("Md5Sign", CryptUtils.encryptToMD5("date_type=" + "1"
				+ "merch_no=" + SysInfo.getInfo().getMerchNo(this)
				+ "merch_user=" + SysInfo.getInfo().getPhoneNumber(this)
				+ "waccount_no=" + SysInfo.getInfo().getAccountNo(this)
				+ "YOUR_SIGN_KEY"));

		return params;
	}

	/**
	 * Placeholder pie with slices 0 and 1, so the chart renders as a single full deposit slice at
	 * 100%.
	 */
	private PieData getPieData_() {
		Runtime.getRuntime().gc();
		List<String> xVals = new ArrayList<String>(); // xVals用来表示每个饼块上的内容

		xVals.add(TextUtils.YINGHANGKA + "(%)");

		xVals.add(TextUtils.CHUXUKA + "(%)");

		/**
		 * 饼图数据
		 */
		List<Entry> yVals = new ArrayList<Entry>();

		yVals.add(new Entry(Float.parseFloat("0"), 0));

		yVals.add(new Entry(Float.parseFloat("1"), 1));

		// y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yVals, "");
		// 不设置枢轴距离 (饼图分离)
		pieDataSet.setSliceSpace(0);// 设置个饼状图之间的距离

		// 饼图颜色
		List<Integer> colors = new ArrayList<Integer>();

		colors.add(Color.rgb(65, 105, 156));

		colors.add(Color.rgb(204, 123, 57));

		pieDataSet.setColors(colors);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float mDensity = dm.densityDpi / 160f; // 获取当前手机的像素密度
		float density = 2 * mDensity;
		pieDataSet.setSelectionShift(density);// 多出来部分的控制

		PieData pieData = new PieData(xVals, pieDataSet);
		return pieData;
	}

	/**
	 * Placeholder line data built by MpChartUtil; both series are created from the same yVals
	 * list, so they draw identical lines in two colors.
	 */
	private LineData getLineData_() {
		Runtime.getRuntime().gc();
		MpChartUtil mpChartUtil = new MpChartUtil();

		List<String> xVals = mpChartUtil.getXvals();

		List<Entry> yVals = mpChartUtil.getYvals();

		// These locals shadow the fields, so getPieData never sees placeholder sets; DrawLocalData
		// pairs this method with getPieData_, which reads neither field.
		LineDataSet lineDataSet1 = mpChartUtil.setLineDataSet(yVals, TextUtils.YINGHANGKA,
				Color.rgb(65, 105, 156));

		LineDataSet lineDataSet2 = mpChartUtil.setLineDataSet(yVals, TextUtils.CHUXUKA
				+ "  (单位:元)", Color.rgb(204, 123, 57));

		/**
		 * 生成最终的折线数据集合
		 */
		List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(lineDataSet1);
		dataSets.add(lineDataSet2);

		LineData lineData = new LineData(xVals, dataSets);
		return lineData;

	}
}
