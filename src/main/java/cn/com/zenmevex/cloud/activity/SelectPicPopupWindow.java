/*
 * Full-screen popup over a dimmed background with take-photo and pick-photo buttons wired to the
 * caller's listener, which tells them apart by view id. This class does not dismiss the window for
 * those two buttons; cancel or a tap on the dimmed area dismisses it.
 */
package cn.com.zenmevex.cloud.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.zenmevex.cloud.R;

/**
 * 选择图片来源的底部弹窗：拍照、从相册选择（交给调用方的监听处理）、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the size comes from setWidth and setHeight below, not from
		// the layout.
		View menuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_popwindow, null);
		((Button) menuView.findViewById(R.id.btn_take_photo)).setOnClickListener(itemsOnClick);
		((Button) menuView.findViewById(R.id.btn_pick_photo)).setOnClickListener(itemsOnClick);
		((Button) menuView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 点击按钮区以外的半透明部分也关闭
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A background drawable is also what lets a focusable PopupWindow close on the back key;
		// the colour is a mostly opaque black.
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
