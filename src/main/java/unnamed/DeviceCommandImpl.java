package unnamed;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;
import com.zaldalia.p27.lib.bluetooth4.IDeviceCommand;

/**
 * 绑定至服务的类
 *
 */
public class DeviceCommandImpl extends IDeviceCommand.Stub {
	/**
	 * Binder stub that only holds the service; it defines no command methods of its own.
	 */
	final DeviceService deviceService;
	public DeviceCommandImpl(DeviceService deviceService) {
		this.deviceService = deviceService;
	}
}
