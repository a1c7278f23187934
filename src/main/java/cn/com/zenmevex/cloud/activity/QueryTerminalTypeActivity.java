/*
 * Lists the terminal types available for a device serial number and binds the chosen type to a
 * serial, using Bluetooth discovery to pick the serial when none was passed in. onCreate reads the
 * "term_no" extra and starts QueryTerminalTypeAsyncTask, and setAdapter shows the rows held in
 * data. Tapping a row records its "terminal_code" and "term_type"; if term_no is empty, Bluetooth
 * is turned on or a search is started. bReceiver turns Bluetooth broadcasts into myHandler
 * messages 0, 1 and 2, and message 2 opens a picker that stores the chosen device name and MAC.
 * The confirm button then runs BindingTerminalAsyncTask with unitType, term_no, term_type and
 * macAdress.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.BindingTerminalAsyncTask;
import cn.com.zenmevex.cloud.asynctask.QueryTerminalTypeAsyncTask;
import cn.com.zenmevex.cloud.listadapter.DevicesAdapter;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zalrefen.mydialog.BaseDialog;
import cn.com.zalrefen.mydialog.ChoseItemDialog;

import com.pnikosis.materialishprogress.ProgressWheelDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryTerminalTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;
    private Intent intent;
    private DevicesAdapter devicesAdapter;
    private ListView lv;
    private Button sureOpenUp;
    /**
     * One map per terminal type, shown by setAdapter; onItemClick reads the tapped row's
     * "terminal_code" and "term_type" keys by list position.
     */
    public List<Map<String,String>> data = new ArrayList<Map<String,String>>();
    /**
     * Stays empty until a row is tapped; the confirm button refuses to bind while it is empty.
     */
    private String unitType = "";
    /**
     * Starts as the serial passed in the intent and is replaced by the device name when one is
     * picked from the Bluetooth list.
     */
    private String term_no = "";
    private String macAdress = "";
    private String term_type = "";
    private BluetoothAdapter bluetoothAdapter ;
    private IntentFilter filter;
    /**
     * Holds device names, index-aligned with MACAddressList so the picker position selects both
     * the name and its MAC.
     */
    private ArrayList<String> nameAddressList;
    private ArrayList<String> MACAddressList;
    public ProgressWheelDialog progressWheelDialog;
    public BaseDialog wheeldialog;
    private ChoseItemDialog bloothDialog;


    /**
     * A single receiver instance is registered for state changes, found devices and discovery end,
     * and it dispatches on the action.
     */
    private final  BroadcastReceiver bReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                // TURNING_ON sends message 0, which the handler ignores; only STATE_ON (message 1)
                // starts the search.
                if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON){//打开蓝牙进行搜索操作
                    Message message = new Message();
                    message.what = 0;
                    myHandler.sendMessage(message);

                }else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON ){
                    Message message = new Message();
                    message.what = 1;
                    myHandler.sendMessage(message);
                }
            }else if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice bluetoothDevice  = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device whose name is already listed is skipped together with its MAC, which
                // keeps the name and MAC lists the same length.
                if(!nameAddressList.contains(bluetoothDevice.getName())){
                    nameAddressList.add(bluetoothDevice.getName());//获取名字。
                    MACAddressList.add(bluetoothDevice.getAddress());
                }

            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                // Unregistering removes every filter this receiver was registered with, so a later
                // search must register it again.
                context.unregisterReceiver(bReceiver);

                Message message =new Message();
                message.what = 2;
                myHandler.sendMessage(message);

            }
        }
    };

    /**
     * Created during activity construction with no Looper argument, so it binds to the main
     * thread, and the dialog work below runs on the UI thread.
     */
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0://蓝牙正在打开，广播已在打开蓝牙时注册
                    break;
                case 1:
                    seekBlueTooth();
                    break;
                case 2:
                    // Hides the spinner that seekBlueTooth showed when the search started.
                    if(wheeldialog.isShowing()){
                        wheeldialog.dismiss();
                    }
                    //搜索结束后弹出蓝牙设备列表

                    bloothDialog = new ChoseItemDialog(QueryTerminalTypeActivity.this, "请选择选择蓝牙", nameAddressList);
                    bloothDialog.show();
                    bloothDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Replaces the serial with the chosen device's name and keeps its MAC,
                            // so the bind request uses the picked device.
                            term_no = nameAddressList.get(position);
                            macAdress = MACAddressList.get(position);
                            bloothDialog.dismiss();
                            bloothDialog.getSpinnerSelectorTextAdapter().setSelector(position);
                            bloothDialog.getSpinnerSelectorTextAdapter().notifyDataSetChanged();
                        }
                    });


                    break;

            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queryterminaltype);
        init();
    }
    @SuppressLint("NewApi")
    private void init() {
        progressWheelDialog = new ProgressWheelDialog();
        wheeldialog = progressWheelDialog.createProgerssDialog(this);

        intent = getIntent();
        // Requires the launching intent to carry extras with "term_no".
        term_no	= intent.getExtras().getString("term_no");//传过来的设备序列号
        lv = (ListView) findViewById(R.id.query_list);
        sureOpenUp = (Button) findViewById(R.id.sure_openup);
        sureOpenUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设备绑定
                if(!"".endsWith(unitType)){
                    if("".equals(term_no)){
                        ToastUtils.showShort(context, "设备序列号为空");

                    }else {

                        BindingTerminalAsyncTask bindingTerminalAsyncTask = new BindingTerminalAsyncTask(
                                QueryTerminalTypeActivity.this, unitType, term_no,term_type,macAdress);
                        bindingTerminalAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }else {
                    ToastUtils.showShort(context, "未选中设备");
                }

            }
        });
        // Assigned after the listener is attached, but the listener reads context only on a click,
        // by which time it is set.
        context = this;
        QueryTerminalTypeAsyncTask queryTerminalTypeAsyncTask = new QueryTerminalTypeAsyncTask(this, term_no);
        queryTerminalTypeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver may never have been registered, or may already have been removed when
        // discovery finished, and both cases throw IllegalArgumentException.
        try {
            unregisterReceiver(bReceiver);
        } catch (IllegalArgumentException e) {
            // 未注册或已注销
        }
        super.onDestroy();
    }


    /**
     * 设置ListView适配器
     */
    public void setAdapter() {
        // With empty data no adapter or click listener is set, so onItemClick cannot run while
        // devicesAdapter is still null.
        if (!data.isEmpty()) {
            devicesAdapter = new DevicesAdapter(context, data);
            lv.setAdapter(devicesAdapter);
            lv.setOnItemClickListener((QueryTerminalTypeActivity) context);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        devicesAdapter.setSelected(position);
        unitType = data.get(position).get("terminal_code");
        term_type = data.get(position).get("term_type");
        // A Bluetooth search is needed only when no serial is known; otherwise the tap just
        // selects the type.
        if("".equals(term_no)){//输入的序列号为空,跳转蓝牙
            nameAddressList = new ArrayList<>();
            MACAddressList = new ArrayList<>();
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter == null){
                ToastUtils.showShort(context, "本机无蓝牙,请手动填写序列号");
            }else{
                // enable() finishes asynchronously, so the search starts later, when the
                // state-change receiver sees STATE_ON and the handler calls seekBlueTooth.
                if(!bluetoothAdapter.isEnabled()){
                    //没打开就打开蓝牙
                    bluetoothAdapter.enable();
                    filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                    context.registerReceiver(bReceiver, filter);
                }else{
                    //打开了进行蓝牙搜索
                    seekBlueTooth();
                }
            }
        }

    }

    private void seekBlueTooth() {
        wheeldialog.show();
        nameAddressList.clear();
        if(bluetoothAdapter.getState() ==BluetoothAdapter.STATE_ON ){
            // The found and finished filters are registered before startDiscovery, so results
            // arriving right after the search starts are not lost.
            IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(bReceiver,mFilter);
            IntentFilter mFilter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(bReceiver,mFilter1);
            bluetoothAdapter.startDiscovery();
            bluetoothAdapter.isDiscovering();
        }
    }
}
