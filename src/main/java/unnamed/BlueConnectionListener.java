/*
 * Reacts to connection state changes. A connect starts service discovery on that address, and a
 * disconnect of the tracked device is reported to the service's callback.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.RemoteException;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class BlueConnectionListener extends BlueCallback {

    final BlueService service;

    private BlueConnectionListener(BlueService service) {
        this.service = service;
    }

    public BlueConnectionListener(BlueService service, BlueConnectionListener unused) {
        this(service);
    }

    @Override
    public void onConnectionStateChange(
            String deviceAdress, int newState) {

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            try {
                // A RemoteException here is only printed, so no callback is sent for it.
                service.deviceCommand.discoverServices(deviceAdress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            DCCharUtils.showLogD(BlueService.getLogTag(), "onConnectionState>>>deviceAdress::" + deviceAdress);
            // Disconnects of other addresses, or any that happen while no device is tracked, are
            // only logged.
            if (service.connectedDevice != null
                    && deviceAdress.equals(service.connectedDevice
                    .getAddress())) {
                Log.i(BlueService.getLogTag(), "蓝牙丢失:" + deviceAdress);
                // Clearing this flag lets the next service discovery in ServiceDiscoveryListener
                // accept the matching service again.
                BlueService.disconnectBeforeConnect = false;
                DcBle bleMsg = new DcBle();
                bleMsg.setMsg("DisConnect");
                bleMsg.setAction(5);
                bleMsg.setBiz(deviceAdress);
                BlueService.getCallback(service).onComplete(bleMsg);
            }
        }
    }
}
