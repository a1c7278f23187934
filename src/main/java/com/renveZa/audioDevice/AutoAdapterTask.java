/*
 * Runs the automatic parameter adaptation on a background thread and turns its progress callbacks
 * into UI-thread work. doInBackground reports the start, installs a listener on the shared adapter
 * that maps each callback to a progress code, and returns the adapter's result. onProgressUpdate
 * reopens the audio channel or refreshes parameters on the UI thread, and onPostExecute logs the
 * outcome and hands it to the device's adapter listener.
 */
package com.renveZa.audioDevice;

import android.os.AsyncTask;

import com.renveZa.logs.O;

/**
 * 对自动适配方式的包装，主要为了在后台线程执行自动适配程序<br>
 * 
 */
public class AutoAdapterTask extends AsyncTask<Integer, Integer, Boolean> {
	private static final int UPDATE_SUCCESS_RATE_TEST_PARAMS = 1;
	private static final int UPDATE_NORMAL_TEST_PARAMS = 2;
	private static final int SINGLE_SUCCESS_RATE_TEST_FINISH = 3;
	private static final int TEST_INIT = 4;

	private AudioDevice audioDevice = AudioDevice.getInstance();

	/**
	 * Monitor for the handshake in which the background thread waits until the UI thread has
	 * opened the channel.
	 */
	private Object wait = new Object();
	AutoMobileParamsAdapter adapter = null;

	@Override
	protected Boolean doInBackground(Integer... params) {

		if (audioDevice.getAdapterListener() != null) {
			audioDevice.getAdapterListener().onStartAdapte();
		}
		adapter = AutoMobileParamsAdapter.getInstance(audioDevice.getContext());

		adapter.setListener(new AutoMobileParamsAdapter.OnDialogListener() {

			@Override
			public void updateSuccessRateTestParams() {
				publishProgress(UPDATE_SUCCESS_RATE_TEST_PARAMS);
			}

			@Override
			public void updateNormalTestParams() {
				publishProgress(UPDATE_NORMAL_TEST_PARAMS);
			}

			@Override
			public void singleSuccessRateTestInit() {
				// Blocks until onProgressUpdate has called open() and notify, so each send starts
				// with the channel opened on the UI thread. The lock is held from the publish until
				// wait() releases it, so the notify can't come first.
				// 等待UI线程开启声音通道
				synchronized (wait) {
					publishProgress(TEST_INIT);
					try {
						wait.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void singleSuccessRateTestFinished() {
			}
		});
		// Blocks this background thread for the whole adaptation; the result becomes
		// onPostExecute's argument.
		return adapter.startAdapte();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// UPDATE_SUCCESS_RATE_TEST_PARAMS reaches the default branch and does nothing here.
		switch (values[0]) {
		case UPDATE_NORMAL_TEST_PARAMS:
			AudioDevice.getInstance().getParams();
			break;
		case TEST_INIT:
			audioDevice.open();// 开启声音通道
			synchronized (wait) {
				try {
					wait.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case SINGLE_SUCCESS_RATE_TEST_FINISH:
			audioDevice.open();// 开启声音通道
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			O.d1("自动适配过程已经结束，适配成功\n测试报告已经输出到SD卡中");
		} else {
			O.d1("自动适配过程已经结束，适配失败");
		}
		if (audioDevice.getAdapterListener() != null) {
			audioDevice.getAdapterListener().onAdapteFinsh(result);
			// Reopens the channel only when a listener is registered, because the adapter closes
			// the device after every send.
			audioDevice.open();
		}
	}
}
