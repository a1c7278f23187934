/*
 * Receives command-protocol reader callbacks, logs every event to Android's log, and turns
 * selected ones into handler messages for the UI. Presence, plug, card-waiting and
 * operation-waiting events send their event name as obj with what 0, a KSN goes out with what=2,
 * and a read card number with what=3, so the handler can route data apart from status. Timeout,
 * CRC, connection, key and no-ack events are only logged.
 */
package cn.com.zenmevex.cloud.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.itron.android.lib.Logger;
import com.itron.protol.android.CommandController;
import com.itron.protol.android.CommandStateChangedListener;

public class CommandStateListener implements CommandStateChangedListener {
    private static final String TAG = "CommandStateListener";
    
    private Logger logger;

    private Handler handler;

    /**
     * Stored for the owner to set and read back; none of the callbacks here use it.
     */
    private CommandController controller;

    
    
    public CommandController getController() {
		return controller;
	}

	public void setController(CommandController controller) {
		this.controller = controller;
	}

	public CommandStateListener(Logger logger, Handler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    @Override
    public void OnDevicePresent() {
        Log.e(TAG, "OnDevicePresent");
        Message msg = new Message();
        msg.obj = "OnDevicePresent";
        handler.sendMessage(msg);
    }

    @Override
    public void OnDeviceUnPresent() {
        Log.e(TAG, "OnDeviceUnPresent");

        Message msg = new Message();
        msg.obj = "OnDeviceUnPresent";
        handler.sendMessage(msg);
    }

    @Override
    public void OnWaitingcard() {
        Log.e(TAG, "OnWaitingcard");
        Message msg = new Message();
        msg.obj = "OnWaitingcard";
        handler.sendMessage(msg);
    }

    /**
     * Only logged, so the UI gets no message for PIN entry.
     */
    @Override
    public void OnWaitingPin() {
        Log.e(TAG, "OnWaitingPin");
    }

    @Override
    public void OnWaitingOper() {
        Log.e(TAG, "OnWaitingOper");
        Message msg = new Message();
        msg.obj = "OnWaitingOper";
        handler.sendMessage(msg);
    }

    @Override
    public void OnPrinting() {
        Log.e(TAG, "OnPrinting");
    }

    @Override
    public void OnTimeout() {
        Log.e(TAG, "OnTimeout");
    }

    @Override
    public void OnCheckCRCErr() {
        Log.e(TAG, "OnCheckCRCErr");
    }

    @Override
    public void OnConnectErr() {
        Log.e(TAG, "OnConnectErr");
    }

    @Override
    public void OnKeyError() {
        Log.e(TAG, "OnKeyError");
    }

    @Override
    public void OnDeviceUnPlug() {
        Log.e(TAG, "OnDeviceUnPlug");
        Message msg = new Message();
        msg.obj = "OnDeviceUnPlug";
        handler.sendMessage(msg);
    }

    
    @Override
    public void onGetKsn(String ksn) {
    	Log.e(TAG, "OnDeviceUnPlug,onGetKsn");
    	// A null or empty KSN sends nothing, so the handler never receives what=2 without a value.
    	if(ksn==null||ksn.equals(""))return;
    	//获取KSN之后发送消息
    	Message msg = new Message();
        // what=2 marks the raw KSN string carried in obj.
        msg.what = 2;
        msg.obj =ksn;
        handler.sendMessage(msg);
    }

    @Override
    public void OnNoAck() {
        Log.e(TAG, "OnNoAck");
    }

    @Override
    public void OnDevicePlug() {
        Log.e(TAG, "OnDevicePlug");
        Message msg = new Message();
        msg.obj = "OnDevicePlug";
        handler.sendMessage(msg);
    }

	@Override
	public void onGetCardNo(String caard) {
		Message msg = new Message();
		// what=3 marks a card result, with obj holding a fixed prefix followed by the card number.
		msg.what = 3 ;
		msg.obj = "刷卡成功：" + caard;
		handler.sendMessage(msg);
	}

}
