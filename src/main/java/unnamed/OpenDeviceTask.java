package unnamed;

import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 开启设备，进行进程等待
 *
 */
public class OpenDeviceTask implements Runnable
{
	final CDCSwiperController controller;

	private final long timeout;
	private final int mode;
	private final boolean flag;

	public OpenDeviceTask(CDCSwiperController cdcswipercontroller, long lDelayMillis, int mag, boolean emv) {
		controller = cdcswipercontroller;
		timeout = lDelayMillis;
		mode = mag;
		flag = emv;
	}

	@Override
	public void run()
	{
		controller.m_cardType = '\u0003';
		try{
			if (controller.m_blueManager != null) {
				controller.resMap = controller.m_blueManager.startCardSwipe((int)timeout);
				DCCharUtils.showLogD("CDCSwiperController", "startCSwiper end......");
				int ret = controller.dealOpenDevice(controller.resMap);
				if (ret == 1) {
					controller.resMap = controller.m_blueManager.getCardNumber(mode, flag);
					controller.mHandler.sendEmptyMessage(1022);

				} else if (ret == 2) {
					controller.resMap = controller.m_blueManager.pbocStandTrans(mode, flag, controller.m_transType, controller.m_amount);
					controller.mHandler.sendEmptyMessage(1026);

				} else if (ret == 4) {
					controller.mHandler.sendEmptyMessage(1070);
				}
			}else{
				DCCharUtils.showLogE("CDCSwiperController", "startCSwiper... m_blueManager is null");
			}
		}finally{
			controller.isTransfering = false;
		}
	}
}
