/*
 * Holds three strings, mcc, mcccont and mcclist, behind plain getters and setters. Nothing here
 * parses, checks or links them, so their format is set by whoever fills them.
 */
package cn.com.zenmevex.cloud.bean;

public class MCCMessage {
    private String mcc;
    private String mcccont;
    private String mcclist;

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMcccont() {
        return mcccont;
    }

    public void setMcccont(String mcccont) {
        this.mcccont = mcccont;
    }

    public String getMcclist() {
        return mcclist;
    }

    public void setMcclist(String mcclist) {
        this.mcclist = mcclist;
    }
}
