package com.itron.protol.android;

/*
 * Stand-in for the itron command-protocol reader SDK's state listener, with the callbacks that
 * CommandStateListener implements.
 */
public interface CommandStateChangedListener {
	void OnDevicePresent();

	void OnDeviceUnPresent();

	void OnWaitingcard();

	void OnWaitingPin();

	void OnWaitingOper();

	void OnPrinting();

	void OnTimeout();

	void OnCheckCRCErr();

	void OnConnectErr();

	void OnKeyError();

	void OnDeviceUnPlug();

	void onGetKsn(String ksn);

	void OnNoAck();

	void OnDevicePlug();

	void onGetCardNo(String caard);
}
