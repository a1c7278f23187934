/*
 * Confirm dialog whose title, message, button labels, cancel behaviour and DialogCallBack are set
 * through setters before it is shown. onCreate runs init, which reads all those fields once to
 * fill the my_alert_dialog layout, so setters called after the first show leave the views
 * unchanged; only the callback is looked up at each click. A click on sure reports
 * DialogCallBack.YES and on cancel CANCLE, and neither branch dismisses the dialog.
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
public class MyAlertDialog extends MyBaseAlertDialog implements View.OnClickListener {
    private View mDialogView;
    private String title;
    private String msg;
    private String textNegativeButton;
    private String textPositiveButton;
    /**
     * By default a touch outside and the back key both cancel the dialog, unless changed before
     * the first show.
     */
    private boolean isCancleOutTouch = true;
    private boolean isCancle=true;
    /**回调借口*/
    private DialogCallBack callback;
    private TextView sure;
    private TextView cancel;
    private Context context;

    public MyAlertDialog(Context context) {
        super(context, R.style.Dialog);
        this.context=context;
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, R.style.Dialog);
        this.context=context;
    }

    public MyAlertDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }


    public String getTitle() {
        return title;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument picks this version, which only
     * stores the text for init to put into promptText.
     */
    public void setTitle(String title) {
        this.title = title;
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
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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
        setContentView(R.layout.my_alert_dialog);
        mDialogView = getWindow().getDecorView();
        // A null or empty title hides promptText entirely.
        if(title!=null&&!title.equals("")){
            TextView ta=(TextView)mDialogView.findViewById(R.id.promptText);
            ta.setText(title);
        }else{
            mDialogView.findViewById(R.id.promptText).setVisibility(View.GONE);
        }
        TextView ta=(TextView)mDialogView.findViewById(R.id.tipText);
        ta.setText(msg);
        sure=(TextView)mDialogView.findViewById(R.id.sure);
        cancel=(TextView)mDialogView.findViewById(R.id.cancel);
        // Each button is hidden when its label is null or empty; for example only
        // textPositiveButton "OK" leaves a single sure button.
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
        // With both labels missing the whole bottom container is hidden as well, so no empty
        // button bar remains.
        if((textNegativeButton==null||textNegativeButton.equals(""))&&(textPositiveButton==null||textPositiveButton.equals(""))){
            mDialogView.findViewById(R.id.bottom).setVisibility(View.GONE);
        }
        // The flags are applied here rather than in their setters, so changes take effect only if
        // made before onCreate.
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
                // With no callback set, button clicks do nothing.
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
