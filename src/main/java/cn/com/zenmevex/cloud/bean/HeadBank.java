/*
 * Mutable bean pairing a bank's display name with its code, each read and written through a plain
 * getter and setter.
 */
package cn.com.zenmevex.cloud.bean;

public class HeadBank {
    private String bankName;
    private String bankCode;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
