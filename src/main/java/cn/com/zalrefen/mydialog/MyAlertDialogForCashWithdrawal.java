/*
 * Confirm dialog that shows two caller-supplied strings, withdrawalFee and toBookValuel, beside
 * sure and cancel buttons and reports the pressed button to a DialogCallBack. The setters only
 * store values; init, run from onCreate, copies them into the my_alert_dialog_cashwithdrawal
 * views, so everything except the callback must be set before the first show. A null or empty
 * label hides its button, both missing hide the bottom bar, and neither click branch dismisses the
 * dialog.
 */
package cn.com.zalrefen.mydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

/**
 * 公共回调dialog
 */
public class MyAlertDialogForCashWithdrawal extends MyBaseAlertDialog implements View.OnClickListener {
    private View mDialogView;
    /**
     * Both amounts are displayed verbatim with no formatting, so callers pass ready-to-show text.
     */
    private String withdrawalFee;
    private String toBookValuel;
    private String textNegativeButton;
    private String textPositiveButton;
    /**
     * By default a touch outside and the back key both cancel the dialog.
     */
    private boolean isCancleOutTouch = true;
    private boolean isCancle=true;
    /**回调借口*/
    private DialogCallBack callback;
    private TextView sure;
    private TextView cancel;
    private TextView tvWithdrawalFee;
    private TextView tvToBookValue;
    private Context context;

    public MyAlertDialogForCashWithdrawal(Context context) {
        super(context, R.style.Dialog);
        this.context=context;
    }

    /**
     * The theme argument is not used; R.style.Dialog is always applied.
     */
    public MyAlertDialogForCashWithdrawal(Context context, int theme) {
        super(context, R.style.Dialog);
        this.context=context;
    }

    public MyAlertDialogForCashWithdrawal(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }


    public void setWithdrawalFee(String withdrawalFee) {
        this.withdrawalFee = withdrawalFee;
    }
    public void setToBookValuel(String toBookValuel) {
        this.toBookValuel = toBookValuel;
    }

    public String getTextNegativeButton() {
        return textNegativeButton;
    }

    public void setTextNegativeButton(String textNegativeButton) {
        this.textNegativeButton = textNegativeButton;
    }
    public String getTextPositiveButton() {
        return textPositiveButton;
    }

    public void setTextPositiveButton(String textPositiveButton) {
        this.textPositiveButton = textPositiveButton;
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

    private void init() {
        setContentView(R.layout.my_alert_dialog_cashwithdrawal);
        mDialogView = getWindow().getDecorView();
       tvWithdrawalFee=(TextView)mDialogView.findViewById(R.id.withdrawalFee);
        tvToBookValue=(TextView)mDialogView.findViewById(R.id.toBookValue);
        sure=(TextView)mDialogView.findViewById(R.id.sure);
        cancel=(TextView)mDialogView.findViewById(R.id.cancel);
        // An amount never set is passed as null, leaving its TextView without text from this
        // dialog.
        tvWithdrawalFee.setText(withdrawalFee);
        tvToBookValue.setText(toBookValuel);
        // For example textNegativeButton "" with textPositiveButton "Confirm" shows only the sure
        // button.
        if (textNegativeButton != null && !textNegativeButton.equals("")) {
            cancel.setText(textNegativeButton);
        }else{
            cancel.setVisibility(View.GONE);
        }
        if(textPositiveButton!=null&&!textPositiveButton.equals("")){
            sure.setText(textPositiveButton);
        }else{
            sure.setVisibility(View.GONE);
        }
        // Hides the button bar only when neither label is usable, so no empty strip is left.
        if((textNegativeButton==null||textNegativeButton.equals(""))&&(textPositiveButton==null||textPositiveButton.equals(""))){
            mDialogView.findViewById(R.id.bottom).setVisibility(View.GONE);
        }
        // The cancel flags are read only here, so setCancleOutTouch and setCancle must come before
        // onCreate.
        setCanceledOnTouchOutside(isCancleOutTouch);
        this.setCancelable(isCancle);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // The callback is read at click time, so it may be set even after showing; when
                // null the click is ignored.
                if(callback!=null){
                    callback.onClick(DialogCallBack.YES);
                }
                break;
            case R.id.cancel:
                if(callback!=null){
                    callback.onClick(DialogCallBack.CANCLE);
                }
                break;
            default:
                break;
        }

    }


}
