/*
 * Collects a payment amount, finds and connects a card reader over Bluetooth, signs the terminal
 * in, loads working keys into the reader, and then opens SwipingCardActivity with the amount. The
 * swipe button starts the chain: a background thread gets the hardware interface and either
 * connects to a MAC address cached for the device serial or runs Bluetooth discovery, whose
 * broadcasts feed myHandler. Results from the reader arrive through callBack, which reads the
 * merchant and terminal numbers, advances the batch and voucher serial and starts the sign-in
 * task. The shared respInfo gathers these values step by step, and the progress dialog stays up
 * until a step fails or the keys are written.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.adapter.HAutoSelFactory;
import cn.com.zenmevex.cloud.adapter.HCallBack;
import cn.com.zenmevex.cloud.adapter.HInterface;
import cn.com.zenmevex.cloud.adapter.RespInfo;
import cn.com.zenmevex.cloud.asynctask.QuerTerminAsyncTask;
import cn.com.zenmevex.cloud.asynctask.SignInaAsyncTask;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.Utils;
import cn.com.zalrefen.mydialog.BaseDialog;
import cn.com.zalrefen.mydialog.ChoseItemDialog;
import cn.com.zalrefen.mydialog.DeviceListDialog;

import com.pnikosis.materialishprogress.ProgressWheelDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeCardActivity extends BaseActivity {
	private StringBuffer cash = new StringBuffer();
	private HInterface hardwareInterface = null;
	/**
	 * Device serial read in swipe; it is both the Bluetooth device name that discovery matches and
	 * the key under which the reader's MAC address is cached.
	 */
	private String snNumber = "";
    private String wkKeyData = "";
    private Context context;
    private EditText cash_edit;
	public List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private BluetoothAdapter bluetoothAdapter;
	private IntentFilter filter;
	private ArrayList<String> nameAddressList;
	private DeviceListDialog deviceListDialog;
    public ProgressWheelDialog progressWheelDialog;
    public List<Map<String, String>> rlist;
	private DevicePopWindow devicePopWindow;
	private ChoseItemDialog boolthesItemDialog;
	private String amountStr;
	private Button swipe_btn;
	public BaseDialog wheeldialog;
	/**
	 * Links the Bluetooth enable request made in ConnectedMachine to the check in
	 * onActivityResult.
	 */
	private final int requestCodeForResult = 1200;
	/**
	 * Filled across several callbacks (merchant, terminal, batch and voucher numbers) before it is
	 * sent on to SwipingCardActivity, so its fields are only complete after a successful sign-in.
	 */
	private RespInfo respInfo = new RespInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("SwipeCardActivity..onCreate***测试1");
		setContentView(R.layout.layout_swipe_card);
		this.progressWheelDialog=new ProgressWheelDialog();
        wheeldialog= this.progressWheelDialog.createProgerssDialog(this);
		cash_edit = (EditText) findViewById(R.id.cash_edits);
		swipe_btn = (Button) findViewById(R.id.swipe_btn);
		swipe_btn.setEnabled(false);
		cash_edit.addTextChangedListener(watcher);
	    context = this;
	}
	/**
	 * Keeps the amount field in a money format while typing and enables the swipe button only for
	 * a non-zero amount.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			if (s.toString().contains(".")) {
				// More than two digits after the point are cut off, e.g. "12.345" becomes "12.34"
				// with the cursor moved to the end.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					cash_edit.setText(s);
					cash_edit.setSelection(s.length());
				}
			}
			// A bare "." becomes "0." so the amount always has a leading digit.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				cash_edit.setText(s);
				cash_edit.setSelection(2);
			}

			// A leading zero may only be followed by a point; "05" is reduced back to "0".
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					cash_edit.setText(s.subSequence(0, 1));
					cash_edit.setSelection(1);
				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			// The button stays off for an empty field and for the zero forms "0", "0.", "0.0" and
			// "0.00"; any other text enables it.
			if(cash_edit.getText().toString().length()>0 && 
					!"0".equals(cash_edit.getText().toString())&& !"0.".equals(cash_edit.getText().toString())&&
					!"0.0".equals(cash_edit.getText().toString())&&!"0.00".equals(cash_edit.getText().toString())){
				System.out.println("cash="+String.valueOf(cash));
				swipe_btn.setEnabled(true);
			}else{
				System.out.println("cash=null"+String.valueOf(cash));
				swipe_btn.setEnabled(false);
			}
		}
 
	};
	public void setAdapter(){
		deviceListDialog = new DeviceListDialog(this, data);
		deviceListDialog.show();			
	}
	/**
	 * A MAC address already cached for this serial is connected to directly; otherwise discovery
	 * is started to find the device by name.
	 */
	private void connectedDevice(){
		 String mac = SysInfo.getInfo().getMacAdress(context, snNumber);
		 if(!"".equals(mac)){
			 hardwareInterface.connectDevice(mac, 30);
		 }else{
			 seekBlueTooth();
		 }
	}
	@SuppressLint("NewApi")
	public void swipe(View v){
		// The amount is only parsed when the network is up; a zero amount or no network ends the
		// swipe here.
		if(Utils.networkIsAvailable(this)){
			amountStr = cash_edit.getText().toString();				
			if(Double.parseDouble(amountStr)==0){
				Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			ToastUtils.show(this, "请检查网络设置", Toast.LENGTH_LONG);
			return;
		}
		 snNumber = SysInfo.getInfo().getSNNumber(context);
		// With no stored serial the terminal is queried instead of connecting, and the device list
		// is cleared first so old entries are not shown again.
		if(!"".equals(snNumber)){
			showDialog();
			nameAddressList = new ArrayList<String>();
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				ToastUtils.showShort(context,"本机无蓝牙,无法进行刷卡操作");
				if(wheeldialog!=null && wheeldialog.isShowing()){
					wheeldialog.dismiss();
				}
			}else{
				// Bluetooth setup runs on its own thread, so the progress dialog is shown before
				// it starts.
				ConnectedMachine cm = new ConnectedMachine();
				cm.start();				
			}
		}else{
			data.clear();
			QuerTerminAsyncTask task = new QuerTerminAsyncTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);							
		}
		
		
	}	
	
	/**
	 * Discovery only starts when the adapter is already on; the same receiver is registered for
	 * found devices and for the end of discovery, which then unregisters it.
	 */
	private void seekBlueTooth(){
		nameAddressList.clear();
		int blueToothResult = bluetoothAdapter.getState();
		if (blueToothResult == BluetoothAdapter.STATE_ON) {
			IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			registerReceiver(bReceiver, mFilter);
			IntentFilter mFilter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			registerReceiver(bReceiver, mFilter1);
			 bluetoothAdapter.startDiscovery();
			bluetoothAdapter.isDiscovering();
		}
	}
	private void showDialog(){
		wheeldialog.show();
	}

	private class ConnectedMachine extends Thread{
		@Override
		public void run(){
			// Looper.prepare lets code on this thread create Handlers, and Looper.loop keeps the
			// thread alive to process their messages after setup.
			Looper.prepare();
			hardwareInterface = HAutoSelFactory.getHardWareInterface(getApplicationContext(),callBack);
			if(hardwareInterface.isConnected()){
				hardwareInterface.getMerTer();
			}else{
				// If Bluetooth is off the user is asked to enable it, and the state-change
				// broadcast later drives the connection through myHandler.
				if (!bluetoothAdapter.isEnabled()) {
					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(intent, requestCodeForResult);
					filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
					context.registerReceiver(bReceiver, filter);
				}else{
					connectedDevice();					
				}
			}
			Looper.loop();
		}
	}
	
	/**
	 * Turns Bluetooth broadcasts into myHandler messages: 0 while turning on, 1 once on, 2 when
	 * discovery finishes.
	 */
	private final BroadcastReceiver bReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				}else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);					
				// Only a device whose name equals the serial is kept; its address is stored so
				// later swipes can skip discovery.
				if(snNumber.equals(device.getName())){
					String name = device.getName();
					nameAddressList.add(name);
					//将读取到的蓝牙设备,以键值对的方式保存起来
					SysInfo.getInfo().putMacAdress(context, snNumber, device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				//搜索结束,注销广播接收器
				context.unregisterReceiver(bReceiver);
				Message message = new Message();
				message.what = 2;
				myHandler.sendMessage(message);
			}

		}
	};
	
	Handler myHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://蓝牙正在打开，广播已在连接线程中注册
				break;
			// Bluetooth has just been enabled, so the connection is attempted on the main thread.
			case 1:
				connectedDevice();
				break;
			case 2:
				// An empty list means no device named after the serial was seen during this
				// discovery.
				if(nameAddressList.size()==0){
					ToastUtils.showShort(context,"未找到该设备,请确认该设备已经打开,或重启该设备");
					if(wheeldialog!=null && wheeldialog.isShowing()){
			            wheeldialog.dismiss();
					}
				}else{
					// The MAC address was stored by the receiver when the matching device was
					// found.
					String mac = SysInfo.getInfo().getMacAdress(context, snNumber);
					hardwareInterface.connectDevice(mac,30);
				}
				break;
			}
		}
	};
	
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       	if (requestCode == requestCodeForResult) {    
			switch (resultCode) {
			// Nothing is done here because the state-change broadcast already handles the enabled
			// case.
			case Activity.RESULT_OK:

				break;
			case Activity.RESULT_CANCELED://点击拒绝开启蓝牙
				ToastUtils.showShort(context,"取消打开蓝牙");
				if(wheeldialog!=null && wheeldialog.isShowing()){
		            wheeldialog.dismiss();
				}				
				break;
			default:
				break;
			}
       	}
   	}
	
    HCallBack callBack = new HCallBack() {
		@SuppressLint("NewApi")
		@Override
		public void onSucc(RespInfo respInfoParam) {				
			// A successful connection goes straight on to requesting the merchant and terminal
			// numbers, whose answer comes back to this callback as operation 4.
			if(respInfoParam.numOpe == 10){//连接
				if(respInfoParam.respCode.equals("00")){
					hardwareInterface.getMerTer();
				}else{
					if(wheeldialog!=null && wheeldialog.isShowing()){
			            wheeldialog.dismiss();
					}					
					ToastUtils.showShort(context,respInfoParam.respMsg);
				}
			}else if(respInfoParam.numOpe  == 4){//获取终端,商户号.
				if(respInfoParam.respCode.equals("00")){
					respInfo.merNo =respInfoParam.merNo;
					respInfo.terNo =respInfoParam.terNo;
					// The batch and voucher serial must be read and advanced on the reader before
					// sign-in, since the sign-in task is given respInfo.vounderNo and
					// respInfo.batchNo.
					Boolean is = getBatchVoucherNo();
					if(is){
						SignInaAsyncTask task = new SignInaAsyncTask(SwipeCardActivity.this,"0800",respInfo.vounderNo,
								respInfo.terNo,respInfo.merNo,respInfo.batchNo);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);					
					}else{
						if(wheeldialog!=null && wheeldialog.isShowing()){
				            wheeldialog.dismiss();
						}
						ToastUtils.showShort(context,"获取流水批次失败");
					}
				}else{
					if(wheeldialog!=null && wheeldialog.isShowing()){
			            wheeldialog.dismiss();
					}
					ToastUtils.showShort(context,respInfoParam.respMsg);
				}
			}else if(respInfoParam.numOpe  == 20){
				if(wheeldialog!=null && wheeldialog.isShowing()){
		            wheeldialog.dismiss();
				}			
			}		
		}
	};
	
    public void back(View v){
    	finish();
    }
    /**
     * Reads the reader's batch and voucher string, keeps the first six characters as the batch and
     * the next six as the voucher, and writes the batch back with the next voucher number; "zz"
     * counts as a read failure. The string must hold at least twelve characters.
     */
    private Boolean getBatchVoucherNo(){
    	Boolean b = false;
		String bret = hardwareInterface.getBatchVoucherNo();
		if(!"zz".equals(bret)){
			respInfo.batchNo = bret.substring(0, 6);
			respInfo.vounderNo =bret.substring(6, 12);
			String waterNo;
			// The voucher wraps from 999999 to 000001 rather than reaching seven digits.
			if("999999".equals(respInfo.vounderNo)){
				waterNo = "000001";
			}else{
				waterNo = addWaterNo(respInfo.vounderNo);
			}
			 String reserve = respInfo.batchNo;//批次号
			 Boolean bre = hardwareInterface.putVoucherBatchNo(reserve,waterNo);
			if(!bre){
				b = false;
				ToastUtils.showShort(context,"流水批次写入失败");
			}else{
				b = true;
			}
		}else{
			b = false;
			ToastUtils.showShort(context,"流水批次获取失败");
		}
		return b;
    }
    /**
     * Increments a six-digit serial and pads it with zeros, e.g. "000123" gives "000124"; a result
     * of 1000000 would wrap to 1.
     */
    private String addWaterNo(String waterNo){
    	int integer = Integer.parseInt(waterNo);
    	integer ++;
    	if (integer == 1000000){ 
    		integer = 1;
    	}
        DecimalFormat format = new DecimalFormat("000000");
         return format.format(integer);
    }
       
    /**
     * Parses a sign-in response; both ReturnCode and RETCODE must be "00" before keys are loaded.
     */
    public void afterSignIn(String resultString){
		try {
			JSONObject resultJson = new JSONObject(resultString);
			String rspCode = resultJson.getString("ReturnCode").toString();
			String retCode = resultJson.getString("RETCODE").toString();
	        if("00".equals(rspCode)){
	            if("00".equals(retCode)){
	                this.wkKeyData = resultJson.getString("KEYDATA").toString();
	                // KEYDATA must hold at least 120 characters: the PIN key is characters 0 to
	                // 40, the track key 80 to 120, and the MAC key joins characters 40 to 56 with
	                // 72 to 80.
	                String pinKey = wkKeyData.substring(0, 40);
	                String tckKey = wkKeyData.substring(80, 120);
	                String macKey = this.wkKeyData.substring(40, 56) + this.wkKeyData.substring(72, 80);      
	                
	                String reserve = resultJson.getString("RESERVE").toString();
	                // The reserve value from the response is written to the reader before the
	                // keys; if this write fails, no keys are loaded.
	                Boolean resIsSuccsee = hardwareInterface.putVoucherBatchNo(reserve,"");
	                if(resIsSuccsee){
	                	 Boolean wkIsSuccsee = hardwareInterface.putWK(pinKey,tckKey,macKey);
	                	 if(wheeldialog!=null && wheeldialog.isShowing()){
				            wheeldialog.dismiss();
	                	 }
						if(wkIsSuccsee){
							Intent intent = new Intent(SwipeCardActivity.this, SwipingCardActivity.class);
							intent.putExtra("resp_Info", respInfo);
							intent.putExtra("AMOUNT", amountStr);
							startActivity(intent);
						}else{
							ToastUtils.showShort(context,"操作失败，请去激活改设备");
						}
	                }else{
	                	if(wheeldialog!=null && wheeldialog.isShowing()){
			            wheeldialog.dismiss();
	                	}
	    				ToastUtils.showShort(context,"写入批次号失败");
	                }
	            }else{
	            	if(wheeldialog!=null && wheeldialog.isShowing()){
			            wheeldialog.dismiss();
	            	}
	    			ToastUtils.showShort(context,"签到 :" + retCode);
	            }
	        }else{
	        	if(wheeldialog!=null && wheeldialog.isShowing()){
		            wheeldialog.dismiss();
	        	}
			}
		} catch (JSONException e) {
			if(wheeldialog!=null && wheeldialog.isShowing()){
				wheeldialog.dismiss();
			}
			e.printStackTrace();
		}		 	
    }
   
   @Override
   protected void onDestroy() {
	   super.onDestroy();
	   // Cancels any reader transaction still running when the screen closes.
	   if(hardwareInterface!=null){
		   hardwareInterface.cancleTrans();
	   }
	   try {
		   unregisterReceiver(bReceiver);
	   } catch (IllegalArgumentException e) {
		   // not registered
	   }
   }
}
