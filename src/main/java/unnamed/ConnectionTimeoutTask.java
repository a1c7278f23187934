/*
 * Watches for a read timeout: while the service's thread flag is set it checks once per second
 * whether time since the write started exceeds the write timeout, and if so wakes all waiters on
 * the read lock and ends.
 */
package unnamed;

import android.os.SystemClock;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class ConnectionTimeoutTask implements Runnable {

	final BlueService blueService;
	public ConnectionTimeoutTask(BlueService service) {
		blueService = service;
	}

	public void run()
	{
		while (BlueService.isThreadStarted(blueService))
		{
			BlueService.setLastAccessTime(blueService, System.currentTimeMillis());
			// The timeout is in seconds; with 5 it fires once more than 5000 ms have passed since
			// the write start time.
			if (BlueService.getLastAccessTime(blueService) - BlueService.getWriteStartTime(blueService) > BlueService.getWriteTimeout(blueService) * 1000)
			{
				DCCharUtils.showLogE(BlueService.getLogTag(),"receive data outTime...");
				synchronized (BlueService.getReadLock(blueService))
				{
					BlueService.getReadLock(blueService).notifyAll();
					return;
				}
			} else
			{
				SystemClock.sleep(1000L);
			}
		}

	}
}
