/*
 * Mutable holder for one row of a trade list. It has six String fields, each with a getter and
 * setter, so amounts, time and state stay as text, and any formatting or arithmetic belongs to the
 * caller.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 交易记录列表项
 */
public class TradeInfo {
    private String tradeType;
    private String tradeTime;
    /**
     * Fee, sum and input sum are separate strings, and nothing here checks that they agree or
     * share a unit.
     */
    private String tradeFee;
    private String tradeSum;
    private String tradeInputSum;
    /**
     * The state is raw text; turning it into a label happens outside this class.
     */
    private String tradeState;

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
    }

    public String getTradeSum() {
        return tradeSum;
    }

    public void setTradeSum(String tradeSum) {
        this.tradeSum = tradeSum;
    }

    public String getTradeInputSum() {
        return tradeInputSum;
    }

    public void setTradeInputSum(String tradeInputSum) {
        this.tradeInputSum = tradeInputSum;
    }

    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }
}
