/*
 * Handles characteristic-read events only by logging the value in hex at error level; it changes
 * no state in the service.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class CharacteristicReadReceiver extends CharacteristicReceiver
{

	final BlueService blueService;

	private CharacteristicReadReceiver(BlueService service)
	{
		super();
		blueService = service;
	}

	/**
	 * The second argument is ignored; only the service is kept.
	 */
	public CharacteristicReadReceiver(BlueService service, CharacteristicReadReceiver receiver)
	{
		this(service);
	}

	@Override
	public void onReceive(String s, BluetoothGattService gattService, BluetoothGattCharacteristic characteristic, byte[] value, int i)
	{
		Log.e(BlueService.getLogTag(),"------------CharacteristicReadReceiver-----------");
		Log.e(BlueService.getLogTag(),"chValue::" + DCCharUtils.showResult16Str(value));
	}

}
