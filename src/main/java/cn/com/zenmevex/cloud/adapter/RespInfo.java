/*
 * Result object shared by the adapter operations. numOpe says which operation produced it and
 * respCode "00" marks success, while each operation fills only its own fields and leaves the rest
 * at their defaults.
 */
package cn.com.zenmevex.cloud.adapter;

import java.io.Serializable;

public class RespInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * DynamiPosImplement sets 4 merchant/terminal, 7 serial number, 8 card info, 9 MAC, 10
     * connection, 11 PIN block, 12 cancel key and 20 error or timeout; the factory uses 13.
     */
    public int numOpe = 0; // 操作类型编号

    public String respCode = ""; // 返回值：00表示成功，其他失败

    public String respMsg = ""; // 请求返回描述

    public String snNo = ""; //SN NO 设备序列号

    public String merNo = ""; // 商户号

    public String terNo = ""; // 终端号

    public String vounderNo = ""; //凭证号

    public String batchNo = "";

    public String pinblock = "";

    public String mac = "";

    public String amount = "";//接收金额

    public String typeCard = "TK"; // IC表示卡为IC卡 TK表示卡为磁道卡

    public String cardNo = "";

    public String track2 = "";

    public String track3 = "";

    public String icData = "";

    public String serialNo = "";

    public String expiryDate = "";

    public String MODE = "";

    public Boolean isIC = false;

}
