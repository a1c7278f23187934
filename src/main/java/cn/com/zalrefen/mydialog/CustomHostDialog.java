/*
 * Asks for a custom host address in an EditText and reports the result to a caller-supplied
 * Handler. The views are built only when onCreate runs init, so setCustomStr must be called before
 * the first show for the field to be prefilled; the handler is read at click time. Pressing sure
 * sends a Message with what 0 and the typed text under the key "data", while cancel sends what 1
 * with no data. Neither click branch dismisses the dialog.
 */
package cn.com.zalrefen.mydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

/**
 * 自定义主机地址
 */
public class CustomHostDialog extends MyBaseAlertDialog implements View.OnClickListener{
    private Context context;
    private View mDialogView;
    private TextView sure;
    private TextView cancel;
    private String customStr;
    private EditText value;
    private Handler handler;


    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public CustomHostDialog(Context context) {
        super(context,R.style.Dialog);
        this.context=context;
    }

    public CustomHostDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    public CustomHostDialog(Context context, int theme) {
        // The theme argument is not used; the dialog always gets R.style.Dialog.
        super(context, R.style.Dialog);
        this.context=context;
    }

    private void init(){
        this.setContentView(R.layout.custom_host_dialog);
        mDialogView = getWindow().getDecorView();
        setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        value=(EditText)mDialogView.findViewById(R.id.value);
        // Prefills only when a value was set; with null the field keeps whatever the layout
        // defines.
        if(customStr!=null){
            value.setText(customStr);
        }
        sure=(TextView)mDialogView.findViewById(R.id.sure);
        cancel=(TextView)mDialogView.findViewById(R.id.cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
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
                Message msg = new Message();
                /*传递对话框输入的内容到主界面*/
                Bundle bundle = new Bundle();
                // what tells the receiver which button was pressed: 0 here for sure, 1 below for
                // cancel.
                msg.what=0;
                bundle.putString("data",value.getText().toString());
                msg.setData(bundle);
                // With no handler set, a click on either button has no effect.
                if(handler!=null){
                    handler.sendMessage(msg);
                }
                break;
            case R.id.cancel:
                msg = new Message();
                msg.what=1;
                if(handler!=null){
                    handler.sendMessage(msg);
                }
                break;
            default:
                break;
        }

    }

}
