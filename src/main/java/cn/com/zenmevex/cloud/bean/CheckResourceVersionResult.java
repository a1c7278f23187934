/*
 * Joins the footer inherited from BaseResult with a typed version-check body to form the whole
 * check-update response.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 检查更新请求结果
 */
public class CheckResourceVersionResult extends BaseResult{
    private CheckResourceVersionBody body;
    public CheckResourceVersionBody getBody() {
        return body;
    }
    public void setBody(CheckResourceVersionBody body) {
        this.body = body;
    }
}
