/*
 * A Dialog base with button codes equal to DialogCallBack.YES and CANCLE, two constructors that
 * pass straight to Dialog, and closeDialog for shutting it.
 */
package cn.com.zalrefen.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义提示框基类
 */
public class MyBaseAlertDialog extends Dialog {
    /** 确定按钮，与 DialogCallBack.YES 相同 */
    public static final int CLICK_OK = DialogCallBack.YES;
    /** 取消按钮，与 DialogCallBack.CANCLE 相同 */
    public static final int CLICK_CANCEL = DialogCallBack.CANCLE;

    public MyBaseAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyBaseAlertDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Dismisses the dialog if it is showing.
     */
    public void closeDialog() {
        // The isShowing check makes closeDialog do nothing when the dialog is not on screen.
        if (isShowing()) {
            dismiss();
        }
    }
}
