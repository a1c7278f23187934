/*
 * Loads a paged list of messages from the server and shows it in a pull-to-refresh list, opening a
 * detail screen when a row is tapped. onCreate and a pull-down call postRequest for the first
 * range of indices, and a pull-up calls postRequest_load for the next range; each passes a tag to
 * RequestServer. The DataListener callbacks turn a reply into a Handler message whose what code
 * follows that tag, and handleMessage dismisses the wait dialog, ends the refresh animation and
 * hands the body to JsonResolve. The shared newsList, adapter and startStr/endStr window tie these
 * steps together: a refresh replaces the list, and a load appends to it.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.NewsInfo;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.listadapter.NewsCenterAdapter;
import cn.com.zenmevex.cloud.listener.DataListener;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CircleDialog;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.RequestServerImp;
import cn.com.zenmevex.cloud.util.TextUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends BaseActivity implements View.OnClickListener, DataListener, AdapterView.OnItemClickListener {
	private Button bt_newscenter_back;
	private PullToRefreshListView lv_freshlist;
	private NewsCenterAdapter adapter;
	private String phoneNumber;
	/**
	 * Index window sent as start and end. postRequest resets it to 0..9, and JsonResolve moves it
	 * only after a successful load, so endStr is the last index the list is meant to hold.
	 */
	private int startStr = 0;
	private int endStr = 9;
	private Map<String, String> map;
	private RequestServerImp mRequestServerImp;
	private List<NewsInfo> newsList = new ArrayList<NewsInfo>();
	private NewsInfo mNewsInfo;
	private String resultString = null;
	/**
	 * The appId and version travel in the query string, while the paging and signature fields go
	 * in the map built for each request.
	 */
	private String url = "http://gw.payment.example" + AppConfig.PATHURL_GETNEWS
			+ "?appId=YOUR_APP_ID&version=2.2.1";

	private Dialog dialog;
	private String label;
	private String code;// 199023 消息中心, 400626 帮助中心

	/**
	 * Created on the activity's main thread, so handleMessage runs there and may touch views
	 * whichever thread posts the message. Every message, errors included, dismisses the wait
	 * dialog first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			// what 0 and 2 match the tags chosen in DataSuccess, and the tag passed on to
			// JsonResolve decides between replacing and appending.
			case 0:
				String resultString = (String) msg.obj;
				lv_freshlist.onRefreshComplete();
				JsonResolve(resultString, "消息中心");
				break;
			case 2:
				String resultString2 = (String) msg.obj;
				lv_freshlist.onRefreshComplete();
				JsonResolve(resultString2, "消息中心2");
				break;
			case 77:
				lv_freshlist.onRefreshComplete();
				ToastUtils.showShort(getApplicationContext(),
						"当前无网络连接。");
				break;
			// errorString is expected to be a JSON object holding ReturnMsg; if it is not, the
			// parse fails and only the stack trace is printed, with no toast.
			case 44:
				lv_freshlist.onRefreshComplete();
				try {
					String ReturnMsg = new JSONObject(msg.obj.toString())
							.getString("ReturnMsg");
					ToastUtils.showShort(getApplicationContext(), ReturnMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);
		dialog = CircleDialog.WaitingDialog(this, TextUtils.LOADING);
		dialog.show();
		mRequestServerImp = new RequestServerImp();
		// Read before any request because both request builders copy it into the map; a missing
		// extra leaves it null.
		code = getIntent().getStringExtra("code");
		initView();
		dialog.show();
		postRequest();
	}

	private void initView() {
		bt_newscenter_back = (Button) findViewById(R.id.bt_newscenter_back);
		lv_freshlist = (PullToRefreshListView) findViewById(R.id.lv_freshlist);
		bt_newscenter_back.setOnClickListener(this);
		lv_freshlist.setOnItemClickListener(this);
		// BOTH enables pull-down, which restarts from the first page, and pull-up, which loads the
		// next page; the two listener methods below handle them.
		lv_freshlist.setMode(PullToRefreshBase.Mode.BOTH);
		lv_freshlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy年MM月dd日 HH:mm:ss");
						Date date = new Date(System.currentTimeMillis());
						String time = dateFormat.format(date);
						// getLoadingLayoutProxy(true, false) addresses the top, pull-down
						// indicator; the pull-up handler uses (false, true) for the bottom one.
						lv_freshlist.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(time + "");
						lv_freshlist.getLoadingLayoutProxy(true, false)
								.setPullLabel("刷新取消");
						lv_freshlist.getLoadingLayoutProxy(true, false)
								.setRefreshingLabel("正在刷新...");
						lv_freshlist.getLoadingLayoutProxy(true, false)
								.setReleaseLabel("放开完成刷新...");
						postRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy年MM月dd日 HH:mm:ss");
						Date date = new Date(System.currentTimeMillis());
						String time = dateFormat.format(date);
						lv_freshlist.getLoadingLayoutProxy(false, true)
								.setLastUpdatedLabel(time + "");
						lv_freshlist.getLoadingLayoutProxy(false, true)
								.setPullLabel("加载取消");
						lv_freshlist.getLoadingLayoutProxy(false, true)
								.setRefreshingLabel("正在加载...");
						lv_freshlist.getLoadingLayoutProxy(false, true)
								.setReleaseLabel("放开完成加载...");
						// Requests the range after endStr without moving the window. JsonResolve
						// commits the new range only when ReturnCode is 00, so a failed load asks
						// for the same range next time.
						postRequest_load();
					}
				});

	}

	private void postRequest() {
		// Resetting the window makes a pull-down start over from index 0, and the reply then
		// replaces any pages loaded earlier.
		startStr = 0;
		endStr = 9;
				map = new HashMap<String, String>();
				map.put("code", code);
				map.put("merch_user", SysInfo.getInfo().getPhoneNumber(
							FaqActivity.this));
				map.put("start",
						startStr + "");
				map.put("end",
						endStr + "");
				// The signed text lists end, merch_user and start in that order with no
				// separators, then the sign key; code is sent but not signed. For the first page
				// it begins end=9merch_user=<phone>start=0.
				map.put("Md5Sign", CryptUtils.encryptToMD5("end="
						+ endStr + "merch_user="
							+ SysInfo.getInfo().getPhoneNumber(
									FaqActivity.this) + "start="
							+ startStr+ "YOUR_SIGN_KEY"));
		System.out.println("newsurl" + url);
		// The tag 消息中心 routes the reply to the replace branch of JsonResolve.
		mRequestServerImp.RequestServer(FaqActivity.this, url, map, "消息中心");
	}

	private void postRequest_load() {
		// 下一页的下标，收到回复后才记下
		int startStr = this.endStr+1;
		int endStr = this.endStr+1+10;
				map = new HashMap<String, String>();
				map.put("code", code);
				map.put("merch_user", SysInfo.getInfo().getPhoneNumber(
							FaqActivity.this));
				map.put("start",
						startStr + "");
				map.put("end",
						endStr + "");
				map.put("Md5Sign", CryptUtils.encryptToMD5("end="
						+ endStr + "merch_user="
							+ SysInfo.getInfo().getPhoneNumber(
									FaqActivity.this) + "start="
							+ startStr+ "YOUR_SIGN_KEY"));
		System.out.println("newsurl" + url);
		// Tag 消息中心2 makes DataSuccess post what 2, which JsonResolve treats as an append.
		mRequestServerImp.RequestServer(FaqActivity.this, url, map, "消息中心2");
	}

	private void JsonResolve(String jsonString, String tagString) {
		if (tagString.equals("消息中心")) {
			// Cleared before parsing, so a failed or non-00 refresh leaves the list empty, and the
			// final notifyDataSetChanged shows an empty list if an adapter already exists.
			newsList.clear();
			try {
				// 把最外层的大括号之间的所有内容,放到一个JSONObject中
				JSONObject jo = new JSONObject(jsonString);
				String ReturnCode = jo.getString("ReturnCode");
				String ReturnMsg = jo.getString("ReturnMsg");
				System.out.println("ReturnCode:" + ReturnCode + "ReturnMsg"
						+ ReturnMsg);
				if (ReturnCode.equals("00")) {
					// 数组data中的数据,使用for循环挨个取出来
					JSONArray data = jo.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jo_data = (JSONObject) data.get(i);
						String title = jo_data.getString("msg_title");
						String time = jo_data.getString("create_time");
						String content = jo_data.getString("content");
						System.out.println("内容：" + title + time + content);
						mNewsInfo = new NewsInfo();
						mNewsInfo.setNewsTitle(title);
						mNewsInfo.setNewsTime(time);
						mNewsInfo.setNewsContent(content);
						newsList.add(mNewsInfo);
					}
					// The adapter is recreated on each successful refresh. The append branch
					// builds none and relies on notifyDataSetChanged at the end.
					adapter = new NewsCenterAdapter(getApplicationContext(),newsList);
					lv_freshlist.setAdapter(adapter);
				} else {
					ToastUtils.showShort(FaqActivity.this, ReturnMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showShort(FaqActivity.this, "数据解析失败，请稍后重试");
			}

		} else {
			try {
				// 把最外层的大括号之间的所有内容,放到一个JSONObject中
				JSONObject jo = new JSONObject(jsonString);
				
				String ReturnCode = jo.getString("ReturnCode");
				String ReturnMsg = jo.getString("ReturnMsg");
				System.out.println("ReturnCode:" + ReturnCode + "ReturnMsg"
						+ ReturnMsg);
				if (ReturnCode.equals("00")) {
					// Same arithmetic as postRequest_load, so the window now matches the range
					// just received: with endStr at 9, start becomes 10 and end becomes 20.
					startStr = endStr+1;
					endStr = endStr+1+10;
					// 数组data中的数据,使用for循环挨个取出来
					JSONArray data = jo.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jo_data = (JSONObject) data.get(i);
						String title = jo_data.getString("msg_title");
						String time = jo_data.getString("create_time");
						String content = jo_data.getString("content");
						System.out.println("内容：" + title + time + content);
						mNewsInfo = new NewsInfo();
						mNewsInfo.setNewsTitle(title);
						mNewsInfo.setNewsTime(time);
						mNewsInfo.setNewsContent(content);
						newsList.add(mNewsInfo);
					}
				} else {
					ToastUtils.showShort(FaqActivity.this, ReturnMsg);
				}
			} catch (JSONException e) {
				// A parse error while loading only logs; no toast is shown here, unlike the
				// refresh branch.
				e.printStackTrace();
			}
		}
		// adapter stays null until a refresh succeeds, so rows appended before then are not
		// displayed.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void bindData() {
		adapter = new NewsCenterAdapter(getApplicationContext(),newsList);
		lv_freshlist.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_newscenter_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void DataSuccess(String resultString, String interTag) {
		// Only the two known tags are forwarded. A reply with any other tag is dropped, and the
		// wait dialog stays open.
		if (interTag.equals("消息中心")) {
			System.out.println("resultString消息中心:" + resultString);
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = resultString;
			mHandler.sendMessage(msg);
		} else if (interTag.equals("消息中心2")) {
			System.out.println("resultString消息中心:" + resultString);
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = resultString;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void DataFailture(String errorString, String interTag) {
		System.out.println("errorString消息中心:" + errorString);
		Message msg = mHandler.obtainMessage();
		msg.what = 44;
		msg.obj = errorString;
		mHandler.sendMessage(msg);
	}

	@Override
	public void NetFailture() {
		// Carries no body; handleMessage shows a fixed no-network toast.
		mHandler.sendEmptyMessage(77);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's positions sit one above newsList indices, so tapping position 1 opens
		// newsList.get(0).
		NewsInfo newsInfo = newsList.get(position-1);
		String newsTitle = newsInfo.getNewsTitle();
		String newsTime = newsInfo.getNewsTime();
		String newsContent = newsInfo.getNewsContent();
		// The detail screen receives the three fields as separate string extras rather than the
		// NewsInfo object.
		Intent intent = new Intent(FaqActivity.this, NewsDetailActivity.class);
		intent.putExtra("newsTitle", newsTitle);
		intent.putExtra("newsTime", newsTime);
		intent.putExtra("newsContent", newsContent);
		startActivity(intent);

	}
}
