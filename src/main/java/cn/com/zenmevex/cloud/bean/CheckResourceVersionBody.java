/*
 * Body of a version-check result: an action type string plus an UpdateContent payload. Because
 * BaseBody is Serializable, Java serialization of this body also needs UpdateContent to be
 * serializable.
 */
package cn.com.zenmevex.cloud.bean;

/*
 * 检测更新
 */
public class CheckResourceVersionBody extends BaseBody{
    private String actionType;
    private UpdateContent updateContent;
    public String getActionType() {
        return actionType;
    }
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    public UpdateContent getUpdateContent() {
        return updateContent;
    }
    public void setUpdateContent(UpdateContent updateContent) {
        this.updateContent = updateContent;
    }
}
