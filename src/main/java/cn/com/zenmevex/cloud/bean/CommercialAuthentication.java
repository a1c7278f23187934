/*
 * Holds the merchant certification form as static strings, so every screen in the process reads
 * and writes one shared copy of the login name, legal-person, business-category, location and
 * settlement-bank details. Each field starts as "" rather than null, and clean() puts every field
 * back to that state.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 商户认证相关数据
 */
public class CommercialAuthentication {
    public static String merch_user = "";//用户名
    public static String merch_no = "";// 商户号
    public static String merch_name = "";// 商户名
    public static String merch_short_name = "";// 商户简称
    public static String legal_person = "";// 法人
    public static String legal_certi_no = "";// 法人身份证号
    public static String legal_contact_phone = "";// 法人联系电话
    public static String merch_mcc_class = "";// 商户经营类目大类
    public static String merch_mcc_sub = "";
    public static String mcc_sub = "";// 商户经营类目小类
    public static String province = "";// 商户所在地
    /**
     * Each code field and its display-name field (province/provinceName, city/cityName,
     * bank_province/bank_province_name, bank_city/bank_city_name) is a separate field, and nothing
     * keeps a pair in step: setting one leaves the other unchanged.
     */
    public static String provinceName = "";//商户所在地名
    public static String city = "";// 商户所在地
    public static String cityName = "";//商户所在地名
    public static String merch_addr = "";// 商户详细地址
    public static String bank_name = "";// 开户行
    public static String settle_no = "";// 开户支行联行号
    public static String bank_province = "";//支行开户省
    public static String bank_province_name = "";//支行开户省名
    public static String bank_city = "";// 支行开户市
    public static String bank_city_name = "";//支行开户市名
    public static String branch_bank = "";// 开户支行
    public static String branch_settle_no = "";// 支行联行号
    public static String settle_acc = "";// 结算账号
    public static String settle_acc_name = "";// 结算账户名
    public static String auth_type = "";// 认证方式

    /**
     * Resets each of the 26 fields to "". A field added above must also be added here, or its
     * value carries over into the next certification in the same process.
     */
    public static void clean(){
        merch_user = "";
        merch_no = "";
        merch_name = "";
        merch_short_name = "";
        legal_person = "";
        legal_certi_no = "";
        legal_contact_phone = "";
        merch_mcc_class = "";
        merch_mcc_sub = "";
        mcc_sub = "";
        province = "";
        provinceName = "";
        city = "";
        cityName = "";
        merch_addr = "";
        bank_name = "";
        settle_no = "";
        bank_province = "";
        bank_province_name = "";
        bank_city = "";
        bank_city_name = "";
        branch_bank = "";
        branch_settle_no = "";
        settle_acc = "";
        settle_acc_name = "";
        auth_type = "";
    }
}
