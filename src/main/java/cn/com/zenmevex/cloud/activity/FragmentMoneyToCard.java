/*
 * Shows a paged, pull-to-refresh list of transactions fetched from a remote query endpoint. A
 * pull-down or first display calls requestData, which asks for rows 0 to 9. A pull-up calls
 * request_load for the next range. Replies arrive through the DataListener callbacks, which
 * forward them as Handler messages. The handler then parses them in JsonResolve and fills the
 * shared list and adapter. A tapped row's fields are passed in an Intent to GatherDetailActivity.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
 * The fragment is its own request listener and row-click listener, so the tag string passed with
 * each request is what separates first-page replies from load-more replies.
 */
public class FragmentMoneyToCard extends Fragment implements DataListener,AdapterView.OnItemClickListener{
	private View view;
	private PullToRefreshListView refreshList_moneytocard;
	private RequestServerImp mRequestServerImp;
	private String urlType = "http://gw.example/queryTransactionDetail?appId=YOUR_APP_ID&version=2.2.1";
	private TradeInfo mTradeInfo;
	private List<TradeInfo> list=new ArrayList<TradeInfo>();
	private GetMoneyAdapter adapter;
	/**
	 * These fields hold the row range of the last successful page. getParams resets them to 0 and
	 * 9, and JsonResolve moves them forward only after a load-more reply succeeds.
	 */
	private int STARTNUM=0;
	private int ENDNUM=9;
	/**
	 * The callbacks hand results to this Handler. It runs on the looper of the thread that builds
	 * the fragment, so list and toast updates happen there. Codes 0 and 1 carry reply JSON, 44
	 * carries an error body, and 77 means no network. Each case first ends the refresh spinner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String jsonString;
			switch (msg.what) {
			case 0:
				jsonString = (String) msg.obj;
				System.out.println("jsonString提现:" + jsonString);
				refreshList_moneytocard.onRefreshComplete();
				JsonResolve(jsonString,"提现");
				break;
			case 1:
				jsonString = (String) msg.obj;
				System.out.println("jsonString提现加载:" + jsonString);
				refreshList_moneytocard.onRefreshComplete();
				JsonResolve(jsonString,"提现加载");
				break;
			case 44:
				refreshList_moneytocard.onRefreshComplete();
				try {
					// The error body is read as JSON. An empty ReturnMsg falls back to the generic
					// busy text, and a body that does not parse shows the same text.
					JSONObject jObject = new JSONObject(msg.obj.toString());
					String ReturnMsg = jObject.getString("ReturnMsg");
					if(ReturnMsg.equals("")||ReturnMsg==null){
						ReturnMsg=TextUtils.SERVICE_BUSY;
					}
					ToastUtils.showShort(getActivity(), ReturnMsg);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
				}
				break;
			case 77:
				refreshList_moneytocard.onRefreshComplete();
				ToastUtils.showShort(getActivity(), "当前无网络连接");
				break;
			}
		};
	};
	/**
	 * The inflated view is kept across calls, so recreating the fragment reuses it. Even so,
	 * initView and requestData run on every call, so the listeners are set again and the first
	 * page is fetched again each time.
	 */
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_fra_moneytocard,
					container, false);
			mRequestServerImp = new RequestServerImp();
		}
		System.out.println("提现2");
		initView();
		requestData();
		return view;
	}

	private void initView() {
		refreshList_moneytocard = (PullToRefreshListView) view
				.findViewById(R.id.refreshList_moneytocard);
		refreshList_moneytocard
		.setOnItemClickListener(this);
		// The refresh mode and listener are set right after the list is looked up, because
		// UdpateData uses the refreshList_moneytocard field.
		UdpateData();
	}
	
	private void requestData() {
		Map<String, String> params = getParams();
		mRequestServerImp.RequestServer(this, urlType, params,"提现");
	}
	
	/**
	 * Builds first-page parameters and resets the paging fields, so a pull-down always starts
	 * again from rows 0 to 9.
	 */
	private Map<String, String> getParams() {
		// type value followed by the signing key
		String type="02"+"YOUR_SIGN_KEY";
		STARTNUM=0;
		ENDNUM=9;
		final Map<String,String> params=new HashMap<String ,String>();
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
		params.put("merch_no", SysInfo.getInfo().getMerchNo(getActivity()));
		params.put("start",STARTNUM+"");
		params.put("end", ENDNUM+"");
		params.put("type", "02");
		// The MD5 signature joins key=value pairs in alphabetical key order with no separators.
		// The signed type value has the signing key appended, but the sent "type" field is just
		// "02". Any change to a parameter must be made in both places, or the signature will not
		// match.
		params.put("Md5Sign",CryptUtils.encryptToMD5("end="+ENDNUM+"merch_no="+SysInfo.getInfo().getMerchNo(getActivity())+"merch_user="+SysInfo.getInfo().getPhoneNumber(MyApplication.getContext())+"start="+STARTNUM+"type="+type));
		return params;
	}
	/**
	 * stringTag picks the mode. "提现" replaces the list and builds a new adapter. Any other tag
	 * appends rows and moves the paging window forward. In both modes, a ReturnCode other than
	 * "00" only shows ReturnMsg, and a missing key or bad JSON shows the busy text.
	 */
	private void JsonResolve(String jsonString,String stringTag) {
		JSONArray jsonArray = null;
		if(stringTag.equals("提现")){
			// A new list is made even before parsing, so a failed first-page reply still drops the
			// old list.
			list = new ArrayList<TradeInfo>();
			try {
				JSONObject jo = new JSONObject(jsonString);
				String ReturnCode = jo.getString("ReturnCode");
				String ReturnMsg = jo.getString("ReturnMsg");
				if (ReturnCode.equals("00")) {
					jsonArray = jo.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo_data = (JSONObject) jsonArray.get(i);
						String txn_type = jo_data.getString("txn_type");
						String txn_time = jo_data.getString("txn_time");
						String charge_amt = jo_data.getString("charge_amt");//手续费
						String setting_amt = jo_data.getString("setting_amt");//结算金额
						String account_amt = jo_data.getString("txn_amt");//交易总额
						String reason = jo_data.getString("reason");
						// Each amount string goes through StringChangeUtils before it is stored.
						// The three amounts are the fee, the settled sum and the total.
						setting_amt=new StringChangeUtils().StringTodouble(setting_amt);
						charge_amt=new StringChangeUtils().StringTodouble(charge_amt);
						account_amt=new StringChangeUtils().StringTodouble(account_amt);
						mTradeInfo = new TradeInfo();
						mTradeInfo.setTradeType(txn_type);
						mTradeInfo.setTradeTime(txn_time);
						mTradeInfo.setTradeFee(charge_amt);
						mTradeInfo.setTradeSum(account_amt);
						mTradeInfo.setTradeInputSum(setting_amt);
						mTradeInfo.setTradeState(reason);
						list.add(mTradeInfo);
					}
					if(list.size()==0){
						System.out.println("没有提现交易记录");
					}
					// A new adapter is set even when the page is empty, so an empty result clears
					// the old rows from view.
					adapter = new GetMoneyAdapter(
							getActivity(), list);
					refreshList_moneytocard.setAdapter(adapter);
				} else {					
					ToastUtils.showShort(getActivity(), ReturnMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
			}
		}else{
			try {
				JSONObject jo = new JSONObject(jsonString);
				String ReturnCode = jo.getString("ReturnCode");
				String ReturnMsg = jo.getString("ReturnMsg");
				if (ReturnCode.equals("00")) {
					// The window moves only on success. Starting from 0 to 9, it becomes 10 to 20.
					// The next load then asks for 21 to 31, because request_load uses ENDNUM+1 and
					// ENDNUM+11.
					STARTNUM=ENDNUM+1;
					ENDNUM=ENDNUM+1+10;
					jsonArray = jo.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo_data = (JSONObject) jsonArray.get(i);
						String txn_type = jo_data.getString("txn_type");
						String txn_time = jo_data.getString("txn_time");
						String charge_amt = jo_data.getString("charge_amt");//手续费
						String setting_amt = jo_data.getString("setting_amt");//结算金额
						String account_amt = jo_data.getString("txn_amt");//交易总额
						String reason = jo_data.getString("reason");
						setting_amt=new StringChangeUtils().StringTodouble(setting_amt);
						charge_amt=new StringChangeUtils().StringTodouble(charge_amt);
						account_amt=new StringChangeUtils().StringTodouble(account_amt);
						mTradeInfo = new TradeInfo();
						mTradeInfo.setTradeType(txn_type);
						mTradeInfo.setTradeTime(txn_time);
						mTradeInfo.setTradeFee(charge_amt);
						mTradeInfo.setTradeSum(account_amt);
						mTradeInfo.setTradeInputSum(setting_amt);
						mTradeInfo.setTradeState(reason);
						list.add(mTradeInfo);
					}
					if(list.size()==0){
						System.out.println("没有提现交易记录");
					}
				} else {					
					ToastUtils.showShort(getActivity(), ReturnMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
			}
		}
		// This runs for both modes. Appended rows go into list, and the current adapter is told
		// its data changed. No adapter exists if no first page has loaded yet.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	private void UdpateData(){
		// BOTH turns on pull-down refresh and pull-up load. The two callbacks below map to
		// requestData and request_load.
		refreshList_moneytocard.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听接口
		refreshList_moneytocard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(// 下拉刷新
					PullToRefreshBase<ListView> refreshView) {

				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());

				String label = mSimpleDateFormat.format(date);

				refreshList_moneytocard.getLoadingLayoutProxy()// 设置下拉刷新ListView样式
						.setLastUpdatedLabel(label + "");// 设置更新的时间
				refreshList_moneytocard.getLoadingLayoutProxy().setPullLabel("刷新取消");// 设置下拉的标签
				refreshList_moneytocard.getLoadingLayoutProxy().setRefreshingLabel(
						"正在刷新...");// 设置刷新的标签
				refreshList_moneytocard.getLoadingLayoutProxy().setReleaseLabel(
						"松开完成刷新...");// 设置松开的时候的标签
				// A pull-down discards the loaded pages by fetching the first range again.
				requestData();
			}

			@Override
			public void onPullUpToRefresh(// 上拉加载
					PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());

				String label = mSimpleDateFormat.format(date);
				refreshList_moneytocard.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel(label + "");// 只设置上拉加载的布局
				refreshList_moneytocard.getLoadingLayoutProxy(false, true).setPullLabel(
						"加载取消");// 设置上拉的标签
				refreshList_moneytocard.getLoadingLayoutProxy(false, true)
						.setRefreshingLabel("正在加载...");// 设置加载的标签
				refreshList_moneytocard.getLoadingLayoutProxy(false, true).setReleaseLabel(
						"松开完成加载...");// 设置松开的时候的标签
				
				// A pull-up asks for the range after the last one that succeeded.
				request_load();
			}

		});
	}
	/**
	 * These locals shadow the fields on purpose. They work out the next range without changing
	 * this.STARTNUM or this.ENDNUM, so a failed or unanswered load leaves the window where it was.
	 */
	private void request_load() {
		// type value followed by the signing key
		String type="02"+"YOUR_SIGN_KEY";
		// 下一页的下标，收到回复后才记下
		int STARTNUM=this.ENDNUM+1;
		int ENDNUM=this.ENDNUM+1+10;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
		params.put("merch_no", SysInfo.getInfo().getMerchNo(getActivity()));
		params.put("start",STARTNUM+"");
		params.put("end", ENDNUM+"");
		params.put("type", "02");
		// This uses the same signing layout as getParams, but with the local range values.
		params.put("Md5Sign",CryptUtils.encryptToMD5("end="+ENDNUM+"merch_no="+SysInfo.getInfo().getMerchNo(getActivity())+"merch_user="+SysInfo.getInfo().getPhoneNumber(MyApplication.getContext())+"start="+STARTNUM+"type="+type));
		mRequestServerImp.RequestServer(this, urlType, params,"提现加载");
	}
	
	@Override
	public void DataSuccess(String resultString,String interTag) {
		if(interTag.equals("提现")){
			System.out.println("resultString提现:" + resultString);
			Message msg = mHandler.obtainMessage();
			msg.obj = resultString;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}else{
			System.out.println("resultString提现加载:" + resultString);
			Message msg = mHandler.obtainMessage();
			msg.obj = resultString;
			msg.what = 1;//提现加载
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void DataFailture(String errorString, String interTag) {
		System.out.println("errorString提现:"+errorString);
		Message m=mHandler.obtainMessage();
		m.obj=errorString;
		m.what=44;
		mHandler.sendMessage(m);
	}

	@Override
	public void NetFailture() {
		System.out.println("断网了");
		mHandler.sendEmptyMessage(77);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions are one higher than list indices; position 1 maps to list.get(0), which
		// assumes the refresh list places a row above the data rows.
		TradeInfo info=list.get(position-1);
		String tradeFee=info.getTradeFee();
		String tradeInputSum=info.getTradeInputSum();
		String tradeSum=info.getTradeSum();
		String tradeTime=info.getTradeTime();
		String tradeType=info.getTradeType();
		String tradeState=info.getTradeState();
		System.out.println("position:"+position);
		System.out.println(list.size());
		// Each field goes out as a string extra, under the same key name as its TradeInfo getter.
		Intent intent=new Intent(getActivity(), GatherDetailActivity.class);
		intent.putExtra("tradeFee", tradeFee);
		intent.putExtra("tradeInputSum", tradeInputSum);
		intent.putExtra("tradeSum", tradeSum);
		intent.putExtra("tradeTime", tradeTime);
		intent.putExtra("tradeType", tradeType);
		intent.putExtra("tradeState", tradeState);
		startActivity(intent);
	}
	
}
