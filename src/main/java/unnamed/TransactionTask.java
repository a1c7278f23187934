/*
 * Requests a PIN block from the controller's blue manager using the stored card type, transaction
 * type and amount, stores it in resMap and posts 1032, which SwiperMessageHandler hands to
 * dealPinBlockForListener.
 */
package unnamed;

import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class TransactionTask implements Runnable
{
	final CDCSwiperController controller;

	private final int keyIndex;
	private final int pinLength;

	public TransactionTask(CDCSwiperController cdcswipercontroller, int i, int j)
	{
		controller = cdcswipercontroller;
		keyIndex = i;
		pinLength = j;
	}

	@Override
	public void run()
	{
		if (controller.m_blueManager != null) {
			controller.resMap = controller.m_blueManager.getPinBlock(keyIndex, controller.m_cardType, controller.m_transType, controller.m_amount, pinLength);
			controller.mHandler.sendEmptyMessage(1032);

		}else{
			// With no manager nothing is posted, so the listener gets no callback.
			DCCharUtils.showLogE("CDCSwiperController", "startCSwiper... m_blueManager is null");
		}
	}
}
