/*
 * Builds three kinds of dialog. The first is an uncancelable AlertDialog.Builder that the caller
 * finishes and shows. The second is a half-transparent ProgressDialog, returned unshown, that the
 * back key can still dismiss. The third is an already-shown two-button dialog on a custom layout,
 * whose buttons forward to the one DialogClickImp held by this instance.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

/**
 * 对话框弹出的工具类
 * 
 * 
 */
public class DialogUtils {
	/**
	 * 构建一个不可取消（cancle）的对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息内容
	 * @return AlertDialog.Builder
	 */
	public AlertDialog.Builder buildDialog(Context context, String title,
			String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 弹出进度条
	 * 
	 * @param mActivity
	 * @param message
	 */
	public ProgressDialog showProDialog(Activity mActivity, String message) {
		ProgressDialog proDialog = new ProgressDialog(mActivity);
		proDialog.setMessage(message);
		proDialog.setCancelable(false);
		Window window = proDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// An alpha of 0.5 makes the whole dialog window half transparent.
		lp.alpha = 0.5f;
		window.setAttributes(lp);
		// setCancelable(false) blocks cancelling with the back key, so this listener dismisses on
		// back itself and returns true to consume that key. All other keys pass through.
		proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		return proDialog;
	}

	// 两个按按钮的回调接口
	public interface DialogClickImp {
		public void ensure();

		public void cancel();
	}

	/**
	 * This field is read at click time, not when a dialog is created. The last value set therefore
	 * serves every dialog from this instance, and it must be set before any click.
	 */
	private DialogClickImp mDialogClickImp;

	public void setDialogClickImp(DialogClickImp mDialogClickImp) {
		this.mDialogClickImp = mDialogClickImp;
	}

	/**
	 * 两个按按钮的AlertDialog
	 */
	public AlertDialog CreateDialog(Context context, String dia_title,
			String dia_message, String ensure, String cancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() runs first so the window exists, and setContentView then replaces its content
		// with the custom layout. The findViewById lookups below rely on that layout.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.diglog_style);

		TextView title = (TextView) dialog.getWindow().findViewById(
				R.id.diglog_title);
		TextView message = (TextView) dialog.getWindow().findViewById(
				R.id.diglog_message);
		Button diglog_sure = (Button) dialog.getWindow().findViewById(
				R.id.diglog_sure);
		Button diglog_cancle = (Button) dialog.getWindow().findViewById(
				R.id.diglog_cancle);

		// 文本
		title.setText(dia_title);
		message.setText(dia_message);
		diglog_sure.setText(ensure);
		diglog_cancle.setText(cancel);

		// 确定回调
		diglog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Neither button dismisses the dialog, so the callbacks must do that through the
				// returned AlertDialog.
				mDialogClickImp.ensure();
			}
		});
		// 取消回调
		diglog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogClickImp.cancel();
			}
		});

		return dialog;
	}

}
