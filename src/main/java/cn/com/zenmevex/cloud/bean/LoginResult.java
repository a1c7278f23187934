/*
 * Adds a read-only login body to the inherited result fields.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 登录请求结果
 */
public class LoginResult extends BaseResult {
    private LoginBody body;

    public LoginBody getBody() {
        return body;
    }
}
