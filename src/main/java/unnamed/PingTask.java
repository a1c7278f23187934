/*
 * Logs "ping!" on the first run and every twentieth after it, counting runs in the ScanTimerTask's
 * shared counter.
 */
package unnamed;

import com.zaldalia.p27.lib.util.DCCharUtils;

class PingTask implements Runnable{
	final ScanTimerTask timerTask;

	PingTask(ScanTimerTask scantimertask)
	{
		super();
		timerTask = scantimertask;
	}

	public void run()
	{
		// The counter is read before incrementing, so runs at counts 0, 20, 40 log.
		if (timerTask.count++ % 20 == 0)
			DCCharUtils.showLogD(BleScanner.tag, "ping!");
	}
}
