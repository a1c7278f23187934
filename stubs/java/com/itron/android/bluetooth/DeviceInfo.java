package com.itron.android.bluetooth;

/*
 * Stand-in for the itron SDK's Bluetooth device entry, as BlueDeviceListAdapter shows it.
 */
public class DeviceInfo {
	public String name; // 设备名称
	public String identifier; // 设备地址
}
