/*
 * Shows the merchant wallet home screen: today's receipts, asset balances that can be masked, and
 * entry points to the collection and withdrawal screens. On each resume it sends two signed
 * requests, one for today's takings and one for account funds. Their listeners never touch views;
 * they post messages to mHandler, whose codes 0 and 1 parse the JSON replies and whose codes 2 and
 * 3 show toasts. Balance strings are kept in fields so hideAssets can redraw or mask them whenever
 * the stored hide flag or the checkbox changes. Each navigation action first checks the stored
 * merchant state, and when it is not "1" it clears the authentication data and starts an auth task
 * instead.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.HistoryGetMoneyActivity2;
import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick;
import cn.com.zenmevex.cloud.activity.SwipeCardActivity;
import cn.com.zenmevex.cloud.activity.WXPayActivity;
import cn.com.zenmevex.cloud.asynctask.GetAuthUserAsyncTask;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.listener.DataListener;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.RequestServerImp;
import cn.com.zenmevex.cloud.util.StringChangeUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment1 extends BaseFragment implements View.OnClickListener {
	
	private View view;  
	private LinearLayout WXgathering; //微信
	private LinearLayout alipaygathering; //支付宝
	private LinearLayout main_withdrawal_normal; //普通提现
	private LinearLayout main_withdrawal_quick; //快速提现
	private LinearLayout ll_gathering;  //银联扫码 
	private LinearLayout sk_history; //收款记录
	private CheckBox main1_isShowAssets;
	private boolean hidestate=false;//默认不隐藏
	/**
	 * Balance strings taken from the funds reply, with an exact "0" turned into "0.00". They stay
	 * null until the first successful reply, and hideAssets puts "0.00" in place of null for the
	 * three it shows.
	 */
	private String total_amt,cash_amt,setting_amt,invest_amt,froze_amt,profit_amt;
	/**
	 * Secret1, Secret2 and Secret3 show total_amt, cash_amt and setting_amt in that order, or a
	 * mask.
	 */
	private TextView Secret1,Secret2,Secret3,tv_TodayPayment;//界面上显示金额的textview
	private String todayMoneyData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main1, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs before initEvents, so the hideAssets call inside initView sets the
		// checkbox before its listener exists and does not trigger it.
		initView();  
		initEvents();
		
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Both figures are fetched on every resume, so they are current again after returning from
		// any screen started here.
		getTodayMoneyData();//今日收款
	    RequestWealth();//账户资产
	}
	 
	
	
	//初始化试图
	private void initView(){
		Secret1 = (TextView) view.findViewById(R.id.Secret1);
		Secret2 = (TextView) view.findViewById(R.id.Secret2);
		Secret3 = (TextView) view.findViewById(R.id.Secret3);
		tv_TodayPayment = (TextView) view.findViewById(R.id.tv_TodayPayment);
		
		main_withdrawal_normal = (LinearLayout)view.findViewById(R.id.main_withdrawal_normal); 
		main_withdrawal_quick = (LinearLayout)view.findViewById(R.id.main_withdrawal_quick);
		ll_gathering = (LinearLayout)view.findViewById(R.id.ll_gathering);
		WXgathering = (LinearLayout)view.findViewById(R.id.WXgathering);
		alipaygathering = (LinearLayout)view.findViewById(R.id.alipaygathering);
		sk_history = (LinearLayout)view.findViewById(R.id.sk_history);
		main1_isShowAssets=(CheckBox)view.findViewById(R.id.main1_isShowAssets);
		// Restores the saved masking choice before any data has arrived, so unmasked labels start
		// at "0.00".
		hideAssets(SysInfo.getInfo().getHideState(getActivity()));
		
	}
	
	//初始化监听器
	private void initEvents(){
		main_withdrawal_normal.setOnClickListener(this);
		main_withdrawal_quick.setOnClickListener(this);
		ll_gathering.setOnClickListener(this);
		WXgathering.setOnClickListener(this);
		alipaygathering.setOnClickListener(this);
		sk_history.setOnClickListener(this);
		// A checked box means the amounts are masked; the new state is passed straight to
		// hideAssets, which also stores it.
		main1_isShowAssets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				hideAssets(arg1);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_gathering:// 银联扫码
			unionPay();
			break;
		case R.id.WXgathering:// 微信收款
			Weixin();
			break;
		case R.id.main_withdrawal_normal: // 普通提现
			fromtreasuretopttx(); //普通提现
			break;
		case R.id.main_withdrawal_quick:
			fromminetokstx();
			break;
		case R.id.sk_history://收款记录
			TvLssk();
			break;
		case R.id.alipaygathering://支付宝收款
			Alipay();
			break;
		default:
			break;
		}
	}
	
	//获取今日收款
		private void getTodayMoneyData() {
			String urlType = "http://gw.payment.example/queryReceiptToday?appId=YOUR_APP_ID&version=2.2.1";
			Map<String, String> params = new HashMap<String, String>();
			params.put("merch_no", SysInfo.getInfo().getMerchNo(getActivity()));
			params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
			params.put("waccount_no", SysInfo.getInfo().getAccountNo(
					getActivity()));
			// The signature is the MD5 of name=value pairs joined with no separators in this fixed
			// order, followed by the signing key, e.g. "merch_no=M1merch_user=P1waccount_no=A1"
			// plus the key; any change to the names or the order changes the digest.
			params.put("Md5Sign",CryptUtils.encryptToMD5("merch_no="+ SysInfo.getInfo().getMerchNo(getActivity())
					+ "merch_user=" + SysInfo.getInfo().getPhoneNumber(getActivity())
					+ "waccount_no="+ SysInfo.getInfo().getAccountNo(getActivity())
					+ "YOUR_SIGN_KEY"));
			
			RequestServerImp mRequestServerImp = new RequestServerImp();
			// Success is posted as code 0, a server error as code 3 with its text, and a network
			// failure as code 2.
			mRequestServerImp.GetTodayMoneyData(new DataListener() {

				@Override
				public void NetFailture() {
					System.out.println("断网了");
					mHandler.sendEmptyMessage(2);
				}

				@Override
				public void DataSuccess(String resultString, String interTag) {
					System.out.println("resultString今日收款: "+resultString);
					Message msg = mHandler.obtainMessage();
					msg.obj = resultString;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void DataFailture(String errorString, String interTag) {
					System.out.println("errorString今日收款: "+errorString);
					Message msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.obj = errorString;
					mHandler.sendMessage(msg);
				}
			}, urlType, params, "今日收款");

		}

	//账户资产
	private void RequestWealth(){
	        String url="http://gw.payment.example/queryAccountFunds?appId=YOUR_APP_ID&version=2.2.1";	
	        Map<String, String> params = new HashMap<String, String>();
	        params.put("merch_user", SysInfo.getInfo().getPhoneNumber(getActivity()));
	        params.put("waccount_no", SysInfo.getInfo().getAccountNo(getActivity()));
	        // Same signing scheme as the receipts request, but with only merch_user and
	        // waccount_no.
	        params.put("Md5Sign",CryptUtils.encryptToMD5("merch_user="+ SysInfo.getInfo().getPhoneNumber(getActivity())
					+ "waccount_no="+ SysInfo.getInfo().getAccountNo(getActivity())
					+ "YOUR_SIGN_KEY"));
	        RequestServerImp mRequestServerImp = new RequestServerImp();
			// Success is posted as code 1; failures reuse codes 2 and 3, so they share one toast
			// path with the receipts request.
			mRequestServerImp.RequestServer(new DataListener() {
				@Override
				public void NetFailture() {
					System.out.println("当前无网络");
							mHandler.sendEmptyMessage(2);
				}

				@Override
				public void DataSuccess(String resultString, String interTag) {
					System.out.println("resultString财富:" + resultString);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;								
					msg.obj = resultString;
					mHandler.sendMessage(msg);
				}

				@Override
				public void DataFailture(String errorString, String interTag) {
					System.out.println("errorString财富:"+errorString);
					Message msg = mHandler.obtainMessage();
					msg.what = 3;								
					msg.obj = errorString;
					mHandler.sendMessage(msg);
				}
			}, url, params,"财富接口");
		}
	
	/**
	 * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that builds the fragment, and every view update from both requests happens there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached; getActivity() is then null and
			// the toasts and preference writes below would have no context.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				String resultString = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(resultString);
					String amount = jo.getString("amount");
					// Worked cases: "0" or "" gives "0.00", and "125" goes through StringTodouble.
					// A missing amount key makes getString throw, which is handled below.
					if (amount.equals("0") || amount.length() == 0) {
						amount = "0.00";
					} else {
						amount = new StringChangeUtils().StringTodouble(amount);
					}
					todayMoneyData = amount;
					if (todayMoneyData != null && !todayMoneyData.equals("")) {
						tv_TodayPayment.setText(todayMoneyData);
					} else {
						tv_TodayPayment.setText("0.00");
					}
				}catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure only the field is reset; the label keeps whatever text it
					// had.
					todayMoneyData="0.00";
				}
				break;
			case 1:		
				 		        String resultStrCai = (String) msg.obj;
						        Log.i("123", "resultStrCai:"+resultStrCai);
						        try {
			            JSONObject jo = new JSONObject(resultStrCai);
				        String ReturnCode = jo.getString("ReturnCode");
						// "00" marks success; only then are the data fields read.
						if (ReturnCode.equals("00")) {
						JSONObject jodata = jo.getJSONObject("data");
						total_amt = jodata.getString("total_amt");
						cash_amt = jodata.getString("cash_amt");
						setting_amt = jodata.getString("setting_amt");
						invest_amt = jodata.getString("invest_amt");
						froze_amt = jodata.getString("froze_amt");
						profit_amt = jodata.getString("profit_amt");
						// Only an exact "0" skips the formatter; a value such as "0.0" still goes
						// through StringTodouble. froze_amt is kept exactly as received.
						if (total_amt.equals("0")) {
							total_amt = "0.00";
						} else {
							total_amt = new StringChangeUtils()
									.StringTodouble(total_amt);
						}
						if (cash_amt.equals("0")) {
							cash_amt = "0.00";
						} else {
							cash_amt = new StringChangeUtils()
									.StringTodouble(cash_amt);
						}
						if (setting_amt.equals("0")) {
							setting_amt = "0.00";
						} else {
							setting_amt = new StringChangeUtils()
									.StringTodouble(setting_amt);
						}
						if (invest_amt.equals("0")) {
							invest_amt = "0.00";
						} else {
							invest_amt = new StringChangeUtils()
									.StringTodouble(invest_amt);
						}

						if (profit_amt.equals("0")) {
							profit_amt = "0.00";
						} else {
							profit_amt = new StringChangeUtils()
									.StringTodouble(profit_amt);
						}
						// Re-applies the saved hide state, so the new amounts either appear or
						// stay masked without changing the user's choice.
						hideAssets(SysInfo.getInfo().getHideState(getActivity()));
					}else {
						System.out.println("ReturnCode财富111:" + ReturnCode);
										// "zz" gets a busy toast. Any other failure code only
										// redraws with the previously held amounts.
										if ("zz".equals(ReturnCode)) {
											ToastUtils.showShort(getActivity(),"系统繁忙");
										}		
										hideAssets(SysInfo.getInfo().getHideState(getActivity()));
															}
						        }catch (JSONException e) {
							e.printStackTrace();
								System.out.println(e.getMessage());
											}
						       break;
		        case 2:
						ToastUtils.showShort(getActivity(), "当前无网络");
							break;	
		         // Code 3 shows the server's error text as is.
		         case 3:
						String errorSting = (String) msg.obj;
        						ToastUtils.showShort(getActivity(), errorSting);
         						 break;
						    default:break;
							}
					}									
			};
			
			//用户隐藏余额和总资产		
			private void hideAssets(boolean hide){			
				// Each call stores the choice. setChecked fires the checkbox listener only on a
				// real change, so at most one re-entry happens: hideAssets(true) with the box
				// unchecked checks it, the listener calls hideAssets(true) again, and
				// setChecked(true) then does nothing.
				if (hide) {
					Secret1.setText("*****");
					Secret2.setText("*****");
					Secret3.setText("*****");
					main1_isShowAssets.setChecked(true);
					SysInfo.getInfo().putHideState(getActivity(), true);
				} else {
					// These defaults apply only before the first successful funds reply.
					if (total_amt == null) {
						total_amt = "0.00";
					}
					if (cash_amt == null) {
						cash_amt = "0.00";
					}
					if (setting_amt == null) {
						setting_amt = "0.00";
					}
					Secret1.setText(total_amt);
					Secret2.setText(cash_amt);
					Secret3.setText(setting_amt);
					main1_isShowAssets.setChecked(false);
					SysInfo.getInfo().putHideState(getActivity(), false);
				}
					}	
			
			//普通提现
			@SuppressLint("NewApi")
			public void fromtreasuretopttx() {	
				// Normal and quick withdrawal open the same screen and differ only in the "type"
				// extra: "0" here, "1" for quick.
				if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
					Intent intent = new Intent(getActivity(),MyAccountActivityQuick.class);
					intent.putExtra("type", "0");
					startActivity(intent);
				}else {
					ToastUtils.showShort(getActivity(), "请先进行商户认证");
					//账户信息设置为空
					CommercialAuthentication.clean();
					//进行登录操作
					GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity)getActivity());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				}
			
			//快速提现	
			@SuppressLint("NewApi")
			public void fromminetokstx() {
				if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
					Intent intent = new Intent(getActivity(),MyAccountActivityQuick.class);
					intent.putExtra("type", "1");
					startActivity(intent);
				}else {
					ToastUtils.showShort(getActivity(), "请先进行商户认证");
					//账户信息设置为空
					CommercialAuthentication.clean();
					//进行登录操作
					GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity)getActivity());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			
			//收款记录
			@SuppressLint("NewApi")
			public void TvLssk() {	
				// Same merchant-state gate as the withdrawal actions; only the target screen
				// differs.
				if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
					Intent intent = new Intent(getActivity(),HistoryGetMoneyActivity2.class);
					startActivity(intent);
				}else {
					ToastUtils.showShort(getActivity(), "请先进行商户认证");
					//账户信息设置为空
					CommercialAuthentication.clean();
					//进行登录操作
					GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity)getActivity());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}	
			}
			
			//微信支付
			@SuppressLint("NewApi")
			public void Weixin() {
				if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
					SysInfo.getInfo().getDeviceState(getActivity());
					Intent intent = new Intent(getActivity(),WXPayActivity.class);
					startActivity(intent);
				}else {
					ToastUtils.showShort(getActivity(), "请先进行商户认证");
					//账户信息设置为空
					CommercialAuthentication.clean();
					//进行登录操作
					GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity)getActivity());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			
				
			//支付宝
			public void Alipay() {
					// Shows a "still in development" toast and opens nothing.
					ToastUtils.showShort(getActivity(), "正在开发中，敬请期待...");
				}
				
			//银联扫码
			@SuppressLint("NewApi")
			public void unionPay() {
				// Same gate again; setClass on an empty Intent gives the same explicit intent as
				// the two-argument constructor used elsewhere.
				if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
					Intent intent=new Intent();
				    intent.setClass(getActivity(),SwipeCardActivity.class);
					startActivity(intent);
				}else {
					ToastUtils.showShort(getActivity(), "请先进行商户认证");
					//账户信息设置为空
					CommercialAuthentication.clean();
					//进行登录操作
					GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity)getActivity());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}	
		    
			
	
}
