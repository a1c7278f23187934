/*
 * Lists the user's terminals and activates a selected one over Bluetooth.
 * QueryTerminalListAsyncTask fills data and setAdapter binds it to the list, possibly saving a
 * default terminal. foundDevice records the chosen SN, terminal number and activation code, shows
 * the wait dialog and starts a ConnectedMachine thread with its own Looper. That thread reads the
 * batch and voucher numbers at once if already connected; otherwise it enables Bluetooth,
 * discovers the device by name, caches its MAC and connects. The hardware callback then resumes at
 * getBatchVoucherNo, which starts GetTerminalKeyAsyncTask, and putMainKey writes the
 * merchant/terminal pair and master key, dismissing the dialog on every outcome.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.adapter.HAutoSelFactory;
import cn.com.zenmevex.cloud.adapter.HCallBack;
import cn.com.zenmevex.cloud.adapter.HInterface;
import cn.com.zenmevex.cloud.adapter.RespInfo;
import cn.com.zenmevex.cloud.asynctask.GetTerminalKeyAsyncTask;
import cn.com.zenmevex.cloud.asynctask.QueryTerminalListAsyncTask;
import cn.com.zenmevex.cloud.bean.SureActivateInetrface;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.listadapter.MyDeviceAdapter;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CircleDialog;
import cn.com.zenmevex.cloud.util.TextUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的设备界面
 *
 */
public class MyDevicesActivity extends BaseActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,
									SureActivateInetrface{
	//硬件控制借口
	private HInterface hardwareInterface;
	
	public int isFirst;
	public EditText posNoTxt;
	private ListView lv;
	private MyDeviceAdapter adapter=null;
	/**
	 * Terminal rows keyed by term_no, device_sn, state, term_type and type_code; cleared in
	 * onRestart before the list is queried again, and read by setAdapter.
	 */
	public List<Map<String,String>> data=new ArrayList<Map<String,String>>();
	private Button getDeviceIdBtn;
	private Context context;
	private Intent intent;  
	private String snNumber="";//当前选中的SN号码
	private String term_no="";//当前选中的终端号
	private String active_code="";//当前选中的激活码
	private Dialog dialog;//提示对话框
	private BluetoothAdapter bluetoothAdapter;//蓝牙对象
	private ArrayList<String> nameAddressList;//蓝牙搜索出来的匹配设备名称的集合
	private IntentFilter filter;//蓝牙广播筛选
	/**
	 * Matched in onActivityResult to recognise the reply to the Bluetooth enable request.
	 */
	private final int requestCodeForResult=1200;
	/**
	 * Volatile because ConnectedMachine writes it on its own thread while foundDevice and
	 * onDestroy read and quit it on the UI thread.
	 */
	private volatile Looper machineLooper;//设备连接线程的消息循环
	/**
	 * 硬件控制发回消息的回调接口
	 */
	private HCallBack hardwareCallBack=new HCallBack() {
		@SuppressLint("NewApi")
		@Override
		public void onSucc(RespInfo respInfo) {
			// Only results with numOpe 10 are handled here; respCode "00" continues with the batch
			// and voucher read, while any other code dismisses the dialog and ends the attempt.
			if(10==respInfo.numOpe){
				if(respInfo.respCode.equals("00")){//设备连接成功
					getBatchVoucherNo();
				}else{
					dialog.dismiss();
					ToastUtils.showShort(context,"设备连接失败");
				}
			}
		}
	};

	/**
	 * 获取批次凭证号
	 */
	@SuppressLint("NewApi")
	private void getBatchVoucherNo(){
		// "zz" marks failure; otherwise the result is split so that characters 0-5 are the batch
		// number and 6-11 the voucher number, so a shorter string would throw.
		String bret=hardwareInterface.getBatchVoucherNo();
		if(!"zz".equals(bret)){//成功的时候
			String batchNo=bret.substring(0, 6);
			String vounderNo=bret.substring(6,12);
			String waterNo;
			// Voucher rolls over: "999999" becomes "000001", "000123" becomes "000124" via
			// addWaterNo.
			if("999999".equals(vounderNo)){
				waterNo="000001";
			}else{
				waterNo=this.addWaterNo(vounderNo);
			}
			String reserve=batchNo;
			Boolean bre=hardwareInterface.putVoucherBatchNo(reserve,waterNo);
			if(bre){//流水批次写入成功
				// The task receives the voucher number as read, not the incremented one just
				// written, plus the selected term_no and active_code; the cast holds because
				// onCreate sets context to this activity.
				GetTerminalKeyAsyncTask task=new GetTerminalKeyAsyncTask((MyDevicesActivity)context, "0800",vounderNo
						,term_no,SysInfo.getInfo().getMerchNo(context),batchNo,active_code,dialog);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			}else{//流水批次写入失败
				ToastUtils.showShort(context, "流水批次写入失败");
				dialog.dismiss();
			}
		}else{//流水批次获取失败
			ToastUtils.showShort(context, "流水批次获取失败");
			dialog.dismiss();
		}
	}
	
    /**
     * 返回
     * @param v
     */
    public void back(View v){
		this.finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		// The button label follows the input: empty shows the auto-fetch label, any text shows the
		// confirm label.
		if(posNoTxt.getText().length() == 0){
			getDeviceIdBtn.setText("自动获取");
		}else
			getDeviceIdBtn.setText("确定");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//查询、确认按钮
			case R.id.getDeviceIdBtn:
				//带上输入的终端号，跳转到终端类型查询界面
					intent.setClass(context, QueryTerminalTypeActivity.class); 
					// The raw text is passed even when empty.
					intent.putExtra("term_no", posNoTxt.getText().toString());
					startActivity(intent); 
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setSelected(position);
		// Dropping the link makes the next activation find isConnected false and reconnect to
		// whichever device is now selected.
		hardwareInterface.disconnectDevice();//每次点击都将连接断开
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onRestart() {
		super.onRestart();
		//重新加载数据，重走初始化过程,并且要清空原来的设备
		data.clear();
		posNoTxt.setText("");
		QueryTerminalListAsyncTask task=new QueryTerminalListAsyncTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 找到要激活的设备
	 * 参数：snNumber：sn号
	 * 　　　terminalNumber：终端号
	 * 　　　activeCode：激活码
	 */
	@Override
	public void foundDevice(String snNumber, String terminalNumber,
			String activeCode) {
		// These fields are read later: snNumber by the discovery receiver to match device names
		// and as the MAC cache key, term_no and active_code by getBatchVoucherNo.
		this.snNumber=snNumber;
		this.term_no=terminalNumber;
		this.active_code=activeCode;
		nameAddressList= new ArrayList<String>();
		//获取本地蓝牙对象
    	bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
    	if(bluetoothAdapter==null){//本机无蓝牙
			ToastUtils.showShort(context, "本机无蓝牙,无法进行开通操作");
    	}else{
    		//有蓝牙的话显示界面
    		showDialog();
    		//连接设备，连接成功后，进行获取流水、批次、密钥等操作
			if(machineLooper!=null){//结束上一次连接线程的消息循环
				// Quitting the old looper lets the previous ConnectedMachine thread leave
				// Looper.loop and end, so at most one connection thread keeps looping.
				machineLooper.quit();
			}
			ConnectedMachine cm=new ConnectedMachine();
			cm.start();
		}
	}
		
	
	/**
	 * 判断蓝牙状态及是否已经连接设备
	 */
	private class ConnectedMachine extends Thread{
		@Override
		public void run() {
			// The thread needs its own Looper; Looper.loop at the end keeps it alive until
			// machineLooper.quit is called.
			Looper.prepare();
			machineLooper=Looper.myLooper();
			//此时如果已经连接中，则不用重新连接，否则进行重新连接
			if(hardwareInterface.isConnected()){
				getBatchVoucherNo();
			}else{//未连接，判断蓝牙是否打开
				if(!bluetoothAdapter.isEnabled()){//蓝牙未打开
		        	Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
			        // After asking the user to enable Bluetooth, bReceiver is registered for state
			        // changes so the STATE_ON broadcast can trigger discovery through myHandler.
			        startActivityForResult(intent, requestCodeForResult); 
			        filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			        context.registerReceiver(bReceiver, filter); 
				}else{//已经打开
					connectedDevice();
				}
			}
			// Blocks here until the looper is quit by the next foundDevice or by onDestroy.
			Looper.loop();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==requestCodeForResult){
			switch(resultCode){
				// 0 is Activity.RESULT_CANCELED; no state change will follow, so the receiver is
				// removed and the wait dialog cancelled.
				case 0://用户选择取消
					ToastUtils.showShort(context, "取消打开蓝牙");
					unregisterBluetoothReceiver();
					dialog.cancel();
					break;
				default:break;
			}
		}
	}
	/**
	 * 广播接收器，捕捉蓝牙状态变化及搜索的广播
	 */
	private final  BroadcastReceiver bReceiver=new BroadcastReceiver(){   
        @Override
        public void onReceive(Context context, Intent intent){   
            String action=intent.getAction();   
            // STATE_TURNING_ON posts what 0, which the handler ignores; STATE_ON posts what 1,
            // which starts discovery.
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){   
                  //蓝牙正在打开
                  if(bluetoothAdapter.getState()==BluetoothAdapter.STATE_TURNING_ON){
                	  Message message=new Message();
                	  message.what=0;
                	  myHandler.sendMessage(message);
                  }
                  //蓝牙已经打开，进行扫描
                  else if(bluetoothAdapter.getState()==BluetoothAdapter.STATE_ON){
					 Message message=new Message();
                	 message.what=1;
                	 myHandler.sendMessage(message);
                  }
              }
              else if(BluetoothDevice.ACTION_FOUND.equals(action)){   
                  BluetoothDevice btd=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);   
                  Log.i("123", String.valueOf(btd.getName()));
                  // A device matches only when its Bluetooth name equals the SN exactly; its
                  // address is cached under the SN for the connect step.
                  if(snNumber.equals(btd.getName())){//如果是找到该设备的话
                	  nameAddressList.add(btd.getName());   
                	  SysInfo.getInfo().putMacAdress(context, snNumber, btd.getAddress());
                  }
              }
              else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){   
            	  // Unregistering on discovery end also stops state-change and found-device
            	  // broadcasts; what 2 makes the handler check nameAddressList.
            	  context.unregisterReceiver(bReceiver);
            	  //扫描结束后，看一下查询结果和设备等
            	  Message message=new Message();
             	 message.what=2;
             	 myHandler.sendMessage(message);
              }  
          }
      };
	
	/**
	 * 进行设备连接
	 */
	private void connectedDevice(){
		String mac=SysInfo.getInfo().getMacAdress(context, snNumber);
		// An empty string means no cached MAC for this SN, so discovery must run first; the cached
		// path connects with 30L, the post-discovery path with 20L.
		if(!"".equals(mac)){
			hardwareInterface.connectDevice(mac,30L);
		}else{//没有mac地址,先去搜索mac地址，后进行操作
			seekBlueTooth();
		}
	}
	
	
	/**
	 * 显示提示框
	 */
	private void showDialog(){
		dialog.show();
	}
	
	/**
	 * 在流水号上加一
	 * @param waterNo
	 * @return
	 */
	private String addWaterNo(String waterNo){
		// Example: "000999" parses to 999, becomes 1000 and formats as "001000"; "999999" reaches
		// 1000000 and wraps to 1, giving "000001". Non-digit input throws NumberFormatException.
		int integer=Integer.parseInt(waterNo);
		integer+=1;
		if(integer==1000000){
			integer=1;
		}
		DecimalFormat format=new DecimalFormat("000000");
		return format.format(integer);
	}
	
	/**
	 * 搜索蓝牙信息
	 */
	private void seekBlueTooth(){
		nameAddressList.clear();//清空上次搜索到的内容
		// Discovery runs only when the adapter is fully on; otherwise nothing happens and the
		// dialog stays shown.
		if(bluetoothAdapter.getState()==BluetoothAdapter.STATE_ON){
	      	IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	      	registerReceiver(bReceiver, mFilter);
	      	IntentFilter mFilter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        registerReceiver(bReceiver, mFilter1);
	        bluetoothAdapter.startDiscovery();	
	      	bluetoothAdapter.isDiscovering();
	    }
	}
	
	/**
	 * 集合传回数据的方法，在查询终端获取termNo和snVoucher之后
	 */
	public void setAdapter(){
		// With no rows nothing is bound and the list keeps its previous adapter.
		if(!data.isEmpty()){
			//如果只有一条数据的话，默认将第一条数据进行激活
			if(data.size()==1){
				SysInfo.getInfo().putDeviceState(MyDevicesActivity.this,data.get(0).get("state"));
				SysInfo.getInfo().putTerminalNumber(MyDevicesActivity.this,data.get(0).get("term_no"));
				SysInfo.getInfo().putSNNumber(MyDevicesActivity.this,data.get(0).get("device_sn"));
				SysInfo.getInfo().putTypeCode(MyDevicesActivity.this,data.get(0).get("type_code"));
			}else if("".equals(SysInfo.getInfo().getTerminalNumber(MyDevicesActivity.this))){//如果有多条数据并且保存的终端号为空，
				//才重新筛选：优先term_type为1且状态为60001的数据，其次term_type为1的数据，使用sp记录
				Boolean isput=false;//是否已经被Put过
				// Example: rows [term_type 2], [term_type 1, state 60002], [term_type 1, state
				// 60001] save row 2, then row 3 overwrites it and the loop stops; without a 60001
				// row the last term_type 1 row wins.
				for (int i = 0; i <data.size(); i++) {
					if("1".equals(data.get(i).get("term_type"))&&"60001".equals(data.get(i).get("state"))){//term_type为1且状态为60001,则不再筛选
						SysInfo.getInfo().putDeviceState(MyDevicesActivity.this,data.get(i).get("state"));
						SysInfo.getInfo().putTerminalNumber(MyDevicesActivity.this,data.get(i).get("term_no"));
						SysInfo.getInfo().putSNNumber(MyDevicesActivity.this,data.get(i).get("device_sn"));
						SysInfo.getInfo().putTypeCode(MyDevicesActivity.this,data.get(i).get("type_code"));
						isput=true;
						break;
					}else if("1".equals(data.get(i).get("term_type"))){
						SysInfo.getInfo().putDeviceState(MyDevicesActivity.this,data.get(i).get("state"));
						SysInfo.getInfo().putTerminalNumber(MyDevicesActivity.this,data.get(i).get("term_no"));
						SysInfo.getInfo().putSNNumber(MyDevicesActivity.this,data.get(i).get("device_sn"));
						SysInfo.getInfo().putTypeCode(MyDevicesActivity.this,data.get(i).get("type_code"));
						isput=true;
					}else{
						continue;
					}
				}
				// No term_type 1 row at all, so the first row is saved.
				if(!isput){//没有匹配上，就是将第一条数据保存下来
					SysInfo.getInfo().putDeviceState(MyDevicesActivity.this,data.get(0).get("state"));
					SysInfo.getInfo().putTerminalNumber(MyDevicesActivity.this,data.get(0).get("term_no"));
					SysInfo.getInfo().putSNNumber(MyDevicesActivity.this,data.get(0).get("device_sn"));
					SysInfo.getInfo().putTypeCode(MyDevicesActivity.this,data.get(0).get("type_code"));
				}
			}
			adapter=new MyDeviceAdapter(MyDevicesActivity.this,data,MyDevicesActivity.this,"MyDevicesActivity",hardwareInterface);
			lv.setAdapter(adapter);
			// The cast holds because context is this activity, which implements
			// OnItemClickListener.
			lv.setOnItemClickListener((AdapterView.OnItemClickListener) context);
		}
	}


	/**
	 * 存储商户终端号及主密钥
	 * @param nmk
	 * @param batchNo
	 * @param vounderNo
	 * @param merchNo
	 * @param termNo
	 */
	public void putMainKey(String nmk,String batchNo,String vounderNo,String merchNo,String termNo){
			// The merchant/terminal pair must be written before the master key; each failure
			// dismisses the dialog with its own message.
			Boolean isPutMerTer=hardwareInterface.putMerTer(merchNo,termNo);
			if(isPutMerTer){//存储商户终端成功
				//存储密钥
				Boolean brt=hardwareInterface.putMK(nmk);
				if(brt){
					dialog.dismiss();
					ToastUtils.showShort(context,"激活成功");
				}else{
					dialog.dismiss();
					ToastUtils.showShort(context, "写入主秘钥失败,激活失败");
				}
			}else{
				dialog.dismiss();
				ToastUtils.showShort(context, "写商户终端失败,激活失败");
			}
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_my_device_activity);
		// Set before init, which casts context to the listener interfaces.
		context=this;
		init();
	}
	
	@SuppressLint("NewApi")
	private void init(){
		lv=(ListView)findViewById(R.id.lv);
		posNoTxt=(EditText)findViewById(R.id.posNo);
		posNoTxt.addTextChangedListener((TextWatcher) context);//添加输入框文字变化监听器 
		getDeviceIdBtn=(Button)findViewById(R.id.getDeviceIdBtn);
		getDeviceIdBtn.setOnClickListener((View.OnClickListener) context);
		intent=new Intent();
		// One dialog is created here and shared by every activation step that shows or dismisses
		// it.
		dialog=CircleDialog.waitForDialog(context, TextUtils.LOADING);//等待提示对话框
		//获取硬件接口对象，每次初始化只获取一次
		hardwareInterface=HAutoSelFactory.getHardWareInterface(getApplicationContext(), hardwareCallBack); 
		//得倒终端信息列表
		QueryTerminalListAsyncTask task=new QueryTerminalListAsyncTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnect, drop any receiver, then end the connection thread's loop so it does not
		// outlive the activity.
		hardwareInterface.disconnectDevice();//结束退出后断开连接
		unregisterBluetoothReceiver();
		if(machineLooper!=null){
			machineLooper.quit();
		}
	}
	
	/**
	 * 注销蓝牙广播接收器，未注册时忽略
	 */
	private void unregisterBluetoothReceiver(){
		try{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, which is ignored here.
			unregisterReceiver(bReceiver);
		}catch(IllegalArgumentException e){
			//未注册
		}
	}
	
	/**
	 * 蓝牙、连接结果显示消息
	 */
	Handler myHandler=new Handler() {
		@SuppressLint({ "HandlerLeak", "NewApi" })
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread during construction, so these cases run on the UI thread
			// even when posted from the receiver.
			switch (msg.what) {
			 case 0://蓝牙正在打开，广播已在连接线程中注册
				 break;
			 case 1://蓝牙已打开了，进行开通操作  
				 seekBlueTooth();
				 break;
			 case  2://蓝牙搜索完毕

				// Empty means no discovered device name equalled the SN.
				if (nameAddressList.size() == 0) {
					dialog.dismiss();
					ToastUtils.showShort(context,"未找到该设备,请确认该设备已经打开");
				} else {

					// Reads back the MAC cached by bReceiver when the device was found.
					String mac = SysInfo.getInfo().getMacAdress(context,
							snNumber);
					hardwareInterface.connectDevice(mac, 20L);
					}
				break;
				 
			 default:break;
			}
		}
	};


}
