package com.renveZa.config;

/**
 * 机型参数表。按设备类型给出本机的音频参数，以及本机是否已在表中（在表中的机型无需自动适配）。
 * The per-model tables belong to the audio SDK and are not in this tree, so no model is listed:
 * every phone starts from the default parameters and goes through the automatic adaptation, whose
 * result AudioDevice.readAdapterResult reads back afterwards.
 */
public class PhonePreferManager {

	/**
	 * @param deviceType 设备类型（刷卡器为 2）
	 * @return 本机参数；表中没有本机时为默认参数
	 */
	public static PhonePrefer getPhonePrefer(int deviceType) {
		return PhonePrefer.getInstanceOfdefaultParams();
	}

	/**
	 * @param deviceType 设备类型（刷卡器为 2）
	 * @return 本机是否在参数表中
	 */
	public static boolean isSupport(int deviceType) {
		return false;
	}
}
