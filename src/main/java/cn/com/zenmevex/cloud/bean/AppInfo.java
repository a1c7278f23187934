/*
 * Carries one app update record as three plain strings: version code, version name and download
 * URL. Nothing here converts or checks them, so a caller comparing versions has to parse the code
 * itself.
 */
package cn.com.zenmevex.cloud.bean;

public class AppInfo {
    private String apkVerCode;
    private String apkVername;
    private String downLoadUrl;

    public String getApkVerCode() {
        return apkVerCode;
    }

    public void setApkVerCode(String apkVerCode) {
        this.apkVerCode = apkVerCode;
    }

    public String getApkVername() {
        return apkVername;
    }

    public void setApkVername(String apkVername) {
        this.apkVername = apkVername;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
