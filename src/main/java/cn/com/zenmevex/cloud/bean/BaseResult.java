package cn.com.zenmevex.cloud.bean;

import java.io.Serializable;

/*
 * 所有请求结果的基类
 */
public class BaseResult implements Serializable {
    private Footer footer;

    /**
     * @return the footer
     */
    public Footer getFooter() {
        return footer;
    }

    /**
     * @param footer the footer to set
     */
    public void setFooter(Footer footer) {
        this.footer = footer;
    }
}
