/*
 * Wraps each RSSI broadcast in a DcBle with action 7 and message "RssiOk", status from the status
 * extra and the RSSI as biz, then hands it to the service's callback.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DeviceService;

/**
 * 接收器
 */
public class RssiReceiver extends BroadcastReceiver {
	final BlueService service;

	private RssiReceiver(BlueService service) {
		this.service = service;
	}

	// 第二个参数不使用
	public RssiReceiver(BlueService service, RssiReceiver unused) {
		this(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras read as 0, so an absent RSSI looks like a reported 0.
		int rssi = intent.getIntExtra(DeviceService.EXTRA_RSSI, 0);
		int status = intent.getIntExtra(DeviceService.EXTRA_STATUS, 0);
		DcBle dcBle = new DcBle();
		dcBle.setAction(7);
		dcBle.setMsg("RssiOk");
		dcBle.setStatus(status);
		// biz holds an autoboxed Integer here, unlike actions 0 and 6 where it carries a
		// DcBleDevice.
		dcBle.setBiz(rssi);
		BlueService.getCallback(service).onComplete(dcBle);
	}
}
