/*
 * Signals completion of a characteristic write: after logging the value it wakes one thread
 * waiting on BlueService's write lock, letting a blocked writer continue.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class CharacteristicWriteReceiver extends CharacteristicReceiver
{

	final BlueService blueService;

	private CharacteristicWriteReceiver(BlueService service)
	{
		super();
		blueService = service;
	}

	public CharacteristicWriteReceiver(BlueService service, CharacteristicWriteReceiver receiver)
	{
		this(service);
	}

	@Override
	public void onReceive(String s, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] value, int i)
	{
		Log.e(BlueService.getLogTag(),"------------CharacteristicWriteReceiver-----------");
		Log.e(BlueService.getLogTag(),"chValue::" + DCCharUtils.showResult16Str(value));
		// Holding the lock's monitor is required by notify, which otherwise throws
		// IllegalMonitorStateException; notify wakes only one waiter.
		synchronized (BlueService.getWriteLock(blueService)) {
			BlueService.getWriteLock(blueService).notify();
		}
	}

}
