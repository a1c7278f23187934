package com.zaldalia.p27.lib.bluetooth4;

/**
 * A reader seen by a scan or connected: name, Bluetooth address and RSSI as decimal text.
 */
public class DcBleDevice {
	private String deviceName;
	private String address;
	private String mRssi;

	public DcBleDevice() {
	}

	public DcBleDevice(String deviceName, String address, String mRssi) {
		this.deviceName = deviceName;
		this.address = address;
		this.mRssi = mRssi;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setmRssi(String mRssi) {
		this.mRssi = mRssi;
	}
}
