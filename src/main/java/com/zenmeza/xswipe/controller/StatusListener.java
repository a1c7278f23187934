package com.zenmeza.xswipe.controller;

/**
 * 刷卡器状态监听，由 POSManage.setListener 注册。除 onCardInfo 之外，都在 POSManage 的事件 handler 线程上回调
 */
public interface StatusListener {
	/** 插入设备 */
	void onPlugin();

	/** 移除设备 */
	void onPlugout();

	/** 错误码 */
	void onError(int error);

	/** 磁条卡卡号 */
	void onCardNum(String cardNum);

	/** 卡密文数据 */
	void onCardData(byte[] cardData);

	/** 检测到IC卡 */
	void onDetectICCard();

	/** IC卡卡号 */
	void onICCard(String cardNum);

	/** 开始适配 */
	void onStartAdapte();

	/** 适配结束 */
	void onAdapteFinsh(boolean isSuccess);

	/** 卡号与卡密文，在刷卡工作线程上直接回调 */
	void onCardInfo(String cardNum, byte[] cardData);
}
