/*
 * Wraps a BlueManagerApi obtained from BlueManagerFactory and forwards each call to it unchanged,
 * so callers set a listener, scan, connect, exchange data and disconnect through one object.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class BleFacade {

    private BlueManagerApi delegate;

    /**
     * Leaves the delegate unset, and every method below dereferences it, so only instances built
     * with a Context can be used.
     */
    public BleFacade() {

    }

    public BleFacade(Context context)
    {
        this.delegate = BlueManagerFactory.createInstance(context);
    }

    public void close() {
        this.delegate.stopScan();
    }
    public void setCallback(final DcBleListener callback)
    {
        this.delegate.setListener(callback);
    }

    public void connect(String addr)
    {
        this.delegate.connect(addr);
    }

    /**
     * Starts a scan with the given addresses and timeout; no data is written.
     */
    public void writeBatch(List<String> addrs, long timeout)
    {
        this.delegate.startScan(addrs, timeout);
    }

    public byte[] transceive(byte[] cmd, int timeout)
    {
        return this.delegate.exchangeData(cmd, timeout);
    }

    public void disconnect(String addr)
    {
        this.delegate.disconnect(addr);
    }
}
