package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;

/**
 * Receiver of DeviceService.j: an error of the BLE service, with its code and message.
 */
public abstract class ErrorCallback extends BroadcastReceiver {

    public abstract void onError(int errorCode, String errorMsg, String deviceAddress);

    @Override
    public void onReceive(Context context, Intent intent) {
        onError(intent.getIntExtra(DeviceService.EXTRA_ERROR_CODE, 0),
                intent.getStringExtra(DeviceService.EXTRA_ERROR_MSG),
                intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS));
    }
}
