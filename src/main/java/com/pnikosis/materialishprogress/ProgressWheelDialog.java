/*
 * Builds a cancelable dialog in the TransparentCenter style whose content is the loading layout,
 * with its ProgressWheel already spinning before the dialog is returned.
 */
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.zenmevex.cloud.R;
import cn.com.zalrefen.mydialog.BaseDialog;

/**
 * 	功   能：利用ProgressWheel实现一个进度条加载显示实例
 */
public class ProgressWheelDialog {

	public BaseDialog createProgerssDialog(Context context) {

		LayoutInflater inflate = LayoutInflater.from(context);
		// Inflated with a null parent, so the root view's own layout parameters from the XML are
		// not applied.
		View parent = inflate.inflate(R.layout.loading, null);
		final ProgressWheel pw = (ProgressWheel) parent.findViewById(R.id.progressWheel);
		pw.spin();
		BaseDialog dialog;
		dialog = new BaseDialog(context, R.style.TransparentCenter);
		dialog.setCancelable(true);
		dialog.setContentView(parent);
		return dialog;
	}
}
