package unnamed;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs every 100 ms during a BLE scan: posts a PingTask to the scanner's looper, and stops the
 * scan once timeoutMs has passed since the task was made.
 */
class ScanTimerTask extends TimerTask {
    int count = 0;

    private final BleScanner scanner;
    private final long timeoutMs;
    private final long startTime = System.currentTimeMillis();

    ScanTimerTask(BleScanner scanner, long timeoutMs) {
        this.scanner = scanner;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - startTime > timeoutMs) {
            scanner.stop();
            return;
        }
        Handler handler = scanner.getHandler();
        if (handler != null) {
            handler.post(new PingTask(this));
        }
    }
}
