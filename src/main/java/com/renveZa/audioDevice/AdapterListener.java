package com.renveZa.audioDevice;

/**
 * 控制自动适配线程结束的接口
 */
public interface AdapterListener {
	/**
	 * 开始适配
	 */
	void onStartAdapte();

	/**
	 * 适配是否结束
	 * @param result true 成功  false 失败
	 */
	void onAdapteFinsh(boolean result);
}
