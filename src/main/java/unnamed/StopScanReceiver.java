/*
 * On a stop-scan broadcast, clears service.scanning and sends a DcBle with action 9 and message
 * "StopScan" to the service's callback.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;

/**
 * 接收器
 */
public class StopScanReceiver extends BroadcastReceiver {
	final BlueService service;

	private StopScanReceiver(BlueService service) {
		this.service = service;
	}

	// 第二个参数不使用
	public StopScanReceiver(BlueService service, StopScanReceiver unused) {
		this(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast arriving while scanning is false sends nothing, so repeats before the next
		// scan add no further action 9.
		if (service.scanning) {
			service.scanning = false;
			DcBle dcBle = new DcBle();
			dcBle.setMsg("StopScan");
			dcBle.setAction(9);
			BlueService.getCallback(service).onComplete(dcBle);
		}
	}
}
