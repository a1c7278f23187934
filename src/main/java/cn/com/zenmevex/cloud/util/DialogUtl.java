/*
 * An AlertDialog subclass whose protected constructor keeps the context, gets the layout-inflater
 * service and inflates diglog_style, with no parent, into a private view.
 */
package cn.com.zenmevex.cloud.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.zenmevex.cloud.R;

/**
 * 弹出Dialog的工具类
 * 
 * 
 */
public class DialogUtl extends AlertDialog {

	private View view;
	private LayoutInflater inflater;
	private Context context;

	protected DialogUtl(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.diglog_style, null);

	}
}
