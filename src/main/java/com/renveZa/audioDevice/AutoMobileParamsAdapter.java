/*
 * Searches for waveform parameters under which the audio device echoes data reliably, then reports
 * and stores the winning set. startAdapte walks every combination of threshold pair, lead/trail
 * one counts and the two inversion flags, sends random hex bytes through sendAndCheckResult and,
 * on a clean reply, runs successRateTest. The first combination that passes is written to a text
 * report and serialized to app storage. minVolumeAdapter reuses the same send-and-rate steps to
 * find the lowest passing music volume. All methods share the testRunning flag, counters and
 * testState, so a call to stop ends any running loop at its next check.
 */
package com.renveZa.audioDevice;

import android.content.Context;
import android.os.Build;

import com.renveZa.config.PhonePrefer;
import com.renveZa.logs.O;
import com.renveZa.logs.TxtFileSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 自动适配的主体程序<br>
 * 
 */
public class AutoMobileParamsAdapter {

	// 此处实现单例模式
	public static AutoMobileParamsAdapter autoMobileParamsAdapter = null;
	private Context context;

	/**
	 * The context is taken only on the first call; later calls return the same instance and ignore
	 * their argument.
	 */
	public static AutoMobileParamsAdapter getInstance(Context _context) {
		if (autoMobileParamsAdapter == null) {
			autoMobileParamsAdapter = new AutoMobileParamsAdapter();
			autoMobileParamsAdapter.context = _context;
		}
		return autoMobileParamsAdapter;
	}

	public interface OnDialogListener {
		public void updateSuccessRateTestParams();

		public void updateNormalTestParams();

		public void singleSuccessRateTestInit();

		public void singleSuccessRateTestFinished();

	}

	// 用来暂时保存当前自动适配的次数
	public int curAutoAdapterCounter = 0;
	public String testState = null;
	public int curSuccessRateTestCounter = 0;
	public float curSuccessRate = 0f;
	/**
	 * Each parameter combination gets up to tryTimesIfFailed single sends, and each success-rate
	 * test runs up to successRateTryTimes rounds.
	 */
	public int tryTimesIfFailed = 2, successRateTryTimes = 10;
	
	// 波形相关的参数设置
	int[][] thresholdValuesOfWave = { { 1500, -1500 } };
	int[][] headAndTailOneNums = { { 50, 50 }, { 100, 100 } };
	boolean[][] wavConverseList = { { false, true }, { false, false },
			{ true, true }, { true, false } };

	/*随机字符串长度,作为基本的测试用例*/
	
	int randomInputNum = 64;
	int passRate = 90;
	RandomStringGenerator randomStringGenerator = new RandomStringGenerator();

	/**
	 * Cleared by stop and checked by every loop here; startAdapte sets it again on entry, as do
	 * the other tests when invoked alone.
	 */
	boolean testRunning = true;
	int volumeResult = 0;

	OnDialogListener listener = null;

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setListener(OnDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 直接尝试适配方式<br>
	 * @return true 适配成功！<br>
	 *         false 失败<br>
	 */
	public boolean startAdapte() {
		// Resetting testRunning here means a stop issued before this call has no effect.
		curAutoAdapterCounter = 0;
		volumeResult = 0;
		testRunning = true;
		boolean isSuccess = false;
		StringBuilder testProcess = new StringBuilder();
		testProcess.append("测试开始!\n");
		// All tests in this search run at the system maximum music volume.
		AudioVolumeModifier.getDefault().setMediaVolumeToMax();
		PhonePrefer phonePrefer = PhonePrefer.getInstanceOfdefaultParams();
		for (int i = 0; testRunning && i < thresholdValuesOfWave.length; i++) {
			phonePrefer.minThresholdValueOfTopWave = (short) thresholdValuesOfWave[i][0];
			phonePrefer.maxThresholdValueOfBottomWave = (short) thresholdValuesOfWave[i][1];
			for (int j = 0; testRunning && j < headAndTailOneNums.length; j++) {
				phonePrefer.headOneNumber = headAndTailOneNums[j][0];
				phonePrefer.tailOneNumber = headAndTailOneNums[j][1];
				for (int j2 = 0; testRunning && j2 < wavConverseList.length; j2++) {
					phonePrefer.isNeedConverseAnalasisWave = wavConverseList[j2][0];
					phonePrefer.isNeedConverseOutputWave = wavConverseList[j2][1];

					// The counter rises once per combination and once more per try, so the logged
					// round numbers skip one value at each new combination (2, 3, 5, 6, ...).
					curAutoAdapterCounter++;
					listener.updateNormalTestParams();

					// 简单的测试方式
					for (int tryTimes = 0; testRunning
							&& tryTimes < tryTimesIfFailed; tryTimes++) {
						// 将十六进制字符串转换为模拟声音的十六进制数据

						byte[] byteBuff = getRandomBytes(randomInputNum);

						curAutoAdapterCounter++;
						String s = "\n第 " + curAutoAdapterCounter
								+ " 轮测试\n1.是否反置输入波: "
								+ phonePrefer.isNeedConverseAnalasisWave
								+ "\n2.是否反置输出波: "
								+ phonePrefer.isNeedConverseOutputWave
								+ "\n3.前导1数量: "
								+ phonePrefer.headOneNumber
								+ "\n4.后导1数量: "
								+ phonePrefer.tailOneNumber
								+ "\n5.解析算法: "
								+ phonePrefer.analysisAlgorithmId
								+ "\n6.波形1的最小采样点数量:"
								+ phonePrefer.minSampleNumOfWavOne
								+ "\n7.波形0的最小采样点数量:"
								+ phonePrefer.minSampleNumOfWavZero
								+ "\n8.上半波的最小采样阀值:"
								+ phonePrefer.minThresholdValueOfTopWave
								+ "\n9.下半波的最大采样阀值"
								+ phonePrefer.maxThresholdValueOfBottomWave + "\n";
						testProcess.append(s);
						if (listener != null) {
							// Lets the task reopen the audio channel before the send, since
							// sendAndCheckResult closes the device after each one.
							listener.singleSuccessRateTestInit();
						}
						AudioDevice.getInstance().setParams(phonePrefer);
						CompareResult cr = sendAndCheckResult(byteBuff);
						String s2 = "该次测试返回结果:\n" + cr.str + "\n";
						testState = s2;
						testProcess.append(s2);
						O.d2(s + s2);
						// Only a clean reply (return code 0) earns a success-rate run; on a pass
						// the current parameters are reported, saved and returned at once,
						// otherwise the next try or combination follows.
						if (cr.returnCode == 0) {
							isSuccess = successRateTest(listener,
									successRateTryTimes, testProcess, false, 64);
							if (isSuccess) {
								buildReport(phonePrefer, isSuccess,
										testProcess.toString(), methodName);
								saveAdapterResult(phonePrefer,isSuccess);
								return isSuccess;
							}
						}
						listener.updateNormalTestParams();
					}
				}
			}
		}
		// Reached when no combination passed or testRunning was cleared; phonePrefer then holds
		// the last combination tried, and saveAdapterResult writes nothing for a failure.
		buildReport(phonePrefer, isSuccess, testProcess.toString(), methodName);
		saveAdapterResult(phonePrefer,isSuccess);
		return isSuccess;
	}
	
	/**
	 * Serializes the passing parameter set into a file named adapterSuccess in the app's files
	 * directory; an IOException is only printed.
	 */
	private void saveAdapterResult(PhonePrefer phonePrefer, boolean result){
		if(result){
			try {
				O.d2("begin save AdapteResult~");
				FileOutputStream fos = new FileOutputStream(context
						.getFilesDir().getAbsolutePath()
						+ File.separator
						+ "adapterSuccess");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(phonePrefer);
				oos.flush();
				oos.close();
				fos.close();
				O.d2(" save AdapteResult finsh!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		AudioDevice audioDevice = AudioDevice.getInstance();
		audioDevice.close();
		testRunning = false;
	}

	/**
	 * Runs up to successRateTryTimes rounds and passes when the pass share reaches passRate;
	 * invokedAlone re-arms testRunning for use outside startAdapte.
	 */
	public boolean successRateTest(OnDialogListener listener,
			int successRateTryTimes, StringBuilder testProcess,
			boolean invokedAlone, int _randomInputNum) {
		curSuccessRateTestCounter = 0;
		curSuccessRate = 0;
		int passTimes = 0, failTimes = 0;
		boolean isSuccess = false;
		if (invokedAlone) {
			testRunning = true;
		}
		while (testRunning
				&& curSuccessRateTestCounter < successRateTryTimes) {
			curSuccessRateTestCounter++;
			if (listener != null) {
				listener.singleSuccessRateTestInit();
			}
			if (listener != null) {
				listener.updateSuccessRateTestParams();
			}
			if(testProcess != null){
				testProcess.append("成功率测试" + "   第"
						+ curSuccessRateTestCounter + "测试,");
			}
			
			if (_randomInputNum <= 0) {
				_randomInputNum = 64;
			}
			byte[] t_Data = getRandomBytes(_randomInputNum);
			CompareResult r = sendAndCheckResult(t_Data);
			String ss = "该次测试返回结果:\n" + r.str + "\n";
			if(testProcess != null){
				testProcess.append(ss);
			}
			testState = ss;
			if (r.returnCode == 0) {
				passTimes++;
			} else {
				failTimes++;
			}
			// Aborts once failures reach half the rounds: with 10 rounds, the fifth failure stops
			// the test. With 1 round the limit is 0, so it stops after the first round whatever
			// its result.
			if (failTimes >= successRateTryTimes / 2) {
				O.d2("失败次数:" + failTimes + " 大于总的测试次数的一半:"
						+ successRateTryTimes / 2 + " 中止自动测试！");
				break;
			}
			// Integer division happens before the float store: 9 passes in 10 rounds give 90,
			// which meets passRate; 2 passes in 3 give 66.
			curSuccessRate = passTimes * 100 / curSuccessRateTestCounter;

			if (listener != null) {
				listener.updateSuccessRateTestParams();
			}
		}
		// Recomputed after the loop because an early break skips the update above; if no round
		// ran, the rate stays 0 and the test fails.
		if (curSuccessRateTestCounter > 0) {
			curSuccessRate = passTimes * 100 / curSuccessRateTestCounter;
		}
		String strRate = String.format("成功率：%3.1f", curSuccessRate);
		if(testProcess != null){
			testProcess.append(strRate + "%" + "\n");
		}
		O.d2("curSuccessRate:" + curSuccessRate + "passRate:" + passRate);
		if (curSuccessRate >= passRate) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 根据具体参数适配出最小音量阀值<br>
	 * 
	 * @return 适配得到的音量值，未能适配时为0
	 */
	public int minVolumeAdapter(PhonePrefer pPrefer, OnDialogListener listener,
			StringBuilder testProcess, int successRateTryTimes,
			boolean invokedAlone) {
		// Tries music volumes 6 through 15 in order and keeps the first that gives a clean reply
		// and then passes successRateTest; 0 means none did, and that value is also stored into
		// pPrefer.
		int startVolume = 6, endVolume = 15;
		int volume = 0;

		boolean isSuccess = false;
		AudioVolumeModifier volumeSetting = AudioVolumeModifier.getDefault();
		curAutoAdapterCounter = 0;
		if (invokedAlone) {
			testRunning = true;
		}
		for (int curVolume = startVolume; testRunning && curVolume <= endVolume; curVolume++) {
			curAutoAdapterCounter++;
			if (listener != null) {
				listener.updateNormalTestParams();
			}
			volumeSetting.setRandomVolume(curVolume);

			if (listener != null) {
				listener.singleSuccessRateTestInit();
			}

			CompareResult r = sendAndCheckResult(getRandomBytes(64));

			testState = r.str;
			if (listener != null) {
				listener.updateNormalTestParams();
			}
			if (r.returnCode == 0) {
				isSuccess = successRateTest(listener, successRateTryTimes,
						null, false, 64);
				if (isSuccess) {
					volume = curVolume;
					break;
				}
			}
			testState = "成功率测试未能通过！";
			if (listener != null) {
				listener.updateNormalTestParams();
			}
		}
		if (testProcess != null) {
			testProcess.append("最终得到的音量适配值为:" + volume + "\n");
		}
		pPrefer.setMinVoiceVolume(volume);
		return volume;
	}

	/**
	 * Builds a PhonePrefer constructor line for the given model as text; the long form with
	 * thresholds and minimum volume is used only when a threshold differs from 1500 / -1500 or the
	 * minimum volume is nonzero.
	 */
	public static String outputPreference(PhonePrefer pPrefer, String mobileName) {
		PhonePrefer pp = pPrefer;
		String strMinThresholdValueOfTopWave = "PhonePrefer.defaultMinThresholdValueOfTopWave", strMaxThresholdValueOfBottomWave = "PhonePrefer.defaultMaxThresholdValueOfBottomWave";
		boolean isOutputALL = false;
		if (pp.maxThresholdValueOfBottomWave != -1500) {
			isOutputALL = true;
			strMaxThresholdValueOfBottomWave = "(short)"
					+ (int) pp.maxThresholdValueOfBottomWave;
		}
		if (pp.getMinVoiceVolume() != 0) {
			isOutputALL = true;
		}
		if (pp.minThresholdValueOfTopWave != 1500) {
			isOutputALL = true;
			strMinThresholdValueOfTopWave = "(short)"
					+ (int) pp.minThresholdValueOfTopWave;
		}
		String headStr = "put(\""
				+ mobileName
				+ "\",new PhonePrefer(\""
				+ mobileName
				+ "\",PhoneBrand.,null,"
				+ pp.isNeedConverseAnalasisWave
				+ ","
				+ pp.isNeedConverseOutputWave
				+ ","
				+ pp.headOneNumber
				+ ","
				+ pp.tailOneNumber
				+ ",PhonePrefer.RECTANGULAR_WAVE";
		String tailStr = "));";
		String finalStr = "";
		if (isOutputALL) {
			String middleStr = ","
					+ "PhonePrefer.SINE_WAVE_TYPE"
					+ ",PhonePrefer.defaultInputHeadOneNumber "
					+ ",PhonePrefer.defaultInputTailOneNumber"
					+ " ,PhonePrefer.defaultminSampleNumOfWavOne"
					+ ",PhonePrefer.defaultminSampleNumOfWavZero"
					+ "," + strMinThresholdValueOfTopWave
					+ "," + strMaxThresholdValueOfBottomWave
					+ "," + pp.getMinVoiceVolume() 
					+ ",PhonePrefer.defaultSupportWave , PhonePrefer.defaultRecordPosition , false";

			finalStr = headStr + middleStr + tailStr;
		} else {
			finalStr = headStr + tailStr;
		}
		O.d1(finalStr);
		return finalStr;
	}

	/**
	 * Sends the bytes and maps the reply to a CompareResult: flag 0 with data is passed to
	 * Utils.compare with the elapsed time, while any other flag or a null reply gives code -1 with
	 * a message, with extra text for flags -5 and -8. The device is closed afterwards in every
	 * case.
	 */
	private CompareResult sendAndCheckResult(byte[] byteBuffer) {
		AudioDevice audioDevice = AudioDevice.getInstance();
		ReadResult r = audioDevice.send(byteBuffer);
		String end;
		CompareResult cr;
		if (r != null) {
			end = "返回码: " + r.flag;
			if (r.flag == 0 && r.data != null) {
				cr = Utils.compare(byteBuffer, r.data, r.consumeTime);
			} else if ((r.flag == -5) || (r.flag == -8)) {
				end += " \n AUDIO_RECORD AUDIO_TRACK 没有初始化，有可能是手机管家屏蔽了权限,尤其是联想的乐安全";
				cr = new CompareResult(-1, end);
			} else {
				cr = new CompareResult(-1, end);
			}
		} else {
			end = "返回结果为空";
			cr = new CompareResult(-1, end);
		}
		O.d1("解析结果为:" + cr.returnCode + " " + cr.str);
		audioDevice.close();
		return cr;
	}

	String methodName = "RECTANGULAR_WAVE";

	/**
	 * Writes a text report titled with the device model: the verdict, the logged process, the time
	 * and, only on success, the outputPreference line.
	 */
	private void buildReport(PhonePrefer pPrefer, boolean isSuccess,
			String process, String methodName) {
		TxtFileSaver s = new TxtFileSaver();
		String mobileName = Build.MODEL;
		s.kingOrder = true;
		String title = "Test Report of " + mobileName + " ";
		s.create(title);
		s.save("《 " + title + " 》\n");
		s.save("=====================================\n");
		String a = "测试结论： ";
		if (isSuccess) {
			a += "成功!\n\n";
		} else {
			a += "失败(┬＿┬)\n\n";
		}
		s.save(a + "\n");
		s.save("测试过程记录:\n");
		s.save(process + "\n");
		s.save("测试时间" + Time.getTime() + "\n");
		if (isSuccess) {
			s.save("核心适配参数得到:");
			s.save(outputPreference(pPrefer, mobileName));
		}
		s.close();
	}

	/**
	 * Retries until the generated random hex string parses into bytes, so it only returns once a
	 * conversion succeeds.
	 */
	private byte[] getRandomBytes(int num) {
		byte[] byteBuffer = null;
		boolean t = true;
		while (t) {
			try {
				String randomText = "";
				randomText = randomStringGenerator.getRandom(num);
				byteBuffer = Utils.parseHexBytesFromHexString(randomText);
				t = false;
			} catch (Exception e) {
				e.printStackTrace();
				O.d1("发送的数据输入有误，请检查，哥们!");
			}
		}
		return byteBuffer;
	}

}
