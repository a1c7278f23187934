/*
 * Polls blueCom.connected every 100 ms until it is true, the time since blueCom.startTime exceeds
 * the timeout, or errorTag is raised; only the timeout case marks closing, closes the streams and
 * socket, and stamps closeTime. startTime must be set before this runs.
 */
package unnamed;

import android.os.SystemClock;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.io.IOException;

class ConnectWatchdog implements Runnable
{
    final BlueCom blueCom;
    ConnectWatchdog(BlueCom bluecom, long l)
    {
        this.blueCom = bluecom;
        timeout = l;
        
    }

    @Override
    public void run()
    {
    	DCCharUtils.showLogD("BlueCom","set errortag = false");
    	
        // Clearing errorTag first means only an error raised while the loop runs ends the wait
        // early.
        this.blueCom.errorTag = false;
    	
        while(!this.blueCom.connected)
        {
            SystemClock.sleep(100L);
            this.blueCom.receiveStartTime = System.currentTimeMillis();

            // Example: timeout 5000 with startTime t ends the loop at the first poll after t +
            // 5000, roughly 5.0 to 5.1 s later; receiveStartTime is just each poll's clock
            // reading.
            if(this.blueCom.receiveStartTime - this.blueCom.startTime > timeout || this.blueCom.errorTag)
            {
            	DCCharUtils.showLogD("BlueCom", "break");
            	break;
            }
        }

    	DCCharUtils.showLogD("BlueCom", "mbConectOk::"+this.blueCom.connected);
    	
        if(this.blueCom.errorTag)
            DCCharUtils.showLogD("BlueCom","errortag == true");
        else
        if(!this.blueCom.connected)
            try
            {
            	DCCharUtils.showLogD("BlueCom","超时");

            	this.blueCom.closing = true;
            	try {
            	if(this.blueCom.inputStream != null)
            		this.blueCom.inputStream.close();
            	} finally {
            	try {
                if(this.blueCom.outputStream != null)
                	this.blueCom.outputStream.close();
            	} finally {
                if(this.blueCom.socket != null)
                	this.blueCom.socket.close();
            	}
            	}

                // Reached only when every close succeeded; the references are then kept, unlike on
                // the IOException path.
                this.blueCom.connected = false;
            }
            catch(IOException _ex)
            {
            	// If any close throws, the remaining closes are still attempted and all references
            	// are dropped.
            	this.blueCom.inputStream = null;
            	this.blueCom.outputStream = null;
            	this.blueCom.socket = null;
            	this.blueCom.connected = false;
            } finally {

                this.blueCom.closeTime = System.currentTimeMillis();
            }
    }

    private final long timeout;
}
