/*
 * Holds a bank branch's name and code as strings. The accessors are named getBankName and
 * getBankCode, yet they read and write the SubbranchOfBankName and SubbranchOfBankCode fields.
 */
package cn.com.zenmevex.cloud.bean;

public class SubbranchOfBank {
    private String SubbranchOfBankName;
    private String SubbranchOfBankCode;

    public String getBankName() {
        return SubbranchOfBankName;
    }

    public void setBankName(String bankName) {
        this.SubbranchOfBankName = bankName;
    }

    public String getBankCode() {
        return SubbranchOfBankCode;
    }

    public void setBankCode(String bankCode) {
        this.SubbranchOfBankCode = bankCode;
    }
}
