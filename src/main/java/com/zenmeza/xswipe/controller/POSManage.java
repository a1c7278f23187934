/*
 * Drives a card reader through an AudioController by sending hex command strings and decoding the
 * byte replies. Nearly every public operation follows one path: check the arguments, call
 * SwiperCardCancel to stop any running swipe, send the command with control.getCSwiper and a
 * timeout, then read the reply. A first byte of 0x90, often with a second byte of 0x00, means
 * success; anything else becomes an integer code through ErrorNum or Utils.byteArrayToInt.
 * Asynchronous results travel as Messages through one Handler to dispatchEvent, which calls the
 * registered StatusListener. Swiping runs on a getCardInfo worker thread governed by the shared
 * static mBoolean flag.
 */
package com.zenmeza.xswipe.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.fmsh.util.FM_Bytes;

import com.zenmeza.xswipe.utils.L;
import com.zenmeza.xswipe.utils.Lw;
import com.zenmeza.xswipe.utils.Utils;

import java.util.Arrays;

/**
 * Process-wide singleton obtained through getInstance. The constructing thread decides where
 * events are dispatched: on its own Looper if it has one, otherwise on a private SubThreadLooper
 * thread. Command methods block the caller until getCSwiper returns, so they belong off any thread
 * that must stay responsive. The swipe worker is the only other thread that uses the controller.
 */
public class POSManage {
    /**
     * Message what codes, passed to setEvent and matched in dispatchEvent. The values run
     * consecutively from 8640 to 8649. Some calls post the literal code 12 (0x0C) instead; it
     * matches no case, so dispatchEvent's default branch hands its Integer payload to onError.
     */
    public final static int Plugin = 8640; //插入设备事件
    public final static int Plugout = 8641; //移除设备事件
    public final static int Error = 8642; //错误信息返回事件
    public final static int CardNum = 8643; //返回卡号信息事件
    public final static int CardData = 8644; //返回卡密文信息事件
    public final static int CardInfo = 8645; //刷卡卡信息
    public final static int DETECTICCARD = 8646; //返回检测到IC卡事件
    public final static int ICCARDNUM = 8647; //返回IC卡卡号事件
    public final static int STARTADAPTE = 8648; //初始化耳机事件
    public final static int ADAPTEFINSH = 8649; //初始化耳机完成事件


    /**
     * Log tag; the calls shown here pass literal tags or use L and Lw rather than this constant.
     */
    private static final String TAG = "UN_SDK";
    /**
     * Returned unchanged by getSDKVersion; the device itself is never asked for it.
     */
    private final String mVersion = "1.1.1.24";
    /**
     * Timeout passed to control.getCSwiper on almost every command. getIcCard55Data triples it, so
     * that command waits 3 * 20 = 60 units, and SCardTransmit uses the caller's own timeout
     * instead.
     */
    private int TIME_OUT_NORMAL = 20;
    /**
     * Singleton slot filled lazily by getInstance. Destroy sets it back to null, so the next
     * getInstance call builds a fresh instance with its own controller and handler.
     */
    private static POSManage mPOSManage = null;
    /**
     * Set by setListener and used only as the first argument to Lw.WriteLog. It stays null until
     * setListener runs.
     */
    private Context context;
    /**
     * Stays null until setListener runs. While it is null, setEvent drops every event without
     * posting it.
     */
    private StatusListener listener = null;
    /**
     * Created once in the constructor and set to null by Destroy. SwiperCardCancel checks for null
     * before using it; the command methods call it directly, so after Destroy a caller should
     * fetch a new instance through getInstance.
     */
    private AudioController control;
    /**
     * Shared "swipe in progress" flag. requestSwipeCard sets it before starting getCardInfo, and
     * both of the worker's loops watch it.
     * SwiperCardCancel and the worker's own exit paths clear it. It is static, so every instance
     * shares it.
     */
    public static Boolean mBoolean;
    /**
     * Filled by SG_GetCardType with bytes 2..9 of a successful reply as hex, and returned by
     * SG_GetCardSN. SG_GetCardType clears it to null first, so after a failed read SG_GetCardSN
     * returns null rather than the previous card's value.
     */
    private String sn_result = null;
    /**
     * Written only by SG_DoAuthIn (reply bytes 2..9 as hex) and read by SG_GetAuthInRandom. It
     * keeps the last successful value until the next successful SG_DoAuthIn.
     */
    private String cardRandom = null;//存放电卡内部认证随机数
    /**
     * Receives the first 8 bytes of requestSwipeCard's digestFactor. The array always has length
     * 8, so the copy needs a digestFactor of at least 8 bytes.
     */
    private byte[] encryptFactor = new byte[8];//存放加密因子
    /**
     * The single Handler through which every event reaches dispatchEvent. It is created either by
     * MainThreadLooper on the constructing thread or by SubThreadLooper.run on the helper thread.
     */
    private Handler handler = null;// 用于中转事件
    /**
     * Looper of the thread that ran the constructor. It is only used to choose between the two
     * ways of creating the handler.
     */
    private Looper looper = null;
    /**
     * Worker thread running getCardInfo, started by requestSwipeCard. SwiperCardCancel interrupts
     * it and clears the reference.
     */
    private Thread mCThread;
    /**
     * Non-null only when the constructor ran on a thread without a Looper. Destroy quits the
     * handler's Looper and interrupts this thread.
     */
    private SubThreadLooper mSubThreadLooper;
    /**
     * Zero-length array used only as a monitor. It serialises message posting between mEvents and
     * setEvent, which may run on the caller's thread, the swipe worker, or inside the controller.
     */
    private byte[] eventLock = null;
    /**
     * Callback handed to the controller in setListener so the controller can post events through
     * the same handler. Unlike setEvent it does not check listener for null; the message still
     * reaches dispatchEvent, where the failed listener call is swallowed.
     */
    private Event mEvents = new Event() {
        public void setEvent(int what, Object obj) {
            synchronized (eventLock) {
                // Message.obtain takes a recycled Message from Android's pool instead of
                // allocating a new one for every event.
                Message message = Message.obtain();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Private so that getInstance is the only way in. It runs on whichever thread first calls
     * getInstance.
     */
    private POSManage() {
        eventLock = new byte[0];
        // Looper.myLooper returns null on a plain Java thread and the thread's Looper on the
        // Android main thread or a prepared thread.
        looper = Looper.myLooper();
        if (looper == null) {// 如果该线程没有looper, 那么我们来创建一个newLooper
            // The helper thread creates the handler inside its own run method, so handler is
            // assigned only once that thread has started running, not by the time start returns.
            mSubThreadLooper = new SubThreadLooper();
            mSubThreadLooper.start();
        } else {
            // This thread already has a Looper, so the handler is created here and events are
            // dispatched on this same thread.
            MainThreadLooper();// 当前线程已有looper, 直接在其上创建handler
        }

        // mBoolean is static, so this also resets the flag seen by any worker left over from an
        // earlier instance.
        mBoolean = false;
        control = new AudioController();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance. The first
     * caller's thread decides where events are dispatched for the life of the instance.
     */
    public static synchronized POSManage getInstance() {
        if (mPOSManage == null) {
            mPOSManage = new POSManage();
        }
        return mPOSManage;
    }

    // ------------------------------------------------------------------------------------------

    /**
     * 设置状态监听
     *
     * @param context
     * @return true 成功 false 失败
     */
    public boolean setListener(Context context, StatusListener listener) {
        // Must be called before events can reach the caller, because setEvent posts nothing while
        // listener is null. The context is kept for Lw.WriteLog.
        this.context = context;
        this.listener = listener;
        // Registers mEvents with the controller so that the controller can post events; the
        // boolean result comes straight from the controller.
        return control.setListener(context, mEvents);
    }

    public boolean isPluged() {
        // Delegates to the controller. getCardInfo also checks it at every loop test, so
        // unplugging the reader ends both swipe loops.
        return control.getPlugIn();
    }

    public void setDebugMode(boolean isDebugMode) {
        // One switch drives three places: L's log output, Lw's file writing, and the controller's
        // own debug mode.
        L.isOpenLog(isDebugMode);
        Lw.setWrite(isDebugMode);
        control.setDebugMode(isDebugMode);
    }

    /**
     * 打开刷卡器
     */
    public boolean open() {
        // Delegates to the controller. None of the command methods call open themselves.
        return control.openCswiper();
    }

    /**
     * Synonym for Destroy.
     */
    public void close() {
        Destroy();
    }

    /**
     * 关闭刷卡器，回收资源
     */
    public void Destroy() {
        // Cancels the swipe first so the worker sees mBoolean cleared before the controller is
        // destroyed, then tears down the controller, then the helper Looper thread, and finally
        // clears the singleton.
        SwiperCardCancel();
        if (control != null) {
            control.Destroy();
            control = null;
        }
        if (mSubThreadLooper != null) {
            if (handler != null) {
                // Quitting the Looper makes Looper.loop in SubThreadLooper.run return, so the
                // helper thread can finish; the interrupt follows as a second stop signal.
                handler.getLooper().quit();
            }
            mSubThreadLooper.interrupt();
            mSubThreadLooper = null;
        }
        // The next getInstance call builds a new instance. Whoever still holds this object keeps a
        // reference whose control field is null.
        mPOSManage = null;
    }

    /**
     * 取得SDK版本信息
     *
     * @return
     */
    public String getSDKVersion() {
        // Returns the fixed string held in mVersion; nothing is read from the device.
        return mVersion;
    }

    /**
     * 取得终端版本信息
     *
     * @param Adc        返回A.D.C
     * @param DevType    返回设备型号
     * @param devId      返回设备ID
     * @param version    返回刷卡器版本号
     * @return 0 成功 其他失败
     */
    public int getDeviceInfo(int[] Adc, String[] DevType, byte[] devId, byte[] version) {
        // Validates the output arrays, sends the bare command "01", and on a reply whose first
        // byte is 0x90 slices it into the caller's arrays: byte 3 to Adc[0], bytes 1..2 to Adc[1],
        // bytes 4..18 to DevType[0], bytes 19..26 to devId, and bytes 27..35 to version when
        // present. The result is 0, 10101 when there is no reply, 10114 for rejected arguments,
        // 10111 on any exception, or a device error code.
        int iRet = 0;
        try {
            // devId must be exactly 8 bytes and version exactly 9, because the copies below write
            // exactly those lengths; Adc needs two slots.
            if (Adc == null || DevType == null || devId == null || version == null || Adc.length < 2 || DevType.length < 1 || devId.length != 8 || version.length != 9) {
                return iRet = 10114;
            }
            SwiperCardCancel();
            // A null result from getCSwiper means no reply at all, reported as 10101.
            byte[] buffer = control.getCSwiper("01", TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else {
                // The cast matters: a Java byte is signed, so without it 0x90 would be compared as
                // 144 against -112 and never match.
                if (buffer[0] == (byte) 0x90) {
                    // The byte is widened with its sign, so a reply byte of 0xF0 stores -16 in
                    // Adc[0], not 240.
                    Adc[0] = buffer[3];

                    byte[] mAc = new byte[2];
                    System.arraycopy(buffer, 1, mAc, 0, mAc.length);//ac
                    // Reply bytes 1..2 are combined into one int by FM_Bytes.bytesToInt.
                    Adc[1] = FM_Bytes.bytesToInt(mAc);

                    byte[] mDeviceType = new byte[15];
                    System.arraycopy(buffer, 4, mDeviceType, 0, mDeviceType.length);
                    // The 15 bytes are decoded as UTF-8, so any padding bytes inside them stay in
                    // the resulting string.
                    DevType[0] = new String(mDeviceType, "utf-8");
                    System.arraycopy(buffer, 19, devId, 0, devId.length);

                    // The reply must be at least 36 bytes long for indices 27..35 to exist; for
                    // shorter replies the caller's version array is left untouched.
                    if (buffer.length > 35) {
                        System.arraycopy(buffer, 27, version, 0, 9);//版本号
                    }
                } else {
                    // The error rule repeated throughout this class: a reply longer than 3 bytes
                    // passes its first two bytes to ErrorNum, which maps the second byte to a
                    // code; a reply of 3 bytes or fewer is read as a whole number by
                    // Utils.byteArrayToInt.
                    if (buffer.length > 3) {//返回错误信息
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获取获取终端信息错误" + e.getMessage());
            System.out.println("获取获取终端信息错误" + e.getMessage());
            // Any exception, including an index error from a reply too short for the copies above,
            // becomes 10111.
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 启动刷卡
     *
     * @param digestFactor 摘要因子（用户数据）
     * @param Adc          返回A.D.C
     * @return 0 成功 其他失败
     */
    public int requestSwipeCard(byte[] digestFactor, int[] Adc) {
        // Starts a swipe by sending "03" followed by digestFactor in hex, then branches on the
        // reply. 0x77 0x09 leads to the IC-card path through getIcCardNum. 0x77 0x07, a first byte
        // of 0x90, or a second byte of 0x0B sets mBoolean and starts the getCardInfo worker. Other
        // replies become error codes. A return of 0 only means the swipe began; the card number
        // and data arrive later as events.
        int iRet = 0;
        try {
            // Only null and empty inputs are rejected here; a digestFactor of 1 to 7 bytes passes,
            // then fails in the copy below and ends in the catch as 10111.
            if (digestFactor == null || Adc == null || digestFactor.length < 1 || Adc.length < 1) {
                return iRet = 10114;
            }

            byte[] bt_data = digestFactor;
            // Copies exactly 8 bytes into encryptFactor. For example, a 6-byte digestFactor throws
            // IndexOutOfBoundsException at this point.
            System.arraycopy(bt_data, 0, encryptFactor, 0, encryptFactor.length);
            // Cancelling before the command clears any earlier worker, so the new worker started
            // below is the only one reading card data.
            SwiperCardCancel();

            // The whole digestFactor is sent, even beyond the 8 bytes kept in encryptFactor.
            // Upper-casing below gives the controller uniform hex, for example 0x0a becoming "0A".
            String str = "03" + FM_Bytes.bytesToHexString(bt_data);
            // 命令
            byte[] buffer = control.getCSwiper(str.toUpperCase(), TIME_OUT_NORMAL);

            if (buffer == null) {
                iRet = 10101;
            } else if (buffer[0] == 0x77 && buffer[1] == 0x09) {
                // 检测到IC卡
                setEvent(DETECTICCARD, null);
                // Runs synchronously on the caller's thread. It cancels, sends its own command,
                // and reports the IC card number as an event, so iRet stays 0 on this path.
                getIcCardNum();
            }
            // 判断是否是刷卡信息指令
            else if ((buffer[0] == 0x77 && buffer[1] == 0x07)) {
                if (buffer[0] == (byte) 0x90) {
                    Adc[0] = buffer[3];
                }
                // The flag must be true before the thread starts, because both worker loops test
                // it on their first pass and would exit at once otherwise.
                mBoolean = true;
                mCThread = new Thread(new getCardInfo());
                mCThread.start();
                // Checked immediately after start; if the thread has already finished, the call
                // reports 10111 even though the worker may have posted events.
                if (!mCThread.isAlive()) {
                    iRet = 10111;
                }
            } else if (buffer[0] == (byte) 0x90 || buffer[1] == 0x0b) {
                if (buffer[0] == (byte) 0x90) {
                    Adc[0] = buffer[3];
                }
                mBoolean = true;
                mCThread = new Thread(new getCardInfo());
                mCThread.start();
                if (!mCThread.isAlive()) {
                    iRet = 10111;
                }
            } else if (buffer.length > 3) {//返回错误信息
                iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
            } else {// 错误
                // A short reply goes to ErrorNum whole, which reads index 1. A reply of one byte
                // therefore throws and lands in the catch as 10111.
                iRet = ErrorNum(buffer);
                // Unlike the longer-reply branch, this error is also posted to the listener as an
                // Error event.
                setEvent(Error, iRet);
            }

        } catch (Exception e) {
            // Cancelling on failure makes sure no half-started worker keeps polling after the call
            // has already returned 10111.
            SwiperCardCancel();
            Lw.WriteLog(context, "刷卡请求错误：" + e.getMessage());
            System.out.println("刷卡请求错误：" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * Called first by almost every command method, so issuing any command ends a swipe in
     * progress. It always returns 0 and always asks the controller to close its current exchange,
     * even when no swipe is running.
     */
    public int SwiperCardCancel() {
        // Only the worker's state depends on the flag; the controller close below runs either way.
        if (mBoolean) {
            Log.e("刷卡取消", "命令");
            Lw.WriteLog(context, "刷卡取消命令");
            // Clearing the flag before the interrupt matters because the worker checks mBoolean
            // before acting on each reply, so a reply that arrives after cancellation is not
            // reported.
            mBoolean = false;
            if ((mCThread != null) && (mCThread.isAlive())) {
                mCThread.interrupt();
            }
            mCThread = null;
        }
        // Guarded because Destroy calls this method before it sets control to null, and a second
        // Destroy would find control already null.
        if (control != null) {
            control.closeCswiper(true);
        }
        return 0;
    }

    /**
     * 加密摘要数据
     *
     * @param type       密钥索引
     * @param Digest     摘要数据
     * @param digestting 摘要因子
     * @param Adc        A.D.C
     * @return 加密后的摘要数据
     */
    public byte[] encryptDigest(byte type, byte[] Digest, byte[] digestting,
                                int[] Adc, int encrypttime) {
        // Builds the hex command "02", a 2-byte big-endian digest length, the key index, the
        // 8-byte digestting, and the digest. For example, a 6-byte Digest with type 1 starts "02"
        // "00" "06" "01", followed by 16 hex characters of factor and 12 of digest. It returns the
        // encrypted bytes, or null for bad arguments, no reply, or a device error.
        byte[] encrypt_Buff = null;
        if ((Digest != null) && (digestting != null) && (Adc != null)) {
            // The digest must be at least 6 bytes and the factor exactly 8; any other input
            // returns null without sending anything.
            if (Digest.length >= 6 && digestting.length == 8 && Adc.length >= 1) {
                String str = "";
                str += "02";
                int low = Digest.length;
                int hig = Digest.length;
                // Splits the length into high and low bytes; for example, a 300-byte digest gives
                // hig 0x01 and low 0x2C, so the command carries "012C".
                hig = (hig & 0xff00) >> 8;
                low = low & 0xff;
                String str_tmp = Integer.toHexString(hig);
                if (str_tmp.length() == 1) {
                    str_tmp = "0" + str_tmp;
                }
                str = str + str_tmp;
                str_tmp = Integer.toHexString(low);
                if (str_tmp.length() == 1) {
                    str_tmp = "0" + str_tmp;
                }
                str = str + str_tmp;
                // type is a signed byte widened to int, so values 0x00 to 0x7F give two digits
                // after padding, while 0x80 to 0xFF give eight digits, such as "ffffff80".
                str_tmp = Integer.toHexString(type);
                if (str_tmp.length() == 1) {
                    str_tmp = "0" + str_tmp;
                }
                str += str_tmp;
                int i = 0;

                for (i = 0; i < digestting.length; i++) {
                    // Masking with 0xff drops the sign, so each byte yields one or two hex digits,
                    // which the padding brings to exactly two.
                    str_tmp = Integer.toHexString(digestting[i] & 0xff);
                    if (str_tmp.length() == 1) {
                        str_tmp = "0" + str_tmp;
                    }
                    str += str_tmp;
                }
                for (i = 0; i < Digest.length; i++) {
                    str_tmp = Integer.toHexString(Digest[i] & 0xff);
                    if (str_tmp.length() == 1) {
                        str_tmp = "0" + str_tmp;
                    }
                    str += str_tmp;
                }
                // Cancelling comes after the command string is built, so a bad argument returns
                // null without disturbing a running swipe.
                SwiperCardCancel();
                byte[] buffer = control.getCSwiper(str.toUpperCase(), TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    encrypt_Buff = null;
                } else if (buffer[0] == (byte) 0x90) {
                    Adc[0] = buffer[3];
                    // The encrypted data is the reply minus its first 4 bytes and last 2; a
                    // 30-byte reply, for example, yields 24 bytes copied from index 4. Adc[0]
                    // takes byte 3.
                    encrypt_Buff = new byte[buffer.length - 6];
                    System.arraycopy(buffer, 4, encrypt_Buff, 0,
                            encrypt_Buff.length);
                    Log.e("加密字数：", encrypt_Buff.length + "");
                } else //返回错误信息
                {
                    // Compares the entire reply with the byte form of 10100 from Utils.IntToHex. A
                    // match posts what 12, which dispatchEvent's default branch delivers as
                    // onError(10100).
                    if (Arrays.equals(buffer, Utils.IntToHex(10100))) {
                        setEvent(12, 10100);
                    }
                    // The codes from ErrorNum are only logged inside ErrorNum; the caller still
                    // receives null.
                    if (buffer.length > 3) {
                        ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        ErrorNum(buffer);
                    }
                }
            }
        }
        return encrypt_Buff;
    }

    /**
     * 取得签名信息
     *
     * @param random    随机数（9字节）
     * @param Adc       返回A.D.C
     * @param DevType   返回设备型号
     * @param devId     返回设备ID
     * @param checkCode 返回校验码（16字节）
     * @return 0 成功 其他失败
     */
    public int getSignInfo(byte[] random, int[] Adc, String[] DevType, byte[] devId, byte[] checkCode) {
        // Same reply layout as getDeviceInfo, with the checksum in bytes 27..42. The 9-byte random
        // is sent after "07" without upper-casing, unlike requestSwipeCard and encryptDigest.
        int iRet = 0;
        try {
            if (random == null || Adc == null || DevType == null || devId == null || checkCode == null
                    || random.length != 9 || Adc.length < 2 || DevType.length < 1 || devId.length != 8 || checkCode.length != 16) {
                return iRet = 10114;
            }
            SwiperCardCancel();
            // random is fixed at 9 bytes by the check above, so the command is always "07" plus 18
            // hex characters.
            String str = "07" + FM_Bytes.bytesToHexString(random);
            // 命令
            byte[] buffer = control.getCSwiper(str, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if (buffer[0] == (byte) 0x90) {
                Adc[0] = buffer[3];

                byte[] mAc = new byte[2];
                System.arraycopy(buffer, 1, mAc, 0, mAc.length);
                Adc[1] = FM_Bytes.bytesToInt(mAc);

                byte[] mDeviceType = new byte[15];
                System.arraycopy(buffer, 4, mDeviceType, 0, mDeviceType.length);
                DevType[0] = new String(mDeviceType, "utf-8");
                System.arraycopy(buffer, 19, devId, 0, 8);
                // The reply needs at least 43 bytes for this copy; a shorter reply throws and the
                // result is 10111.
                System.arraycopy(buffer, 27, checkCode, 0, 16);
                iRet = 0;
            } else {//返回错误信息
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            Lw.WriteLog(context, "获取获取终端信息错误" + e.getMessage());
            System.out.println("获取获取终端信息错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /***************************UN接口***************************************************/
    /**
     * 写入三级密钥
     *
     * @param ID        8字节ID
     * @param keyBuffer 密钥
     * @return 0 成功 其他失败
     */
    public int FactoryKeyWrite(byte[] ID, String[] keyBuffer) {
        // Builds a payload of the 8-byte ID followed, for each key string, by a length byte and
        // the key bytes, then sends "10" plus its hex. On success it sends "3004", reads the
        // device info with "01", and compares reply bytes 19..26 (the slot getDeviceInfo copies to
        // devId) with ID: 0 if they match, -1 if not.
        int iRet = 0;
        try {
            // At most three keys are accepted; an empty keyBuffer array passes and sends the ID
            // alone.
            if (ID != null && ID.length == 8 && keyBuffer != null && keyBuffer.length <= 3) {
                byte[] KeyWrite = new byte[ID.length];
                System.arraycopy(ID, 0, KeyWrite, 0, ID.length);
                byte[] mKeys, mWrites;
                for (int i = 0; i < keyBuffer.length; i++) {
                    mKeys = FM_Bytes.hexStringToBytes(keyBuffer[i]);
                    mWrites = new byte[KeyWrite.length + mKeys.length + 1];
                    System.arraycopy(KeyWrite, 0, mWrites, 0, KeyWrite.length);
                    // The length byte is the key's byte count minus 3. A 19-byte key (38 hex
                    // characters) gives 0x10, so one such key makes a payload of 8 + 1 + 19 = 28
                    // bytes.
                    mWrites[KeyWrite.length] = (byte) (mKeys.length - 3);
                    System.arraycopy(mKeys, 0, mWrites, KeyWrite.length + 1, mKeys.length);
                    // The array is rebuilt on each pass, so each key is appended after all earlier
                    // ones, in keyBuffer order.
                    KeyWrite = new byte[mWrites.length];
                    System.arraycopy(mWrites, 0, KeyWrite, 0, KeyWrite.length);
                }
                if (KeyWrite.length == 0) {
                    return iRet = 10114;
                }

                SwiperCardCancel();

                // Sent without upper-casing, so the hex case is whatever FM_Bytes.bytesToHexString
                // produces.
                String strAuth = "10";
                strAuth += FM_Bytes.bytesToHexString(KeyWrite);
                // 命令
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
                Log.e("返回值", FM_Bytes.bytesToHexString(buffer));
                // 判断buffer是否出错
                if (buffer == null) {
                    iRet = 10101;
                } else if (buffer[0] == (byte) 0x90) {//返回成功
                    // The reply to "3004" is not examined; only the following "01" reply decides
                    // the result.
                    control.getCSwiper("3004", TIME_OUT_NORMAL);
                    byte[] mIds = control.getCSwiper("01", TIME_OUT_NORMAL);
                    byte[] ID_Id = new byte[8];
                    // Reads the same bytes 19..26 that getDeviceInfo treats as the device ID. A
                    // null or short "01" reply throws here and ends as 10111.
                    System.arraycopy(mIds, 19, ID_Id, 0, 8);

                    Log.e("比较", new StringBuilder(String.valueOf(FM_Bytes.bytesToHexString(ID))).append(":::").append(FM_Bytes.bytesToHexString(mIds)).append(":::").append(FM_Bytes.bytesToHexString(ID_Id)).append(":::").toString());

                    //判断ID是否一致
                    if (Arrays.equals(ID, ID_Id)) {
                        iRet = 0;
                    } else {
                        iRet = -1;
                    }
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }
            } else {
                iRet = 10114;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "写入密钥错误" + e.getMessage());
            System.out.println("写入密钥错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 写入密钥
     *
     * @param keyWrite 密钥
     * @return 0 成功 其他失败
     */
    public int KeyWrite(String keyWrite) {
        // Sends "20" followed by keyWrite exactly as given, with no length or hex check beyond
        // non-empty. On success it runs the same "3004" then "01" readback as FactoryKeyWrite and
        // compares the first 16 characters of keyWrite with the device ID read back.
        int iRet = 0;
        try {
            if (keyWrite != null && keyWrite.length() != 0) {
                SwiperCardCancel();

                // No upper-casing or validation is applied, so the string's case and content reach
                // the device unchanged.
                String str = "20" + keyWrite;
                // 命令
                byte[] buffer = control.getCSwiper(str, TIME_OUT_NORMAL);
                Log.e("返回值", FM_Bytes.bytesToHexString(buffer));
                // 判断buffer是否出错
                if (buffer == null) {
                    iRet = 10101;
                } else if (buffer[0] == (byte) 0x90) {//返回成功
                    control.getCSwiper("3004", TIME_OUT_NORMAL);
                    byte[] mIds = control.getCSwiper("01", TIME_OUT_NORMAL);
                    byte[] ID_Id = new byte[8];
                    System.arraycopy(mIds, 19, ID_Id, 0, 8);
                    // ID here is the value read back from the device, not a caller input; the
                    // caller's side of the comparison is the prefix of keyWrite.
                    byte[] ID = ID_Id;

                    // A keyWrite shorter than 16 characters throws StringIndexOutOfBoundsException
                    // after the device has already accepted the write, and the result is 10111.
                    String ks = keyWrite.substring(0, 16);
                    String ID_S = FM_Bytes.bytesToHexString(ID);
                    Log.e("比较", new StringBuilder(String.valueOf(ks)).append(":::").append(FM_Bytes.bytesToHexString(mIds)).append(":::").append(ID_S).append(":::").toString());
                    //判断ID是否一致
                    if (ks.equals(ID_S)) {
                        iRet = 0;
                    } else {
                        iRet = -1;
                    }
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }

            } else {
                iRet = 10114;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "写入密钥错误" + e.getMessage());
            System.out.println("写入密钥错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 配置设备文件与应用文件
     *
     * @param tem_Id     ID（2字节）
     * @param tem_KSN    终端序列号
     * @param tem_Model  终端型号
     * @param tem_SoftVs 终端软件版本
     * @param tem_FileIn 应用文件号
     * @param tem_Context    应用文件内容
     * @param tem_Reserved   保留字（6字节）
     * @return 0 成功 其他失败
     */
    public int InitDevFileAndAppFile(byte[] tem_Id, byte[] tem_KSN,
                                     byte[] tem_Model, byte[] tem_SoftVs, byte[] tem_FileIn,
                                     byte[] tem_Context, byte[] tem_Reserved) {
        // Packs seven caller arrays into a fixed 42-byte file and sends "11" followed by its hex.
        // Any reply starting with 0x90 counts as success; otherwise the usual error rule applies.
        int iRet = 0;
        try {
            // Exact lengths are required for Id, SoftVs, FileIn, Context and Reserved. KSN and
            // Model only have minimum lengths, and each is copied in full.
            if (tem_Id != null && tem_KSN != null && tem_Model != null && tem_SoftVs != null && tem_FileIn != null && tem_Context != null && tem_Reserved != null
                    && tem_Id.length == 2 && tem_KSN.length >= 8 && tem_Model.length >= 4 && tem_SoftVs.length == 4 && tem_FileIn.length == 2 && tem_Context.length == 16 && tem_Reserved.length == 6) {
                // Fixed offsets: Id at 0, byte 2 left as zero, KSN from 3, Model from 11, SoftVs
                // from 15, FileIn from 19, Context from 21, and Reserved from 37.
                byte[] mFile = new byte[42];
                System.arraycopy(tem_Id, 0, mFile, 0, tem_Id.length);
                // A KSN longer than 8 bytes runs into the Model region, which the next copy then
                // overwrites.
                System.arraycopy(tem_KSN, 0, mFile, 3, tem_KSN.length);
                System.arraycopy(tem_Model, 0, mFile, 3 + 8, tem_Model.length);
                System.arraycopy(tem_SoftVs, 0, mFile, 3 + 12, tem_SoftVs.length);
                System.arraycopy(tem_FileIn, 0, mFile, 3 + 16, tem_FileIn.length);
                System.arraycopy(tem_Context, 0, mFile, 3 + 18, tem_Context.length);
                System.arraycopy(tem_Reserved, 0, mFile, 3 + 34, tem_Reserved.length);

                // Cancelling comes only after all copies succeed, so a copy failure reaches the
                // catch without touching a running swipe.
                SwiperCardCancel();
                String strAuth = FM_Bytes.bytesToHexString(mFile);
                strAuth = "11" + strAuth;
                // 命令
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    iRet = 10101;
                } else if (buffer[0] == (byte) 0x90) {//返回成功
                    iRet = 0;
                } else {//返回错误信息
                    if (buffer.length > 3) {
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }
            } else {
                iRet = 10114;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "配置设备文件和应用文件错误" + e.getMessage());
            System.out.println("配置设备文件和应用文件错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 更新密钥
     *
     * @param keyUPdate 更新密钥
     * @return 0 成功 其他失败
     */
    public int Change_KEY(String keyUPdate) {
        // Sends "21" plus the 104-character string. iRet starts at 0 and is changed only by
        // failures, so any reply beginning with 0x90 yields 0.
        int iRet = 0;
        try {
            // Only the length is checked, 104 characters, which is 52 bytes if the string is hex;
            // its content is sent unchecked.
            if (keyUPdate != null && keyUPdate.length() == 104) {
                SwiperCardCancel();
                // The string is appended as given, with no case change.
                String str = "21" + keyUPdate;
                // 命令
                byte[] buffer = control.getCSwiper(str, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    iRet = 10101;
                } else if (buffer[0] != (byte) 0x90) //返回错误信息
                {
                    if (buffer.length > 3) {
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }
            } else {
                iRet = 10114;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "UN:更新密钥错误" + e.getMessage());
            System.out.println("UN:更新密钥错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 获取用户密码~获取PIN_Block
     *
     * @param strPin 包含卡号与密码的数据
     * @return  0 成功 其他失败
     */
    public int GetPinBlock(byte[] strPin, String[] strPin_Block) {
        // Sends "23" plus the 16-byte strPin in hex. On success, reply bytes 1..8 become a
        // 16-character hex string in strPin_Block[0].
        int iRet = 0;
        try {
            // strPin must be exactly 16 bytes; strPin_Block only needs to be non-null, but it must
            // have at least one slot for the result.
            if (strPin != null && strPin.length == 16 && strPin_Block != null) {
                SwiperCardCancel();
                String str = "23" + FM_Bytes.bytesToHexString(strPin);
                // 命令
                byte[] buffer = control.getCSwiper(str, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    iRet = 10101;
                } else if (buffer[0] == (byte) 0x90) {
                    // The result is always 8 bytes taken from index 1; the reply's status byte
                    // 0x90 sits at index 0 and is not included.
                    byte[] outData = new byte[8];
                    System.arraycopy(buffer, 1, outData, 0, outData.length);
                    strPin_Block[0] = FM_Bytes.bytesToHexString(outData);
                } else {//返回错误信息
                    if (buffer.length > 3) {
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }
            } else {
                iRet = 10114;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "UN:获取用户密码~获取PIN_Block错误" + e.getMessage());
            System.out.println("UN:获取用户密码~获取PIN_Block错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 计算MAC
     *
     * @param strMac  需要计算的数据（字符串形式）
     * @param pucMAC  返回的MAC
     * @return  0 成功 其他失败
     */
    public int GetMAC(String strMac, String[] pucMAC) {
        // Sends "24" plus strMac and, on success, returns reply bytes 1..8 as hex in pucMAC[0].
        int iRet = 0;
        try {
            // Only the length of strMac is checked: non-empty and even, so "ABC" is rejected while
            // "ABCD" passes; the characters themselves are not checked as hex.
            if (strMac != null && strMac.length() != 0 && strMac.length() % 2 == 0 && pucMAC != null) {
                SwiperCardCancel();
                String str = "24" + strMac;
                // 命令
                byte[] buffer = control.getCSwiper(str, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    iRet = 10101;
                } else if (buffer[0] == (byte) 0x90) {
                    // The MAC is always 8 bytes taken from index 1, whatever the reply length.
                    byte[] outMac = new byte[8];
                    System.arraycopy(buffer, 1, outMac, 0, outMac.length);
                    pucMAC[0] = FM_Bytes.bytesToHexString(outMac);
                } else {//返回错误信息
                    if (buffer.length > 3) {
                        iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        iRet = Utils.byteArrayToInt(buffer);
                    }
                }
            } else {
                iRet = 10114;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "UN:计算MAC错误" + e.getMessage());
            System.out.println("UN:计算MAC错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /***************************ETC******************************************************************/

    /**
     * ETC获得卡号与卡类型
     *
     * @param strTermId  终端编号
     * @return  返回 "卡号|$卡类型" 格式
     */
    public String Etc_GetCardNoType(String strTermId) {
        // ETC commands share one frame: 0x7D 0x06, a sub-command byte, byte 3, then byte 4 holding
        // the payload length, followed by the payload. On 0x90 0x00 the data lies between the
        // first two and last two reply bytes. Results are "cardNo|$cardType" strings; failures
        // come back as decimal error codes in string form.
        String iRet;
        try {
            // strTermId is hex-decoded, so "12345678" becomes 4 bytes and byte 4 of the frame is
            // 0x04.
            byte[] mstrTermId = FM_Bytes.hexStringToBytes(strTermId);
            byte[] mBuffers = new byte[5 + mstrTermId.length];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x06;
            mBuffers[2] = 0x00;
            mBuffers[3] = 0x00;
            // The length is cast to one byte, so a 256-byte payload would be announced as 0.
            mBuffers[4] = (byte) mstrTermId.length;
            System.arraycopy(mstrTermId, 0, mBuffers, 5, mstrTermId.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                // Strips the 2 status bytes at the front and the 2 bytes at the end; a 13-byte
                // reply leaves 9 bytes, exactly the type byte plus the 8-byte card number.
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);
                byte[] mCardType = new byte[1];
                // outData[0] is the card type and outData[1..8] the card number, both returned as
                // hex.
                System.arraycopy(outData, 0, mCardType, 0, mCardType.length);
                String strCardType = FM_Bytes.bytesToHexString(mCardType);

                byte[] mCardNo = new byte[8];
                // A reply shorter than 13 bytes makes this copy throw, and the method returns
                // "10111".
                System.arraycopy(outData, 1, mCardNo, 0, mCardNo.length);
                String strCardNo = FM_Bytes.bytesToHexString(mCardNo);

                String strCard = strCardNo + "|$" + strCardType;
                iRet = strCard;
            } else {//返回错误信息
                iRet = "";
                if (buffer.length > 3) {
                    iRet += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得ETC卡卡号与卡类型错误" + e.getMessage());
            System.out.println("获得ETC卡卡号与卡类型错误" + e.getMessage());
            iRet = "10111";
        }
        return iRet;
    }

    /**
     * ETC验证卡密码
     *
     * @param strpass  卡密码
     * @return  0 成功 其他失败
     */
    public int Etc_VerifyPass(String strpass) {
        // Frames the password with ETC sub-command 0x01. Success requires 0x90 0x00; other replies
        // go through the usual error rule.
        int iRet = 0;
        try {
            // Unlike the other ETC calls, the password is not hex-decoded; getBytes takes the
            // string's characters in the platform default charset, UTF-8 on Android, so "1234" is
            // sent as 31 32 33 34.
            byte[] mstrpass = strpass.getBytes();
            byte[] mBuffers = new byte[5 + mstrpass.length];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x06;
            mBuffers[2] = 0x01;
            mBuffers[3] = 0x00;
            // A null strpass fails earlier, at getBytes, and is reported as 10111.
            mBuffers[4] = (byte) mstrpass.length;
            System.arraycopy(mstrpass, 0, mBuffers, 5, mstrpass.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                iRet = 0;
            } else {//返回错误信息
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "验证ETC卡卡密错误" + e.getMessage());
            System.out.println("验证ETC卡卡密错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * ETC获取卡信息管理类接口（明文）
     *
     * @return  "卡片号|$网络号|$终端号"
     */
    public String Etc_GetCardInfo() {
        // Sends the bare frame 7D 06 03 00 00 and returns "card|$net|$term" built from fixed
        // fields of the reply.
        String errStr;
        try {
            // byte arrays start zeroed, so bytes 3 and 4 are 0 here: no payload.
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x06;
            mBuffers[2] = 0x03;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                errStr = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                // Fields: outData 0..7 card, 8..9 network, 10..15 terminal. outData needs 16
                // bytes, so the reply needs at least 20; shorter replies throw and give "10111".
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);

                byte[] mCard = new byte[8];
                System.arraycopy(outData, 0, mCard, 0, mCard.length);
                String strCard = FM_Bytes.bytesToHexString(mCard);

                byte[] mNet = new byte[2];
                System.arraycopy(outData, 8, mNet, 0, mNet.length);
                String strNet = FM_Bytes.bytesToHexString(mNet);

                byte[] mTerm = new byte[6];
                System.arraycopy(outData, 10, mTerm, 0, mTerm.length);
                String strTerm = FM_Bytes.bytesToHexString(mTerm);

                String strAll = strCard + "|$" + strNet + "|$" + strTerm;
                errStr = strAll;
            } else {//返回错误信息
                errStr = "";
                if (buffer.length > 3) {
                    errStr += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    errStr += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得ETC卡信息错误" + e.getMessage());
            System.out.println("获得ETC卡信息错误" + e.getMessage());
            errStr = "10111";
        }
        return errStr;
    }

    /**
     * ETC 储值卡查询
     *
     * @return   "卡号|$卡网络号|$TAC|$序号|$卡内金额|$终端号"
     */
    public String Etc_ValueCardQuery() {
        // Sub-command 0x02 with no payload. Returns six "|$"-separated hex fields taken from fixed
        // positions in the reply.
        String errStr;
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x06;
            mBuffers[2] = 0x02;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                errStr = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                // Offsets into outData: card 0..7, network 8..9, TAC 10..13, sequence 14..15,
                // balance 16..19, terminal 20..25. This needs 26 data bytes, a reply of at least
                // 30.
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);

                byte[] mCard = new byte[8];
                System.arraycopy(outData, 0, mCard, 0, mCard.length);
                String strCard = FM_Bytes.bytesToHexString(mCard);

                byte[] mNet = new byte[2];
                System.arraycopy(outData, 8, mNet, 0, mNet.length);
                String strNet = FM_Bytes.bytesToHexString(mNet);

                byte[] mTac = new byte[4];
                System.arraycopy(outData, 10, mTac, 0, mTac.length);
                String strTac = FM_Bytes.bytesToHexString(mTac);

                byte[] mSn = new byte[2];
                System.arraycopy(outData, 14, mSn, 0, mSn.length);
                String strSn = FM_Bytes.bytesToHexString(mSn);

                byte[] mBanl = new byte[4];
                System.arraycopy(outData, 16, mBanl, 0, mBanl.length);
                String str_Banl = FM_Bytes.bytesToHexString(mBanl);

                byte[] mTermId = new byte[6];
                System.arraycopy(outData, 20, mTermId, 0, mTermId.length);
                String str_TermId = FM_Bytes.bytesToHexString(mTermId);

                String strAll = strCard + "|$" + strNet + "|$" + strTac + "|$" + strSn + "|$" + str_Banl + "|$" + str_TermId;
                errStr = strAll;
            } else {//返回错误信息
                errStr = "";
                if (buffer.length > 3) {
                    errStr += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    errStr += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "ETC储值卡查询错误" + e.getMessage());
            System.out.println("ETC储值卡查询错误" + e.getMessage());
            errStr = "10111";
        }
        return errStr;
    }

    /**
     * ETC储值卡圈存初始化
     *
     * @param nval 圈存交易金额
     * @return "卡号|$卡网络号|$卡内金额|$序号|$随机数|$MAC1|$交易金额|$终端号"
     */
    public String Etc_ValueCardInitializeLoad(int nval) {
        // Sends the amount as 4 bytes with sub-command 0x04 and returns eight "|$"-separated hex
        // fields from the reply, in the order documented above.
        String errStr;
        try {
            // The amount is turned into exactly 4 bytes by FM_Bytes.intToBytes, so byte 4 of the
            // frame is always 0x04.
            byte[] mnval = FM_Bytes.intToBytes(nval, 4);
            byte[] mBuffers = new byte[5 + mnval.length];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x06;
            mBuffers[2] = 0x04;
            mBuffers[3] = 0x00;
            mBuffers[4] = (byte) mnval.length;
            System.arraycopy(mnval, 0, mBuffers, 5, mnval.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                errStr = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                // Offsets into outData: card 0..7, network 8..9, balance 10..13, sequence 14..15,
                // random 16..19, MAC1 20..23, amount 24..27, terminal 28..33. The reply must be at
                // least 38 bytes.
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);

                byte[] mCard = new byte[8];
                System.arraycopy(outData, 0, mCard, 0, mCard.length);
                String strCard = FM_Bytes.bytesToHexString(mCard);

                byte[] mNet = new byte[2];
                System.arraycopy(outData, 8, mNet, 0, mNet.length);
                String strNet = FM_Bytes.bytesToHexString(mNet);

                byte[] mBanl = new byte[4];
                System.arraycopy(outData, 10, mBanl, 0, mBanl.length);
                String str_Banl = FM_Bytes.bytesToHexString(mBanl);

                byte[] mSn = new byte[2];
                System.arraycopy(outData, 14, mSn, 0, mSn.length);
                String strSn = FM_Bytes.bytesToHexString(mSn);

                byte[] mRandom = new byte[4];
                System.arraycopy(outData, 16, mRandom, 0, mRandom.length);
                String strRandom = FM_Bytes.bytesToHexString(mRandom);

                byte[] mMac1 = new byte[4];
                System.arraycopy(outData, 20, mMac1, 0, mMac1.length);
                String strMac1 = FM_Bytes.bytesToHexString(mMac1);

                byte[] mLoad_Value = new byte[4];
                System.arraycopy(outData, 24, mLoad_Value, 0, mLoad_Value.length);
                String str_Load_Value = FM_Bytes.bytesToHexString(mLoad_Value);

                byte[] mTermId = new byte[6];
                System.arraycopy(outData, 28, mTermId, 0, mTermId.length);
                String str_TermId = FM_Bytes.bytesToHexString(mTermId);

                String strAll = strCard + "|$" + strNet + "|$" + str_Banl + "|$" + strSn + "|$" + strRandom + "|$" + strMac1 + "|$" + str_Load_Value + "|$" + str_TermId;
                errStr = strAll;
            } else //返回错误信息
            {
                errStr = "";
                if (buffer.length > 3) {
                    errStr += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    errStr += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "ETC卡储值卡圈存初始化错误" + e.getMessage());
            System.out.println("ETC卡储值卡圈存初始化错误" + e.getMessage());
            errStr = "10111";
        }
        return errStr;
    }

    /**
     * ETC 储值卡圈存
     *
     * @param strMacsever  主机第二MAC2
     * @param Timestamp   日期时间
     * @param TermTransSn  主机交易序号
     * @return "卡号|$卡网络号|$TAC|$卡内金额|$序号|$交易金额|$终端号|$日期时间|$主机交易序号"
     */
    public String Etc_ValueCard_Load(String strMacsever, String Timestamp, String TermTransSn) {
        // Concatenates the three hex strings into one payload for sub-command 0x05 and returns
        // nine "|$"-separated hex fields, the last of variable length.
        String errStr;
        try {
            // Nothing checks the parts individually; together they must form even-length hex for
            // the decoding below, and their order inside the payload is fixed as MAC2, timestamp,
            // serial.
            String strVal = strMacsever + Timestamp + TermTransSn;
            byte[] mstt = FM_Bytes.hexStringToBytes(strVal);
            byte[] mBuffers = new byte[5 + mstt.length];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x06;
            mBuffers[2] = 0x05;
            mBuffers[3] = 0x00;
            mBuffers[4] = (byte) mstt.length;
            System.arraycopy(mstt, 0, mBuffers, 5, mstt.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                errStr = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                // Fixed offsets into outData: card 0..7, network 8..9, TAC 10..13, balance 14..17,
                // sequence 18..19, amount 20..23, terminal 24..29, timestamp 30..36.
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);

                byte[] mCard = new byte[8];
                System.arraycopy(outData, 0, mCard, 0, mCard.length);
                String strCard = FM_Bytes.bytesToHexString(mCard);

                byte[] mNet = new byte[2];
                System.arraycopy(outData, 8, mNet, 0, mNet.length);
                String strNet = FM_Bytes.bytesToHexString(mNet);

                byte[] mTrans_Tac = new byte[4];
                System.arraycopy(outData, 10, mTrans_Tac, 0, mTrans_Tac.length);
                String strTrans_Tac = FM_Bytes.bytesToHexString(mTrans_Tac);

                byte[] mBanl = new byte[4];
                System.arraycopy(outData, 14, mBanl, 0, mBanl.length);
                String str_Banl = FM_Bytes.bytesToHexString(mBanl);

                byte[] mSn = new byte[2];
                System.arraycopy(outData, 18, mSn, 0, mSn.length);
                String strSn = FM_Bytes.bytesToHexString(mSn);

                byte[] mLoad_Value = new byte[4];
                System.arraycopy(outData, 20, mLoad_Value, 0, mLoad_Value.length);
                String str_Load_Value = FM_Bytes.bytesToHexString(mLoad_Value);

                byte[] mTermId = new byte[6];
                System.arraycopy(outData, 24, mTermId, 0, mTermId.length);
                String str_TermId = FM_Bytes.bytesToHexString(mTermId);

                byte[] mTime_Stamp = new byte[7];
                System.arraycopy(outData, 30, mTime_Stamp, 0, mTime_Stamp.length);
                String str_mTime_Stamp = FM_Bytes.bytesToHexString(mTime_Stamp);

                // Everything after offset 37 is the host serial, whatever its length. outData must
                // hold at least 37 bytes (a 41-byte reply), otherwise the negative size throws and
                // the result is "10111".
                byte[] mTerm_Trans_Sn = new byte[outData.length - 37];
                System.arraycopy(outData, 37, mTerm_Trans_Sn, 0, mTerm_Trans_Sn.length);
                String str_mTerm_Trans_Sn = FM_Bytes.bytesToHexString(mTerm_Trans_Sn);

                String strAll = strCard + "|$" + strNet + "|$" + strTrans_Tac + "|$" + str_Banl + "|$" + strSn + "|$" + str_Load_Value + "|$" + str_TermId + "|$" + str_mTime_Stamp + "|$" + str_mTerm_Trans_Sn;
                errStr = strAll;
            } else //返回错误信息
            {
                errStr = "";
                if (buffer.length > 3) {
                    errStr += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    errStr += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "ETC 储值卡圈存错误" + e.getMessage());
            System.out.println("ETC 储值卡圈存错误" + e.getMessage());
            errStr = "10111";
        }
        return errStr;
    }

    /***************************电卡******************************************************************/

    /**
     * 获取电卡卡号
     *
     * @return  电力卡ID
     */
    public String SG_GetCardType() {
        // Sends 7D 05 00 00 00 and on success returns a decimal string from 3 reply bytes while
        // storing bytes 2..9 as hex in sn_result for SG_GetCardSN. Its error branch differs from
        // the other SG calls: longer replies return their own bytes as hex instead of a code.
        String iRet = " ";
        try {
            // Cleared before sending, so SG_GetCardSN never returns the SN of an earlier card once
            // this call has failed.
            sn_result = null;
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                byte[] data_id = new byte[3];
                byte[] data_sn_result = new byte[8];

                // The 3 bytes just before the final 2 are used; in a 15-byte reply that is indices
                // 10..12.
                System.arraycopy(buffer, buffer.length - 3 - 2, data_id, 0, data_id.length);
                System.arraycopy(buffer, 2, data_sn_result, 0, data_sn_result.length);

                sn_result = FM_Bytes.bytesToHexString(data_sn_result);

                String str = FM_Bytes.bytesToHexString(data_id);
                // The hex text of those 3 bytes is converted by Utils.changeToDecimal before it is
                // returned.
                str = Utils.changeToDecimal(str);
                iRet = str;
            } else {
                // Replies under 3 bytes go through Utils.IntToHex of their integer value and are
                // concatenated into a string.
                if (buffer.length < 3) {
                    iRet = "" + Utils.IntToHex(Utils.byteArrayToInt(buffer));
                } else {
                    Lw.WriteLog(context, "获错误码" + buffer[1]);
                    System.out.println("获错误码" + buffer[1]);
                    // The error result is the reply minus its final 2 bytes, as hex, rather than a
                    // mapped error code.
                    byte[] mBytes = new byte[buffer.length - 2];
                    System.arraycopy(buffer, 0, mBytes, 0, mBytes.length);
                    iRet = FM_Bytes.bytesToHexString(mBytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获取获取购电信息错误" + e.getMessage());
            System.out.println("获取获取购电信息错误" + e.getMessage());
            iRet = "10111";
        }
        return iRet;
    }

    /**
     * 获取电卡SN（由SG_GetCardType取得）
     *
     * @return SN
     */
    public String SG_GetCardSN() {
        // Returns whatever the last SG_GetCardType stored: null before any call and after a failed
        // one.
        String sn = sn_result;
        return sn;
    }

    /**
     * 获取电卡UserId
     *
     * @return 成功返回UserId，失败返回错误码
     */
    public String SG_GetUserId() {
        // Sub-command 0x01 with no payload; on success returns reply bytes 2..6 as a 10-character
        // hex string, otherwise an error code as a string.
        String strUserId = " ";
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x01;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strUserId = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                // The UserId is always 5 bytes, so a reply shorter than 7 bytes throws and gives
                // "10111".
                byte[] outData = new byte[5];
                System.arraycopy(buffer, 2, outData, 0, outData.length);
                String userId = FM_Bytes.bytesToHexString(outData);
                strUserId = userId;
            } else {
                if (buffer.length > 3) {
                    strUserId = "";
                    strUserId += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strUserId = "";
                    strUserId += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获取用户ID错误" + e.getMessage());
            System.out.println("获取用户ID错误" + e.getMessage());
            strUserId = "10111";
        }
        return strUserId;
    }

    /**
     * 获取电卡随机数
     *
     * @return 成功返回随机数，失败返回错误码
     */
    public String SG_GetRandom() {
        // Sub-command 0x05 with byte 4 set to 0x04 and no payload bytes following. The data
        // between the leading and trailing status pairs comes back as hex.
        String strRandom = " ";
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x05;
            // SG_GetAuthOutRandom sends the same frame with 0x08 here; that byte is the only
            // difference between the two requests.
            mBuffers[4] = 0x04;

            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strRandom = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                // Takes everything between the first 2 and last 2 bytes, so a 12-byte reply gives
                // 8 bytes of data.
                byte[] bRandom = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, bRandom, 0, bRandom.length);
                strRandom = FM_Bytes.bytesToHexString(bRandom);
            } else {
                if (buffer.length > 3) {
                    strRandom = "";
                    strRandom += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strRandom = "";
                    strRandom += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得电卡随机数错误" + e.getMessage());
            System.out.println("获得电卡随机数错误" + e.getMessage());
            strRandom = "10111";
        }
        return strRandom;
    }

    /**
     * 获取购电区数据
     *
     * @return 成功返回购电区数据，失败返回错误码
     */
    public String SG_GetCardGD() {
        // Sub-command 0x02; returns the reply's data section as hex with no fixed length, or an
        // error code as a string.
        String strGd;
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x02;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strGd = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                // The data length follows from the reply: a reply of exactly 4 bytes gives an
                // empty string as the "success" result.
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);
                String strOutData = FM_Bytes.bytesToHexString(outData);
                strGd = strOutData;
            } else {
                if (buffer.length > 3) {
                    strGd = "";
                    strGd += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strGd = "";
                    strGd += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得购电区数据错误" + e.getMessage());
            System.out.println("获得购电区数据错误" + e.getMessage());
            strGd = "10111";
        }
        return strGd;
    }

    /**
     * 获取反写区数据
     *
     * @return 成功则返回反写区数据 失败返回错误码
     */
    public String SG_GetCardFX() {
        // Sub-command 0x03; same framing and result handling as SG_GetCardGD, only the sub-command
        // differs.
        String strFx;
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x03;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strFx = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                // Data is everything between the two leading and two trailing status bytes.
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);
                String strOutData = FM_Bytes.bytesToHexString(outData);
                strFx = strOutData;
            } else {
                if (buffer.length > 3) {
                    strFx = "";
                    strFx += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strFx = "";
                    strFx += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获取反写区数据错误" + e.getMessage());
            System.out.println("获取反写区数据错误" + e.getMessage());
            strFx = "10111";
        }
        return strFx;
    }

    /**
     * 电卡外部认证
     *
     * @param num    密钥
     * @param strKey 密钥因子
     * @return 0 成功 非0失败
     */
    public int SG_DoAuthOut(int num, String strKey) {
        // Builds a frame with sub-command 0x06: fixed byte 4 of 0x09, then num in byte 5, then the
        // hex-decoded strKey. Success requires 0x90 0x00.
        int iRet = 0;
        try {
            byte[] mstrKey = FM_Bytes.hexStringToBytes(strKey);

            // One byte longer than the other SG frames, because num takes byte 5 ahead of the key.
            byte[] mBuffers = new byte[6 + mstrKey.length];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x06;
            mBuffers[3] = 0x00;
            // Fixed at 9 whatever the key length; this equals 1 num byte plus an 8-byte key, which
            // is 16 hex characters of strKey.
            mBuffers[4] = 0x09;
            mBuffers[5] = (byte) num;
            System.arraycopy(mstrKey, 0, mBuffers, 6, mstrKey.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {//认证成功
                iRet = 0;
            } else {
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "电卡权限外部认证错误" + e.getMessage());
            System.out.println("电卡权限外部认证错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 电卡内部身份认证加密数
     *
     * @return 加密数据（认证随机数可通过SG_GetAuthInRandom获取）
     */
    public String SG_DoAuthIn() {
        // Sub-command 0x04 with no payload. On success it splits the reply into an 8-byte random,
        // saved in cardRandom, and 8 bytes of encrypted data, which are returned as hex.
        String error = "";
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x04;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                error = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                // The random occupies bytes 2..9 and the encrypted data bytes 10..17, so the reply
                // needs at least 18 bytes.
                byte[] random = new byte[8];
                System.arraycopy(buffer, 2, random, 0, random.length);

                byte[] encription = new byte[8];
                System.arraycopy(buffer, random.length + 2, encription, 0, encription.length);

                // Saved for SG_GetAuthInRandom; only this success branch changes cardRandom, so a
                // failure leaves the previous value in place.
                cardRandom = FM_Bytes.bytesToHexString(random);
                String strEncription = FM_Bytes.bytesToHexString(encription);

                error = strEncription;
            } else {
                if (buffer.length > 3) {
                    error = "";
                    error += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    error = "";
                    error += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "电卡内部身份认证加密数错误" + e.getMessage());
            System.out.println("电卡内部身份认证加密数错误" + e.getMessage());
            error = "10111";
        }
        return error;
    }

    /**
     * 电卡更新二进制文件
     *
     * @param offset   偏移地址
     * @param strData 需要写入的数据（更新内容）
     * @return 0成功 非0失败
     */
    public int SG_UpdateBinary(int offset, String strData) {
        // Writes hex data at a given offset with sub-command 0x07. Success requires 0x90 0x00.
        int iRet = 0;
        try {
            byte[] mstrData = FM_Bytes.hexStringToBytes(strData);
            byte[] mBuffers = new byte[5 + mstrData.length];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x07;
            // Only the low 8 bits of offset are sent: offset 300 becomes 0x2C, that is 44.
            mBuffers[3] = (byte) offset;
            // The length byte counts only the data, so 10 hex characters give 0x05.
            mBuffers[4] = (byte) mstrData.length;
            System.arraycopy(mstrData, 0, mBuffers, 5, mstrData.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                iRet = 0;
            } else {
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "更新卡二进制文件错误" + e.getMessage());
            System.out.println("更新卡二进制文件错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 电卡清空反写区
     *
     * @param outAuth 电卡系统运行商对卡的加密认证 输入
     * @return 0成功 非0失败
     */
    public int SG_ClearFX(String outAuth) {
        // Sub-command 0x08 carrying the hex-decoded outAuth with its length in byte 4. The result
        // is 0 only for 0x90 0x00.
        int iRet = 0;
        try {
            byte[] mOutAuth = FM_Bytes.hexStringToBytes(outAuth);
            byte[] mBuffers = new byte[5 + mOutAuth.length];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x08;
            mBuffers[3] = 0x00;
            mBuffers[4] = (byte) mOutAuth.length;
            System.arraycopy(mOutAuth, 0, mBuffers, 5, mOutAuth.length);

            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                iRet = 0;
            } else {
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "清空反写区错误" + e.getMessage());
            System.out.println("清空反写区错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 获得G01电卡客户编号
     *
     * @return 卡客户编号
     */
    public String SG_GetG01ClientNo() {
        // Sub-command 0x0A with no payload; returns the reply's data section as hex. The local
        // name strRandom holds the client number.
        String strRandom;
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x0A;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strRandom = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                byte[] mclientno = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, mclientno, 0, mclientno.length);

                strRandom = FM_Bytes.bytesToHexString(mclientno);
            } else {
                if (buffer.length > 3) {
                    strRandom = "";
                    strRandom += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strRandom = "";
                    strRandom += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得G01电卡客户编号错误" + e.getMessage());
            System.out.println("获得G01电卡客户编号错误" + e.getMessage());
            strRandom = "10111";
        }
        return strRandom;
    }

    /**
     * 获得G01电卡标识数据
     *
     * @return 电卡标识数据
     */
    public String SG_GetG01CardMark() {
        // Sub-command 0x0B. The local sn_result hides the field of the same name, so this call
        // never changes what SG_GetCardSN returns.
        String sn_result;
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x0B;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                sn_result = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                byte[] mcardID = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, mcardID, 0, mcardID.length);

                sn_result = FM_Bytes.bytesToHexString(mcardID);
            } else {
                if (buffer.length > 3) {
                    sn_result = "";
                    sn_result += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    sn_result = "";
                    sn_result += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得G01电卡标识数据错误" + e.getMessage());
            System.out.println("获得G01电卡标识数据错误" + e.getMessage());
            sn_result = "10111";
        }
        return sn_result;
    }

    /**
     * 读取G01电卡EF文件
     *
     * @param efIdentifier EF文件标识
     * @return 文件数据
     */
    public String SG_ReadG01EF(int efIdentifier) {
        // Reads the EF file whose identifier goes in byte 5, using sub-command 0x0C, and returns
        // the data section as hex.
        String strall;
        try {
            byte[] mBuffers = new byte[6];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x0C;
            // Byte 4 is 0x01 because the payload is the single identifier byte; efIdentifier is
            // truncated to its low 8 bits.
            mBuffers[4] = 0x01;
            mBuffers[5] = (byte) efIdentifier;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strall = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);

                strall = FM_Bytes.bytesToHexString(outData);
            } else {
                if (buffer.length > 3) {
                    strall = "";
                    strall += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strall = "";
                    strall += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "读取G01电卡EF文件错误" + e.getMessage());
            System.out.println("读取G01电卡EF文件错误" + e.getMessage());
            strall = "10111";
        }
        return strall;
    }

    /**
     * 写G01电卡EF文件
     *
     * @param efIdentifier EF文件标识
     * @param strData      写入的数据
     * @return 0成功 非0失败
     */
    public int SG_WriteG01EF(int efIdentifier, String strData) {
        // Writes hex data to an EF file with sub-command 0x0D. The payload is the identifier byte
        // followed by the data.
        int iRet = 0;
        try {
            byte[] mstrData = FM_Bytes.hexStringToBytes(strData);
            byte[] mBuffers = new byte[6 + mstrData.length];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x0D;
            mBuffers[3] = 0x00;
            // The length counts the identifier too: 4 data bytes give 0x05 here.
            mBuffers[4] = (byte) (mstrData.length + 1);
            mBuffers[5] = (byte) efIdentifier;
            System.arraycopy(mstrData, 0, mBuffers, 6, mstrData.length);
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                iRet = 0;
            } else {
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "写G01电卡EF文件错误" + e.getMessage());
            System.out.println("写G01电卡EF文件错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * G01电卡系统外部认证
     *
     * @param authType    外部认证密钥类型
     * @param outAuthData 外部认证数据
     * @return 0成功 非0失败
     */
    public int SG_G01ExternAuth(int authType, String outAuthData) {
        // Sub-command 0x0E, with authType in byte 3 and the hex-decoded data after the length
        // byte. Success requires 0x90 0x00.
        int iRet = 0;
        try {
            byte[] mOutAuthData = FM_Bytes.hexStringToBytes(outAuthData);
            byte[] mBuffers = new byte[5 + mOutAuthData.length];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x0E;
            // Only the low 8 bits of authType are sent.
            mBuffers[3] = (byte) authType;
            mBuffers[4] = (byte) mOutAuthData.length;
            System.arraycopy(mOutAuthData, 0, mBuffers, 5, mOutAuthData.length);

            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                iRet = 10101;
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {
                iRet = 0;
            } else {
                if (buffer.length > 3) {
                    iRet = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    iRet = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "G01电卡外部认证错误" + e.getMessage());
            System.out.println("G01电卡外部认证错误" + e.getMessage());
            iRet = 10111;
        }
        return iRet;
    }

    /**
     * 获取电卡内部认证随机数
     *
     * @return 电卡内部认证随机数
     */
    public String SG_GetAuthInRandom() {
        // Returns the random stored by the last successful SG_DoAuthIn, or null if there has been
        // none; no command is sent.
        String GetAuthInRandom = "";
        GetAuthInRandom = cardRandom;
        return GetAuthInRandom;
    }

    /**
     * 获得电卡外部认证随机数
     *
     * @return 电卡外部认证随机数
     */
    public String SG_GetAuthOutRandom() {
        // Same frame as SG_GetRandom except that byte 4 is 0x08. Returns the reply's data section
        // as hex.
        String strOutRandom = " ";
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x05;
            // This byte is what separates the request from SG_GetRandom's 0x04.
            mBuffers[4] = 0x08;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strOutRandom = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                byte[] outData = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, outData, 0, outData.length);

                String strAuthOutRandom = FM_Bytes.bytesToHexString(outData);
                strOutRandom = strAuthOutRandom;
            } else {
                if (buffer.length > 3) {
                    strOutRandom = "";
                    strOutRandom += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strOutRandom = "";
                    strOutRandom += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得电卡外部认证随机数错误" + e.getMessage());
            System.out.println("获得电卡外部认证随机数错误" + e.getMessage());
            strOutRandom = "10111";
        }
        return strOutRandom;
    }

    /**
     * 获得终端ID号
     *
     * @return 终端ID号
     */
    public String SG_GetTerminalID() {
        // Sub-command 0x09 with no payload; returns the data section as hex with no fixed length.
        String strTeId;
        try {
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x05;
            mBuffers[2] = 0x09;

            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                strTeId = "10101";
            } else if ((buffer[0] == (byte) 0x90) && (buffer[1] == (byte) 0x00)) {

                // Everything between the two leading and two trailing bytes; a 10-byte reply gives
                // 6 bytes.
                byte[] mTerminalID = new byte[buffer.length - 4];
                System.arraycopy(buffer, 2, mTerminalID, 0, mTerminalID.length);

                String TerminalID = FM_Bytes.bytesToHexString(mTerminalID);
                strTeId = TerminalID;
            } else {
                if (buffer.length > 3) {
                    strTeId = "";
                    strTeId += ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    strTeId = "";
                    strTeId += Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得终端ID号错误" + e.getMessage());
            System.out.println("获得终端ID号错误" + e.getMessage());
            strTeId = "10111";
        }
        return strTeId;

    }

    /**
     * 获取IC卡卡号，通过事件返回
     */
    public void getIcCardNum() {
        // Reports its outcome only through events and returns nothing. It is called by
        // requestSwipeCard and by the swipe worker when a reply shows an IC card, and it sends
        // frame 7D 08 07 00 00.
        try {
            // 获取IC卡卡号指令
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7D;
            mBuffers[1] = 0x08;
            mBuffers[2] = 0x07;
            String instruct = FM_Bytes.bytesToHexString(mBuffers);
            // When called from the worker, this clears mBoolean and interrupts the worker thread
            // itself, which is running this very method.
            SwiperCardCancel();
            byte[] buffer = control.getCSwiper(instruct, TIME_OUT_NORMAL);
            // No reply posts Error with 21000, the same code the worker uses when the "04" poll
            // gets no reply.
            if (buffer == null) {
                setEvent(Error, 21000);
            }
            // 检测IC卡
            else if (buffer[0] == (byte) 0x91) {
                // Byte 2 is the account length and the digits follow from byte 3. A length byte of
                // 0x80 or more is negative as a Java byte, so the array allocation throws and
                // Error 10111 is posted.
                byte[] accountbuff = new byte[buffer[2]];
                System.arraycopy(buffer, 3, accountbuff, 0, accountbuff.length);
                String accountNo = new String(accountbuff);
                setEvent(ICCARDNUM, accountNo);
            } else if (Arrays.equals(buffer, Utils.IntToHex(10100))) {
                setEvent(Error, 10100);
            } else if (buffer[0] == (byte) 0x77 && buffer[1] == (byte) 0x08) {
                // What 12 matches no dispatchEvent case, so the default branch delivers
                // onError(10109).
                setEvent(12, 10109);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setEvent(Error, 10111);
        }
    }

    /**
     * 获取金融IC卡芯片55域数据
     *
     * @param amount   交易金额
     * @param tranTime 交易日期
     * @param date     交易时间
     * @param index    密钥索引
     * @param result   返回数据
     * @return 0 成功 其他失败
     */
    public int getIcCard55Data(String amount, String tranTime, String date,
                               byte index, String[] result) {
        // Builds a 17-byte frame, 7D 08 00, the key index, 0x0C, then the 6-byte amount, the
        // 3-byte tranTime and the 3-byte date, and waits three times the normal timeout. On 0x90
        // 0x00 the data section goes into result[0] as hex.
        int error = 0;
        try {
            if (amount == null || tranTime == null || date == null
                    || result == null) {
                error = 10114;
            } else {
                byte[] an = null;
                // 交易金额
                if (amount.length() % 2 == 0)// 偶数
                {
                    // An even-length amount is decoded as it stands, for example "1234" to 12 34.
                    an = FM_Bytes.hexStringToBytes(amount);
                } else// 奇数
                {
                    // An odd-length amount gets a leading zero, so "123" becomes "0123", that is
                    // 01 23.
                    an = FM_Bytes.hexStringToBytes("0" + amount);
                }

                byte[] cd = FM_Bytes.hexStringToBytes(tranTime);
                byte[] td = FM_Bytes.hexStringToBytes(date);
                // 检测数据包是否合格
                if (an.length > 6 || cd.length != 3 || td.length != 3) {
                    // Rejected when the amount exceeds 6 bytes (12 hex digits) or when either of
                    // the two date fields is not exactly 3 bytes (6 hex digits).
                    error = 10114;
                } else {
                    // Right-aligns the amount in 6 bytes; "1234" becomes 00 00 00 00 12 34.
                    byte[] mAn = new byte[6];
                    System.arraycopy(an, 0, mAn, mAn.length - an.length,
                            an.length);

                    // 5 header bytes + 6 amount + 3 + 3 = 17. The length byte 0x0C below is that
                    // 12-byte payload.
                    byte[] instructs = new byte[17];
                    instructs[0] = 0x7d;
                    instructs[1] = 0x08;
                    instructs[2] = 0x00;
                    instructs[3] = index;
                    // 0x0C is 6 + 3 + 3, the payload size.
                    instructs[4] = 0x0c;
                    System.arraycopy(mAn, 0, instructs, 5, mAn.length);
                    System.arraycopy(cd, 0, instructs, 11, cd.length);
                    System.arraycopy(td, 0, instructs, 14, td.length);

                    String strAuth = FM_Bytes.bytesToHexString(instructs);
                    SwiperCardCancel();
                    // 命令
                    byte[] buffer = control.getCSwiper(strAuth, 3
                            * TIME_OUT_NORMAL);
                    // 判断buffer是否出错
                    if (buffer == null) {
                        error = 10101;
                    } else if (buffer[0] == (byte) 0x90
                            && buffer[1] == (byte) 0x00) {//返回55域信息
                        // Data section between the 2-byte status prefix and the last 2 bytes.
                        byte[] mStr = new byte[buffer.length - 4];
                        System.arraycopy(buffer, 2, mStr, 0, mStr.length);
                        result[0] = FM_Bytes.bytesToHexString(mStr);
                    } else //返回错误信息
                    {
                        if (buffer.length > 3) {
                            error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                        } else {
                            error = Utils.byteArrayToInt(buffer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得金融IC卡55数据域" + e.getMessage());
            System.out.println("获得金融IC卡55数据域" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 获得金融IC卡非55数据域
     *
     * @param result 返回数据
     * @return 0 成功 其他失败
     */
    public int getBankIcCardNo55Data(byte[] index, String[] result) {
        // Requires an 8-byte index and sends it after header 7D 08 04 00 08. On 0x90 0x00 the data
        // section goes into result[0] as hex.
        int error = 0;
        try {
            if (index == null || index.length != 8 || result == null) {
                error = 10114;
            } else {
                // 5 header bytes plus the 8 index bytes.
                byte[] instructs = new byte[13];
                instructs[0] = 0x7d;
                instructs[1] = 0x08;
                instructs[2] = 0x04;
                instructs[3] = 0x00;
                // 0x08 is the index length, fixed by the check above.
                instructs[4] = 0x08;
                System.arraycopy(index, 0, instructs, 5, index.length);
                String strAuth = FM_Bytes.bytesToHexString(instructs);
                SwiperCardCancel();
                // 命令
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    error = 10101;
                } else if (buffer[0] == (byte) 0x90
                        && buffer[1] == (byte) 0x00) {//返回非55域信息
                    byte[] mStr = new byte[buffer.length - 4];
                    System.arraycopy(buffer, 2, mStr, 0, mStr.length);

                    result[0] = FM_Bytes.bytesToHexString(mStr);
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        error = Utils.byteArrayToInt(buffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得金融IC卡非55数据域错误" + e.getMessage());
            System.out.println("获得金融IC卡非55数据域错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 执行金融IC卡脚本
     *
     * @param strAuth55  脚本数据包
     * @param result     返回数据
     * @return 0 成功 其他失败
     */
    public int doBankIcCardScript(String strAuth55, byte index, String[] result) {
        // Sends the hex-decoded script with header 7D 08 01, the key index, and a one-byte length.
        // On 0x90 0x00 the data section goes into result[0].
        int error = 0;
        try {
            if (strAuth55 == null || strAuth55.equals("") || result == null) {
                error = 10114;
            } else {
                // An empty string is rejected above; an odd-length string is left to
                // hexStringToBytes, and if that throws the result is 10111.
                byte[] mscr = FM_Bytes.hexStringToBytes(strAuth55);
                byte[] instructs = new byte[5 + mscr.length];
                instructs[0] = 0x7d;
                instructs[1] = 0x08;
                instructs[2] = 0x01;
                instructs[3] = index;
                // The length is a single byte, so scripts of 256 bytes or more wrap: 260 bytes are
                // announced as 4.
                instructs[4] = (byte) mscr.length;
                System.arraycopy(mscr, 0, instructs, 5, mscr.length);

                String strAuth = FM_Bytes.bytesToHexString(instructs);
                SwiperCardCancel();
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
                if (buffer == null) {
                    error = 10101;
                } else if (buffer[0] == (byte) 0x90
                        && buffer[1] == (byte) 0x00) {//返回脚本执行结果
                    byte[] mStr = new byte[buffer.length - 4];
                    System.arraycopy(buffer, 2, mStr, 0, mStr.length);

                    result[0] = FM_Bytes.bytesToHexString(mStr);
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        error = Utils.byteArrayToInt(buffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "清除金融IC冲正信息错误" + e.getMessage());
            System.out.println("获清除金融IC冲正信息错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 获得最大圈存限额
     *
     * @param result  返回金额（6字节）
     * @return  0 成功 其他失败
     */
    public int getBankIcCardAmount(byte[] result) {
        // Sends 7D 08 02 00 00 and on 0x90 0x00 copies 6 bytes into the caller's array, which must
        // be exactly 6 bytes long.
        int error = 0;
        try {
            if (result == null || result.length != 6) {
                error = 10114;
            } else {
                // 获取最大圈存限额指令
                byte[] mBuffers = new byte[5];
                mBuffers[0] = 0x7d;
                mBuffers[1] = 0x08;
                mBuffers[2] = 0x02;
                String strAuth = FM_Bytes.bytesToHexString(mBuffers);
                SwiperCardCancel();
                // 命令
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    error = 10101;
                } else if (buffer[0] == (byte) 0x90
                        && buffer[1] == (byte) 0x00) {//返回金额
                    // Copies reply bytes 2..7 straight into result, so the reply needs at least 8
                    // bytes and the caller's array is filled in place.
                    System.arraycopy(buffer, 2, result, 0, result.length);
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        error = Utils.byteArrayToInt(buffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得最大圈存限额错误" + e.getMessage());
            System.out.println("获得最大圈存限额错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }


    /**
     * 获取电子现金余额
     *
     * @param result 返回金额（6字节）
     * @return 0 成功 其他失败
     */
    public int getBankIcCardBalance(byte[] result) {
        // Same as getBankIcCardAmount except for sub-command 0x03: 6 bytes from reply index 2 go
        // into result.
        int error = 0;
        try {
            if (result == null || result.length != 6) {
                error = 10114;
            } else {
                // 获取电子现金余额指令
                byte[] mBuffers = new byte[5];
                mBuffers[0] = 0x7d;
                mBuffers[1] = 0x08;
                mBuffers[2] = 0x03;
                String strAuth = FM_Bytes.bytesToHexString(mBuffers);
                SwiperCardCancel();
                // 命令
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    error = 10101;
                } else if (buffer[0] == (byte) 0x90
                        && buffer[1] == (byte) 0x00) {//返回金额
                    // Bytes 2..7 of the reply; nothing is copied on failure, so the caller's array
                    // keeps its old contents.
                    System.arraycopy(buffer, 2, result, 0, result.length);
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        error = Utils.byteArrayToInt(buffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获得电子现金余额错误" + e.getMessage());
            System.out.println("获得电子现金余额错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 获得金融IC卡冲正信息
     *
     * @param result       返回数据
     * @return 0 成功 其他失败
     */
    public int getBankIcCardReversalInfo(String[] result) {
        // Sends 7D 08 05 00 00 and returns the data section as hex in result[0].
        // clearBankIcCardReversalInfo uses the same sub-command with byte 3 set to 0x01.
        int error = 0;
        try {
            if (result == null) {
                error = 10114;
            } else {
                // 获取冲正信息指令
                byte[] mBuffers = new byte[5];
                // The sub-command is shared with the clear operation; only byte 3, 0x00 here,
                // tells them apart.
                mBuffers[0] = 0x7d;
                mBuffers[1] = 0x08;
                mBuffers[2] = 0x05;
                String strAuth = FM_Bytes.bytesToHexString(mBuffers);
                SwiperCardCancel();
                byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);// 等待获取指令返回
                // 判断buffer是否出错
                if (buffer == null) {
                    error = 10101;
                } else if (buffer[0] == (byte) 0x90
                        && buffer[1] == (byte) 0x00) {//返回冲正信息
                    byte[] mStr = new byte[buffer.length - 4];
                    System.arraycopy(buffer, 2, mStr, 0, mStr.length);

                    result[0] = FM_Bytes.bytesToHexString(mStr);
                } else //返回错误信息
                {
                    if (buffer.length > 3) {
                        error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                    } else {
                        error = Utils.byteArrayToInt(buffer);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "读金融IC卡冲正信息错误" + e.getMessage());
            System.out.println("读金融IC卡冲正信息错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }


    /**
     * 清除金融IC卡冲正信息
     *
     * @return 0 成功 其他失败
     */
    public int clearBankIcCardReversalInfo() {
        // Sends 7D 08 05 01 00. The empty 0x90 0x00 branch leaves error at 0, and any other reply
        // follows the usual error rule.
        int error = 0;
        try {
            // 获取清空指令集
            byte[] mBuffers = new byte[5];
            mBuffers[0] = 0x7d;
            mBuffers[1] = 0x08;
            mBuffers[2] = 0x05;
            // Byte 3 set to 0x01 distinguishes clearing from getBankIcCardReversalInfo, which
            // leaves it at 0.
            mBuffers[3] = 0x01;
            String strAuth = FM_Bytes.bytesToHexString(mBuffers);
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                error = 10101;
            } else if (buffer[0] == (byte) 0x90
                    && buffer[1] == (byte) 0x00) {
            } else //返回错误信息
            {
                if (buffer.length > 3) {
                    error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    error = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            Lw.WriteLog(context, "清除金融IC冲正信息错误" + e.getMessage());
            System.out.println("获清除金融IC冲正信息错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 获取卡槽状态
     *
     * @return 成功返回卡槽状态，失败返回错误码
     */
    public int SCardGetStatus() {
        // Returns the slot status itself on success, so a status value and an error code share one
        // int return: a status of 0 looks the same as plain success.
        int error = 0;
        try {
            // 获取卡槽状态指令
            byte[] mGetStatus = new byte[]{0x7d, 0x08, 0x06, 0x00, 0x00};
            String strAuth = FM_Bytes.bytesToHexString(mGetStatus);
            SwiperCardCancel();
            // 命令
            byte[] resp = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (resp == null) {
                error = 10101;
            } else if (resp[0] == (byte) 0x90 && resp[1] == (byte) 0x00) {//返回卡槽状态
                byte[] mStr = new byte[resp.length - 4];
                System.arraycopy(resp, 2, mStr, 0, mStr.length);

                // The hex text of the data bytes is parsed as a decimal number: bytes {0x01} give
                // "01" and then 1, while {0x1A} gives text containing a letter, parseInt throws,
                // and the result is 10111.
                error = Integer.parseInt(FM_Bytes.bytesToHexString(mStr));
            } else //返回错误信息
            {
                if (resp.length > 3) {
                    error = ErrorNum(new byte[]{resp[0], resp[1]});
                } else {
                    error = Utils.byteArrayToInt(resp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "获取卡的状态错误" + e.getMessage());
            System.out.println("获取卡的状态错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * IC 数据传输
     *
     * @param dataIn    交易指令
     * @param dataOut   返回数据
     * @param timeout   超时时间
     * @return 0 成功 其他失败
     */
    public int SCardTransmit(byte[] dataIn, String[] dataOut, int timeout) {
        // Wraps a raw card command in header 7D 0A 01 with a 2-byte big-endian length and sends it
        // with the caller's timeout. Any reply of 3 or more bytes counts as data; its status bytes
        // are not checked.
        int error = 0;
        try {
            if (dataIn == null || dataOut == null) {
                error = 10114;
            } else {
                // 组装传输指令，长度高字节在前
                byte[] instructs = new byte[5 + dataIn.length];
                // Frame layout: 3 header bytes, a high length byte, a low length byte, then
                // dataIn.
                instructs[0] = 0x7d;
                instructs[1] = 0x0a;
                instructs[2] = 0x01;
                // For a 300-byte command, 300 / 256 = 1 and 300 % 256 = 44, giving 01 2C; below
                // 256 the high byte is 0.
                if (dataIn.length >= 256) {
                    instructs[3] = (byte) (dataIn.length / 256);
                } else {
                    instructs[3] = 0x00;
                }
                // Only the low 8 bits of the length go here, and the high byte also wraps, so
                // lengths of 65536 or more are not represented.
                instructs[4] = (byte) (dataIn.length % 256);
                System.arraycopy(dataIn, 0, instructs, 5, dataIn.length);

                String strAuth = FM_Bytes.bytesToHexString(instructs);
                SwiperCardCancel();
                // 命令
                byte[] buffer = control.getCSwiper(strAuth, timeout);
                // 判断buffer是否出错
                if (buffer == null) {
                    error = 10101;
                } else if (buffer.length < 3) {//返回错误信息
                    // Replies under 3 bytes are treated as error codes.
                    error = Utils.byteArrayToInt(buffer);
                } else {
                    // Drops the last 2 bytes; all the rest, including any leading status bytes,
                    // goes to dataOut[0] as hex.
                    byte[] mStr = new byte[buffer.length - 2];
                    System.arraycopy(buffer, 0, mStr, 0, mStr.length);
                    dataOut[0] = FM_Bytes.bytesToHexString(mStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "IC 数据传输错误" + e.getMessage());
            System.out.println("IC 数据传输错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 复位IC卡
     *
     * @param reset_data 返回复位数据
     * @return 0 成功 其他失败
     */
    public int SCardReset(String[] reset_data) {
        // Sends the reset frame 7D 0A 00 00 00. A first byte of 0x90 returns the whole reply as
        // hex; a first byte of 0x77 also returns the whole reply, together with a nonzero code.
        int error = 0;
        try {
            SwiperCardCancel();
            // 获取复位指令集
            byte[] instruct = new byte[]{0x7d, 0x0a, 0x00, 0x00, 0x00};
            String strAuth = FM_Bytes.bytesToHexString(instruct);
            // 命令
            byte[] buffer = control.getCSwiper(strAuth, TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                error = 10101;
            }// IC卡操作正确,返回卡操作
            else if (buffer[0] == (byte) 0x90) {
                // The whole reply, status bytes included, is returned as the reset data.
                reset_data[0] = FM_Bytes.bytesToHexString(buffer);
            }// IC卡操作错误,返回错误码
            else if (buffer[0] == (byte) 0x77) {
                // On this branch both outputs are filled: the reply as hex, and the whole reply
                // read as one number by Utils.byteArrayToInt.
                reset_data[0] = FM_Bytes.bytesToHexString(buffer);
                error = Utils.byteArrayToInt(buffer);
            }
            else if (buffer.length > 3) // 返回错误信息
            {
                error = ErrorNum(new byte[]{buffer[0], buffer[1]});
            } else {
                error = Utils.byteArrayToInt(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "IC卡复位错误" + e.getMessage());
            System.out.println("IC卡复位错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 命令直接发送
     *
     * @param instructs
     * @return 成功返回应答数据，失败返回错误码
     */
    public String OrderSend(String instructs) {
        // Passes a caller-built command string straight to the controller. Any reply of 3 or more
        // bytes is returned as hex without its last 2 bytes, and shorter replies come back as
        // error codes in string form.
        String error;
        try {
            if (instructs == null || instructs.length() < 1) {
                error = "10114";
            } else {
                SwiperCardCancel();
                // 命令
                byte[] buffer = control.getCSwiper(instructs, TIME_OUT_NORMAL);
                // 判断buffer是否出错
                if (buffer == null) {
                    error = "10101";
                } else if (buffer.length < 3) {
                    error = "" + Utils.byteArrayToInt(buffer);
                } else {
                    // No status check is made: an error reply longer than 2 bytes is returned as
                    // data.
                    byte[] mStr = new byte[buffer.length - 2];
                    System.arraycopy(buffer, 0, mStr, 0, mStr.length);
                    error = FM_Bytes.bytesToHexString(mStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "命令直接发送错误" + e.getMessage());
            System.out.println("命令直接发送错误" + e.getMessage());
            error = "10111";
        }
        return error;
    }

    /**
     * 切换到升级模式
     *
     * @return
     */
    public int ChangeUpgradeMode() {
        // Sends "83"; any reply starting with 0x90 gives 0, and other replies follow the usual
        // error rule.
        int error = 0;
        try {
            SwiperCardCancel();
            // 命令
            byte[] buffer = control.getCSwiper("83", TIME_OUT_NORMAL);
            // 判断buffer是否出错
            if (buffer == null) {
                error = 10101;
            } else if (buffer[0] == (byte) 0x90) {

            } else {
                if (buffer.length > 3) {
                    error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                } else {
                    error = Utils.byteArrayToInt(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "切换到升级模式错误" + e.getMessage());
            System.out.println("切换到升级模式错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 写入3DES密钥信息
     *
     * @param keyBuffer 密钥内容
     * @return 0 成功 其他失败
     */

    public int write3DESKey(String keyBuffer) {
        // Accepts only a key that hex-decodes to 16 bytes (32 hex characters) and sends "30"
        // followed by the string unchanged.
        int error = 0;
        try {
            if (keyBuffer == null) {
                error = 10114;
            } else {
                byte[] mKey = FM_Bytes.hexStringToBytes(keyBuffer);
                // The length is checked on the decoded bytes, but the original string is what gets
                // sent, so its case reaches the device unchanged.
                if (mKey.length != 16) {
                    error = 10114;
                } else {
                    SwiperCardCancel();
                    // 命令
                    byte[] buffer = control.getCSwiper("30" + keyBuffer, TIME_OUT_NORMAL);
                    // 判断buffer是否出错
                    if (buffer == null) {
                        error = 10101;
                    } else if (buffer[0] == (byte) 0x90) {

                    } else {
                        if (buffer.length > 3) {
                            error = ErrorNum(new byte[]{buffer[0], buffer[1]});
                        } else {
                            error = Utils.byteArrayToInt(buffer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "写入3DES密钥信息错误" + e.getMessage());
            System.out.println("写入3DES密钥信息错误" + e.getMessage());
            error = 10111;
        }
        return error;
    }

    /**
     * 加密3DES信息
     * @param encrypt_data 加密数据
     * @return 成功返回加密结果，失败返回错误码
     */
    public String encrypt3DES(String encrypt_data) {
        // Requires exactly 8 bytes of hex input and sends "31" followed by it. On 0x90 the result
        // is the reply from byte 1 with its last 4 bytes dropped.
        String error = "";
        try {
            if (encrypt_data == null) {
                error = "10114";
            } else {
                byte[] mEncrypt_data = FM_Bytes.hexStringToBytes(encrypt_data);
                if (mEncrypt_data.length != 8) {
                    error = "10114";
                } else {
                    SwiperCardCancel();
                    // 命令
                    byte[] buffer = control.getCSwiper("31" + encrypt_data, TIME_OUT_NORMAL);
                    // 判断buffer是否出错
                    if (buffer == null) {
                        error = "10101";
                    } else if (buffer[0] == (byte) 0x90) {
                        // Length minus 5 means 1 leading byte and 4 trailing bytes are removed; a
                        // 13-byte reply yields the 8 bytes at indices 1..8.
                        byte[] mBufferEncrypt = new byte[buffer.length - 5];
                        System.arraycopy(buffer, 1, mBufferEncrypt, 0, mBufferEncrypt.length);
                        error = FM_Bytes.bytesToHexString(mBufferEncrypt);
                    } else {
                        if (buffer.length > 3) {
                            error = "";
                            error += ErrorNum(new byte[]{buffer[0], buffer[1]});
                        } else {
                            error = "";
                            error += Utils.byteArrayToInt(buffer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "加密3DES信息错误" + e.getMessage());
            System.out.println("加密3DES信息错误" + e.getMessage());
            error = "10111";
        }
        return error;
    }

    /**
     * 解密3DES信息
     * @param decrypt_data 解密数据
     * @return 成功返回解密结果，失败返回错误码
     */
    public String decrypt3DES(String decrypt_data) {
        // Mirror of encrypt3DES using command "32", with the same 8-byte input check and the same
        // reply slicing.
        String error = "";
        try {
            if (decrypt_data == null) {
                error = "10114";
            } else {
                byte[] mDecrypt_data = FM_Bytes.hexStringToBytes(decrypt_data);
                if (mDecrypt_data.length != 8) {
                    error = "10114";
                } else {
                    SwiperCardCancel();
                    // 命令
                    byte[] buffer = control.getCSwiper("32" + decrypt_data, TIME_OUT_NORMAL);
                    // 判断buffer是否出错
                    if (buffer == null) {
                        error = "10101";
                    } else if (buffer[0] == (byte) 0x90) {
                        // A 13-byte reply gives the 8 bytes at indices 1..8.
                        byte[] mBufferdecrypt = new byte[buffer.length - 5];
                        System.arraycopy(buffer, 1, mBufferdecrypt, 0, mBufferdecrypt.length);
                        error = FM_Bytes.bytesToHexString(mBufferdecrypt);
                    } else {
                        if (buffer.length > 3) {
                            error = "";
                            error += ErrorNum(new byte[]{buffer[0], buffer[1]});
                        } else {
                            error = "";
                            error += Utils.byteArrayToInt(buffer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Lw.WriteLog(context, "解密3DES信息错误" + e.getMessage());
            System.out.println("解密3DES信息错误" + e.getMessage());
            error = "10111";
        }
        return error;
    }

    // ------------------------------------------------------------------------------------------

    /**
     * 错误码处理
     *
     * @param errs
     * @return int
     */
    private int ErrorNum(byte[] errs) {
        // Turns a two-byte device status into this class's error codes, using only the second
        // byte. The default is overwritten on every path.
        int mErrorCode = 10106;
        // The byte keeps its sign, so values of 0x80 and above become negative and can only reach
        // the final branch.
        int err = errs[1];
        System.out.println("获错误码:" + err);
        Lw.WriteLog(context, "获错误码:" + err);

        // Several statuses share a code: 0x08 and 0x0A both give 10109, 0x0C and 0x0D give 10100,
        // and 0x05 and 0x0E give 10106. For example, a reply 77 03 ... yields 10104.
        if (err == 0x01) {
            mErrorCode = 10102;
        } else if (err == 0x02) {
            mErrorCode = 10103;
        } else if (err == 0x03) {
            mErrorCode = 10104;
        } else if (err == 0x04) {
            mErrorCode = 10105;
        } else if (err == 0x05) {
            mErrorCode = 10106;
        } else if (err == 0x06) {
            mErrorCode = 10107;
        } else if (err == 0x07) {
            mErrorCode = 10108;
        } else if (err == 0x08) {
            mErrorCode = 10109;
        } else if (err == 0x09) {
            mErrorCode = 10110;
        } else if (err == 0x0A) {
            mErrorCode = 10109;
        } else if (err == 0x0B) {
            mErrorCode = 10112;
        } else if (err == 0x0C) {
            mErrorCode = 10100;
        } else if (err == 0x0D) {
            mErrorCode = 10100;
        } else if (err == 0x0E) {
            mErrorCode = 10106;
        } else {
            // Unlisted statuses return both bytes read as one number by Utils.byteArrayToInt, so
            // they are still nonzero and distinct.
            mErrorCode = Utils.byteArrayToInt(errs);
        }
        return mErrorCode;
    }

    /**
     * 在当前线程的looper上创建事件handler
     */
    public void MainThreadLooper() {
        // The no-argument Handler binds to the calling thread's Looper. The constructor calls this
        // only on a thread that already has one; calling it later from another thread would move
        // dispatch there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                dispatchEvent(msg);
            }
        };
    }

    /**
     * Used for events raised inside this class. Events are dropped while no listener is registered
     * or after eventLock is gone.
     */
    private void setEvent(int what, Object obj) {
        // Checking listener here means swipe results produced before setListener are lost rather
        // than queued.
        if (eventLock != null && listener != null)
            synchronized (eventLock) {
                Message message = Message.obtain();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
    }

    /**
     * Runs on the handler's Looper thread and maps each what code to one listener call. Exceptions
     * from the listener or from a cast are caught and dropped, so one bad event does not stop
     * later ones.
     */
    protected void dispatchEvent(Message msg) {
        try {
            switch (msg.what) {
                case Plugin:
                    listener.onPlugin();
                    break;
                case Plugout:
                    listener.onPlugout();
                    break;
                case Error:
                    listener.onError((Integer) msg.obj);
                    break;
                case CardNum:
                    listener.onCardNum((String) msg.obj);
                    break;
                case CardData:
                    listener.onCardData((byte[]) msg.obj);
                    break;
                // No listener call here; the worker calls listener.onCardInfo directly on its own
                // thread instead.
                case CardInfo:
                    break;
                case DETECTICCARD:
                    listener.onDetectICCard();
                    break;
                case ICCARDNUM:
                    listener.onICCard((String) msg.obj);
                    break;
                case STARTADAPTE:
                    listener.onStartAdapte();
                    break;
                case ADAPTEFINSH:
                    listener.onAdapteFinsh((Boolean) msg.obj);
                    break;
                default:
                    // Any unknown code, such as the 12 posted by several methods, is treated as an
                    // error whose obj must be an Integer.
                    listener.onError((Integer) msg.obj);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Helper thread that exists only to own a Looper when the constructing thread had none.
     */
    class SubThreadLooper extends Thread {

        /**
         * Prepares a Looper, binds the handler to it, then blocks in Looper.loop until Destroy
         * quits it.
         */
        public void run() {
            Looper.prepare();
            /* 启动message处理管道 */
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    dispatchEvent(msg);
                }
            };
            // 循环起来, 等待消息到来
            Looper.loop();
        }
    }

    // ----------------------------------------------------------------------

    private class getCardInfo implements Runnable {
        /**
         * Two phases. First it polls "04" every 300 ms until a card number, an IC card, an error,
         * cancellation, unplugging or interruption. Then it sends "05" repeatedly to fetch the
         * encrypted card data. mBoolean is re-checked before acting on every reply, so
         * SwiperCardCancel stops either phase without further results.
         */
        public void run() {
            try {
                byte[] buffer;
                // 卡号
                String accountNo = null;
                // 刷卡标志由requestSwipeCard在启动线程前设置
                // 线程未中断、设备插入且未取消时，循环获取卡号
                while (!Thread.interrupted() && isPluged() && mBoolean) {
                    // The sleep comes before each poll, so the first "04" goes out 300 ms after
                    // start. An interrupt during the sleep throws InterruptedException, and the
                    // catch below posts Error 10111.
                    Thread.sleep(300);
                    // 继续获取卡片信息
                    buffer = control.getCSwiper("04", TIME_OUT_NORMAL);
                    // 获取不到数据时，停止刷卡并返回错误
                    if (mBoolean && buffer == null) {
                        // No reply ends the swipe: the flag is cleared so the loop exits and the
                        // check after the loop posts nothing more.
                        mBoolean = false;
                        setEvent(Error, 21000);
                    }// 当返回IC指令时，直接停止刷卡，并返回IC卡存在事件
                    else if (mBoolean && buffer[0] == (byte) 0x77
                            && buffer[1] == (byte) 0x09) {
                        // getIcCardNum cancels the swipe, clearing mBoolean and interrupting this
                        // thread, so both the post-loop check and the second loop are skipped.
                        setEvent(DETECTICCARD, null);
                        getIcCardNum();
                        break;
                    }// 当返回结果为超时时，继续等待
                    else if (mBoolean && buffer[0] == (byte) 0x77
                            && buffer[1] == (byte) 0x07) {
                        // A 77 07 reply keeps the loop polling.
                        continue;
                    }// 当返回数据正常时，返回卡号，并退出循环
                    else if (mBoolean && buffer[0] == (byte) 0x90) {
                        // Byte 1 gives the card number length and the digits start at byte 2; a
                        // length byte of 0x80 or more is negative and throws, which posts Error
                        // 10111.
                        byte[] accountbuff = new byte[buffer[1]];
                        System.arraycopy(buffer, 2, accountbuff, 0,
                                accountbuff.length);
                        accountNo = new String(accountbuff);
                        setEvent(CardNum, accountNo);
                        break;
                    }// 返回超时时，停止刷卡
                    else if (mBoolean && Arrays.equals(buffer, Utils.IntToHex(10100))) {
                        // The whole reply is compared with the byte form of 10100; a match stops
                        // the swipe with Error 10100.
                        mBoolean = false;
                        setEvent(Error, 10100);
                    }
                    else if (mBoolean && buffer[0] == (byte) 0x77
                            && buffer[1] == (byte) 0x08) {
                        // Reported as onError(10109) through the default case, and polling
                        // continues; replies matching no branch are also simply polled again.
                        setEvent(0x0C, 10109);
                    }
                }

                // 没收到卡号且未取消时，停止操作
                if ((accountNo == null || accountNo.equals("")) && mBoolean) {
                    // Reached when the loop ended without a card number while the swipe is still
                    // active, for example after unplugging; it stops the swipe with
                    // onError(21000).
                    setEvent(0x0C, 21000);
                    mBoolean = false;
                }
                // 准备获取卡磁道数据
                int mCount = 0;
                // Building this message calls Thread.interrupted, which also clears the thread's
                // interrupt status before the next loop test.
                L.d("准备去获取卡磁 && --->"
                        + "status:" + !Thread.interrupted() + "," + isPluged() + "," + mBoolean);
                // 首先，向后端发送05指令，去获取卡内数据
                while (!Thread.interrupted() && isPluged() && mBoolean) {
                    // Each pass sends "05", checks the 20-pass limit, then sleeps 300 ms. With
                    // mCount starting at 0 the limit trips on the 21st send.
                    L.d("准备下发05指令");
                    buffer = control.getCSwiper("05", TIME_OUT_NORMAL);
                    // 1.当获取加密信息失败，返回加密卡信息失败
                    if (mBoolean && buffer == null) {
                        // No reply ends the data phase with Error 20800.
                        mBoolean = false;
                        setEvent(Error, 20800);
                    }// 2.当获取加密信息成功时，返回加密信息；
                    else if (mBoolean && buffer[0] == (byte) 0x90) {
                        // Byte 1 gives the data length and the data starts at byte 2; clearing the
                        // flag afterwards ends the loop.
                        byte[] endedbuff = new byte[buffer[1]];
                        System.arraycopy(buffer, 2, endedbuff, 0,
                                endedbuff.length);
                        setEvent(CardData, endedbuff);
                        if (listener != null) {
                            // Called directly on this worker thread, not through the handler, so
                            // the listener must tolerate being called off the Looper thread.
                            listener.onCardInfo(accountNo, endedbuff);
                        }
                        mBoolean = false;
                    }// 3.当未返回成功时，返回未知错误
                    else if (mBoolean && buffer[0] == (byte) 0x00) {
                        // A first byte of 0x00 ends the phase with Error 10100; other replies are
                        // retried until the limit.
                        setEvent(Error, 10100);
                        mBoolean = false;
                    }
                    // 4.检测超时
                    if (mBoolean && mCount >= (40 / 2)) {
                        // The limit is 40 / 2 = 20, so after 21 unanswered sends the swipe stops
                        // with Error 20900.
                        mBoolean = false;
                        setEvent(Error, 20900);
                        break;
                    }
                    // Incremented after the limit check, so the check sees 0 on the first send and
                    // 20 on the 21st.
                    mCount++;
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                // Any exception in either phase, including an interrupted sleep after
                // SwiperCardCancel, ends the worker with Error 10111 without clearing mBoolean.
                setEvent(Error, 10111);
                e.printStackTrace();
            }
        }
    }
}
