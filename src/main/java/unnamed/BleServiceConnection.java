/*
 * Receives the bind result for BlueService: on connect it stores the remote IDeviceCommand in the
 * service and reports a DcBle with action 8 and message "BleServiceOk" to the service's callback;
 * on disconnect it clears that field.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.IDeviceCommand;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class BleServiceConnection implements ServiceConnection
{

	final BlueService blueService;

	private BleServiceConnection(BlueService service)
	{
		super();
		blueService = service;
	}

	/**
	 * The second argument is ignored; only the service is kept.
	 */
	public BleServiceConnection(BlueService service, BleServiceConnection connection)
	{
		this(service);
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		DCCharUtils.showLogD(BlueService.getLogTag(),"onServiceConnected...");
		// Set before the callback fires so the listener can issue commands as soon as it hears the
		// service is ready.
		blueService.deviceCommand = IDeviceCommand.Stub.asInterface(ibinder);
		DcBle dcBle = new DcBle();
		dcBle.setMsg("BleServiceOk");
		dcBle.setAction(8);
		BlueService.getCallback(blueService).onComplete(dcBle);
	}

	public void onServiceDisconnected(ComponentName componentname)
	{
		blueService.deviceCommand = null;
	}

}
