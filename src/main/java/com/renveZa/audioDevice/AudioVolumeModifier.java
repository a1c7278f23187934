/*
 * Sets and restores the music stream volume through the system AudioManager and checks whether a
 * requested level really took effect. The constructor records the current and maximum music volume
 * and publishes itself as the shared instance, so getDefault returns null until one has been built
 * and otherwise returns the most recent one. setRandomVolume and setMediaVolumeToMax push a level
 * and then read it back, while recoverToPreviousVolume returns to the recorded level; each of the
 * three tells the listener first.
 */
package com.renveZa.audioDevice;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.renveZa.logs.O;

public class AudioVolumeModifier {
	private Context context;
	private static AudioVolumeModifier volumeSetting = null;
	private AudioManager audioManager = null;
	public int maxVolume = 0;
	public int curVolume = 0;
	private OnVoiceVolumeChangedLitener listener = null;

	public static final int AUDIO_VOLUME_LIMITED = -100;
	/**
	 * Last level passed to setRandomVolume; 0 stands for the maximum, and a negative value makes
	 * isVoiceVolumeLower report false.
	 */
	private int volumeForSetting = 0;

	public AudioVolumeModifier(Context _context) {
		this.context = _context;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = 0;
		curVolume = 0;
		// Kept as the level that recoverToPreviousVolume restores later.
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log.d("hello", "the curVolume is:" + curVolume);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.d("hello", "the curVolume is:" + maxVolume);
		volumeSetting = this;
	}

	public void setListener(OnVoiceVolumeChangedLitener listener) {
		this.listener = listener;

	}

	/**
	 * 得到单例句柄
	 */
	public static AudioVolumeModifier getDefault() {
		return volumeSetting;
	}

	/**
	 * 检查设置的音量是否没有生效<br>
	 * 设置的音量大于0时，与设置的音量比较；设置的音量为0时，与系统最大音量比较<br>
	 * @return true 当前音量低于期望的音量 <br>
	 * false 当前音量已达到期望的音量<br>
	 */
	public boolean isVoiceVolumeLower() {
		return (getCurrentVolume() < volumeForSetting && volumeForSetting > 0)
				|| (getCurrentVolume() < maxVolume && volumeForSetting == 0);
	}

	/**
	 * 将音量设置为指定音量, 当volume等于0时，设置为系统最大音量<br>
	 * 
	 * @param volume
	 * @return 0 设置成功<br>
	 * AUDIO_VOLUME_LIMITED 音量设置未能生效<br>
	 */
	public int setRandomVolume(int volume) {
		if (listener != null) {
			listener.onVoiceVolumeChanged(volume);
		}

		volumeForSetting = volume;
		if (volume == 0) {
			setMediaVolumeToMax();
		} else if (volume > 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
					AudioManager.FLAG_PLAY_SOUND);
		}
		try {
			// Gives the system a moment to apply the new level before it is read back.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Falls back to the maximum when the level read back is still short; e.g. with max 15,
		// asking for 8 while the stream stays at 5 sets 15, and if it still reads below 8 the call
		// returns AUDIO_VOLUME_LIMITED.
		if (isVoiceVolumeLower()) {
			setMediaVolumeToMax();
			if (isVoiceVolumeLower()) {
				return AUDIO_VOLUME_LIMITED;
			}
		}
		O.d1("set Random Volume done!the current Volume is:"
				+ getCurrentVolume());
		return 0;
	}

	/**
	 * 将音量设置为系统的最大音量
	 */
	public void setMediaVolumeToMax() {

		if (listener != null) {
			listener.onVoiceVolumeChanged(maxVolume);
		}

		// Skips the unmute and the volume change when no maximum was read, i.e. maxVolume is 0.
		if (maxVolume != 0) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
					AudioManager.FLAG_PLAY_SOUND);
			O.d1("set Max Random done!the current Volume is:"
					+ getCurrentVolume());
		}
	}

	public int getCurrentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 将音量回复成之前的值<br>
	 */
	public void recoverToPreviousVolume() {

		if (listener != null) {
			listener.onVoiceVolumeChanged(curVolume);
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
	}

	/**
	 * 设置音量变化监听器，主要配合自动适配模式界面<br>
	 *
	 */
	public interface OnVoiceVolumeChangedLitener {
		void onVoiceVolumeChanged(int currentVolume);
	}

}
