package zenmeza.qpos.PosBlueTooth;

/*
 * Stand-in for the "Qpos" (米袋宝MPOS) Bluetooth reader SDK's found-device entry, as
 * BlueDeviceListAdapter shows it. bondState takes the BluetoothDevice.BOND_* values (10, 11, 12).
 */
public class DeviceBean {
	private final String name;
	private final String address;
	private final int bondState;
	private final int rssi;

	public DeviceBean(String name, String address, int bondState, int rssi) {
		this.name = name;
		this.address = address;
		this.bondState = bondState;
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getBondState() {
		return bondState;
	}

	public int getRssi() {
		return rssi;
	}
}
