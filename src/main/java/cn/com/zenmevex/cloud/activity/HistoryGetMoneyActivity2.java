/*
 * Shows a merchant's receipt history as a line chart and a pie chart, with one tab for yesterday
 * and one for the last seven days. onCreate sends both requests through RequestServerImp, with
 * this activity as the DataListener. Each callback posts a message to mHandler, which parses the
 * JSON into pointList (yesterday) or pointList2 (seven days). DrawChart copies the chosen list
 * into pointList3 and rebuilds both charts through BaseMpChart. Error replies, network failure and
 * empty data all fall back to DrawLocalData, which draws charts from BaseMpChart's own data
 * instead.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.com.zenmevex.cloud.util.BaseMpChart;
import cn.com.zenmevex.cloud.util.CommonUtil;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.RequestServerImp;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zalrefen.mydialog.BaseDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.pnikosis.materialishprogress.ProgressWheelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryGetMoneyActivity2 extends BaseActivity implements
		View.OnClickListener, DataListener {

	private FrameLayout fl_cirquechart;
	private FrameLayout fl_linechart;

	private LinearLayout ll_week;
	private TextView tv_week_bg;
	private LinearLayout ll_yesterday;
	private TextView tv_yesterday_bg;
	private Button btn_back;

	/**
	 * Shared client for both receipt requests; it reports back through DataSuccess, DataFailture
	 * or NetFailture on this activity.
	 */
	private RequestServerImp requestServerImp = null;

	/**
	 * Yesterday's points are replaced on each parse; pointList2 holds the seven-day points, and
	 * pointList3 holds whichever of the two DrawChart last selected.
	 */
	private List<XYPointInfo> pointList;
	private List<XYPointInfo> pointList2;
	private List<XYPointInfo> pointList3 = null;

	public BaseDialog wheeldialog;
	public ProgressWheelDialog progressWheelDialog;
	/**
	 * Both requests go to this same endpoint; they differ only in date_type and in the signature
	 * built from it.
	 */
	private String urlType = "http://gw.example/queryReceiptBefore?appId=APP_ID_PLACEHOLDER&version=2.2.1";

	/**
	 * Set in initView and used by the pie-chart callback in DrawChart, where this refers to the
	 * anonymous callback rather than the activity.
	 */
	private Context context = null;

	private BaseMpChart baseMpChart = new BaseMpChart(this);
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog, so the first reply of the two requests
			// already hides it.
			wheeldialog.dismiss();
			// 44 carries a server or error text and 77 means no network; both show the local
			// charts plus a toast. 0 and 1 carry raw JSON for yesterday and for seven days.
			switch (msg.what) {
			case 44:
				DrawLocalData();
				String message = (String) msg.obj;
				ToastUtils.showShort(MyApplication.getContext(), message);
				break;

			case 77:
				DrawLocalData();
				ToastUtils.showShort(getApplication(), "当前无网络");
				break;

			case 0:
				JosnResolve((String) msg.obj, "昨日");
				break;
			case 1:
				JosnResolve((String) msg.obj, "七日");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestServerImp = new RequestServerImp();
		requestData_yest();
		setContentView(R.layout.history_get);
		initView();

		// The spinner stays up until mHandler receives its first message.
		progressWheelDialog = new ProgressWheelDialog();
		wheeldialog = progressWheelDialog.createProgerssDialog(this);
		wheeldialog.show();
		requestData_week();
	}

	// 初始化视图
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

	}

	// 请求昨日收款数据
	private void requestData_yest() {
		Map<String, String> param = getMap();
		requestServerImp.GetHistorGetMoneyData(this, urlType, param, "昨日收款");
	}

	// 请求七日收款数据
	private void requestData_week() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("merch_no",
				SysInfo.getInfo().getMerchNo(this));
		paramsMap.put("merch_user", SysInfo.getInfo().getPhoneNumber(this));
		paramsMap.put("waccount_no",
				SysInfo.getInfo().getAccountNo(this));
		// date_type 2 selects the seven-day range; getMap sends 1 for yesterday.
		paramsMap.put("date_type", "2");
		// The signature is the MD5 of the key=value pairs in alphabetical key order with no
		// separators, followed by a fixed suffix, e.g.
		// date_type=2merch_no=<merch>merch_user=<phone>waccount_no=<account><suffix>.
		paramsMap.put(
				"Md5Sign",
				CryptUtils.encryptToMD5(
						"date_type=2merch_no=" + SysInfo.getInfo().getMerchNo(this)
								+ "merch_user="
								+ SysInfo.getInfo().getPhoneNumber(this)
								+ "waccount_no="
								+ SysInfo.getInfo().getAccountNo(this)
								+ "SIGN_KEY_PLACEHOLDER"));
		requestServerImp.RequestServer(this, urlType, paramsMap, "七日收款");
	}

	// 数据请求接口回调
	@Override
	public void DataSuccess(String resultString, String interTag) {
		// Only the yesterday tag is matched; any other tag is handled as seven-day data.
		if (interTag.equals("昨日收款")) {
			System.out.println(interTag + resultString);
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = resultString;
            mHandler.sendMessage(msg);
		} else {
			System.out.println(interTag + resultString);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = resultString;
            mHandler.sendMessage(msg);
		}

	}

	// 数据请求接口回调
	@Override
	public void DataFailture(String errorString, String interTag) {

		Message msg = mHandler.obtainMessage();
		msg.what = 44;
		// A body such as {"ReturnCode":..,"ReturnMsg":"x"} puts "x" in the toast. If the body
		// mentions ReturnCode but is not valid JSON or has no ReturnMsg, the generic network-error
		// text is shown instead. The same text is shown for a null error.
		if (errorString != null && errorString.contains("ReturnCode")) {
			msg.obj = errorString;
			try {
				msg.obj = new JSONObject(errorString).getString("ReturnMsg");
			} catch (JSONException e) {
				msg.obj = "网络连接出错";
			}
		} else {
			msg.obj = "网络连接出错";
		}
		mHandler.sendMessage(msg);
	}

	// 数据请求接口回调
	@Override
	public void NetFailture() {
		mHandler.sendEmptyMessage(77);
	}

	// 解析json数据
	private void JosnResolve(String jsonString, String typeString) {
		// Only "昨日" selects the yesterday branch; anything else parses into pointList2. Each call
		// replaces the list, so a failed parse leaves an empty list, which DrawChart treats as no
		// data.
		if (typeString.equals("昨日")) {
			pointList = new ArrayList<XYPointInfo>();
			try {
				JSONObject jo = new JSONObject(jsonString);
				String codeString = jo.getString("ReturnCode");
				// ReturnCode "00" marks success. Each element of data must be an object with time,
				// credit_amt and deposit_amt readable as strings; otherwise the JSONException path
				// runs.
				if (codeString.equals("00")) {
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
					// Yesterday is the default tab, so its data is drawn as soon as it arrives;
					// seven-day data waits for a tap on the week tab.
					DrawChart(0);
				} else {
					String ReturnMsg = jo.getString("ReturnMsg");
					ToastUtils.showShort(MyApplication.getContext(), ReturnMsg);
					DrawLocalData();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				DrawLocalData();
			}
		} else {
			pointList2 = new ArrayList<XYPointInfo>();
			try {
				JSONObject jo = new JSONObject(jsonString);
				String codeString = jo.getString("ReturnCode");
				if (codeString.equals("00")) {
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
					System.out.println("pointList2:" + pointList2.size());
				} else {
					String ReturnMsg = jo.getString("ReturnMsg");
					ToastUtils.showShort(MyApplication.getContext(), ReturnMsg);
					// A seven-day error replaces the charts with local data only when no yesterday
					// points are held.
					if (pointList == null || pointList.isEmpty()) {
						DrawLocalData();
					}
				}

			} catch (JSONException e) {
				// A parse error here leaves the current charts as they are, unlike the yesterday
				// branch.
				e.printStackTrace();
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
			// isFastDoubleClick filters repeated taps. The two tabs swap pressed and normal
			// backgrounds and colours before the chart is redrawn.
			if (!CommonUtil.isFastDoubleClick()) {
				System.gc();
				tv_yesterday_bg
						.setBackgroundResource(R.drawable.slice_seven_pressed);
				tv_yesterday_bg.setTextColor(Color.parseColor("#00CEA6"));
				tv_week_bg
						.setBackgroundResource(R.drawable.slice_thousands_normal);
				tv_week_bg.setTextColor(Color.parseColor("#c8c8c8"));
				DrawChart(0);
			}
			break;
		case R.id.ll_week:
			if (!CommonUtil.isFastDoubleClick()) {
				System.gc();
				tv_yesterday_bg
						.setBackgroundResource(R.drawable.slice_seven_normal);
				tv_yesterday_bg.setTextColor(Color.parseColor("#c8c8c8"));
				tv_week_bg
						.setBackgroundResource(R.drawable.slice_thousands_press);
				tv_week_bg.setTextColor(Color.parseColor("#00CEA6"));

				DrawChart(1);
			}
			break;
		}
	}

	// 绘制图表
	private void DrawChart(int i) {
		switch (i) {
		case 0:
			// Any argument other than 0 or 1 keeps the previously selected list.
			pointList3 = pointList;
			break;
		case 1:
			pointList3 = pointList2;
			break;
		}

		// Null or empty data, for example when a tab is tapped before its reply is parsed, draws
		// the local charts instead.
		if (pointList3 == null || pointList3.equals("")
				|| !(pointList3.size() > 0)) {
			DrawLocalData();

			return;
		}
		// Old charts are removed first so that each frame holds only the new ones.
		fl_linechart.removeAllViews();
		fl_cirquechart.removeAllViews();

		LineChart lineChart = new LineChart(this);
		baseMpChart.lineChartSet(lineChart);
		LineData lineData = baseMpChart.getLineData(pointList3);
		lineChart.setData(lineData);
		fl_linechart.addView(lineChart);

		PieChart pieChart = new PieChart(this);
		baseMpChart.pieChartSet(pieChart);
		// When BaseMpChart invokes this callback, it adds a further pie chart built from
		// getPieData_ to the same frame without clearing it.
		PieData pieData = baseMpChart.getPieData(pointList3,
				new BaseMpChart.Call() {
					@Override
					public void DataBack() {
						PieChart pieChart = new PieChart(context);
						baseMpChart.pieChartSet(pieChart);
						PieData pieData = baseMpChart.getPieData_();
						pieChart.setData(pieData);
						fl_cirquechart.addView(pieChart);
					}

				});
		pieChart.setData(pieData);
		fl_cirquechart.addView(pieChart);

	}

	// 绘制本地图表
	private void DrawLocalData() {
		// Builds both charts from BaseMpChart's getLineData_ and getPieData_ rather than from
		// server points.
		fl_linechart.removeAllViews();
		fl_cirquechart.removeAllViews();

		LineChart lineChart = new LineChart(this);
		baseMpChart.lineChartSet(lineChart);
		LineData lineData = baseMpChart.getLineData_();
		lineChart.setData(lineData);
		fl_linechart.addView(lineChart);

		PieChart pieChart = new PieChart(this);
		baseMpChart.pieChartSet(pieChart);
		PieData pieData = baseMpChart.getPieData_();
		pieChart.setData(pieData);
		fl_cirquechart.addView(pieChart);
	}

	// 获取网络请求参数
	private Map<String, String> getMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("merch_no",
				SysInfo.getInfo().getMerchNo(this));
		paramsMap.put("merch_user", SysInfo.getInfo().getPhoneNumber(this));
		paramsMap.put("waccount_no",
				SysInfo.getInfo().getAccountNo(this));
		// date_type 1 selects yesterday; the signature follows the same key order as in
		// requestData_week.
		paramsMap.put("date_type", "1");
		paramsMap.put(
				"Md5Sign",
				CryptUtils.encryptToMD5(
						"date_type=1merch_no=" + SysInfo.getInfo().getMerchNo(this)
								+ "merch_user="
								+ SysInfo.getInfo().getPhoneNumber(this)
								+ "waccount_no="
								+ SysInfo.getInfo().getAccountNo(this)
								+ "SIGN_KEY_PLACEHOLDER"));
		return paramsMap;
	}
}
