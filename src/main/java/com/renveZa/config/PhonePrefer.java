/*
 * Serializable bundle of audio-channel settings whose field initializers are the defaults, so the
 * factory only needs to return a new instance. minVoiceVolume alone is private, behind a getter
 * and setter.
 */
package com.renveZa.config;

import java.io.Serializable;

/**
 * 手机音频参数：音频通道收发波形的设置。自动适配逐组改动这些值，成功的一组被序列化保存
 */
public class PhonePrefer implements Serializable {
	/**
	 * Fixed so that saved instances still deserialize after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** 上半波的最小采样阀值 */
	public short minThresholdValueOfTopWave = 1500;
	/** 下半波的最大采样阀值 */
	public short maxThresholdValueOfBottomWave = -1500;
	/** 前导1数量 */
	public int headOneNumber = 50;
	/** 后导1数量 */
	public int tailOneNumber = 50;
	/** 是否反置输入波 */
	public boolean isNeedConverseAnalasisWave = false;
	/** 是否反置输出波 */
	public boolean isNeedConverseOutputWave = false;
	/** 解析算法编号 */
	public int analysisAlgorithmId = 0;
	/** 波形1、波形0的最小采样点数量，0 表示由音频设备自行判断 */
	public int minSampleNumOfWavOne = 0;
	public int minSampleNumOfWavZero = 0;

	/** 最小音量，0 表示使用系统最大音量 */
	private int minVoiceVolume = 0;

	/**
	 * 默认参数：阀值 1500/-1500，前后导1各 50，不反置，音量取最大
	 */
	public static PhonePrefer getInstanceOfdefaultParams() {
		return new PhonePrefer();
	}

	public int getMinVoiceVolume() {
		return minVoiceVolume;
	}

	public void setMinVoiceVolume(int minVoiceVolume) {
		this.minVoiceVolume = minVoiceVolume;
	}
}
