/*
 * Contract for card-reader adapters handed out by HAutoSelFactory. Methods that return Boolean or
 * String give their answer directly. Queries such as getSN, getMerTer, getpin and startEmvCard
 * report later, as a RespInfo, through the HCallBack set by setCallBack.
 */
package cn.com.zenmevex.cloud.adapter;

public interface HInterface {

	boolean isConnected();

	/**
	 * 连接设备
	 */
	void connectDevice(String devAddress, long timeout);

	void setCallBack(HCallBack hCall);

	Boolean putMK(String mk);

	/**
	 * DynamiPosImplement names these parameters pinKey, tckKey and macKey, in that order.
	 */
	Boolean putWK(String pK, String mK, String tK);

	Boolean putMerTer(String mek, String mer);

	void getMerTer();

	void putBatchNo(String batchNo);

	void getBatchNo();

	String getBatchVoucherNo();

	/**
	 * @param bn
	 *            批次号
	 * @param vn
	 *            票据号
	 */
	Boolean putVoucherBatchNo(String bn, String vn);

	void getSN();

	/**
	 * 开始刷卡
	 */
	void startEmvCard(String amount);

	/**
	 * 加密pin
	 */
	String getPinblock(String data, String merAcc, int c);

	void getpin();

	void getMac(String data);

	/**
	 * 签名接口
	 */
	void signData(String PinKeyIndex, String TCKKeyIndex, String MACKeyIndex,
				  String BATCHNO, String TRACENO);

	void cancleTrans();

	/**
	 * 卡认证结果数据
	 */
	void emvCardAuthorization(String dataDC, String amount, String terNo);

	/**
	 * 打印凭条
	 */
	void printBill();

	/**
	 * 注册设备
	 */
	void actDevice(String mainKey, String merNo, String terNo, String devType);
	/**
	 * 断开蓝牙设备连接
	 **/
	void disconnectDevice();


	String dealPBOCStandTrans_Two(String data);



}
