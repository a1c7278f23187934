/*
 * Handles classic Bluetooth broadcasts for BlueManager. A found device is stored in scannedDevices
 * and reported with code 1 only if containsDevice is false for its address, it passes the optional
 * addressFilter, and its name passes matchesNameFilter. An ACL disconnect of the connected device
 * clears isConnected and reports state 2. Bond, scan-mode, adapter-state and pairing broadcasts
 * are only logged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.Iterator;

/**
 * 蓝牙事件监听
 *
 */
class BluetoothEventReceiver extends BroadcastReceiver {
    final BlueManager blueManager;

    BluetoothEventReceiver(BlueManager bluemanager) {
        super();
        this.blueManager = bluemanager;
    }

    @Override
    @SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        Log.e("actionOnReceive", action);
        if(BluetoothDevice.ACTION_FOUND.equals(action))
        {

            // The extra key is the literal value of BluetoothDevice.EXTRA_DEVICE.
            device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // Addresses for which containsDevice is true are skipped before any filtering or
            // logging.
            if(!this.blueManager.containsDevice(device.getAddress()))
            	{
					DCCharUtils.showLogD("BlueManager", "搜寻到>>>Name::"+device.getName()+">>>Address::getAddress::"+device.getAddress());
					boolean fFilterMatch = true;
					// Filter entries are compared, ignoring case, with the UUID strings from
					// getUuids(), not with the address; one equal pair is enough.
					if(this.blueManager.addressFilter != null)
					{
						fFilterMatch = false;
						ParcelUuid[] uuids = device.getUuids();

						// A device reporting no UUIDs is dropped for this broadcast, before the
						// filter result is logged.
						if(uuids == null)
							return;

						for(int i = 0; i < uuids.length; i ++) {
							DCCharUtils.showLogD("BlueManager", "i::"+i+">>>Uuid::"+uuids[i]);
						}

						// The inner break leaves only the filter loop; this check also stops the
						// outer UUID loop after the first match.
						for(int i = 0; i < uuids.length; i++) {
							String uuidString = uuids[i].toString();
							String uuidFilter;
							for(Iterator iterator = this.blueManager.addressFilter.iterator(); iterator.hasNext(); )
								if(uuidString.equalsIgnoreCase(uuidFilter = (String)iterator.next()))
								{
									fFilterMatch = true;
									break;
								}

							if(fFilterMatch)
								break;
						}

					}
					DCCharUtils.showLogD("BlueManager", "fFilterMatch::"+fFilterMatch);
					if(fFilterMatch && !this.blueManager.containsDevice(device.getAddress()))
					{
						DCCharUtils.showLogD("BlueManager", "onDeviceDiscovered...");
						String devName = device.getName();
						// A null name is replaced by the address without colons, e.g. six
						// two-digit octets become a 12-character string, and that is what
						// matchesNameFilter then tests.
						if(devName == null)
						{
							DCCharUtils.showLogE("BlueManager", "设备名称为空...地址::"+device.getAddress());

							devName = device.getAddress().replace(":", "");

							DCCharUtils.showLogD("BlueManager", "获得设备名称::"+devName);
						}
						DcBleDevice dcBleDevice = new DcBleDevice(devName, device.getAddress(), "");
						String devNameFilter = dcBleDevice.getDeviceName();

						if (this.blueManager.matchesNameFilter(devNameFilter))
						{
							this.blueManager.scannedDevices.add(dcBleDevice);
							this.blueManager.scanListener.onDeviceAdded(1, dcBleDevice);
						}
					}
				}
        } else

        if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
        {
            // Only the connected device's own ACL disconnect marks the manager disconnected.
            DCCharUtils.showLogD("BlueManager","蓝牙连接断开");
            device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // The null check guards the comparison when no device is recorded; addresses must
            // match exactly, including case.
            if(this.blueManager.connectedDevice != null && device.getAddress().equals(this.blueManager.connectedDevice.getAddress()))
            {
                this.blueManager.isConnected = false;
                this.blueManager.scanListener.onDeviceStateChanged(2, this.blueManager.connectedDevice);
            }
        } else
        if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
        {
            DCCharUtils.showLogD("BlueManager","ACTION_BOND_STATE_CHANGED。。。");
        } else
        if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action))
        {
            DCCharUtils.showLogD("BlueManager","ACTION_SCAN_MODE_CHANGED");
        } else
        if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
        {
            // A missing state extra reads as 0; the value is only logged.
            int bleState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
            DCCharUtils.showLogD("BlueManager","ACTION_STATE_CHANGED>>>bleState::"+bleState);
        } else
        if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
        {
            DCCharUtils.showLogD("BlueManager","PAIRING_REQUEST...");
        }

    }

    /**
     * Scratch holder for the intent's device; each branch reassigns it before reading, so nothing
     * depends on its value across broadcasts.
     */
    private BluetoothDevice device;
}
