/*
 * Stops the manager's device discovery when a message whose what is 1 arrives and ignores other
 * codes; super() binds it to the creating thread's Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.util.DCCharUtils;

class BlueHandler extends Handler {
	final BlueManager blueManager;

	BlueHandler(BlueManager bluemanager) {
		super();
		blueManager = bluemanager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			DCCharUtils.showLogD("BlueManager","receive delay msg");
			blueManager.stopDiscovery();
			break;
		}
	}
}
