/*
 * Adapts the card-reader library's CDCSwiperController to the HInterface contract, turning its
 * direct calls and listener events into RespInfo results for an HCallBack. Key import,
 * merchant/terminal, batch and PIN encryption methods answer directly, returning false or the
 * marker "zz" when the reader is not connected or the library call fails. Queries such as getSN,
 * getMerTer, getpin and startEmvCard only start a device operation. The answer arrives later in
 * the inner listener, which tags each RespInfo with an operation number in numOpe. The controller
 * is held statically, and the listener reads the current call field at the moment each event
 * fires.
 */
package cn.com.zenmevex.cloud.adapter;

import android.content.Context;
import android.util.Log;

import cn.com.zenmevex.cloud.util.ToastUtils;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.zaldalia.p27.lib.util.Gender;

import java.util.List;
import java.util.Map;

public class DynamiPosImplement implements HInterface {
    /**
     * Static, so every instance shares it. Each constructor replaces it with the controller
     * returned by getInstance and registers that instance's listener on it.
     */
    private static CDCSwiperController m_dcswiperController = null;

    private Context mContext;
    /**
     * The listener reads this at event time, so setCallBack also redirects events from operations
     * that were already started.
     */
    private HCallBack call;
    private int mIndex = 1;

    public DynamiPosImplement(Context context, HCallBack hCall) {
        super();
        call = hCall;
        mContext = context;

        m_dcswiperController = CDCSwiperController.getInstance(context);
        // Java initialises the listener field before this constructor body runs, whatever its
        // position in the class, so the listener registered here is never null.
        m_dcswiperController.setM_swiperControllerListener(listener);
    }

    @Override
    public void setCallBack(HCallBack callBack) {
        call = callBack;
    }

    @Override
    public void connectDevice(String devAddress, long timeout) {
        // The outcome arrives later in onDeviceConnected or onDeviceConnectedFailed, both as
        // numOpe 10.
        m_dcswiperController.connectDevice(devAddress, timeout);
    }

    @Override
    public boolean isConnected() {
        boolean bret = m_dcswiperController.isConnected();
        return bret;
    }

    @Override
    public Boolean putMK(String key) {
        Boolean b = false;
        // Only a key of exactly 40 characters reaches the device, where it is imported under key
        // index 1. A 32-character key, for example, returns false without any device call. Unlike
        // putWK, this method makes no connection check.
        if (!"".equals(key) && 40 == key.length()) {
            boolean bret = m_dcswiperController.importMainKey(1, key);
            if (bret) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    @Override
    public Boolean putWK(String pinKey, String tckKey, String macKey) {
        Boolean b = false;
        boolean isconnrect = m_dcswiperController.isConnected();
        if (isconnrect) {
            // Both key indexes are 1. The library receives macKey before tckKey, so this method's
            // second argument travels as the library's fifth argument and its third as the fourth.
            boolean bret = m_dcswiperController.importWorkingKey(1, 1, pinKey,
                    macKey, tckKey);
            b = bret;
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public Boolean putMerTer(String merNo, String terNo) {
        Boolean b = false;
        // As in putWK, a disconnected reader yields false without calling the library.
        boolean isconnrect = m_dcswiperController.isConnected();
        if (isconnrect) {
            boolean bret = m_dcswiperController.setShopTerminalNum(
                    merNo, terNo);
            b = bret;
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public void getMerTer() {
        // The merchant and terminal numbers come back in onReturnUserInfo as numOpe 4, not as a
        // return value.
        m_dcswiperController.getShopTerimalNum();
    }

    @Override
    public void putBatchNo(String batchNo) {

    }

    @Override
    public void getBatchNo() {

    }

    @Override
    public String getBatchVoucherNo() {
        String batchAndSer = "zz";
        boolean isconnrect = m_dcswiperController.isConnected();
        if (isconnrect) {
            batchAndSer = m_dcswiperController.getBatchAndSer();
            // Any reply that is not exactly 12 characters becomes "zz". For example, an
            // 11-character reply is reported as "zz", so callers test for that marker.
            if (12 != batchAndSer.length()) {
                batchAndSer = "zz";
            }
        } else {
            batchAndSer = "zz";
        }
        return batchAndSer;
    }

    @Override
    public Boolean putVoucherBatchNo(String batchNo, String voucherNo) {
        Boolean b = false;
        boolean isconnrect = m_dcswiperController.isConnected();
        if (isconnrect) {
            // The library's result is returned as is; b stays false when the reader is
            // disconnected.
            b = m_dcswiperController.importBatchAndSer(batchNo,
                    voucherNo);
        }
        return b;
    }

    @Override
    public void getSN() {
        // The serial number is delivered later through onReturnDeviceInfo as numOpe 7.
        m_dcswiperController.getDeviceInfo();
    }

    @Override
    public void startEmvCard(String amount) {
        Integer type = 2;
        // The swiper parameters are set before startSwiper so that the swipe runs with them. Card
        // data then arrives in onReturnCardInfo as numOpe 8, and failures come through onError or
        // onTimeout as numOpe 20.
        m_dcswiperController.setSwiperParameters(1, type);
        m_dcswiperController.startSwiper(amount, 1, true, 30L);
    }

    @Override
    public String getPinblock(String pin, String cardNo, int state) {

        String s = "zz";

        boolean isconnrect = m_dcswiperController.isConnected();
        if (isconnrect) {
            // Encrypts with key index 1. A null or empty library result and a disconnected reader
            // are both reported as "zz".
            s = m_dcswiperController.encryptPin(1, cardNo, pin);
            if (s == null || s.equals("")) {
                s = "zz";
            }
        } else {
            s = "zz";
        }
        return s;
    }

    @Override
    public void getpin() {
        boolean isconnrect = m_dcswiperController.isConnected();
        if (isconnrect) {
            // The PIN block comes back later through onReturnPinBlock as numOpe 11. When the
            // reader is disconnected, nothing is started and no callback follows.
            m_dcswiperController.getPinBlock(Gender.keyIndex_1.getValue(), 30);
        }
    }

    @Override
    public void getMac(String data) {

        // calcMac answers directly, yet the result still goes through the callback as numOpe 9.
        // respCode is "00" with the MAC, or "zz" when the library returns null or an empty string.
        // No connection check is made first.
        String mac = m_dcswiperController.calcMac(1, data);
        if (mac != null && !mac.equals("")) {
            RespInfo info = new RespInfo();
            info.numOpe = 9;
            info.respCode = "00";
            info.respMsg = "获取mac成功";
            info.mac = mac;
            call.onSucc(info);
        } else {
            RespInfo info = new RespInfo();
            info.numOpe = 9;
            info.respCode = "zz";
            info.respMsg = "获取mac失败";
            call.onSucc(info);
        }
    }

    @Override
    public void cancleTrans() {
        m_dcswiperController.cancleTrans();
    }

    @Override
    public void signData(String pinKey, String macKey, String tckKey,
                         String batchNo, String voucherNo) {

    }

    @Override
    public void actDevice(String mainKey, String merNo, String terNo,
                          String devType) {

    }

    @Override
    public void emvCardAuthorization(String dataDC, String responseCode,
                                     String authCode) {

    }

    @Override
    public void printBill() {

    }

    @Override
    public void disconnectDevice() {
        // No disconnection event reaches the callback, because onDeviceDisconnected in the
        // listener is empty.
        m_dcswiperController.disconnectDevice();


    }

    @Override
    public String dealPBOCStandTrans_Two(String data) {
        String resultPBOC = null;
        // Returns the toString form of the library's map, or null when the library returns no map.
        Map<String, String> map = m_dcswiperController.dealPBOCStandTrans_Two(data);
        if (map != null) {
            resultPBOC = map.toString();
        }
        return resultPBOC;
    }

    /**
     * Turns controller events into RespInfo objects for the current callback. Events that only
     * log, such as scanning, detection and waiting, produce no callback.
     */
    class MyControllerListener implements DCSwiperControllerListener {

        @Override
        public void onDetectedCard() {
            Log.i("123", "onDetectedCard");
        }

        @Override
        public void onDeviceConnected() {
            // Success and failure both use numOpe 10 and both go through onSucc; only respCode,
            // "00" or "zz", tells them apart.
            RespInfo info = new RespInfo();
            info.numOpe = 10;
            info.respCode = "00";
            info.respMsg = "连接成功";
            call.onSucc(info);
        }

        @Override
        public void onDeviceConnectedFailed() {
            RespInfo info = new RespInfo();
            info.numOpe = 10;
            info.respCode = "zz";
            info.respMsg = "连接失败,请确认设备是否打开";
            call.onSucc(info);
        }

        @Override
        public void onDeviceDisconnected() {
        }

        @Override
        public void onDeviceListRefresh(List<DcBleDevice> arg0) {
            Log.i("123", "onDeviceListRefresh");
        }

        @Override
        public void onDeviceScanStopped() {
            Log.i("123", "onDeviceScanStopped");
        }

        @Override
        public void onDeviceScanning() {
            Log.i("123", "onDeviceScanning");
        }

        @Override
        public void onError(int errorCode) {
            Log.i("123", String.valueOf(errorCode));
            // Shows one toast per code, with 1002 to 1005 sharing a message. An unlisted code such
            // as 9999 shows the unknown-error text with 9999 appended.
            switch (errorCode) {

                case 1002:
                case 1003:
                case 1004:
                case 1005:
                    ToastUtils.showShort(mContext, "读卡号错误");
                    break;
                case 1006:
                    ToastUtils.showShort(mContext, "请刷IC卡");
                    break;
                case 1007:
                    ToastUtils.showShort(mContext, "设备正在通信中");
                    break;
                case 1008:
                    ToastUtils.showShort(mContext, "卡操作错误");
                    break;
                case 2000:
                    ToastUtils.showShort(mContext, "交易拒绝");
                    break;
                case 2002:
                    ToastUtils.showShort(mContext, "交易异常");
                    break;
                case 2003:
                    ToastUtils.showShort(mContext, "蓝牙没有打开");
                    break;
                case 2006:
                    ToastUtils.showShort(mContext, "超时");
                    break;
                case 10001:
                    ToastUtils.showShort(mContext, "一般错误");
                    break;
                default:
                    ToastUtils.showShort(mContext, "未知错误：" + String.valueOf(errorCode));
                    break;
            }
            // After the toast, the error is also reported as numOpe 20 with respCode left at its
            // empty default, which is the same numOpe that onTimeout uses.
            RespInfo info = new RespInfo();
            info.numOpe = 20;
            call.onSucc(info);
        }

        @Override
        public void onNeedInsertICCard() {
            Log.i("123", "onNeedInsertICCard");
            // Only a toast is shown; the callback is not notified.
            ToastUtils.showShort(mContext, "读卡号错误");
        }

        @Override
        public void onReturnCardInfo(Map<String, String> map) {

            // Only the flag value "01" selects the IC branch. A missing flag or any other value is
            // handled as a stripe card with typeCard "TK".
            String isIC = map.get("ICCARDFLAG");
            if (isIC != null && isIC.equals("01")) {//01 IC卡
                RespInfo info = new RespInfo();

                info.cardNo = map.get("CARDNUMBER");
                info.track2 = map.get("TRACK2");
                // A single trailing F is removed from the track data; for example, "1234D56F"
                // becomes "1234D56".
                if ("F".equals(info.track2
                        .substring(info.track2.length() - 1, info.track2.length()))) {
                    info.track2 = info.track2.substring(0, info.track2.length() - 1);
                }

                info.expiryDate = map.get("EXPIRED");
                info.icData = map.get("ICDATA");

                info.serialNo = map.get("CRDSQN");
                // The card sequence number gets a leading 0, so "01" becomes "001".
                info.serialNo = "0" + info.serialNo;
                info.numOpe = 8;
                info.respCode = "00";
                info.respMsg = "获取卡信息成功";
                // typeCard is the only field that marks the card type; isIC keeps its default
                // false in both branches.
                info.typeCard = "IC";
                call.onSucc(info);
            } else {

                RespInfo info = new RespInfo();
                info.numOpe = 8;
                info.respCode = "00";
                info.respMsg = "获取卡信息成功";
                info.typeCard = "TK";

                info.cardNo = map.get("CARDNUMBER");
                info.track2 = map.get("TRACK2");
                if ("F".equals(info.track2
                        .substring(info.track2.length() - 1, info.track2.length()))) {
                    info.track2 = info.track2.substring(0, info.track2.length() - 1);
                }

                String track3 = map.get("TRACK3");
                // A missing or empty TRACK3 becomes "". A present one gets the same trailing-F
                // trimming as track 2.
                if (track3 != null && !"".equals(track3)) {
                    info.track3 = map.get("TRACK3");
                    if ("F".equals(info.track3
                            .substring(info.track3.length() - 1, info.track3.length()))) {
                        info.track3 = info.track3.substring(0, info.track3.length() - 1);
                    }
                } else {
                    info.track3 = "";
                }
                call.onSucc(info);
            }
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            // The serial number reported to the caller is the device's KSN entry.
            String snNumber = map.get("KSN");
            RespInfo info = new RespInfo();
            info.numOpe = 7;
            info.snNo = snNumber;
            info.respCode = "00";
            info.respMsg = "获取sn号成功";
            call.onSucc(info);
        }

        @Override
        public void onReturnUserInfo(Map<String, String> map) {
            // SHOPNUM maps to merNo and TERMINALSN maps to terNo, answering getMerTer.
            String merNo = map.get("SHOPNUM");
            String terNo = map.get("TERMINALSN");
            RespInfo info = new RespInfo();
            info.numOpe = 4;
            info.respCode = "00";
            info.respMsg = "获取成功";
            info.merNo = merNo;
            info.terNo = terNo;
            call.onSucc(info);
        }

        @Override
        public void onTimeout() {
            RespInfo info = new RespInfo();
            // A timeout shares numOpe 20 with onError, so numOpe alone cannot tell the two apart.
            // Here the callback fires before the toast is shown.
            info.numOpe = 20;
            call.onSucc(info);
            ToastUtils.showShort(mContext, "连接超时或刷卡超时");
        }

        @Override
        public void onWaitingForCardSwipe() {
            Log.i("123", "onWaitingForCardSwipe");
        }

        @Override
        public void onWaitingForDevice() {
            Log.i("123", "onWaitingForDevice");
        }


        @Override
        public void onPressCancleKey() {
            RespInfo info = new RespInfo();
            // numOpe 12 signals the cancel key, with no respCode set.
            info.numOpe = 12;
            call.onSucc(info);
        }

        @Override
        public void onReturnPinBlock(String pinBlock) {
            RespInfo info = new RespInfo();
            // Carries the PIN block that getpin requested.
            info.numOpe = 11;
            info.pinblock = pinBlock;
            call.onSucc(info);
        }
    }

    private MyControllerListener listener = new MyControllerListener();
}
