/*
 * Turns each message into an error callback: it clears the controller's isTransfering flag, then
 * passes msg.what unchanged as the code to onError.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.inter.CDCSwiperController;

/**
 * 异常处理器
 *
 */
public class SwiperErrorHandler extends Handler {
	final CDCSwiperController controller;

	public SwiperErrorHandler(CDCSwiperController cdcswipercontroller) {
		super();
		controller = cdcswipercontroller;
	}

	@Override
	public void handleMessage(Message msg) {
		controller.isTransfering = false;
		controller.m_swiperControllerListener.onError(msg.what);
	}
}
