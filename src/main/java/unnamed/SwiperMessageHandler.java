package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 刷卡器回调监听信息总类
 *
 */
public class SwiperMessageHandler extends Handler
{
	final CDCSwiperController controller;

	public SwiperMessageHandler(CDCSwiperController cdcswipercontroller) {
		super();
		controller = cdcswipercontroller;
	}

	@Override
	public void handleMessage(Message msg) {
		controller.isTransfering = false;
		switch (msg.what) {
		case 1003:
			controller.m_swiperControllerListener.onWaitingForDevice();
			break;

		case 1002:
			controller.m_swiperControllerListener.onDeviceConnectedFailed();
			break;

		case 1001:
			controller.m_swiperControllerListener.onDeviceConnected();
			break;

		case 1004:
			DCCharUtils.showLogD("CDCSwiperController", "DcConstant.STATE_DISCONNECTED");
			controller.m_swiperControllerListener.onDeviceDisconnected();
			break;

		case 1067:
			controller.m_swiperControllerListener.onDetectedCard();
			break;

		case 1070:
			DCCharUtils.showLogD("CDCSwiperController", "onPressCancleKey");
			controller.m_swiperControllerListener.onPressCancleKey();
			break;

		case 1069:
			controller.m_swiperControllerListener.onNeedInsertICCard();
			break;

		case 1068:
			controller.m_swiperControllerListener.onTimeout();
			break;

		case 1022:
			controller.cardInfos = controller.getTrackInfoTLV(controller.resMap);
			if (controller.cardInfos != null) {
				controller.m_cardType = '\u0001';
				controller.m_swiperControllerListener.onReturnCardInfo(controller.cardInfos);
			}
			break;

		case 1064:
			DCCharUtils.showLogD("CDCSwiperController", "DcConstant.STATE_SCAN_OVER");
			controller.m_swiperControllerListener.onDeviceScanStopped();
			break;

		case 1063:
			DCCharUtils.showLogD("CDCSwiperController", "DcConstant.STATE_SCAN_SUCCESS");
			controller.m_swiperControllerListener.onDeviceListRefresh(controller.list);
			break;

		case 1026:
			controller.cardInfos = controller.dealPBOCTransTLV(controller.resMap);
			if (controller.cardInfos != null) {
				controller.m_cardType = '\u0002';
				controller.cardInfos.put("ICCARDFLAG", "01");
				controller.m_swiperControllerListener.onReturnCardInfo(controller.cardInfos);
			}
			break;

		case 1032:
			controller.dealPinBlockForListener(controller.resMap);
			break;
		}
	}
}
