package unnamed;

import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

/**
 * The classic-Bluetooth (RFCOMM) link to one reader, used by BlueManager when isBle is false. Each
 * connect opens a new BlueCom; the previous link, if any, is closed first.
 */
public class BleConnectManager {

    private BlueCom blueCom;

    /**
     * Blocks until the socket connects, fails, or timeoutMs passes.
     */
    public boolean connect(String address, Context context, long timeoutMs) {
        if (blueCom != null) {
            blueCom.closeConn();
        }
        blueCom = new BlueCom(address, context);
        return blueCom.createConn(timeoutMs);
    }

    public boolean isConnected() {
        return blueCom != null && blueCom.isConnected();
    }

    public DcBleDevice getDevice() {
        return new DcBleDevice(blueCom.getDeviceName(), blueCom.getDeviceAddress(), "");
    }

    /**
     * Sends one frame and waits up to timeoutSeconds for the reply. Returns null when the link is
     * down or the write fails, {0x30, 0x37} on timeout, otherwise the raw reply frame.
     */
    public byte[] sendOrder(byte[] frame, int timeoutSeconds) {
        if (blueCom.sendData(frame, timeoutSeconds) < 0) {
            return null;
        }
        return blueCom.receiveData();
    }

    /**
     * Sends one frame without waiting for a reply.
     */
    public void sendOrderNoReply(byte[] frame, int timeoutSeconds) {
        blueCom.sendData(frame, timeoutSeconds);
    }

    public boolean disconnect() {
        blueCom.closeConn();
        return !blueCom.isConnected();
    }
}
