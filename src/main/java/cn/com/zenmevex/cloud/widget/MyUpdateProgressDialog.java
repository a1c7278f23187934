/*
 * Progress dialog whose alert_progress_dialog layout is set when onCreate runs init, with cancel
 * on outside touch and back-key cancel taken from two flags that default to true and must be set
 * before the first show. The decor view is exposed through getmDialogView, which returns null
 * until onCreate has run, so any child lookup through it has to wait until the dialog has been
 * shown.
 */
package cn.com.zenmevex.cloud.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.com.zenmevex.cloud.R;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyBaseAlertDialog;

public  class MyUpdateProgressDialog extends MyBaseAlertDialog {
    private View mDialogView;
    private boolean isCancleOutTouch = true;
    private boolean isCancle=true;
    private DialogCallBack callback;
    private Context context;
    public MyUpdateProgressDialog(Context context) {
        super(context, R.style.Dialog);
        this.context=context;

    }

    public MyUpdateProgressDialog(Context context, int theme) {
        super(context, R.style.Dialog);
        this.context=context;
    }

    public MyUpdateProgressDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    public DialogCallBack getCallback() {
        return callback;
    }

    public void setCallback(DialogCallBack callback) {
        this.callback = callback;
    }

    public boolean isCancleOutTouch() {
        return isCancleOutTouch;
    }

    public void setCancleOutTouch(boolean isCancleOutTouch) {
        this.isCancleOutTouch = isCancleOutTouch;
    }

    public boolean isCancle() {
        return isCancle;
    }

    public void setCancle(boolean isCancle) {
        this.isCancle = isCancle;
    }

    /**
     * Returns null before the first show, since only init assigns the field.
     */
    public View getmDialogView() {
        return mDialogView;
    }

    /**
     * A view set before onCreate is overwritten when init stores the decor view.
     */
    public void setmDialogView(View mDialogView) {
        this.mDialogView = mDialogView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        setContentView(R.layout.alert_progress_dialog);
        mDialogView = getWindow().getDecorView();
        NumberProgressBar progressBar=(NumberProgressBar) mDialogView.findViewById(R.id.progressBar);
        // The flags are applied here only, so setter calls after onCreate do not change cancel
        // behaviour.
        setCanceledOnTouchOutside(isCancleOutTouch);
        this.setCancelable(isCancle);
    }

}
