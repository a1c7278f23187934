/*
 * Serializable holder for a download address and release notes. It has getters only, so it is
 * filled by deserialization.
 */
package cn.com.zenmevex.cloud.bean;

import java.io.Serializable;

/*
 * 更新内容：下载地址和更新说明
 */
public class UpdateContent implements Serializable {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
