/*
 * Handles the end of GATT service discovery for one device and records that device as the
 * service's connected device. It logs every service, characteristic and descriptor found, and
 * looks for the service whose UUID matches GattUuids.serviceUuidText. When it accepts that
 * service, it reports action 6 with the device's address and name, stops scanning and asks
 * deviceCommand to enable notifications on GattUuids.notifyUuidText. Otherwise it reports action
 * 10 with status 105. The static disconnectBeforeConnect flag allows one acceptance until
 * BlueConnectionListener clears it on a disconnect.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.RemoteException;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;

public class ServiceDiscoveryListener extends ServicesDiscoveredReceiver {

    final BlueService service;

    private ServiceDiscoveryListener(BlueService service) {
        this.service = service;
    }

    /**
     * The second argument is not used; this constructor only delegates to the private one.
     */
    public ServiceDiscoveryListener(BlueService service, ServiceDiscoveryListener unused) {
        this(service);
    }

    @Override
    public void onServicesDiscovered(String deviceAddress, List<BluetoothGattService> serviceList) {
        // The device is looked up in BlueService.devicesByAddress by the address the callback
        // reports, and it replaces any earlier connectedDevice.
        service.connectedDevice = BlueService.devicesByAddress
                .get(deviceAddress);

        BluetoothGattService cusService = null;

        // All logging below is at error level and feeds nothing else; only the UUID check after
        // each service's logging affects the outcome.
        for (BluetoothGattService s : serviceList) {
            int serviceType = s.getType();
            Log.e(BlueService.getLogTag(), "-->service type:"
                    + GattFormatter.formatServiceType(serviceType));
            Log.e(BlueService.getLogTag(), "-->includedServices size:"
                    + s.getIncludedServices().size());
            Log.e(BlueService.getLogTag(), "-->service uuid:"
                    + s.getUuid());

            for (BluetoothGattCharacteristic c : s
                    .getCharacteristics()) {
                Log.e(BlueService.getLogTag(), "---->char uuid:"
                        + c.getUuid());

                int permission = c.getPermissions();
                Log.e(BlueService.getLogTag(), "---->char permission:"
                        + GattFormatter.formatCharPermission(permission));

                int property = c.getProperties();
                Log.e(BlueService.getLogTag(), "---->char property:"
                        + GattFormatter.formatCharProperty(property));

                // Values are logged only when non-empty and are decoded with the platform default
                // charset.
                byte[] data = c.getValue();
                if (data != null && data.length > 0) {
                    Log.e(BlueService.getLogTag(), "---->char value:" + new String(data));
                }

                for (BluetoothGattDescriptor d : c.getDescriptors()) {
                    Log.e(BlueService.getLogTag(),
                            "-------->desc uuid:" + d.getUuid());

                    int descPermission = d.getPermissions();
                    Log.e(BlueService.getLogTag(),
                            "-------->desc permission:"
                                    + GattFormatter
                                    .formatDescPermission(descPermission));

                    byte[] desData = d.getValue();
                    if (desData != null && desData.length > 0) {
                        Log.e(BlueService.getLogTag(),
                                "-------->desc value:"
                                        + new String(desData));
                    }
                }

            }

            // The comparison ignores case, so the text constant matches in either case.
            if (GattUuids.serviceUuidText
                    .equalsIgnoreCase(s.getUuid().toString())) {
                // Only the first match while the flag is false is taken. A second matching service
                // in the list, or a later discovery before a disconnect clears the flag, leaves
                // cusService null and leads to the failure report.
                if (!BlueService.disconnectBeforeConnect) {
                    BlueService.disconnectBeforeConnect = true;
                    cusService = s;
                }
            }
        }

        // Action 10 is the same action LocalDeviceErrorReceiver uses for errors, but this report
        // carries no device address.
        if (cusService == null) {

            DcBle bleInit = new DcBle();
            bleInit.setAction(10);
            bleInit.setMsg("蓝牙服务启动失败");
            bleInit.setStatus(105);
            BlueService.getCallback(service).onComplete(bleInit);
        } else {
            DcBle bleInitOk = new DcBle();
            bleInitOk.setAction(6);
            bleInitOk.setMsg("InitOk");
            DcBleDevice bleDev = new DcBleDevice();
            bleDev.setAddress(service.connectedDevice.getAddress());
            bleDev.setDeviceName(service.connectedDevice.getName());
            bleInitOk.setBiz(bleDev);
            BlueService.getCallback(service).onComplete(bleInitOk);
            // Scanning stops only after the success callback has run.
            service.stopScan();

            try {
                // Notification is enabled through the matched service's UUID; a RemoteException is
                // only printed, after InitOk has already been reported.
                service.deviceCommand
                        .setCharacteristicNotification(
                                deviceAddress, cusService
                                        .getUuid().toString(),
                                GattUuids.notifyUuidText,
                                true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
