/*
 * start and stop are synchronized and use timer as the running flag: start returns at once while a
 * timer exists and stop returns at once without one, so a second start or stop is ignored. Each
 * scan owns a fresh looper thread, whose handler getHandler exposes, and a timer ticking every 100
 * ms; stop cancels both, ends the adapter scan and only then tells the callback.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;
import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * The BLE scan of DeviceService. Each device is reported once to the service; the scan stops on
 * stop() or when its time is up, and the service is then told so.
 */
public class BleScanner {
    static String tag = "BleScanner";

    UUID[] serviceUuids;
    final List<ConnectedDevice> devices = new ArrayList<ConnectedDevice>();
    final DeviceService callback;

    private final BluetoothAdapter adapter;
    private final DeviceScanCallback scanCallback = new DeviceScanCallback(this);
    private LooperThread looperThread;
    private Timer timer;

    public BleScanner(DeviceService callback, BluetoothAdapter adapter) {
        this.callback = callback;
        this.adapter = adapter;
    }

    /**
     * Matches by MAC address rather than by object, so a device met again through another
     * BluetoothDevice instance still counts as known.
     */
    boolean hasDevice(BluetoothDevice device) {
        for (ConnectedDevice d : devices) {
            if (d.device.getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * uuids null scans for every device.
     */
    public synchronized void start(UUID[] uuids, long timeoutMs) {
        if (timer != null) {
            return;
        }
        serviceUuids = uuids;
        // Cleared on each start, so a new scan reports devices again even if an earlier scan saw
        // them.
        devices.clear();
        looperThread = new LooperThread(this, tag);
        looperThread.start();
        timer = new Timer();
        // First tick comes after 100 ms, then every 100 ms.
        timer.schedule(new ScanTimerTask(this, timeoutMs), 100L, 100L);
        DCCharUtils.showLogD(tag, "startLeScan...");
        // The adapter scan starts last, so the looper thread and timer already exist when results
        // begin to arrive.
        adapter.startLeScan(scanCallback);
    }

    public synchronized void stop() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        // Nulled before the rest of stop, so a repeated stop returns early and a later start can
        // run.
        timer = null;
        adapter.stopLeScan(scanCallback);
        looperThread.quit();
        DCCharUtils.showLogD(tag, "stopLeScan...");
        callback.onScanStopped();
    }

    Handler getHandler() {
        // Valid only after start; before the first start looperThread is null.
        return looperThread.getHandler();
    }
}
