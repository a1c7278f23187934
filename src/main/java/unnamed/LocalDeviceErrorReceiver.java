/*
 * Turns an error from the device layer into a callback to the service's listener. When the
 * service's thread has been started, it first wakes any thread waiting on the service's read lock.
 * It then reports a DcBle with action 10, the error message, the error code as status and the
 * device address.
 */
package unnamed;

import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class LocalDeviceErrorReceiver extends ErrorCallback {

    final BlueService service;

    private LocalDeviceErrorReceiver(BlueService service) {
        this.service = service;
    }

    public LocalDeviceErrorReceiver(BlueService service, LocalDeviceErrorReceiver unused) {
        this(service);
    }

    @Override
    public void onError(int errorCode, String errorMsg,
                        String deviceAddress) {
        Log.e(BlueService.getLogTag(),
                "------------LocalDeviceErrorRecevier-----------");
        DCCharUtils.showLogD(BlueService.getLogTag(), "errorCode::" + errorCode + ">>>errorMsg::" + errorMsg + ">>>deviceAddress::" + deviceAddress);
        if (BlueService.isThreadStarted(service)) {
            // notifyAll must be called while holding that object's monitor, hence the synchronized
            // block.
            synchronized (BlueService.getReadLock(service)) {
                BlueService.getReadLock(service).notifyAll();
            }
        }
        DcBle bleInit = new DcBle();
        bleInit.setAction(10);
        bleInit.setMsg(errorMsg);
        bleInit.setStatus(errorCode);
        bleInit.setBiz(deviceAddress);
        BlueService.getCallback(service).onComplete(bleInit);
    }
}
