/*
 * A Dialog created with a theme style the caller supplies; it adds no behaviour of its own.
 */
package cn.com.zalrefen.mydialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载框等简单对话框的基类，按给定主题创建
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
