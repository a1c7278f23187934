package zenmeza.qpos.Controller;

/*
 * Stand-in for the "Qpos" (米袋宝MPOS) Bluetooth card-reader SDK's controller, with the calls that
 * QPosDeviceSigninTask and QPosSwipeCardTask make. The SDK is not part of this build, so no
 * Bluetooth reader is ever attached: after the argument checks its sibling, the audio reader's
 * com.zenmeza.xswipe.controller.POSManage, also makes (10114), every command answers NO_DEVICE,
 * the code that sibling uses when no reader is plugged in.
 */
public class POSManage {
	/** 参数错误 */
	public static final int BAD_ARGS = 10114;
	/** 未连接刷卡器 */
	public static final int NO_DEVICE = 10110;

	private static POSManage mPOSManage = null;

	public static synchronized POSManage getInstance() {
		if (mPOSManage == null) {
			mPOSManage = new POSManage();
		}
		return mPOSManage;
	}

	/**
	 * 取得签名信息
	 *
	 * @param random    随机数（9字节）
	 * @param Adc       返回A.D.C
	 * @param DevType   返回设备型号
	 * @param devId     返回设备ID（8字节）
	 * @param checkCode 返回校验码（16字节）
	 * @return 0 成功 其他失败
	 */
	public int getSignInfo(byte[] random, int[] Adc, String[] DevType, byte[] devId, byte[] checkCode) {
		if (random == null || Adc == null || DevType == null || devId == null || checkCode == null
				|| random.length != 9 || Adc.length < 2 || DevType.length < 1 || devId.length != 8
				|| checkCode.length != 16) {
			return BAD_ARGS;
		}
		return NO_DEVICE;
	}

	/**
	 * 启动刷卡
	 *
	 * @param digestFactor 摘要因子（8字节）
	 * @param Adc          返回A.D.C
	 * @return 0 成功 其他失败
	 */
	public int requestSwipeCard(byte[] digestFactor, int[] Adc) {
		if (digestFactor == null || Adc == null || digestFactor.length != 8 || Adc.length < 1) {
			return BAD_ARGS;
		}
		return NO_DEVICE;
	}
}
