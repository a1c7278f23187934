/*
 * Holds one Bluetooth RFCOMM client link to a single device address and exchanges byte blocks over
 * it, one request followed by one reply. createConn must succeed first: it opens the socket,
 * starts a ConnectWatchdog thread and the ReadThread, and only then marks the link connected.
 * Before writing, sendData empties the receive buffer and records the send time and timeout.
 * receiveData then waits until bufferLength turns positive and copies out and empties the buffer,
 * or gives up once the timeout, counted from the last send, has passed. The buffer, its length and
 * positions, and the flags are package-private and shared with other code that holds this
 * instance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lint's newer-API check is silenced for the whole class; the insecure socket call is instead
 * guarded by the SDK check in createConn.
 */
@SuppressLint("NewApi")
public class BlueCom {

    /**
     * Read once when the class loads; createConn uses it to choose between insecure and secure
     * RFCOMM sockets.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    Watchdog watchdog;

    int state = 1;

    /**
     * static：接收数据的缓冲区大小
     */
    static int bufferSize = 3 * 1024;

    /**
     * byte[]：接收数据的缓冲区
     */
    byte[] buffer = new byte[bufferSize];
    /**
     * int：接收数据的缓冲区的长度
     */

    int bufferLength = 0;
    /**
     * String：连接时的蓝牙地址
     */
    private String address = "";

    /**
     * boolean：是否连接标志
     */
    boolean connected = false;

    /**
     * BluetoothAdapter：蓝牙的适配器
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * BluetoothSocket mbsSocket
     */
    BluetoothSocket socket = null;
    /**
     * InputStream mis
     */

    InputStream inputStream = null;

    /**
     * OutputStream mos
     */
    OutputStream outputStream = null;

    long connectTime = 0;

    /**
     * long miSendDataCount 已发送的数据字节数量
     */
    private long bytesSent = 0;

    /**
     * long mlTimeByLastNowTime 连接建立的时间
     */
    private long lastActivityTime = 0;
    /**
     * Set to the current time whenever closeConn passes its connected check, and reset to 0 when
     * createConn finishes, whether or not the connect succeeded.
     */
    long closeTime = 0;
    /**
     * 接收数据线程是否处理标志
     */
    boolean receiving = false;

    /**
     * 接收数据锁，用于预防两个以上的线程同时进行同一的操作
     */
    private boolean writeLocked = false;

    /**
     * Paired with writeLocked by waitFlag and releaseFlag: code 3 waits for the write flag to
     * clear and then sets this one, and code 4 clears it.
     */
    private boolean readLocked = false;

    /**
     * 该设备是否正在关闭
     */
    boolean closing = false;

    /**
     * Set by killReceiveData and cleared by receiveData on entry, so a kill ends only a wait that
     * is already in progress.
     */
    private boolean killReceive = false;           //杀死接收数据标志
    /**
     * One thread object per instance, created with this instance; it is started by createConn
     * after the streams open, or by receiveData when receiving is false.
     */
    private ReadThread receiveThread = new ReadThread(this);

    /**
     * Set by createConn and read by getDeviceName and getDeviceAddress, which use it only while
     * connected.
     */
    private BluetoothDevice remoteDevice = null;

    private boolean timedOut = false;   //超时
    long startTime = 0;
    /**
     * Seconds allowed after sendTime before receiveData gives up. Each sendData sets it, and a
     * completed read and closeConn zero it. A second receiveData without a new send therefore
     * times out at its first 500 ms check.
     */
    private int timeoutSeconds;       //超时等待秒数
    private long sendTime = 0;      //发送数据时间  "ms" or "毫秒"
    long receiveStartTime = 0;
    boolean sendingFlag = false; //发送数据情况：发送数据之前false，有发送数据时true

    private static ExecutorService executor = Executors
            .newCachedThreadPool();

    boolean connectFailed = false;
    boolean errorTag = false;    //连接出错标志，让ConnectWatchdog提前结束

    /**
     * Reset to 0 together with writePosition and bufferLength, with a fresh buffer, whenever a
     * send starts or a read completes.
     */
    int readPosition = 0;
    int writePosition = 0;

    public BlueCom() {
    }


    /**
     * Only stores the address, and the context argument is not kept; no Bluetooth work happens
     * until createConn.
     */
    public BlueCom(String address, Context context) {
        timeoutSeconds = 0;
        sendTime = 0;
        receiveStartTime = 0;
        this.address = address;
        DCCharUtils.showLogD("BlueCom", "BlueCom::");
    }

    /**
     * 等待另一方释放后加锁：1 加写锁，3 加读锁
     *
     * @param par_iFlag
     */
    void waitFlag(byte par_iFlag) {
        // Code 1 sleeps in 2 ms steps until readLocked clears, then takes the write flag. Any code
        // other than 1 or 3 does nothing.
        if (1 == par_iFlag) {
            while (readLocked) {
                SystemClock.sleep(2);
            }
            writeLocked = true;
            return;
        }
        if (3 == par_iFlag) {
            while (writeLocked) {
                SystemClock.sleep(2);
            }
            readLocked = true;
            return;
        }
    }

    /**
     * Code 2 releases the flag taken by waitFlag(1) and code 4 the one taken by waitFlag(3); other
     * codes are ignored.
     */
    final void releaseFlag(byte par_bFlag) {
        if (2 == par_bFlag) {
            writeLocked = false;
        } else if (4 == par_bFlag)
            readLocked = false;
    }

    /**
     * Returns the number of bytes written, -2 when not connected, or -3 after an IOException, in
     * which case the link is closed first.
     */
    protected int sendData(byte[] par_biSendData, int par_iOutTime) {
        int biRet = -2;
        if (connected) {
            biRet = -3;
            try {
                /**
                 * 将字节数组中的信息发送出去
                 */
                bufferLength = 0;
                // Bytes left from earlier traffic are dropped before writing, so the next
                // receiveData returns only what arrives after this send.
                readPosition = 0;
                writePosition = 0;
                bufferSize = 3 * 1024;
                buffer = new byte[bufferSize];

                // The receive timeout is counted from here, before the 100 ms pause and the write.
                // With par_iOutTime 5, receiveData gives up once more than 5000 ms have passed
                // since this moment.
                timeoutSeconds = par_iOutTime;
                sendTime = System.currentTimeMillis();
                DCCharUtils.showLogD("BlueCom", "sendTime.in.SendData::" + sendTime);
                timedOut = false;

                sendingFlag = false;
                SystemClock.sleep(100);
                outputStream.flush();
                outputStream.write(par_biSendData);
                outputStream.flush();

                // Running total for the life of the instance; neither closeConn nor createConn
                // resets it.
                bytesSent = bytesSent + par_biSendData.length;
                biRet = par_biSendData.length;
            } catch (IOException e) {
                DCCharUtils.showLogD("BlueCom", "senddate失败关闭前");
                closeConn();
                DCCharUtils.showLogD("BlueCom", "senddate失败关闭后");
                biRet = -3;
            }
        }
        return biRet;
    }


    public void closeConn() {
        DCCharUtils.showLogD("BlueCom", "closeConn");
        // Returns at once when not connected, so a repeated call, or a call from an error path
        // after the link is already down, does nothing.
        if (!connected) {
            return;
        }
        timeoutSeconds = 0;
        sendTime = 0;
        receiveStartTime = 0;
        try {
            closing = true;
            // The nested finally blocks attempt each close in turn even when an earlier close
            // throws. An IOException then reaches the outer catch, which drops all three
            // references.
            try {
            if (inputStream != null) {
                inputStream.close();
                DCCharUtils.showLogD("BlueCom", "closeConn::this.misIn.close()");
            }
            } finally {
            try {
            if (outputStream != null) outputStream.close();
            } finally {
            if (socket != null) socket.close();
            }
            }
            connected = false;
        } catch (IOException ex) {
            inputStream = null;
            outputStream = null;
            socket = null;
            connected = false;
        } finally {
            // Recorded whether or not the closes succeeded.
            closeTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns false at once when the adapter is off; otherwise it replaces any existing link and
     * blocks in socket.connect until that succeeds or throws. par_iTimeOut goes only to the
     * ConnectWatchdog started just before the connect.
     */
    public final boolean createConn(long par_iTimeOut) {
        // 1、判断蓝牙是否有打开
        if (!adapter.isEnabled()) {
            return false;
        }
        if (connected) {
            DCCharUtils.showLogD("BlueCom", "createConn－>已经存在连接关闭前");
            closeConn();
            DCCharUtils.showLogD("BlueCom", "createConn－>已经存在连接关闭后");
        }
        DCCharUtils.showLogD("BlueCom", "outTime::" + par_iTimeOut);
        DCCharUtils.showLogD("BlueCom", "MAC::" + this.address);
        remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // A fixed service UUID, used for both kinds of socket below.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            // 2、开始连接计时
            DCCharUtils.showLogD("BlueCom", "start outTimetask...");
            startTime = System.currentTimeMillis();
            new Thread(new ConnectWatchdog(this, par_iTimeOut)).start();

            DCCharUtils.showLogD("BlueCom", "SDK_VER::" + sdkVersion);
            // Insecure (unauthenticated) sockets are used from API level 10 (GINGERBREAD_MR1)
            // upward; older levels fall back to the secure call.
            if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                socket =
                        remoteDevice
                                .createInsecureRfcommSocketToServiceRecord(uuid);
            } else {
                socket =
                        remoteDevice
                                .createRfcommSocketToServiceRecord(uuid);
            }
            DCCharUtils.showLogD("BlueCom", "mbsSocket.connect()...");
            // Discovery is cancelled before connecting because an ongoing scan slows an RFCOMM
            // connection.
            adapter.cancelDiscovery();
            socket.connect();
            closing = false;
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            // connected is set only after both streams are obtained, so sendData and receiveData
            // act only on a link with open streams.
            connected = true;
            lastActivityTime = System.currentTimeMillis();

            // The reader thread starts only once connected is true, and 200 ms pass before the
            // method returns.
            receiveThread.start();
            outputStream.flush();
            SystemClock.sleep(200);
            return true;

        } catch (IOException ex) {
            DCCharUtils.showLogD("BlueCom", "mbsSocket.connect().异常啦.." + ex.getMessage());
            DCCharUtils.showLogD("BlueCom", "异常关闭前");
            // If the failure came before connected was set, closeConn returns at once, so the new
            // socket is also closed directly below.
            closeConn();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeEx) {
                    DCCharUtils.showLogD("BlueCom", "socket.close()::" + closeEx.getMessage());
                }
            }
            DCCharUtils.showLogD("BlueCom", "异常关闭后");
            // These two flags are set here and nowhere else in this class.
            connectFailed = true;
            errorTag = true;
            return false;
        } finally {
            // Runs on success and failure alike and clears the time stamped by any closeConn call
            // above.
            closeTime = 0;
        }

    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns null when not connected, or when a wait ended by killReceiveData leaves nothing
     * buffered. Returns the fixed two-byte timeout marker when the timeout passes, and otherwise a
     * copy of everything buffered.
     */
    protected final byte[] receiveData() {
        byte[] bRet = null;

        if (!connected) {
            return bRet;
        }

        DCCharUtils.showLogD("BlueCom", "mbReceiveThread::" + receiving);
        // Starts the reader thread only on API level 11 or later and only when it is not marked
        // receiving, then gives it 50 ms.
        if (!receiving) {
            if (Build.VERSION.SDK_INT >= 11) {
                receiveThread.start();
            }
            SystemClock.sleep(50);
        }

        DCCharUtils.showLogD("BlueCom", "outTime* 1000::" + (timeoutSeconds * 1000));
        long curTime = 0;
        killReceive = false;
        // The first wait checks every 500 ms. Example: after sendData(..., 3) with no reply, the
        // check at about 3.5 s sees more than 3000 ms elapsed and sets timedOut.
        while (bufferLength <= 0) {
            SystemClock.sleep(500);
            curTime = System.currentTimeMillis();
            if (((curTime - sendTime)) > (timeoutSeconds) * 1000) {
                DCCharUtils.showLogD("BlueCom", "超时(curTime - sendTime)>outTime * 1000::" + (curTime - sendTime) + ">" + ((timeoutSeconds) * 1000));
                DCCharUtils.showLogD("BlueCom", "outTime::" + timeoutSeconds);
                DCCharUtils.showLogD("BlueCom", "curTime::" + curTime);
                DCCharUtils.showLogD("BlueCom", "sendTime.in.while::" + sendTime);
                timedOut = true;
                break;
            } else {
                if (killReceive) {
                    DCCharUtils.showLogD("BlueCom", "while.break.because (mbKillReceiveData_StopFlg == true)");
                    break;
                } else {
                    continue;
                }
            }
        }

        DCCharUtils.showLogD("BlueCom", "isTimeOut::" + timedOut);
        if (timedOut == true) {
            // 超时标志
            bRet = new byte[]{(byte) 0x30, (byte) 0x37};
            return bRet;
        } else {
            // Polls every 100 ms while the link stays connected, until data arrives or
            // killReceiveData is called.
            while (connected && (bufferLength > 0 || !killReceive)) {
                if (bufferLength > 0) {
                    DCCharUtils.showLogD("BlueCom", "miBufDataSite::" + bufferLength);
                    // Takes the write flag so that the copy and reset do not overlap a holder of
                    // the read flag; flag 2 releases it below.
                    waitFlag((byte) 1);
                    bRet = new byte[bufferLength];
                    for (int tempint = 0; tempint < bufferLength; tempint++) {
                        bRet[tempint] = buffer[tempint];
                    }
                    // The buffer is replaced with a new 3 KB array rather than cleared in place,
                    // and this happens before the write flag is released.
                    bufferLength = 0;
                    readPosition = 0;
                    writePosition = 0;
                    bufferSize = 3 * 1024;
                    buffer = new byte[bufferSize];
                    releaseFlag((byte) 2);
                    DCCharUtils.showLogD("BlueCom", "set outTime = 0");

                    timeoutSeconds = 0;

                    return bRet;
                } else {
                    //统计操作时间避免CPU占用率过高
                    SystemClock.sleep(100);
                }
            }
        }

        return bRet;
    }

    /**
     * 杀死接收数据
     */
    public void killReceiveData() {
        DCCharUtils.showLogD("BlueCom", "killReceiveData_StopFlg");
        killReceive = true;
    }


    ;

    /**
     * 获取已连接设备的设备名称
     */
    public String getDeviceName() {
        // Both getters return null once the link is closed, even though remoteDevice still holds
        // the device from the last createConn.
        if (isConnected()) {
            return remoteDevice.getName();
        } else {
            return null;
        }
    }

    ;

    /**
     * 获取已连接设备的蓝牙地址
     */
    public String getDeviceAddress() {
        if (isConnected()) {
            return remoteDevice.getAddress();
        } else {
            return null;
        }
    }

    /**
     * Always returns null.
     */
    public String getPlaceholderInfo() {
        return null;
    }
}
