/*
 * Handles characteristic-changed events for BlueService by logging the value in hex and passing it
 * to handleData only when it came from the currently connected device.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class CharacteristicChangedReceiver extends CharacteristicReceiver
{

	final BlueService blueService;

	private CharacteristicChangedReceiver(BlueService service)
	{
		super();
		blueService = service;
	}

	/**
	 * The second argument is ignored; only the service is kept.
	 */
	public CharacteristicChangedReceiver(BlueService service, CharacteristicChangedReceiver receiver)
	{
		this(service);
	}

	@Override
	public void onReceive(String s, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] value, int i)
	{
		DCCharUtils.showLogD(BlueService.getLogTag(),"------------CharacteristicChangedReceiver-----------");
		DCCharUtils.showLogD(BlueService.getLogTag(),"chValue::" + DCCharUtils.showResult16Str(value));
		// Events arrive with no device connected or from another address are logged but dropped;
		// the null check also keeps getAddress from being called on a missing device.
		if (blueService.connectedDevice != null && s.equals(blueService.connectedDevice.getAddress()))
			blueService.handleData(value);
	}

}
