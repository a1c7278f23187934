/*
 * Hands out adapters and caches one DynamiPosImplement in hw_qTest, which both methods reuse. The
 * Context from the first creation stays with that instance, and later calls only swap its
 * callback. getHardWareInterface reads its type from DeviceType.DYNAMI_SN, so the comparison
 * matches and it returns the cached adapter. devOpen calls actDevice on that same adapter only
 * when devType equals DeviceType.RTEST_SN; any other type is answered with numOpe 13 and respCode
 * "ZZ".
 */
package cn.com.zenmevex.cloud.adapter;

import android.content.Context;
import android.os.Build;

public class HAutoSelFactory {

	private static HInterface hw_qTest = null;
	private static HInterface hw_wPosPay = null;
	private static HInterface hw_yoInPay = null;
	private static HInterface hw_rIBoxPay = null;

	public static HInterface getHardWareInterface(Context context, HCallBack hCall) {
		HInterface hw = null;
		String type = DeviceType.DYNAMI_SN;
		if (DeviceType.DYNAMI_SN.equals(type)) {
			if (hw_qTest== null) {
				hw_qTest = new DynamiPosImplement(context,hCall);
			}
			hw = hw_qTest;
			hw.setCallBack(hCall);
		}
		return hw;
	}

	public static void devOpen(Context context, HCallBack hCall, String mainKey, String merNo, String terNo,
			String devType) {
		try {
			String BType = Build.MODEL;
			if ("".equals(BType) && !BType.equals(devType)) {
				RespInfo rspInfo;
				rspInfo = new RespInfo();
				rspInfo.numOpe = 13;
				rspInfo.respCode = "ZZ";
				rspInfo.respMsg = "注册设备型号与本设备不匹配";
				hCall.onSucc(rspInfo);
				return;
			}
		} catch (Exception e) {
		}

		HInterface hw = null;
		if (DeviceType.RTEST_SN.equals(devType)) {
			if (hw_qTest == null) {
				hw_qTest = new DynamiPosImplement(context,hCall);
			}
			hw = hw_qTest;
			hw.setCallBack(hCall);
			hw.actDevice(mainKey, merNo, terNo, devType);
		} else {
			RespInfo info = new RespInfo();
			info.numOpe = 13;
			info.respCode = "ZZ";
			info.respMsg = "未有匹配的设备";
			hCall.onSucc(info);
		}
	}
}
