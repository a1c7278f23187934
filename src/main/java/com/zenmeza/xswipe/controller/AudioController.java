/*
 * Runs one command at a time against a card swiper plugged into the audio jack, and tracks plug
 * and unplug through headset broadcasts. getCSwiper checks the plug and busy flags, opens the
 * device and sets the volume. If needed it starts auto-adaptation and blocks on a shared lock
 * until AutoAdapterListener wakes it. It then hands off to beginCSwiper. beginCSwiper starts a
 * SendThread and waits on the calling thread for up to TimeOut seconds. SendThread frames the
 * command with a CRC16, sends it up to three times, stores the reply in the shared result field,
 * and then clears isTIMEOUT and notifies the waiting caller. Failures come back as integer codes
 * through Utils.IntToHex, not as exceptions. setListener must run first so that the context,
 * volume modifier and event sink exist.
 */
package com.zenmeza.xswipe.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import cn.com.fmsh.util.FM_Bytes;

import com.renveZa.audioDevice.AdapterListener;
import com.renveZa.audioDevice.AudioDevice;
import com.renveZa.audioDevice.AudioVolumeModifier;
import com.renveZa.audioDevice.ReadResult;
import com.renveZa.config.PhonePrefer;
import com.renveZa.config.PhonePreferManager;
import com.zenmeza.xswipe.utils.CRC16;
import com.zenmeza.xswipe.utils.L;
import com.zenmeza.xswipe.utils.Lw;
import com.zenmeza.xswipe.utils.Utils;

/**
 * 刷卡器与机器交互的接口
 */

public class AudioController {

	/**
	 * Replaced in setListener and set to null by Destroy, so no method that uses it may run after
	 * Destroy.
	 */
	private AudioDevice XAudio;

	private AudioVolumeModifier mAudioVolumeModifier;
	private Event mEvent;

	/**
	 * All three flags are read across threads. isPlugin changes only through the headset receiver,
	 * isRunning is the busy flag claimed in claimRunning, and isTIMEOUT stays true until
	 * SendThread finishes.
	 */
	private volatile boolean isPlugin = false;
	private volatile boolean isRunning = false;
	private volatile boolean isTIMEOUT = true;

	/**
	 * Static, so every instance shares it. getCSwiper waits on it during adaptation, and
	 * onAdapteFinsh notifies it.
	 */
	private static Object lock = new Object();
	private SendThread mSendThread = null;
	private Context mContext;
	/**
	 * Written by SendThread through getOrder and read by beginCSwiper after its wait ends.
	 */
	private ReadResult result;
	private PhonePrefer mPhonePrefer;

	/**
	 * 是否启用了自动适配的标记，当一次自动适配开始，该值为true
	 */
	private boolean adapterFlag = false;

	/**
	 * 初始化与刷卡器交互类
	 */
	public AudioController() {
		L.e("初始化");
		// mContext is still null at this point. setListener fetches the instance again with a real
		// context.
		XAudio = AudioDevice.getInstance(mContext);
		XAudio.setSyncTimeout(4000, 6000);

		// 获取PhonePrefer的实例
		mPhonePrefer = PhonePreferManager.getPhonePrefer(2);
		// 设置配置
		XAudio.setParams(mPhonePrefer);
		XAudio.setAdapterListener(new AutoAdapterListener());
	}

	/**
	 * 设置listener
	 * 
	 * @param context
	 * @param event
	 * @return 是否注册成功
	 */
	public boolean setListener(final Context context, final Event event) {
		// A null context returns false and changes nothing. Otherwise the receiver is first
		// removed from the previous context, so that calling this again does not leave two
		// registrations.
		boolean isStart = false;
		if (context != null) {
			if (mContext != null) {
				try {
					mContext.unregisterReceiver(mHeadsetListener);
				} catch (Exception e) {
					L.e("音频注销广播崩溃");
				}
			}
			mContext = context;
			XAudio = AudioDevice.getInstance(mContext);
			mAudioVolumeModifier = new AudioVolumeModifier(context);
			mEvent = event;
			try {
				IntentFilter mAudioMonitorFilter = new IntentFilter();
				mAudioMonitorFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
				mAudioMonitorFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				// 设置优先级别
				mAudioMonitorFilter.setPriority(1000);
				mContext.registerReceiver(mHeadsetListener, mAudioMonitorFilter);
				isStart = true;
				L.e("监听广播");
			} catch (Exception e) {
				L.e("音频注册广播异常！");
			}
		}
		return isStart;
	}

	/**
	 * 取消注册
	 */
	private void CancelListener() {
		if (mContext != null) {
			try {
				mContext.unregisterReceiver(mHeadsetListener);
			} catch (Exception e) {
				L.e("音频注销广播异常！");
			}
		}
		mAudioVolumeModifier = null;
		mContext = null;
	}

	/**
	 * 耳机插入
	 */
	private void setPlugin() {
		// Fires event 8640 only on the change from unplugged to plugged, so repeated plug
		// broadcasts are ignored.
		if (!isPlugin) {
			isPlugin = true;
			setEvent(8640, isPlugin);
		}
	}

	/**
	 * 耳机拔出
	 */
	private void setPlugout() {
		// Stops any send in progress and closes the device before clearing the flags, then reports
		// event 8641.
		if (isPlugin) {
			closeCswiper(true);
			isRunning = false;
			isPlugin = false;
			setEvent(8641, isPlugin);
		}
	}

	/**
	 * 打开Log模式
	 * 
	 * @param isOpen
	 */
	public void setDebugMode(boolean isOpen) {
		XAudio.setLogcat(isOpen, isOpen);
	}

	/**
	 * 无条件打开刷卡器
	 * 
	 * @return boolean
	 */
	public boolean openCswiper() {
		// Returns true only when a device is plugged in and XAudio.open() returns 0.
		if (isPlugin) {
			int result = XAudio.open();
			if (result == 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 返回是否插入了设备
	 * 
	 * @return
	 */
	public boolean getPlugIn() {
		return isPlugin;
	}

	/**
	 * 关闭刷卡器模式阻塞，可以在任意情况下调用
	 */
	public void closeCswiper(boolean isOpen) {
		// With isOpen false, only the send thread is stopped; beginCSwiper uses this form. With
		// true, the busy flag is also cleared and the device closed.
		if (mSendThread != null) {
			if (mSendThread.isAlive()) {
				mSendThread.interrupt();
			}
			mSendThread = null;
		}
		if (isOpen) {
			isRunning = false;
			L.e("开始取消");
			XAudio.close();
			L.e("取消完毕");
		}
	}

	/**
	 * 销毁
	 */
	public void Destroy() {
		if (mAudioVolumeModifier != null) {
			// 恢复最初音量
			mAudioVolumeModifier.recoverToPreviousVolume();
		}
		CancelListener();
		mPhonePrefer = null;
		XAudio = null;
	}

	/**
	 * Synchronized so that two callers cannot both see isRunning false and both claim the device.
	 */
	private synchronized boolean claimRunning() {
		if (isRunning) {
			return false;
		}
		isRunning = true;
		return true;
	}

	/**
	 * 获取响应值
	 * 
	 * @param sendData
	 *            要发送的数据，16进制字符串
	 * @param TimeOut
	 * @return 结果数据
	 */
	public byte[] getCSwiper(String sendData, int TimeOut) {
		// Codes: 10110 when nothing is plugged in or open fails, 10100 when busy, and 7580 when
		// setListener never created the volume modifier. A volume error v returns v + 7680, for
		// example 3 becomes 7683.
		byte[] result = null;
		// 首先查看插入
		if (!isPlugin) {
			result = Utils.IntToHex(10110);
		} else {
			// 若刷卡器正在工作，直接返回忙
			if (!claimRunning()) {
				result = Utils.IntToHex(10100);
			} else {
				// 刷卡器空闲
				// 打开刷卡器，无条件打开
				if (!openCswiper()) {
					isRunning = false;
					// 未插入设备
					result = Utils.IntToHex(10110);
				} else {
					if (mAudioVolumeModifier != null) {
						// 开始设置音量
						int temp = mAudioVolumeModifier.setRandomVolume(mPhonePrefer.getMinVoiceVolume());
						if (temp != 0) {
							isRunning = false;
							// 当前机器并不支持当前设备的使用
							result = Utils.IntToHex(temp + 7680);
						} else {
							// 根据返回的配置，决定初始状态
							boolean isAdapter = true;
							// Sends at once if the phone is supported, if no adapter listener is
							// set, or if adaptation has already started once. Otherwise it checks
							// for a stored adaptation result.
							boolean isSupport = PhonePreferManager.isSupport(2);
							if (XAudio.getAdapterListener() != null) {
								isAdapter = false;
							}
							if (isSupport | isAdapter | adapterFlag) {
								// 已经匹配，无需适配。或者当前机器不需要AutoAdapter！或者刚刚开启一次适配----->可以直接ask。
								result = beginCSwiper(sendData, TimeOut);
							} else {
								// 查看适配结果
								PhonePrefer pre = XAudio.readAdapterResult();
								if (pre != null) {
									// 已经适配
									XAudio.setParams(pre);
									result = beginCSwiper(sendData, TimeOut);
								} else {
									// 未适配，需要适配
									synchronized (lock) {
										try {
											L.d("需要适配！");
											XAudio.startAutoAdapte();
											lock.wait();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// openDevice
									XAudio.open();
									result = beginCSwiper(sendData, TimeOut);
								}
							}
						}
					} else {
						result = Utils.IntToHex(7580);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 开始交互
	 * 
	 * @param sendData
	 * @param TimeOut
	 * @return
	 */
	public byte[] beginCSwiper(String sendData, int TimeOut) {

		byte[] response = null;
		try {
			L.v("beginCSwiper~ command->" + sendData + ",timeout->" + TimeOut);
			// Set before the thread starts. Only SendThread clears it, while holding the same
			// monitor, so if it is still true after the wait, the wait ran out.
			isTIMEOUT = true;

			// The monitor is taken before start(), so SendThread cannot notify before this wait
			// begins. TimeOut 15 waits up to 15000 ms, and TimeOut 0 waits with no limit.
			synchronized (Thread.currentThread()) {
				mSendThread = new SendThread(Thread.currentThread(), sendData);
				mSendThread.start();
				Thread.currentThread().wait(TimeOut * 1000);
			}

			closeCswiper(false);

			// 21200 means timed out. 21100 means the busy flag was cleared during the send, for
			// example by an unplug. 10116 means there is no result. A nonzero flag is returned as
			// the code; otherwise the reply data is returned.
			if (isTIMEOUT) {
				response = Utils.IntToHex(21200);
			} else {

				if (isRunning) {
					if (result != null) {
						if (result.flag != 0) {
							response = Utils.IntToHex(result.flag);
						} else {
							response = result.data;
						}
					} else {
						response = Utils.IntToHex(10116);
					}
				} else {
					response = Utils.IntToHex(21100);
				}
			}

			// Cleared on every path so that the next command can claim the device.
			isRunning = false;

			Lw.WriteLog(mContext, "最终结果：" + FM_Bytes.bytesToInt(response));

		} catch (Exception e) {
			closeCswiper(false);
			isRunning = false;
			e.printStackTrace();
			Lw.WriteLog(mContext, "最终结果：" + "发送异常！");
			// Any exception while sending becomes code 10111.
			response = Utils.IntToHex(10111);
		}
		return response;
	}

	/*
	 * 发送数据
	 */
	private void getOrder(byte[] data) throws Exception {
		result = XAudio.interacte(1, data);
	}

	/**
	 * 将事件传出
	 * 
	 * @param what
	 * @param obj
	 */
	private void setEvent(int what, Object obj) {
		try {
			// If setListener was never called, mEvent is null and the resulting exception is
			// caught here too.
			mEvent.setEvent(what, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送线程
	 */
	private class SendThread extends Thread {

		/**
		 * The caller thread waiting in beginCSwiper, used as the monitor to notify.
		 */
		private Thread mThread;
		private String sendData;

		public SendThread(Thread mThread, String sendData) {
			this.mThread = mThread;
			this.sendData = sendData;
		}

		@Override
		public void run() {

			try {
				L.v("SendThread run~");
				// The two CRC16 bytes go after the data, so the hex string "0102" is sent as 4
				// bytes.
				byte[] data = FM_Bytes.hexStringToBytes(sendData);
				byte[] crc = CRC16.calcCrc(data);
				byte[] OrderMsg = new byte[data.length + 2];
				System.arraycopy(data, 0, OrderMsg, 0, data.length);
				System.arraycopy(crc, 0, OrderMsg, data.length, 2);

				String show = "即将发送的数据为: " + FM_Bytes.bytesToHexString(OrderMsg);

				int mCount = 0;// 记录发送多少命令
				boolean crcOk = false;
				L.e(isPlugin + "," + isRunning + "," + !Thread.interrupted() + "," + mCount);
				// Thread.interrupted() also clears the interrupt flag, so closeCswiper's interrupt
				// stops the loop once.
				while (isPlugin
						&& isRunning
						&& !Thread.interrupted()
						&& mCount < 3) {
					mCount++;

					L.e("发送的数据:" + show);
					Lw.WriteLog(mContext, show);
					getOrder(OrderMsg);

					// 10100 passes through unchanged, and any other device error gets 7680 added,
					// so 5 becomes 7685.
					if (result.flag == 10100) {
						result.flag = 10100;
						break;
					} else if (result.flag != 0) {
						L.e("底层返回的错误码：" + result.flag);
						Lw.WriteLog(mContext, "底层返回的错误码：" + result.flag);
						result.flag += 7680;
						break;
					} else if (result.data == null) {
						result.flag = 10116;
						break;
					}

					String msg = FM_Bytes.bytesToHexString(result.data);

					Lw.WriteLog(mContext, "READ：" + msg);
					L.e("READ:" + msg);
					// The last two reply bytes must equal the CRC16 of the bytes before them. A
					// reply shorter than two bytes throws here and ends as 10117 through the catch
					// below.
					byte[] validate = new byte[result.data.length - 2];
					System.arraycopy(result.data, 0, validate, 0, result.data.length - 2);
					byte[] validate2 = CRC16.calcCrc(validate);
					// CRC校验通过则停止重发
					if (result.data[result.data.length - 2] == validate2[0] && result.data[result.data.length - 1] == validate2[1]) {
						crcOk = true;
						break;
					}
				}
				// After a third send whose reply still fails the CRC check without its own code,
				// the flag becomes 10102.
				if (mCount > 2 && !crcOk && result.flag == 0) {
					result.flag = 10102;
				}

			} catch (Exception e) {
				e.printStackTrace();
				L.e("发送数据唤醒App子线程异常！");
				if (result != null) {
					result.flag = 10117;
				}
			}

			// 当发送完毕
			synchronized (mThread) {
				isTIMEOUT = false;
				mThread.notify();
			}
		}
	}

	/**
	 * 自动适配监听
	 */
	private class AutoAdapterListener implements AdapterListener {

		@Override
		public void onAdapteFinsh(boolean isSuccess) {
			// Applies a stored adaptation result if there is one, wakes the getCSwiper call
			// blocked on lock, then reports event 8649 with the outcome.
			PhonePrefer p = XAudio.readAdapterResult();
			if (p != null) {
				XAudio.setParams(p);
			}
			synchronized (lock) {
				lock.notify();
			}
			// 广播自适应的结果
			setEvent(8649, isSuccess);
		}

		@Override
		public void onStartAdapte() {
			// 将标记置为true
			adapterFlag = true;
			// 广播适配监听已开始
			setEvent(8648, null);
		}
	}

	/**
	 * ACTION_AUDIO_BECOMING_NOISY counts as an unplug. For ACTION_HEADSET_PLUG, state 0 means
	 * unplug and 1 means plug. Other values, or a missing extra, are ignored.
	 */
	private BroadcastReceiver mHeadsetListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 监听拔出
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent
					.getAction())) {
				setPlugout();
			}
			// 监听插入
			else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						setPlugout();
					} else if (intent.getIntExtra("state", 0) == 1) {
						setPlugin();
					}
				}
			}
		}
	};
}
