/*
 * A MyBaseAlertDialog whose three constructors each hand their arguments to the superclass and
 * then set the dailog_view layout as content, so every instance shows that same layout; only the
 * single-argument constructor picks R.style.Dialog itself.
 */
package cn.com.zalrefen.mydialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.zenmevex.cloud.R;

/**
 * 基故view的dialog
 */
public class BaseViewAlertDialog extends MyBaseAlertDialog{

    public BaseViewAlertDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.setContentView(R.layout.dailog_view);
    }

    public BaseViewAlertDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dailog_view);
    }

    public BaseViewAlertDialog(Context context) {
        super(context, R.style.Dialog);
        this.setContentView(R.layout.dailog_view);
    }

}
