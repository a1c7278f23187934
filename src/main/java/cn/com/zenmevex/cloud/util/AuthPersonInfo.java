/*
 * Holds one set of merchant authentication details (personal ID, business, settlement bank card,
 * region and terminal) in static fields, so every part of the app reads and writes the same single
 * copy. cleanData empties it between uses.
 */
package cn.com.zenmevex.cloud.util;

public class AuthPersonInfo {
    public static String userName = null; //姓名
    public static String IDNumber = null; //身份证号

    public static String merName = null; //商户名称

    public static String merScope = null; //市场经营范围

    public static String merAddr = null; //企业地址

    public static String accountName = null; //开户名称

    public static String bankAddr = null; //开户行地址
    public static String bankName = null; //开户行名称
    public static String bankCode = null; // 银联行号
    public static String bankShowName = null; //开户支行名称
    public static String bankBranchName = null; //开户支行名称
    public static String cardNo = null; //结算银行卡号
    public static String provinceName = null;
    public static String cityName = null;
    public static String provinceCode = null;
    public static String cityCode = null;
    public static String posNo = null; //终端号
    public static String bankNo = null;
    /**
     * Not touched by cleanData, so it keeps its value across resets.
     */
    public static boolean AuthInfoEditable = true;

    /**
     * Sets the text fields to empty strings rather than back to their initial null, so code that
     * runs afterwards sees "" and not null.
     */
    public static void cleanData() {
		AuthPersonInfo.userName = "";
		AuthPersonInfo.IDNumber = "";
		AuthPersonInfo.merName = "";
		AuthPersonInfo.merScope = "";
		AuthPersonInfo.merAddr = "";
		AuthPersonInfo.accountName = "";
		AuthPersonInfo.bankAddr = "";
		AuthPersonInfo.bankName = "";
		AuthPersonInfo.bankCode = "";
		AuthPersonInfo.bankBranchName = "";
		AuthPersonInfo.bankShowName = "";
		AuthPersonInfo.cardNo = "";
		AuthPersonInfo.provinceName = "";
		AuthPersonInfo.cityName = "";
		AuthPersonInfo.provinceCode = "";
		AuthPersonInfo.cityCode = "";
		AuthPersonInfo.posNo = "";
		AuthPersonInfo.bankNo = "";

        System.out.println("AuthPersonInfo.merScope 11111111" + merScope);
	}

}
