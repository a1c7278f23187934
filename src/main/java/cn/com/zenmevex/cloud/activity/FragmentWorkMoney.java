/*
 * Shows a pull-to-refresh list of the current merchant's transaction records, fetched page by page
 * from one endpoint, and opens a detail screen when a row is tapped. A pull down calls
 * requestData, which resets the paging range and asks for the first page. A pull up calls
 * requestData_load, which asks for the next range. RequestServerImp answers through the
 * DataListener callbacks; each callback posts a message to mHandler, which parses the JSON into
 * TradeInfo rows in the shared list and stops the refresh spinner. The paging fields move forward
 * only after a load reply whose ReturnCode is "00".
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import cn.com.dalvotix.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
 * 理财
 *
 */
public class FragmentWorkMoney extends Fragment implements DataListener ,OnItemClickListener{
	private View view;
	private PullToRefreshListView refreshList_workmoney;
	/**
	 * Backing data for both the adapter and onItemClick; a refresh clears it and a load appends to
	 * it.
	 */
	private List<TradeInfo> list=new ArrayList<TradeInfo>();
	private GetMoneyAdapter adapter;
	private RequestServerImp mRequestServerImp;
	/**
	 * Start and end indices of the last requested page; getParams resets them to 0 and 9, and
	 * JsonResolve shifts them forward after a successful load.
	 */
	private int STARTNUMBER=0;
	private int ENDNUMBER=9;
	/**
	 * Endpoint that both the refresh and the load requests go to.
	 */
	private String urlType = "http://gw.payment.example/queryTransactionDetail?appId=YOUR_APP_ID&version=2.2.1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the request helper created only on the first call; later calls
		// reuse the cached view but still rebind the list and fire a fresh first-page request.
		if (view == null) { 
			view = inflater.inflate(R.layout.activity_fra_workmoney, container,false); 
			mRequestServerImp = new RequestServerImp();
		}	
		System.out.println("理财3");
		initView();
		requestData();
		return view;
	}
	private void initView() {
		// Registers the row click handler and the pull listeners, and runs on every onCreateView.
		refreshList_workmoney=(PullToRefreshListView) view.findViewById(R.id.refreshList_workmoney);
		refreshList_workmoney.setOnItemClickListener(this);
		UdpateData();
	}
	/**
	 * The tag "其他刷新" comes back in DataSuccess and selects the path that replaces the list.
	 */
	private void requestData() {
		Map<String, String> params=getParams();
		mRequestServerImp.RequestServer(this, urlType, params, "其他刷新");
	}
	/**
	 * Resetting the fields here makes every refresh start from the first page again, whatever
	 * loads happened before.
	 */
	private Map<String, String> getParams() {
		STARTNUMBER=0;
		ENDNUMBER=9;
		Map<String, String> params=new HashMap<String, String>();
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
		params.put("merch_no",SysInfo.getInfo().getMerchNo(getActivity()));
		params.put("start", STARTNUMBER+"");
		params.put("end",ENDNUMBER+"");
		params.put("type","03");
		// The signed string joins each key=value pair with no separators, with the keys in
		// alphabetical order, then appends a fixed key before hashing, so it is built from the
		// same values that are sent.
		params.put("Md5Sign", CryptUtils.encryptToMD5("end="+ENDNUMBER+"merch_no="+SysInfo.getInfo().getMerchNo(getActivity())+"merch_user="+SysInfo.getInfo().getPhoneNumber(MyApplication.getContext())+"start="+STARTNUMBER+"type=03"+"YOUR_SIGN_KEY"));
		return params;
	}
	/**
	 * Messages are handled on the Looper the Handler bound to when the fragment was constructed,
	 * so parsing, list changes and toasts happen there rather than inside the network callbacks.
	 * Code 0 is a refresh reply, 1 a load reply, 44 a server error body and 77 no network, and
	 * each one ends the spinner.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			{String resultString=(String)msg.obj;
			JsonResolve(resultString,"其他刷新");
			refreshList_workmoney.onRefreshComplete();
			break;}
			case 1:
			{String resultString=(String)msg.obj;
			JsonResolve(resultString,"其他加载");
			refreshList_workmoney.onRefreshComplete();
			break;}
			case 44:
			{refreshList_workmoney.onRefreshComplete();
			try {
				// The error body is itself JSON; a missing ReturnMsg key or a non-JSON body throws
				// and falls to the generic busy toast below, and an empty message is replaced by
				// the same text.
				String ReturnMsg = new JSONObject(msg.obj.toString()).getString("ReturnMsg");
				if(ReturnMsg.equals("") || ReturnMsg==null){
					ReturnMsg=TextUtils.SERVICE_BUSY;
				}
				ToastUtils.showShort(getActivity(),ReturnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
			}break;}
			case 77:
				refreshList_workmoney.onRefreshComplete();
				ToastUtils.showShort(getActivity(), "当前无网络连接。");
				
				break;
			}
		}
	};
	/**
	 * jsonTag picks the path: "其他刷新" clears the list and builds a new adapter, and any other tag
	 * appends. A ReturnCode other than "00" only toasts ReturnMsg and leaves the paging fields
	 * alone.
	 */
	private void JsonResolve(String JsonString,String jsonTag) {
		if(jsonTag.equals("其他刷新")){
			// The list is cleared before parsing, so a failed refresh leaves an empty list behind.
			list.clear();
			try {
				JSONObject jo=new JSONObject(JsonString);
				String returnCode=jo.getString("ReturnCode");
				String ReturnMsg=jo.getString("ReturnMsg");
				if(returnCode.equals("00")){
					JSONArray data=jo.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject joObject=(JSONObject) data.get(i);
						String txn_type=joObject.getString("txn_type");
						String txn_time=joObject.getString("txn_time");
						String charge_amt=joObject.getString("charge_amt");
						String setting_amt=joObject.getString("setting_amt");
						String account_amt=joObject.getString("txn_amt");
						// Each amount goes through StringTodouble before it is stored; txn_amt
						// becomes the trade sum, setting_amt the input sum and charge_amt the fee.
						setting_amt=new StringChangeUtils().StringTodouble(setting_amt);
						charge_amt=new StringChangeUtils().StringTodouble(charge_amt);
						account_amt=new StringChangeUtils().StringTodouble(account_amt);
						TradeInfo mTradeInfo=new TradeInfo();
						mTradeInfo.setTradeType(txn_type);
						mTradeInfo.setTradeTime(txn_time);
						mTradeInfo.setTradeFee(charge_amt);
						mTradeInfo.setTradeSum(account_amt);
						mTradeInfo.setTradeInputSum(setting_amt);
						list.add(mTradeInfo);
					}
					System.out.println("长度"+list.size());
					 // Every successful refresh sets a new adapter over the same list.
					 adapter=new GetMoneyAdapter(getActivity(), list);
					refreshList_workmoney.setAdapter(adapter);
				}else{
					ToastUtils.showShort(getActivity(), ReturnMsg);}
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("JsonResolve:"+e.getMessage());
				ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
			}
		}else{
		try {
			JSONObject jo=new JSONObject(JsonString);
			String returnCode=jo.getString("ReturnCode");
			String ReturnMsg=jo.getString("ReturnMsg");
			if(returnCode.equals("00")){
				// Mirrors the range requestData_load just sent: with ENDNUMBER 9 the fields become
				// 10 and 20, so the next pull up asks for 21 to 31.
				STARTNUMBER=ENDNUMBER+1;
				ENDNUMBER=ENDNUMBER+1+10;
				JSONArray data=jo.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject joObject=(JSONObject) data.get(i);
					String txn_type=joObject.getString("txn_type");
					String txn_time=joObject.getString("txn_time");
					String charge_amt=joObject.getString("charge_amt");
					String setting_amt=joObject.getString("setting_amt");
					String account_amt=joObject.getString("txn_amt");
					setting_amt=new StringChangeUtils().StringTodouble(setting_amt);
					charge_amt=new StringChangeUtils().StringTodouble(charge_amt);
					account_amt=new StringChangeUtils().StringTodouble(account_amt);
					TradeInfo mTradeInfo=new TradeInfo();
					mTradeInfo.setTradeType(txn_type);
					mTradeInfo.setTradeTime(txn_time);
					mTradeInfo.setTradeFee(charge_amt);
					mTradeInfo.setTradeSum(account_amt);
					mTradeInfo.setTradeInputSum(setting_amt);
					list.add(mTradeInfo);
				}
			}else{
				ToastUtils.showLong(getActivity(), ReturnMsg);}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("JsonResolve:"+e.getMessage());
			ToastUtils.showShort(getActivity(), TextUtils.SERVICE_BUSY);
		}}
		
		// Covers both paths, including the cleared list after a failed refresh; when no adapter
		// has been set yet, nothing is redrawn.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	@SuppressLint("SimpleDateFormat")
	private void UdpateData() {
		// BOTH enables pull down, handled as a full refresh, and pull up, handled as loading the
		// next range.
		refreshList_workmoney.setMode(Mode.BOTH);
		refreshList_workmoney.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//设置下拉刷新文本
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				// The last-updated label shows the moment of the pull, formatted with the pattern
				// above.
				Date date=new Date(System.currentTimeMillis());
				String time=format.format(date);
				refreshList_workmoney.getLoadingLayoutProxy().setLastUpdatedLabel(time+"");
				refreshList_workmoney.getLoadingLayoutProxy().setPullLabel("刷新取消");
				refreshList_workmoney.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
				refreshList_workmoney.getLoadingLayoutProxy().setReleaseLabel("松开完成刷新...");
				requestData();
				
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//设置上拉加载更多文本
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				Date date=new Date(System.currentTimeMillis());
				String time=format.format(date);
				refreshList_workmoney.getLoadingLayoutProxy().setLastUpdatedLabel(time+"");
				refreshList_workmoney.getLoadingLayoutProxy().setPullLabel("加载取消");
				refreshList_workmoney.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
				refreshList_workmoney.getLoadingLayoutProxy().setReleaseLabel("松开完成加载...");
				requestData_load();
			}
		});
	}
	/**
	 * Sends the same signed params as getParams but for the range after ENDNUMBER, tagged "其他加载"
	 * so the reply is appended. Because the locals shadow the fields, a failed or non-"00" reply
	 * leaves the fields as they were, and the next pull up asks for the same range again; with
	 * ENDNUMBER 9 that range is start 10, end 20.
	 */
	public void requestData_load() {
		// 下一页的下标，收到回复后才记下
		int STARTNUMBER=this.ENDNUMBER+1;
		int ENDNUMBER=this.ENDNUMBER+1+10;
		Map<String, String> params=new HashMap<String, String>();
		params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
		params.put("merch_no",SysInfo.getInfo().getMerchNo(getActivity()));
		params.put("start", STARTNUMBER+"");
		params.put("end",ENDNUMBER+"");
		params.put("type","03");
		params.put("Md5Sign", CryptUtils.encryptToMD5("end="+ENDNUMBER+"merch_no="+SysInfo.getInfo().getMerchNo(getActivity())+"merch_user="+SysInfo.getInfo().getPhoneNumber(MyApplication.getContext())+"start="+STARTNUMBER+"type=03"+"YOUR_SIGN_KEY"));
		mRequestServerImp.RequestServer(this, urlType, params, "其他加载");
	}
	
	@Override
	public void DataSuccess(String resultString, String interTag) {
		// Any tag other than "其他刷新" is treated as a load reply.
		if(interTag.equals("其他刷新")){
		System.out.println("resultString其他刷新:"+resultString);
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = (String) resultString;
			mHandler.sendMessage(msg);
		}else{
		System.out.println("resultString其他加载:"+resultString);
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = (String) resultString;
		mHandler.sendMessage(msg);
	}}
	@Override
	public void DataFailture(String errorString, String interTag) {
		System.out.println("errorString理财:"+errorString);
		Message msg = mHandler.obtainMessage();
		msg.what = 44;
		msg.obj = errorString;
		mHandler.sendMessage(msg);
	}
	@Override
	public void NetFailture() {
		System.out.println("断网了啊");
		// Carries no payload; case 77 only stops the spinner and shows the no-network toast.
		mHandler.sendEmptyMessage(77);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of list indices, so position 1 opens list entry 0.
		TradeInfo info=list.get(position-1);
		String tradeFee=info.getTradeFee();
		String tradeInputSum=info.getTradeInputSum();
		String tradeSum=info.getTradeSum();
		String tradeTime=info.getTradeTime();
		String tradeType=info.getTradeType();
		System.out.println("position:"+position);
		System.out.println(list.size());
		// The extra keys match the names GatherDetailActivity reads; no tradeState is sent, so
		// that screen skips its tradeState branch.
		Intent intent=new Intent(getActivity(),GatherDetailActivity.class);
		intent.putExtra("tradeFee", tradeFee);
		intent.putExtra("tradeInputSum", tradeInputSum);
		intent.putExtra("tradeSum", tradeSum);
		intent.putExtra("tradeTime", tradeTime);
		intent.putExtra("tradeType", tradeType);
		startActivity(intent);
	}
	
}
