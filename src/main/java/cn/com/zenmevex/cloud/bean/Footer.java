/*
 * Holds a reply's status code and message. It has getters only, so values come from
 * reflection-based parsing such as Gson.
 */
package cn.com.zenmevex.cloud.bean;

import java.io.Serializable;

/*
 * 请求结果的状态（由 Gson 填充）：status 为 200 表示成功，message 为提示信息
 */
public class Footer implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
