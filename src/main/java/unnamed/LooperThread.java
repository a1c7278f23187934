/*
 * A HandlerThread that creates its Handler on its own looper once that looper is ready.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

class LooperThread extends HandlerThread
{
	final BleScanner scanner;
	protected Handler handler;

	public LooperThread(BleScanner blescanner, String s)
	{
		super(s);
		scanner = blescanner;
	}

	/**
	 * Returns null until the thread has started and onLooperPrepared has run.
	 */
	public Handler getHandler()
	{
		return this.handler;
	}

	protected void onLooperPrepared()
	{
		// A Handler built without arguments binds to the calling thread's looper, which here is
		// this thread's.
		this.handler = new Handler();
	}
}
