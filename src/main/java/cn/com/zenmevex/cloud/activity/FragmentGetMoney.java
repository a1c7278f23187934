/*
 * Shows the merchant's list of incoming payment records in a pull-to-refresh list, fetched a page
 * at a time from a remote query. A pull down, or the first display, calls requestPost, which
 * resets paging and replaces the list. A pull up calls requestPost_load, which asks for the next
 * range and appends to it. Network callbacks arrive through DataListener and are passed as
 * messages to mHandler, which closes the progress dialog and the refresh spinner and then hands
 * the reply to JsonResolve. The paging fields, the shared list and the adapter are state that all
 * these steps read and change.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.TradeInfo;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.listadapter.GetMoneyAdapter;
import cn.com.zenmevex.cloud.listener.DataListener;
import cn.com.zenmevex.cloud.mwallet.MyApplication;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.RequestServerImp;
import cn.com.zenmevex.cloud.util.StringChangeUtils;
import cn.com.zenmevex.cloud.util.TextUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zalrefen.mydialog.BaseDialog;

import com.pnikosis.materialishprogress.ProgressWheelDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款
 */
public class FragmentGetMoney extends Fragment implements DataListener, AdapterView.OnItemClickListener {
	private View view;
	/**
	 * Progress dialog built in initView; requestPost_load shows it and mHandler dismisses it on
	 * every message it handles.
	 */
	public BaseDialog wheeldialog;
	public ProgressWheelDialog progressWheelDialog;

	private PullToRefreshListView refreshList_getmoney;// 自定义下拉刷新ListView
	/**
	 * Backing data for the adapter; the adapter gets this same list, so clearing or appending here
	 * followed by notifyDataSetChanged changes what is displayed.
	 */
	private List<TradeInfo> list = new ArrayList<TradeInfo>();
	private GetMoneyAdapter adapter;

	/**
	 * Paging range of the last page the server accepted; requestPost resets it to 0..9, and
	 * JsonResolve moves it forward only after a successful load-more reply.
	 */
	private int STARTNUMBER = 0;// #交易记录起始下标
	private int ENDNUMBER = 9;// #交易记录结束下标

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("收款1");
		// initView must run before requestPost, because the reply handling uses the dialog and
		// list view that initView sets up.
		view = inflater.inflate(R.layout.activity_fra_getmoney, container, false);
		initView();
		requestPost();
		return view;
	}

	private void initView() {
		progressWheelDialog = new ProgressWheelDialog();
		wheeldialog = progressWheelDialog.createProgerssDialog(getActivity());
		refreshList_getmoney = (PullToRefreshListView) view.findViewById(R.id.refreshList_getmoney);

		refreshList_getmoney.setOnItemClickListener(this);
		UdpateData();
	}

	/**
	 * Fetches the first page tagged "收款明细"; that tag makes JsonResolve clear the list and build a
	 * new adapter.
	 */
	private void requestPost() {
		STARTNUMBER = 0;
		ENDNUMBER = 9;
		String urlType = "http://gw.payment-gateway.example/queryTransactionDetail?appId=YOUR_APP_ID&version=2.2.1";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
		params.put("merch_no", SysInfo.getInfo().getMerchNo(getActivity()));
		params.put("start", STARTNUMBER + "");
		params.put("end", ENDNUMBER + "");
		params.put("type", "01");
		// The signature is the MD5 of every parameter written as key=value in alphabetical key
		// order (end, merch_no, merch_user, start, type), then a fixed suffix; changing any
		// parameter means changing this string to match.
		params.put("Md5Sign", CryptUtils.encryptToMD5("end=" + ENDNUMBER + "merch_no=" + SysInfo.getInfo().getMerchNo(getActivity()) + "merch_user=" + SysInfo.getInfo().getPhoneNumber(MyApplication.getContext()) + "start=" + STARTNUMBER + "type=01YOUR_SIGN_KEY"));
		new RequestServerImp().RequestServer(this, urlType, params, "收款明细");
	}

	/**
	 * Requests the page after the current one, tagged "收款明細2", so that JsonResolve appends instead
	 * of replacing.
	 */
	private void requestPost_load() {
		wheeldialog.show();
		// 下一页的下标，收到回复后才记下
		int STARTNUMBER = this.ENDNUMBER + 1;
		int ENDNUMBER = this.ENDNUMBER + 1 + 10;
		System.out.println("STARTNUMBER" + STARTNUMBER);
		System.out.println("ENDNUMBER" + ENDNUMBER);
		String urlType = "http://gw.payment-gateway.example/queryTransactionDetail?appId=YOUR_APP_ID&version=2.2.1";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
		params.put("merch_no", SysInfo.getInfo().getMerchNo(getActivity()));
		params.put("start", STARTNUMBER + "");
		params.put("end", ENDNUMBER + "");
		params.put("type", "01");
		params.put("Md5Sign", CryptUtils.encryptToMD5("end=" + ENDNUMBER + "merch_no=" + SysInfo.getInfo().getMerchNo(getActivity()) + "merch_user=" + SysInfo.getInfo().getPhoneNumber(MyApplication.getContext()) + "start=" + STARTNUMBER + "type=01YOUR_SIGN_KEY"));
		System.out.println("STARTNUMBER:" + STARTNUMBER);
		new RequestServerImp().RequestServer(this, urlType, params, "收款明细2");
	}

	/**
	 * Parses a reply of the form {ReturnCode, ReturnMsg, data[]} into TradeInfo rows. The tag
	 * "收款明细" replaces the list; any other tag appends to it and advances paging. A ReturnCode
	 * other than "00" shows ReturnMsg as a toast, and a JSON error shows the service-busy text.
	 */
	private void JsonResolve(String JsonString, String jsonTag) {
		if (jsonTag.equals("收款明细")) {
			try {
				// The list is cleared before the reply is checked, so an error code or bad JSON on
				// refresh leaves an empty list, and the notifyDataSetChanged at the end shows it
				// empty.
				list.clear();

				JSONObject jo = new JSONObject(JsonString);
				String returnCode = jo.getString("ReturnCode");
				String ReturnMsg = jo.getString("ReturnMsg");
				if (returnCode.equals("00")) {
					JSONArray data = jo.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject joObject = (JSONObject) data.get(i);
						String txn_type = joObject.getString("txn_type");// 类型
						String txn_time = joObject.getString("txn_time").toString();// 时间
						String charge_amt = joObject.getString("charge_amt").toString();// 手续费
						String setting_amt = joObject.getString("setting_amt").toString();// 输入金额
						String account_amt = joObject.getString("txn_amt").toString();// 交易总额(到账金额)

						setting_amt = new StringChangeUtils().StringTodouble(setting_amt);// 将后台传过来的金额整数，转换成是2位小数点
						charge_amt = new StringChangeUtils().StringTodouble(charge_amt);
						account_amt = new StringChangeUtils().StringTodouble(account_amt);

						TradeInfo mTradeInfo = new TradeInfo();
						mTradeInfo.setTradeType(txn_type);
						mTradeInfo.setTradeTime(txn_time);
						mTradeInfo.setTradeFee(charge_amt);
						mTradeInfo.setTradeSum(account_amt);
						mTradeInfo.setTradeInputSum(setting_amt);
						list.add(mTradeInfo);
					}
					System.out.println("长度" + list.size());
					// On an empty first page no adapter is set, so the list view keeps whatever
					// adapter it had before.
					if (list.size() != 0) {
						adapter = new GetMoneyAdapter(getActivity(), list);
						refreshList_getmoney.setAdapter(adapter);
					} else {
						System.out.println("没有收款交易记录");
					}

				} else {
					ToastUtils.showShort(getActivity(), ReturnMsg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("JsonResolve:" + e.getMessage());
				ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
			}
		} else {
			try {
				JSONObject jo = new JSONObject(JsonString);
				String returnCode = jo.getString("ReturnCode");
				String ReturnMsg = jo.getString("ReturnMsg");
				if (returnCode.equals("00")) {
					// The paging fields move forward only when the server returns "00", using the
					// same arithmetic as requestPost_load, so the two must change together.
					STARTNUMBER = ENDNUMBER + 1;
					ENDNUMBER = ENDNUMBER + 1 + 10;
					JSONArray data = jo.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject joObject = (JSONObject) data.get(i);
						String txn_type = joObject.getString("txn_type");// 类型
						String txn_time = joObject.getString("txn_time").toString();// 时间
						String charge_amt = joObject.getString("charge_amt").toString();// 手续费
						String setting_amt = joObject.getString("setting_amt").toString();// 输入金额
						String account_amt = joObject.getString("txn_amt").toString();// 交易总额(到账金额)

						setting_amt = new StringChangeUtils().StringTodouble(setting_amt);// 将后台传过来的金额整数，转换成是2位小数点
						charge_amt = new StringChangeUtils().StringTodouble(charge_amt);
						account_amt = new StringChangeUtils().StringTodouble(account_amt);

						TradeInfo mTradeInfo = new TradeInfo();
						mTradeInfo.setTradeType(txn_type);
						mTradeInfo.setTradeTime(txn_time);
						mTradeInfo.setTradeFee(charge_amt);
						mTradeInfo.setTradeSum(account_amt);
						mTradeInfo.setTradeInputSum(setting_amt);
						list.add(mTradeInfo);
					}
					System.out.println("长度" + list.size());
				} else {
					ToastUtils.showShort(getActivity(), ReturnMsg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("JsonResolve:" + e.getMessage());
				ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
			}

		}
		// adapter is null until a non-empty first page has arrived; until then there is no adapter
		// to notify.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 刷新和加载
	private void UdpateData() {
		// BOTH turns on pull-down (reload from the start) and pull-up (load the next page) on the
		// same list.
		refreshList_getmoney.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList_getmoney.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				String time = format.format(date);
				// 上次更新时间的字符串
				refreshList_getmoney.getLoadingLayoutProxy().setLastUpdatedLabel(time + "");
				// 下拉刷新
				refreshList_getmoney.getLoadingLayoutProxy().setPullLabel("刷新取消");
				// 正在刷新的字符串
				refreshList_getmoney.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
				// 释放刷新的字符串
				refreshList_getmoney.getLoadingLayoutProxy().setReleaseLabel("松开完成刷新...");

				requestPost();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				String time = format.format(date);
				// 上次更新时间的字符串
				// 第一个参数是否是下拉刷新，false表示上拉加载
				refreshList_getmoney.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(time + "");
				// 上拉加载更多
				refreshList_getmoney.getLoadingLayoutProxy(false, true).setPullLabel("加载取消");
				// 正在加载的字符串
				refreshList_getmoney.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
				// 释放加载的字符串
				refreshList_getmoney.getLoadingLayoutProxy(false, true).setReleaseLabel("松开完成加载...");

				requestPost_load();
			}
		});
	}

	@Override
	public void DataSuccess(String resultString, String interTag) {
		Message msg;
		if (interTag.equals("收款明细")) {
			System.out.println("resultString收款:" + resultString);
			msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = resultString;
			mHandler.sendMessage(msg);

		} else if (interTag.equals("收款明细2")) {
			System.out.println("resultString收款2:" + resultString);

			msg = mHandler.obtainMessage();
			msg.what = 2;
			msg.obj = resultString;
			mHandler.sendMessage(msg);
			System.out.println("STARTNUMBER" + STARTNUMBER);
			System.out.println("ENDNUMBER" + ENDNUMBER);
			System.out.println("resultString:" + resultString);
		}
	}

	@Override
	public void DataFailture(String errorString, String interTag) {
		Message msg;
		msg = mHandler.obtainMessage();
		msg.what = 44;
		msg.obj = errorString;
		mHandler.sendMessage(msg);
		System.out.println("errorString收款:" + errorString);
	}

	@Override
	public void NetFailture() {
		System.out.println("断网了");
		mHandler.sendEmptyMessage(77);
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * fragment; that is where the callbacks' replies meet the views. The message codes are 0 for
	 * first page, 2 for next page, 44 for a server error body and 77 for no network.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String resultString;
			String errString;
			// Dismissed for every message, including a first-page reply, which never showed the
			// dialog.
			wheeldialog.dismiss();
			switch (msg.what) {

			case 0:

				resultString = (String) msg.obj;
				System.out.println("resultString1:" + resultString);
				// The refresh spinner is stopped before parsing, so it ends even when JsonResolve
				// fails.
				refreshList_getmoney.onRefreshComplete();
				JsonResolve(resultString, "收款明细");
				break;
			case 2:

				resultString = (String) msg.obj;
				System.out.println("resultString1:" + resultString);
				refreshList_getmoney.onRefreshComplete();
				JsonResolve(resultString, "收款明细2");
				break;
			case 44:
				refreshList_getmoney.onRefreshComplete();
				errString = (String) msg.obj;
				try {
					// The error body is expected to be JSON carrying ReturnMsg; an empty message
					// or non-JSON body falls back to the service-busy text.
					JSONObject jo = new JSONObject(errString);
					String ReturnMsg = jo.getString("ReturnMsg");
					if (ReturnMsg.equals("") || ReturnMsg == null) {
						ReturnMsg = TextUtils.SERVICE_BUSY;
					}
					ToastUtils.showShort(getActivity(), ReturnMsg);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
				}
				break;
			case 77:
				refreshList_getmoney.onRefreshComplete();
				ToastUtils.showShort(getActivity(), "当前无网络连接。");
				break;
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list puts a header at position 0, so clicked row n maps to list
		// entry n-1.
		TradeInfo info = list.get(position - 1);// 第一行是Header头部

		String tradeFee = info.getTradeFee();
		String tradeInputSum = info.getTradeInputSum();
		String tradeSum = info.getTradeSum();
		String tradeTime = info.getTradeTime();
		String tradeType = info.getTradeType();
		System.out.println("position:" + position);
		System.out.println(list.size());

		// Sends the row's already formatted strings to the detail screen as extras, under the same
		// names as the TradeInfo getters.
		Intent intent = new Intent(getActivity(), GatherDetailActivity.class);
		intent.putExtra("tradeFee", tradeFee);
		intent.putExtra("tradeInputSum", tradeInputSum);
		intent.putExtra("tradeSum", tradeSum);
		intent.putExtra("tradeTime", tradeTime);
		intent.putExtra("tradeType", tradeType);
		startActivity(intent);
	}

}
