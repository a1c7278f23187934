package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlueManager  {
    BleFacade bleDevice;
    BleConnectManager nonBleDevice;
    public static BlueManager instance;
    static Context appContext;
    boolean isScanning;
    boolean isConnected;
    boolean isBle = false;
    List<DcBleDevice> scannedDevices = new ArrayList<DcBleDevice>();
    Handler handler;
    DeviceStateListener scanListener;
    List<String> addressFilter = null;
    private List<String> nameFilters = null;
    DcBleDevice connectedDevice;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private BluetoothAdapter bluetoothAdapter;
    DcBleListener bleCallback = new BlueManagerBleListener(BlueManager.this);
    private BroadcastReceiver discoveryReceiver = new BluetoothEventReceiver(
            BlueManager.this);
    private boolean receiverRegistered;//已注册标志
    private char sequence = 0x00;
    private byte[] lastFrame = null;

    public static BlueManager getInstance(Context ctx,
                                          DeviceStateListener listener) {
        appContext = ctx.getApplicationContext();

        if (instance == null) {
            DCCharUtils.showLogD("BlueManager", "blueManager is null...");
            instance = new BlueManager();
            instance.isBle = false;
            DCCharUtils.showLogD("BlueManager", "isBLE::" + instance.isBle);
            if (instance.isBle) {
                instance.bleDevice = new BleFacade(ctx);
                instance.bleDevice.setCallback(instance.bleCallback);
            } else {
                instance.nonBleDevice = new BleConnectManager();
                if (instance.receiverRegistered) {
                    instance.unregisterReceiver();
                }
                instance.registerReceiver();
            }
        }

        instance.scanListener = listener;
        return instance;
    }

    private BlueManager() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        isScanning = false;
        isConnected = false;
        handler = new BlueHandler(this);
    }

    private Map<String, String> tlvToMap(ArrayList<ReaderConfig> tlvArr,int flag){
        if(tlvArr == null){
            return null;
        }

        Map<String, String> tlvMap = new HashMap<String, String>();
        int tlvLen = tlvArr.size();
        String strValue = "";
        for(int i=0;i<tlvLen;i++){
            ReaderConfig config = tlvArr.get(i);
            int tLen = config.getStatus();
            char tChar1 = config.getSourceType();
            char tChar2 = config.getReaderType();
            int vLen = config.getLength();
            if(flag == 0){
                strValue = new String(DCCharUtils.hexString2ByteArray(config.getData()));
            }else if(flag == 1){
                strValue = new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray(config.getData())));
            }else{
                strValue = config.getData();
            }

            DCCharUtils.showLogD("BlueManager", "tLen::"+tLen+">>>T::"+Integer.toHexString(tChar1)+">>>T2::"+Integer.toHexString(tChar2)+">>>L::"+vLen+">>>V::"+strValue);
            if(tLen == 1){
                tlvMap.put(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(tChar1+"")), strValue);
            }else if(tLen == 2){
                tlvMap.put(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(tChar1+""+tChar2)), strValue);
            }
        }

        return tlvMap;
    }

    private boolean checkResponse(byte[] serverInfo,char chars1,char chars2){
        if(serverInfo != null && serverInfo.length >=6){
            byte b1 = serverInfo[1];
            byte b2 = serverInfo[2];
            DCCharUtils.showLogD("BlueManager", "id::"+DCCharUtils.showResult16Str(new byte[]{b1,b2}));
            if(DCCharUtils.byte2char(b1)!=chars1||DCCharUtils.byte2char(b2)!=chars2){
                return  false;
            }

            b1 = serverInfo[4];
            b2 = serverInfo[5];
            DCCharUtils.showLogD("BlueManager", "id::"+DCCharUtils.showResult16Str(new byte[]{b1,b2}));
            if((DCCharUtils.byte2char(b1)==48)&&(DCCharUtils.byte2char(b2)==48)){
                return true;
            }
            return false;
        }

        return false;
    }

    private byte[] sendAndReceive(byte[] sendBytes,int responseTimeoutSeconds){
        byte[] revBytes = null;

        responseTimeoutSeconds = responseTimeoutSeconds <=0 ? 15 : responseTimeoutSeconds;
        if(sendBytes!=null){
            DCCharUtils.showLogD("BlueManager", "sendBytes::"+DCCharUtils.showResult16Str(sendBytes));
        }else{
            DCCharUtils.showLogE("BlueManager", "sendBytes is null...");
        }

        if(!isBle){
            revBytes = nonBleDevice.sendOrder(sendBytes, responseTimeoutSeconds);
        }else{
            revBytes = bleDevice.transceive(sendBytes,responseTimeoutSeconds);
        }

        if(revBytes == null){

        }else if((revBytes.length == 2)&&((revBytes[0]==0x30)&&(revBytes[1]==0x37))){

        }else{
            DCCharUtils.showLogD("BlueManager", "revBytes::"+DCCharUtils.showResult16Str(revBytes));
            revBytes = unpackFrame(revBytes);
            DCCharUtils.showLogD("BlueManager", "verifyReVBytes>>>revBytes::"+DCCharUtils.showResult16Str(revBytes));
        }

        return revBytes;
    }

    boolean containsDevice(String addStr){
        Iterator<DcBleDevice> it=scannedDevices.iterator();
        while(it.hasNext())
        {
            DcBleDevice device=it.next();
            if(addStr.equalsIgnoreCase(device.getAddress())){
                return true;
            }
        }
        return false;
    }

    private byte[] unpackFrame(byte[] source){
        byte[] des = null;
        byte lenH = 0;
        byte lenL = 0;
        int dataLen =0;
        if(source!=null && source.length >= 4){
            lenH = source[2];
            lenL = source[3];
            DCCharUtils.showLogD("BlueManager", "lenH::"+(int)DCCharUtils.byte2char(lenH)+">>>lenL::"+(int)DCCharUtils.byte2char(lenL));
            dataLen = (DCCharUtils.byte2char(lenH)<<8)+DCCharUtils.byte2char(lenL);
            DCCharUtils.showLogD("BlueManager", "dataLen::"+dataLen);
            if(source.length < dataLen+6){
                DCCharUtils.showLogD("BlueManager", "frame length mismatch...");
                return null;
            }

            byte[] tempBytes = new byte[dataLen+4];
            System.arraycopy(source, 2, tempBytes, 0, dataLen+4);
            String temp = new String(DCCharUtils.ByteToCharArray(tempBytes));
            if(DCCharUtils.checkOutStr_XOR(temp)==false){
                DCCharUtils.showLogD("BlueManager", "LRC 校验失败...");
            }else{
                des = new byte[dataLen];
                System.arraycopy(source, 4, des, 0, dataLen);
            }
        }

        return des;
    }

    private String buildTlv(String tag, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray("" + (char) (value.length()/2))));
        sb.append(value);
        return sb.toString();
    }

    final boolean matchesNameFilter(String deviceName) {
        if (this.nameFilters == null) {
            return true;
        }
        for (int i = 0; i < this.nameFilters.size(); i++) {
            String filter = (String) this.nameFilters.get(i);
            if (deviceName.indexOf(filter) != -1) {
                return true;
            }
        }
        return false;
    }

    private String packTlv(String T, String L) {
        StringBuilder sb = new StringBuilder();
        int len = L.length();
        if(len <= 254){
            sb.append(T);
            sb.append(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray("" + (char) (len/2))));
            sb.append(L);
        }else if((256 <= len)&&(len <= 510)){
            sb.append(T);
            sb.append("81");
            sb.append(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray("" + (char) (len/2))));
            sb.append(L);
        }else{
            // two-byte length of the value in bytes
            int lenb1 = (len/2)>>8;
            int lenb2 = (len/2)-(lenb1<<8);

            sb.append(T);
            sb.append("82");
            sb.append(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray("" + (char) lenb1)));
            sb.append(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray("" + (char) lenb2)));
            sb.append(L);
        }

        return sb.toString();
    }

    private void registerReceiver() {
        DCCharUtils.showLogD("BlueManager", "regisitBluetoothReceiver...");
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);//发现设备广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//设备配对状态改变广播
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);//本地设备后面设备可见性广播,可以得到可见性持续时间
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//本地设备BluetoothAdapter状态广播
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//配对请求广播
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//底层连接断开广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//搜索开始广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束广播
        appContext.registerReceiver(discoveryReceiver, filter);
    }

    private void unregisterReceiver() {
        DCCharUtils.showLogD("BlueManager", "unRegistReceive...isRegist::"
                + receiverRegistered);
        if (receiverRegistered) {
            appContext.unregisterReceiver(discoveryReceiver);
        }
        receiverRegistered = false;
    }

    private void nextSequence(){
        if(this.sequence == 0xFF) this.sequence = 0x01;
        else this.sequence+=2;
    }

    public Map<String, String> startCardSwipe(int timeout){
        DCCharUtils.showLogD("BlueManager", "startCSwiper...");
        Map<String, String> revMap = new HashMap<String, String>();
        nextSequence();
        String timeoutStr = Integer.toHexString(timeout);
        if(timeoutStr.length() == 1){ //处理交易超时字符串
            timeoutStr = "0"+timeoutStr;
        }else if(timeoutStr.length() > 2){
            int sIndex = timeoutStr.length();
            timeoutStr = timeoutStr.substring(sIndex-2);
        }

        String data = packTlv("01", "03");
        data +=packTlv("02", timeoutStr);
        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u00d1', '!',this.sequence, sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame,timeout+10);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if(revBytes == null){
            revMap.put("0000", "0001");
        }else if((revBytes.length == 2)&&((revBytes[0]==0x30)&&(revBytes[1]==0x37))){
            revMap.put("0000", "0002");
        }else{
            if(revBytes.length>5){
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if((tag0==0x30)&&(tag1==0x30)){ //00:成功
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length-6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils.praseTLVStr(tlvBytes);
                    if(tlvArr ==null){
                        return revMap; //交易返回 0000：0000，返回数据正常
                    }
                    Map<String, String> rspMap = tlvToMap(tlvArr,1);
                    if(rspMap == null){
                        return revMap;
                    }else{
                        revMap.putAll(rspMap);
                    }

                    return revMap; //交易返回 0000：0000，返回数据正常
                }else if((tag0==0x30)&&(tag1==0x37)){ //07:取消
                    revMap.put("0000", "0002"); //同步返回 0000：0002，交易被手动取消
                    return revMap;
                }else if((tag0==0x30)&&(tag1==0x39)){ //09:超时
                    revMap.put("0000", "0005"); //同步返回 0000：0005，交易超时
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> getPinBlock(int bankCode,int supportICC,int transType,String amount,int timeout){
        DCCharUtils.showLogD("BlueManager", "getPinBlock...");
        Map<String, String> revMap = new HashMap<String, String>();

        if(!isConnected){
            revMap.put("0000", "0004");
            return revMap;
        }

        nextSequence();
        int supIcc = 0x00;
        if(supportICC == 1){
            supIcc = 0x01;
        }else{
            supIcc = 0x00;
        }

        int bankCode2 = 0x01;
        if(transType == 2){
            bankCode2 = 0x00;
        }else{
            bankCode2 = 0x01;
        }

        amount = (bankCode2 == 1)?"000000000000":DCCharUtils.dealMoneyStr(amount);
        String data = packTlv("01", DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray((char)timeout+"")));
        data +=packTlv("02", DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray((char)supIcc+"")));
        data +=packTlv("03", DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray((char)bankCode2+"")));
        data +=packTlv("04", amount);

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001e','!',this.sequence, sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame,timeout);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if(revBytes == null){
            revMap.put("0000", "0001");
        }else if((revBytes.length == 2)&&((revBytes[0]==0x30)&&(revBytes[1]==0x37))){
            revMap.put("0000", "0002");
        }else{
            if(revBytes.length>5){
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if((tag0==0x30)&&(tag1==0x30)){
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length-6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils.praseTLVStr(tlvBytes);
                    if(tlvArr ==null){
                        return revMap; //交易返回 0000：0000，返回数据正常
                    }
                    Map<String, String> rspMap = tlvToMap(tlvArr,2);
                    if(rspMap == null){
                        return revMap;
                    }else{
                        revMap.putAll(rspMap);
                    }

                    return revMap; //交易返回 0000：0000，返回数据正常
                }else if((tag0==0x30)&&(tag1==0x37)){
                    revMap.put("0000", "0002"); //同步返回 0000：0002，交易被手动取消
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> getCardNumber(int cardType, boolean entered) {
        DCCharUtils.showLogD("BlueManager", "getCardNumber...");
        Map<String, String> revMap = new HashMap<String, String>();
        nextSequence();
        String maskedOutput = entered ? "00" : "01";
        String data = packTlv("01", StringPadUtils.padLeft(cardType, 2) + maskedOutput + "06");
        data += packTlv("02", "00000000ffffff000000");

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u00d1', '"',this.sequence, sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::" + DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2) && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils.praseTLVStr(tlvBytes);
                    Map<String, String> rspMap = tlvToMap(tlvArr, 2);
                    if (rspMap != null) {
                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x36)) {
                    revMap.put("0000", "0003");
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x39)) {
                    revMap.put("0000", "0005");
                    return revMap;
                }
            }

            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> pbocStandTrans(int bankCode, boolean isNeedPin,
                                              int transType, String amount) {
        DCCharUtils.showLogD("BlueManager", "dealPBOCStandTrans...");
        Map<String, String> revMap = new HashMap<String, String>();
        String bankCode2 = "";
        String transType2 = "";
        String isNeedPin2 = "";

        String inputTagList = "";
        Date date = new Date();
        String dateStr = dateFormat.format(date);
        String timeStr = timeFormat.format(date);

        if (transType == 4) {
            bankCode2 = "000000000000";
            transType2 = "31";
            inputTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
        } else if (transType == 2) {
            bankCode2 = DCCharUtils.dealMoneyStr(amount);
            transType2 = "00";
            inputTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F41";
        } else if (transType == 3) {
            bankCode2 = DCCharUtils.dealMoneyStr(amount);
            transType2 = "20";
            inputTagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F34";
        }

        String dateStr2 = (dateStr == null ||"".equals(dateStr))?"":packTlv("9A",dateStr);
        String timeStr2 = (timeStr == null ||"".equals(timeStr))?"":packTlv("9F21", timeStr);
        String bankCode3 = (bankCode2 == null ||"".equals(bankCode2))?"":packTlv("9F02", bankCode2);
        String bankCode4 = ("000000000000" == null ||"".equals("000000000000"))?"":packTlv("9F03", "000000000000");
        String transType3 = (transType2 == null ||"".equals(transType2))?"":packTlv("9C", transType2);
        String isNeedPin3 = ("01" == null ||"".equals("01"))?"":packTlv("DF7C", "01");
        String isNeedPin4 = ("00" == null ||"".equals("00"))?"":packTlv("DF70", "00");
        String isNeedPin5 = ("06" == null ||"".equals("06"))?"":packTlv("DF71", "06");
        String isNeedPin6 = ("01" == null ||"".equals("01"))?"":packTlv("DF72", "01");
        String isNeedPin7 = ("00" == null ||"".equals("00"))?"":packTlv("DF73", "00");
        String isNeedPin8 = ("" == null ||"".equals(""))?"":packTlv("DF74", "");
        String tagList3 = (inputTagList == null ||"".equals(inputTagList))?"":packTlv("DF35", inputTagList);

        String tlvStr = dateStr2+timeStr2+bankCode3+bankCode4+transType3+
                isNeedPin3+isNeedPin4+isNeedPin5+isNeedPin6+isNeedPin7+isNeedPin8+tagList3;
        DCCharUtils.showLogD("BlueManager", "tlvStr::"+tlvStr);
        isNeedPin2 = isNeedPin ? "00" : "01";
        String data = packTlv("01", StringPadUtils.padLeft(bankCode, 2)
                + isNeedPin2 + tlvStr);

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001c', '\u0005',this.sequence,
                sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    if (tlvArr == null) {
                        revMap.put("0000", "0001");
                        return revMap;
                    }

                    String tlvStr2 = tlvArr.get(0).getData();
                    if (tlvStr2 == null || "".equals(tlvStr2)) {
                        revMap.put("0000", "0001");
                        return revMap;
                    }
                    byte[] tlvBytes2 = DCCharUtils.hexString2ByteArray(tlvStr2);

                    ArrayList<ReaderConfig> tlvArr2 = DCCharUtils
                            .praseTLVStr(tlvBytes2);
                    Map<String, String> rspMap = tlvToMap(tlvArr2, 2);
                    if (rspMap == null) {
                        revMap.put("0000", "0001");
                        return revMap;
                    } else {
                        if (transType == 4) {
                            String rspTLV82 = (rspMap.get("82") == null) ? "" : (String) rspMap
                                    .get("82");
                            String rspTLV84 = (rspMap.get("84") == null) ? "" : (String) rspMap
                                    .get("84");
                            String rspTLV95 = (rspMap.get("95") == null) ? "" : (String) rspMap
                                    .get("95");
                            String rspTLV9A = (rspMap.get("9A") == null) ? "" : (String) rspMap
                                    .get("9A");
                            String rspTLV9C = (rspMap.get("9C") == null) ? "" : (String) rspMap
                                    .get("9C");
                            String rspTLV5F2A = (rspMap.get("5F2A") == null) ? ""
                                    : (String) rspMap.get("5F2A");
                            String rspTLV9F02 = (rspMap.get("9F02") == null) ? ""
                                    : (String) rspMap.get("9F02");
                            String rspTLV9F03 = (rspMap.get("9F03") == null) ? ""
                                    : (String) rspMap.get("9F03");
                            String rspTLV9F10 = (rspMap.get("9F10") == null) ? ""
                                    : (String) rspMap.get("9F10");
                            String rspTLV9F1A = (rspMap.get("9F1A") == null) ? ""
                                    : (String) rspMap.get("9F1A");
                            String rspTLV9F26 = (rspMap.get("9F26") == null) ? ""
                                    : (String) rspMap.get("9F26");
                            String rspTLV9F27 = (rspMap.get("9F27") == null) ? ""
                                    : (String) rspMap.get("9F27");
                            String rspTLV9F33 = (rspMap.get("9F33") == null) ? ""
                                    : (String) rspMap.get("9F33");
                            String rspTLV9F34 = (rspMap.get("9F34") == null) ? ""
                                    : (String) rspMap.get("9F34");
                            String rspTLV9F36 = (rspMap.get("9F36") == null) ? ""
                                    : (String) rspMap.get("9F36");
                            String rspTLV9F37 = (rspMap.get("9F37") == null) ? ""
                                    : (String) rspMap.get("9F37");
                            String rspTLV9F35 = (rspMap.get("9F35") == null) ? ""
                                    : (String) rspMap.get("9F35");
                            String rspTLV9F41 = (rspMap.get("9F41") == null) ? ""
                                    : (String) rspMap.get("9F41");
                            rspTLV9F41 = "0000" + rspTLV9F41;
                            String rspTLV5F24 = (rspMap.get("5F24") == null) ? ""
                                    : (String) rspMap.get("5F24");

                            String rspTLV9F09 = "9F090200019F1E083132333435363738";

                            String rspTLV55 = buildTlv("9F33", rspTLV9F33) + buildTlv("95", rspTLV95)
                                    + buildTlv("9F1A", rspTLV9F1A) + buildTlv("9A", rspTLV9A)
                                    + buildTlv("9F37", rspTLV9F37) + buildTlv("82", rspTLV82)
                                    + buildTlv("9F36", rspTLV9F36) + buildTlv("9F26", rspTLV9F26)
                                    + buildTlv("9F10", rspTLV9F10) + buildTlv("9C", rspTLV9C)
                                    + buildTlv("9F02", rspTLV9F02) + buildTlv("5F2A", rspTLV5F2A)
                                    + buildTlv("9F03", rspTLV9F03) + buildTlv("9F34", rspTLV9F34)
                                    + buildTlv("9F27", rspTLV9F27) + buildTlv("84", rspTLV84)
                                    + buildTlv("9F35", rspTLV9F35) + buildTlv("9F41", rspTLV9F41)
                                    + rspTLV9F09;

                            rspMap.put("55", rspTLV55);
                            rspMap.put("5F24", rspTLV5F24);
                        } else if (transType == 2) {
                            String rspTLV82 = (rspMap.get("82") == null) ? ""
                                    : (String) rspMap.get("82");
                            String rspTLV84 = (rspMap.get("84") == null) ? ""
                                    : (String) rspMap.get("84");
                            String rspTLV95 = (rspMap.get("95") == null) ? ""
                                    : (String) rspMap.get("95");
                            String rspTLV9A = (rspMap.get("9A") == null) ? ""
                                    : (String) rspMap.get("9A");
                            String rspTLV9C = (rspMap.get("9C") == null) ? ""
                                    : (String) rspMap.get("9C");
                            String rspTLV5F2A = (rspMap.get("5F2A") == null) ? ""
                                    : (String) rspMap.get("5F2A");
                            String rspTLV9F02 = (rspMap.get("9F02") == null) ? ""
                                    : (String) rspMap.get("9F02");
                            String rspTLV9F03 = (rspMap.get("9F03") == null) ? ""
                                    : (String) rspMap.get("9F03");
                            String rspTLV9F10 = (rspMap.get("9F10") == null) ? ""
                                    : (String) rspMap.get("9F10");
                            String rspTLV9F1A = (rspMap.get("9F1A") == null) ? ""
                                    : (String) rspMap.get("9F1A");
                            String rspTLV9F26 = (rspMap.get("9F26") == null) ? ""
                                    : (String) rspMap.get("9F26");
                            String rspTLV9F27 = (rspMap.get("9F27") == null) ? ""
                                    : (String) rspMap.get("9F27");
                            String rspTLV9F33 = (rspMap.get("9F33") == null) ? ""
                                    : (String) rspMap.get("9F33");
                            String rspTLV9F34 = (rspMap.get("9F34") == null) ? ""
                                    : (String) rspMap.get("9F34");
                            String rspTLV9F36 = (rspMap.get("9F36") == null) ? ""
                                    : (String) rspMap.get("9F36");
                            String rspTLV9F37 = (rspMap.get("9F37") == null) ? ""
                                    : (String) rspMap.get("9F37");
                            String rspTLV9F35 = (rspMap.get("9F35") == null) ? ""
                                    : (String) rspMap.get("9F35");
                            String rspTLV9F41 = (rspMap.get("9F41") == null) ? ""
                                    : (String) rspMap.get("9F41");
                            String rspTLV5F24 = (rspMap.get("5F24") == null) ? ""
                                    : (String) rspMap.get("5F24");
                            rspTLV9F41 = "0000" + rspTLV9F41;

                            String rspTLV9F09 = "9F090200019F1E083132333435363738";

                            String rspTLV55 = buildTlv("9F33", rspTLV9F33) + buildTlv("95", rspTLV95)
                                    + buildTlv("9F1A", rspTLV9F1A) + buildTlv("9A", rspTLV9A)
                                    + buildTlv("9F37", rspTLV9F37) + buildTlv("82", rspTLV82)
                                    + buildTlv("9F36", rspTLV9F36) + buildTlv("9F26", rspTLV9F26)
                                    + buildTlv("9F10", rspTLV9F10) + buildTlv("9C", rspTLV9C)
                                    + buildTlv("9F02", rspTLV9F02) + buildTlv("5F2A", rspTLV5F2A)
                                    + buildTlv("9F03", rspTLV9F03) + buildTlv("9F34", rspTLV9F34)
                                    + buildTlv("9F27", rspTLV9F27) + buildTlv("84", rspTLV84)
                                    + buildTlv("9F35", rspTLV9F35) + buildTlv("9F41", rspTLV9F41)
                                    + rspTLV9F09;

                            rspMap.put("55", rspTLV55);
                            rspMap.put("5F24", rspTLV5F24);
                        } else if (transType == 3) {
                            String rspTLV9F33 = (rspMap.get("9F33") == null) ? ""
                                    : (String) rspMap.get("9F33");
                            String rspTLV95 = (rspMap.get("95") == null) ? ""
                                    : (String) rspMap.get("95");
                            String rspTLV9F1A = (rspMap.get("9F1A") == null) ? ""
                                    : (String) rspMap.get("9F1A");
                            String rspTLV9A = (rspMap.get("9A") == null) ? ""
                                    : (String) rspMap.get("9A");
                            String rspTLV9F37 = (rspMap.get("9F37") == null) ? ""
                                    : (String) rspMap.get("9F37");
                            String rspTLV82 = (rspMap.get("82") == null) ? ""
                                    : (String) rspMap.get("82");
                            String rspTLV9F36 = (rspMap.get("9F36") == null) ? ""
                                    : (String) rspMap.get("9F36");
                            String rspTLV9F26 = (rspMap.get("9F26") == null) ? ""
                                    : (String) rspMap.get("9F26");
                            String rspTLV9F10 = (rspMap.get("9F10") == null) ? ""
                                    : (String) rspMap.get("9F10");
                            String rspTLV9C = (rspMap.get("9C") == null) ? ""
                                    : (String) rspMap.get("9C");
                            String rspTLV9F02 = (rspMap.get("9F02") == null) ? ""
                                    : (String) rspMap.get("9F02");
                            String rspTLV5F2A = (rspMap.get("5F2A") == null) ? ""
                                    : (String) rspMap.get("5F2A");
                            String rspTLV9F03 = (rspMap.get("9F03") == null) ? ""
                                    : (String) rspMap.get("9F03");
                            String rspTLV9F34 = (rspMap.get("9F34") == null) ? ""
                                    : (String) rspMap.get("9F34");
                            String rspTLV9F27 = (rspMap.get("9F27") == null) ? ""
                                    : (String) rspMap.get("9F27");
                            String rspTLV84 = (rspMap.get("84") == null) ? ""
                                    : (String) rspMap.get("84");
                            String rspTLV9F74 = (rspMap.get("9F74") == null) ? ""
                                    : (String) rspMap.get("9F74");

                            String rspTLV55 = buildTlv("9F33", rspTLV9F33) + buildTlv("95", rspTLV95)
                                    + buildTlv("9F1A", rspTLV9F1A) + buildTlv("9A", rspTLV9A)
                                    + buildTlv("9F37", rspTLV9F37) + buildTlv("82", rspTLV82)
                                    + buildTlv("9F36", rspTLV9F36) + buildTlv("9F26", rspTLV9F26)
                                    + buildTlv("9F10", rspTLV9F10) + buildTlv("9C", rspTLV9C)
                                    + buildTlv("9F02", rspTLV9F02) + buildTlv("5F2A", rspTLV5F2A)
                                    + buildTlv("9F03", rspTLV9F03) + buildTlv("9F34", rspTLV9F34)
                                    + buildTlv("9F27", rspTLV9F27) + buildTlv("84", rspTLV84)
                                    + buildTlv("9F74", rspTLV9F74);
                            rspMap.put("55", rspTLV55);
                            rspMap.put("5F24", "");
                        } else {
                            rspMap.put("55", "");
                            rspMap.put("5F24", "");
                        }

                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                } else if (((tag0 == 0x30) && (tag1 == 0x32))
                        || ((tag0 == 0x30) && (tag1 == 0x36))) {
                    revMap.put("0000", "0003"); // 失败
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> getEncryptedPin(int mKeyIndex, byte[] mACStr,
                                               int countMax, String pan) {
        DCCharUtils.showLogD("BlueManager", "getPinBlock...");
        Map<String, String> revMap = new HashMap<String, String>();
        nextSequence();

        String data = packTlv("01",
                StringPadUtils.padLeft(mKeyIndex, 2)
                        + DCCharUtils.showResult16Str(mACStr)
                        + DCCharUtils.showResult16Str(DCCharUtils
                        .StringToByteArray("" + (char) countMax)));
        data += packTlv("02", StringPadUtils.padLeft(countMax, 2));
        if (StringPadUtils.isNullOrEmpty(pan) == false) {
            data += packTlv("03", pan);
        } else {
            data += "0300";
        }

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001a', '!',this.sequence,
                sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    Map<String, String> rspMap = tlvToMap(tlvArr, 2);
                    if (rspMap != null) {
                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> calcMac(int mKeyIndex, byte[] mACStr,
                                       boolean limit8Bytes) {
        DCCharUtils.showLogD("BlueManager", "calcMac...");
        Map<String, String> revMap = new HashMap<String, String>();
        String mACStr2 = DCCharUtils.showResult16Str(mACStr);

        nextSequence();
        String data = packTlv("01",
                StringPadUtils.padLeft(mKeyIndex, 2) + mACStr2);
        data += packTlv("02", "5A");
        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001e','\u0005',this.sequence, sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);

                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    Map<String, String> rspMap = tlvToMap(tlvArr, 1);
                    if (rspMap != null) {
                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> getBatchAndSerial(String serial) {
        DCCharUtils.showLogD("BlueManager", "getBatchAndSer...");
        Map<String, String> revMap = new HashMap<String, String>();
        nextSequence();

        String data = packTlv("01", serial);

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001e', '\b',this.sequence,
                sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    Map<String, String> rspMap = tlvToMap(tlvArr, 2);
                    if (rspMap != null) {
                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public Map<String, String> pbocStandTransTwo(byte[] transRsp) {
        DCCharUtils.showLogD("BlueManager", "dealPBOCStandTrans_Two...");
        Map<String, String> revMap = new HashMap<String, String>();

        if (!isConnected) {
            revMap.put("0000", "0004"); // 未连接
            return revMap;
        }

        byte[] sendBytes;
        if (transRsp == null) {
            lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001c', '\u0006',this.sequence,
                    null, '\u0003');
        } else {
            String tlv8aStr = "";
            String tlv89Str = "";
            String tlv71Str = "";
            String tlv72Str = "";
            String tlv91Str = "";
            if (transRsp != null) {
                Map<String, String> rspMap = tlvToMap(
                        DCCharUtils.praseTLVStr(transRsp), 2);
                if (rspMap == null) {
                    revMap.put("0000", "0001");
                    return revMap;
                }
                String tlv91Value = (String) rspMap.get("91");
                if (tlv91Value == null || "".equals(tlv91Value)) {
                    tlv91Str = "";
                    tlv8aStr = "3030";
                } else {
                    // 8A takes the last two bytes of tag 91
                    tlv8aStr = tlv91Value.substring(tlv91Value.length() - 4,
                            tlv91Value.length());
                    tlv91Str = tlv91Value;
                }

                tlv89Str = (rspMap.get("89") == null) ? "" : (String) rspMap
                        .get("89");
                if (tlv89Str == null || "".equals(tlv89Str)) {
                    tlv89Str = "";
                }

                tlv71Str = (rspMap.get("71") == null) ? "" : (String) rspMap
                        .get("71");
                if (tlv71Str == null || "".equals(tlv71Str)) {
                    tlv71Str = "";
                }

                tlv72Str = (rspMap.get("72") == null) ? "" : (String) rspMap
                        .get("72");
                if (tlv72Str == null || "".equals(tlv72Str)) {
                    tlv72Str = "";
                }
            }

            tlv8aStr = (tlv8aStr == null || "".equals(tlv8aStr)) ? ""
                    : packTlv("8A", tlv8aStr);
            tlv89Str = (tlv89Str == null || "".equals(tlv89Str)) ? "" : packTlv(
                    "89", tlv89Str);
            tlv71Str = (tlv71Str == null || "".equals(tlv71Str)) ? ""
                    : packTlv("71", tlv71Str);
            tlv72Str = (tlv72Str == null || "".equals(tlv72Str)) ? ""
                    : packTlv("72", tlv72Str);
            tlv91Str = (tlv91Str == null || "".equals(tlv91Str)) ? "" : packTlv(
                    "91", tlv91Str);
            String tlvStr = tlv8aStr + tlv89Str + tlv71Str + tlv72Str + tlv91Str;
            DCCharUtils.showLogD("BlueManager", "tlvStr::"+tlvStr);

            String data = packTlv("01", tlvStr);

            sendBytes = DCCharUtils.hexString2ByteArray(data);
            lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001c', '\u0006',this.sequence,
                    sendBytes, '\u0003');
        }

        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    if (tlvArr == null) {
                        revMap.put("0000", "0001");
                        return revMap;
                    }

                    String tlvStr2 = tlvArr.get(0).getData();
                    if (tlvStr2 == null || "".equals(tlvStr2)) {
                        revMap.put("0000", "0001");
                        return revMap;
                    }
                    byte[] tlvBytes2 = DCCharUtils.hexString2ByteArray(tlvStr2);

                    ArrayList<ReaderConfig> tlvArr2 = DCCharUtils
                            .praseTLVStr(tlvBytes2);
                    Map<String, String> rspMap = tlvToMap(tlvArr2, 2);
                    if (rspMap != null) {
                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public void stopDiscovery() {
        DCCharUtils.showLogD("BlueManager", "stopDiscovery...");
        if (bluetoothAdapter.isDiscovering()) {
            isScanning = false;
            if (isBle) {
                bleDevice.close();
            } else {
                bluetoothAdapter.cancelDiscovery();
                SystemClock.sleep(1000L);
                DCCharUtils.showLogD("BlueManager",
                        "bluetoothAdapter.is Discovering..."
                                + bluetoothAdapter.isDiscovering());
            }
        } else {
            DCCharUtils.showLogD("BlueManager",
                    "bluetoothAdapter.is not Discovering...");
        }

        scanListener.onDeviceStateChanged(0, null);
    }

    public void startDiscovery(long timeoutMs) {
        if (scannedDevices != null) {
            scannedDevices.clear();
        }

        if (timeoutMs < 15000L) {
            timeoutMs = 15000L;
        }
        isScanning = true;
        if (!isBle) {
            DCCharUtils.showLogD("BlueManager", "正在搜索>>>蓝牙版本:3.0");
            while (bluetoothAdapter.isEnabled() && !bluetoothAdapter.startDiscovery()) {
                DCCharUtils.showLogD("BlueManager",
                        "startDiscovery failed, try again...");
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            handler.sendEmptyMessageDelayed(1, timeoutMs);
        } else {
            DCCharUtils.showLogD("BlueManager", "正在搜索>>>蓝牙版本:4.0");
            bleDevice.writeBatch(addressFilter, timeoutMs);
        }
    }

    public void connect(String address, long timeoutMs) {
        DCCharUtils.showLogD("BlueManager", "link begin" + address);
        if (isScanning) {
            stopDiscovery();
        }
        isConnected = false;

        String addStr = address;
        DCCharUtils.showLogD("BlueManager", "开始连接>>>addStr::" + addStr);
        Thread connThread = new Thread(new ConnectTask(this, addStr, timeoutMs));
        connThread.start();
    }

    public void setNameFilters(List<String> nameFilters) {
        this.nameFilters = nameFilters;
    }

    public boolean setTerminalParams(int index, int subIndex, String setData,
                                     byte[] paramTag) {
        if (!isConnected) {
            return false;
        }

        if (setData == null) {
            return false;
        }

        nextSequence();
        String data = packTlv("01", StringPadUtils.padLeft(index, 2) +
                StringPadUtils.padLeft(subIndex, 2) +
                setData);

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001e','\u0004',this.sequence,
                sendBytes, '\u0003');

        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        boolean result = checkResponse(revBytes, (char) 0x1e, (char) 0x04);
        return result;
    }

    public boolean writeKeyData(int keyIndex, byte[] data, byte[] keyCheck) {
        if (data == null) {
            return false;
        }

        nextSequence();

        String data2 = packTlv("01", StringPadUtils.padLeft(keyIndex, 2) +
        DCCharUtils.showResult16Str(data));

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data2);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001e', '\u0003',this.sequence,
                sendBytes, '\u0003');

        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::" + DCCharUtils.showResult16Str(revBytes));
        boolean result = checkResponse(revBytes, (char) 0x1e, (char) 0x03);
        return result;
    }

    public boolean loadBatchAndSerial(String batchNum, String serial) {
        DCCharUtils.showLogD("BlueManager", "loadBatchAndSer...");
        if (StringPadUtils.isNullOrEmpty(batchNum)
                && (StringPadUtils.isNullOrEmpty(serial))) {
            return false;
        }

        String batchNum2 = "03";
        String batchNum3 = batchNum + serial;
        if (StringPadUtils.isNullOrEmpty(batchNum)) {
            batchNum2 = "02";
            batchNum3 = serial;
        }

        if (StringPadUtils.isNullOrEmpty(serial)) {
            batchNum2 = "01";
        } else {
            batchNum = batchNum3;
        }

        nextSequence();

        String data = packTlv("01", batchNum2 + batchNum);

        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001e', '\u0007',this.sequence,
                sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        boolean result = checkResponse(revBytes, (char) 0x1e, (char) 0x07);
        return result;
    }

    public Map<String, String> getDeviceInfo() {
        DCCharUtils.showLogD("BlueManager", "getDeviceInfo...");
        Map<String, String> revMap = new HashMap<String, String>();
        if (!isConnected) {
            revMap.put("0000", "0004"); // 未连接
            return revMap;
        }

        nextSequence();
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u00f1','\u0001',this.sequence,
                null, (char) 0x03);
        DCCharUtils.showLogD("BlueManager", "sendMsg::"+DCCharUtils.showResult16Str(lastFrame));
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);
                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    Map<String, String> rspMap = tlvToMap(tlvArr, 1);
                    if (rspMap == null) {
                        return revMap;
                    }
                    String tlv06String = (rspMap.get("06") == null) ? "" : (String) rspMap.get("06");
                    int charLen = tlv06String.length();
                    StringBuffer sBuffer = new StringBuffer();
                    for (int i = 0; i < charLen; i++) {
                        char c = tlv06String.charAt(i);
                        if (c != 0xff) {
                            sBuffer.append(c + "");
                        }
                    }

                    rspMap.put("06", sBuffer.toString());
                    revMap.putAll(rspMap);
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public boolean writeRecord(String writeData, String index) {
        nextSequence();
        String data = packTlv("01", writeData);
        data += packTlv("02", index);
        byte[] sendBytes = DCCharUtils.hexString2ByteArray(data);
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001c', '\u0003',this.sequence,
                sendBytes, '\u0003');
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        boolean result = checkResponse(revBytes, (char) 0x1c, (char) 0x03);
        return result;
    }

    public Map<String, String> getDeviceSerial() {
        DCCharUtils.showLogD("BlueManager", "getDeviceInfo...");
        Map<String, String> revMap = new HashMap<String, String>();
        if (!isConnected) {
            revMap.put("0000", "0004"); // 未连接
            return revMap;
        }

        nextSequence();
        lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u00f1','\u0002',this.sequence,
                null, (char) 0x03);
        DCCharUtils.showLogD("BlueManager", "sendMsg::"+DCCharUtils.showResult16Str(lastFrame));
        byte[] revBytes = sendAndReceive(lastFrame, 0);
        DCCharUtils.showLogD("BlueManager", "receiveRes::"+DCCharUtils.showResult16Str(revBytes));
        if (revBytes == null) {
            revMap.put("0000", "0001");
        } else if ((revBytes.length == 2)
                && ((revBytes[0] == 0x30) && (revBytes[1] == 0x37))) {
            revMap.put("0000", "0002");
        } else {
            if (revBytes.length > 5) {
                byte tag0 = revBytes[4];
                byte tag1 = revBytes[5];
                if ((tag0 == 0x30) && (tag1 == 0x30)) {
                    revMap.put("0000", "0000");
                    int dataLen = revBytes.length - 6;
                    byte[] tlvBytes = new byte[dataLen];
                    System.arraycopy(revBytes, 6, tlvBytes, 0, dataLen);

                    ArrayList<ReaderConfig> tlvArr = DCCharUtils
                            .praseTLVStr(tlvBytes);
                    Map<String, String> rspMap = tlvToMap(tlvArr, 2);
                    if (rspMap != null) {
                        revMap.putAll(rspMap);
                    }
                    return revMap;
                } else if ((tag0 == 0x30) && (tag1 == 0x37)) {
                    revMap.put("0000", "0002");
                    return revMap;
                }

            }
            revMap.put("0000", "0001");
        }

        return revMap;
    }

    public void cancelTransaction() {
        if (isConnected) {
            nextSequence();
            byte[] sendBytes = DCCharUtils.hexString2ByteArray("00");
            lastFrame = PackageOrderUtils.buildPackage('L', 'K', '/', '\u001d','\b',this.sequence,
                    sendBytes, (char) 0x03);
            byte[] sendBytes_ = lastFrame;

            nonBleDevice.sendOrderNoReply(sendBytes_, 1);
        }
    }

    public boolean disconnectDevice() {
        DCCharUtils.showLogD("BlueManager", "disconnectDevice...");
        boolean noScanDC = true;
        if (isConnected) {
            if (!isBle) {
                noScanDC = nonBleDevice.disconnect();
            } else if (connectedDevice != null) {
                bleDevice.disconnect(connectedDevice.getAddress());
            }
        }

        return noScanDC;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void destroy() {
        DCCharUtils.showLogD("BlueManager", "blueManager is onDestroy...");
        unregisterReceiver();
        if (isScanning)
            stopDiscovery();
        else if (isConnected) {
            disconnectDevice();
        }

        instance = null;
    }

    public List<DcBleDevice> getScannedDevices() {
        return scannedDevices;
    }
}
