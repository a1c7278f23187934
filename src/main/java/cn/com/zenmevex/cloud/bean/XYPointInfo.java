/*
 * Carries card-swipe and top-up fee settings as six raw strings behind plain getters and setters.
 * Values are kept exactly as received, with no parsing, rounding or validation. Any fee arithmetic
 * must convert the text first and must handle null or malformed values.
 */
package cn.com.zenmevex.cloud.bean;

/**
 * 刷卡手续费
 */
public class XYPointInfo {
	private String point_credit_amt;//贷记卡刷卡手续费
	private String point_deposit_amt;//储蓄卡刷卡手续费
	/**
	 * Held as text like the fee fields; this class fixes no unit or format for the period.
	 */
	private String point_time; //扣点周期
	private String point_bank_amt;//银行卡充值手续费
	private String point_alipay_amt;//支付宝充值手续费
	private String point_wxpay_amt;//微信充值手续费
	public String getPoint_credit_amt() {
		return point_credit_amt;
	}
	public void setPoint_credit_amt(String point_credit_amt) {
		this.point_credit_amt = point_credit_amt;
	}
	public String getPoint_deposit_amt() {
		return point_deposit_amt;
	}
	public void setPoint_deposit_amt(String point_deposit_amt) {
		this.point_deposit_amt = point_deposit_amt;
	}
	public String getPoint_time() {
		return point_time;
	}
	public void setPoint_time(String point_time) {
		this.point_time = point_time;
	}
	public String getPoint_bank_amt() {
		return point_bank_amt;
	}
	public void setPoint_bank_amt(String point_bank_amt) {
		this.point_bank_amt = point_bank_amt;
	}
	public String getPoint_alipay_amt() {
		return point_alipay_amt;
	}
	public void setPoint_alipay_amt(String point_alipay_amt) {
		this.point_alipay_amt = point_alipay_amt;
	}
	public String getPoint_wxpay_amt() {
		return point_wxpay_amt;
	}
	public void setPoint_wxpay_amt(String point_wxpay_amt) {
		this.point_wxpay_amt = point_wxpay_amt;
	}

}
