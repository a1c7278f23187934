package com.renveZa.audioDevice;

import android.content.Context;
import android.util.Log;

import com.renveZa.config.PhonePrefer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/*
 * Stand-in for the renveZa audio-jack modem (the FSK sound channel the xswipe reader talks
 * through). The modem's signal code is not in this tree and is not rebuilt here, so no sound
 * channel can be opened: open() reports ERROR_NO_CHANNEL and every exchange comes back with that
 * flag and no data, which AudioController and AutoMobileParamsAdapter turn into their own
 * "device not usable" results. The parameters, listener and context given to it are kept and
 * handed back, the saved adaptation result is read from where AutoMobileParamsAdapter writes it,
 * and startAutoAdapte runs the app's AutoAdapterTask.
 */
public class AudioDevice {
	private static final String TAG = "AudioDevice";

	/** open/send/interacte result: no modem sound channel in this build. */
	public static final int ERROR_NO_CHANNEL = -1;

	private static AudioDevice instance = null;

	private Context context;
	private PhonePrefer params;
	private AdapterListener adapterListener;
	private int sendTimeoutMs;
	private int receiveTimeoutMs;
	private boolean logcat;
	private boolean logData;

	public static synchronized AudioDevice getInstance() {
		if (instance == null) {
			instance = new AudioDevice();
		}
		return instance;
	}

	/**
	 * A null context leaves the kept one unchanged.
	 */
	public static synchronized AudioDevice getInstance(Context context) {
		AudioDevice device = getInstance();
		if (context != null) {
			device.context = context;
		}
		return device;
	}

	public Context getContext() {
		return context;
	}

	public void setSyncTimeout(int sendTimeoutMs, int receiveTimeoutMs) {
		this.sendTimeoutMs = sendTimeoutMs;
		this.receiveTimeoutMs = receiveTimeoutMs;
	}

	public void setParams(PhonePrefer params) {
		this.params = params;
	}

	public PhonePrefer getParams() {
		return params;
	}

	public void setAdapterListener(AdapterListener listener) {
		this.adapterListener = listener;
	}

	public AdapterListener getAdapterListener() {
		return adapterListener;
	}

	/**
	 * @param logcat  log each call
	 * @param logData also log the length of the data sent
	 */
	public void setLogcat(boolean logcat, boolean logData) {
		this.logcat = logcat;
		this.logData = logData;
	}

	/**
	 * @return 0 when the sound channel is open; here always ERROR_NO_CHANNEL
	 */
	public int open() {
		log("open: no modem sound channel");
		return ERROR_NO_CHANNEL;
	}

	public void close() {
		log("close");
	}

	public ReadResult send(byte[] data) {
		return exchange("send", data);
	}

	public ReadResult interacte(int mode, byte[] data) throws Exception {
		return exchange("interacte(" + mode + ")", data);
	}

	/**
	 * The result of the last successful adaptation, saved by AutoMobileParamsAdapter as
	 * "adapterSuccess" in the app files directory; null when there is none.
	 */
	public PhonePrefer readAdapterResult() {
		if (context == null) {
			return null;
		}
		File file = new File(context.getFilesDir(), "adapterSuccess");
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (PhonePrefer) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			log("readAdapterResult: " + e);
			return null;
		}
	}

	public void startAutoAdapte() {
		new AutoAdapterTask().execute();
	}

	private ReadResult exchange(String what, byte[] data) {
		ReadResult result = new ReadResult();
		result.flag = ERROR_NO_CHANNEL;
		result.data = null;
		result.consumeTime = 0;
		log(what + ": no modem sound channel (timeouts " + sendTimeoutMs + "/" + receiveTimeoutMs
				+ " ms)" + (logData && data != null ? ", " + data.length + " bytes" : ""));
		return result;
	}

	private void log(String msg) {
		if (logcat) {
			Log.d(TAG, msg);
		}
	}
}
