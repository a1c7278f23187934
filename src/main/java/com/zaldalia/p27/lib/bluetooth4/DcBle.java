package com.zaldalia.p27.lib.bluetooth4;

/**
 * One event of the BLE service. action: 0 device found, 1 connect ok, 2 read ok, 3 write ok,
 * 5 disconnect, 6 InitOk (connected), 7 RSSI, 8 BleServiceOk, 9 scan stopped, 10 error (status
 * holds the code). biz carries the payload: a DcBleDevice, an address or an RSSI.
 */
public class DcBle {
	private String msg;
	private int action;
	private int status;
	private Object biz;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getBiz() {
		return biz;
	}

	public void setBiz(Object biz) {
		this.biz = biz;
	}
}
