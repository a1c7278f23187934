/*
 * Builds two kinds of loading dialog from the same layout: a spinner with optional message text in
 * a 100 dp square without a title. They differ only in key handling: WaitingDialog closes on the
 * back key, while waitForDialog consumes every key and must be dismissed by the caller. Neither
 * dialog is shown here; callers call show() on the returned Dialog.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

public class CircleDialog
{
  public static Dialog WaitingDialog(Context context, String showMsg)
  {
    Dialog progressDialog = new Dialog(context, R.style.myloading_dialog);
    View progressView = LayoutInflater.from(context).inflate(R.layout.click_select_dialog, null);
    ProgressBar imgview=(ProgressBar)progressView.findViewById(R.id.dialot_progres);

    TextView loading_text=(TextView) progressView.findViewById(R.id.loading_text);
    // With a null message, the text the layout already holds stays in place.
    if (showMsg !=null) {
      loading_text.setText(showMsg);
    }

    progressDialog.setCancelable(false);
    // The title feature has to be requested before content is added to the window, so this call
    // comes before addContentView.
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.addContentView(progressView, new LinearLayout.LayoutParams(Tool.dp2px(context, 100.0F), Tool.dp2px(context, 100.0F)));

    // 返回键按下时关闭对话框
    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        // keyCode 4 is KeyEvent.KEYCODE_BACK and action 0 is ACTION_DOWN. Because
        // setCancelable(false) stops the default back handling from cancelling, the dialog is
        // dismissed here; returning false lets the event continue.
        if ((keyCode == 4) && (event.getAction() == 0) && (dialog != null) && (((Dialog) dialog).isShowing()))
          dialog.dismiss();
        return false;
      }
    });

    return progressDialog;

  }

  public static Dialog waitForDialog(Context context, String showMsg)
  {
    Dialog progressDialog = new Dialog(context, R.style.myloading_dialog);
    View progressView = LayoutInflater.from(context).inflate(R.layout.click_select_dialog, null);
    ProgressBar imgview=(ProgressBar)progressView.findViewById(R.id.dialot_progres);

    TextView loading_text=(TextView) progressView.findViewById(R.id.loading_text);
    if (showMsg !=null) {
      loading_text.setText(showMsg);
    }

    progressDialog.setCancelable(false);
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.addContentView(progressView, new LinearLayout.LayoutParams(Tool.dp2px(context, 100.0F), Tool.dp2px(context, 100.0F)));

    // 拦截所有按键，对话框不可被关闭
    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        return true;
      }
    });

    return progressDialog;

  }
}
