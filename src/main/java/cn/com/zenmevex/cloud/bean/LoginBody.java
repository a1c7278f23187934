/*
 * Adds a user id and a uuid, both read-only here, to the inherited body fields.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 登录结果body
 */
public class LoginBody extends BaseBody {
    private String userId;
    private String uuid;

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }
}
