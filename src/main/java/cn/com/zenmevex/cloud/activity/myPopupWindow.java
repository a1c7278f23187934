/*
 * A full-screen menu popup is shown over an activity, with history, help, phone and feedback
 * buttons. The constructor inflates the alert_dialog layout and looks up each button by name
 * through ResourceUtil. It records which host activity opened it as flag 1 to 4, or 0 for any
 * other, and gives the history button a matching background. onClick dismisses the popup and
 * resets openBtn to icon_down. By clicked id, it then opens FaqActivity, HistoryActivity or
 * SubmitFeedbackActivity, or confirms before offering to dial the support number. A touch released
 * anywhere on the content also closes it.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

@SuppressLint({"ViewConstructor", "CutPasteId"})
public class myPopupWindow extends PopupWindow implements View.OnClickListener {
	private Button historyBtn, helpBtn, pheBtn, fbackBtn;
	private View mMenuView;
	private Activity mActivity;
	// Button outside the popup whose image is reset to icon_down each time the popup closes
	// through a click or a touch.
	private Button openBtn;
	// Host screen code: 1 MyAccountActivity, 2 RepayCreditCardActivity, 3 PhoneRechargeAcitivity,
	// 4 TransferActivity, otherwise 0; it picks the FAQ category and becomes the history extra.
	private int flag;
	private String type, smallType;
	public myPopupWindow(Activity context, Button openBtn,
			View v) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = context;
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		
		
		// strip the package prefix and the trailing '}' of "ComponentInfo{...}"
		String fullActivityName=context.getComponentName().toString();
		// For "ComponentInfo{a.b/a.b.MyAccountActivity}" this yields "MyAccountActivity".
		String activityName=fullActivityName.substring(fullActivityName.lastIndexOf('.') + 1, fullActivityName.length()-1);
		
		this.openBtn = openBtn;
		historyBtn = (Button) mMenuView.findViewById(ResourceUtil.getIdByName(
				mActivity, "id", "historyBtn"));
		helpBtn = (Button) mMenuView.findViewById(ResourceUtil.getIdByName(
				mActivity, "id", "helpBtn"));
		pheBtn = (Button) mMenuView.findViewById(ResourceUtil.getIdByName(
				mActivity, "id", "pheBtn"));
		fbackBtn = (Button) mMenuView.findViewById(ResourceUtil.getIdByName(
				mActivity, "id", "fbackBtn"));

		historyBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		pheBtn.setOnClickListener(this);
		fbackBtn.setOnClickListener(this);

		if (activityName.equals("MyAccountActivity")) {
			flag = 1;
			historyBtn.setBackgroundResource(ResourceUtil.getIdByName(
					mActivity, "drawable", "btn_tcash_history_bg"));
		} else if (activityName.equals("RepayCreditCardActivity")) {
			flag = 2;
			historyBtn.setBackgroundResource(ResourceUtil.getIdByName(
					mActivity, "drawable", "btn_repay_history_bg"));
		} else if (activityName.equals("PhoneRechargeAcitivity")) {
			flag = 3;
			historyBtn.setBackgroundResource(ResourceUtil.getIdByName(
					mActivity, "drawable", "btn_pcharge_history_bg"));
		} else if (activityName.equals("TransferActivity")) {
			flag = 4;
			historyBtn.setBackgroundResource(ResourceUtil.getIdByName(
					mActivity, "drawable", "btn_transfer_history_bg"));
		}

		this.setContentView(mMenuView);
		this.setAnimationStyle(ResourceUtil.getIdByName(mActivity, "style",
				"PopupAnimation"));
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// ARGB color with partial alpha, so the host stays visible but dimmed behind the
		// full-screen popup.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		this.update();

		// Returns true, so every touch on the content view is consumed; only ACTION_UP closes the
		// popup, after openBtn is reset.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenuView.findViewById(
						ResourceUtil.getIdByName(mActivity, "id", "pop_layout"))
						.getBottom();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					myPopupWindow.this.openBtn.setBackgroundResource(ResourceUtil.getIdByName(mActivity, "drawable", "icon_down"));
					dismiss();
				}
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dismissing and resetting openBtn before branching makes every button close the menu the
		// same way.
		this.dismiss();
		this.openBtn.setBackgroundResource(ResourceUtil.getIdByName(mActivity,
				"drawable", "icon_down"));
		if (id == ResourceUtil.getIdByName(mActivity, "id", "helpBtn")) {

			// Maps flag to FAQ type and smalltype; for example, flag 2 gives "4" and "3". For flag
			// 0 both fields keep their last values, null if never set.
			if (flag == 1) {
				type = "6";
				smallType = "0";
			} else if (flag == 2) {
				type = "4";
				smallType = "3";
			} else if (flag == 3) {
				type = "4";
				smallType = "1";
			} else if (flag == 4) {
				type = "4";
				smallType = "2";
			}

			Intent i = new Intent();
			i.setClass(mActivity, FaqActivity.class);
			Bundle b = new Bundle();
			b.putString("type", type);
			b.putString("smalltype", smallType);
			b.putString("code", "400626");
			i.putExtras(b);
			mActivity.startActivity(i);
		} else if (id == ResourceUtil.getIdByName(mActivity, "id", "historyBtn")) {
			Intent intentForward = new Intent();
			intentForward.setClass(mActivity, HistoryActivity.class);
			Bundle b = new Bundle();
			// The flag is passed on unchanged as the "flag" int extra.
			b.putInt("flag", flag);
			intentForward.putExtras(b);
			mActivity.startActivity(intentForward);
		} 
		else if (id == ResourceUtil.getIdByName(mActivity, "id", "fbackBtn")) {
			Intent i = new Intent();
			i.setClass(mActivity, SubmitFeedbackActivity.class);
			mActivity.startActivity(i);
		} else if (id == ResourceUtil.getIdByName(mActivity, "id", "pheBtn")) {
			// The number comes from the aboutValue2 string resource; ACTION_DIAL opens the dialer
			// with it filled in but does not place the call.
			final Intent intentForward = new Intent(Intent.ACTION_DIAL,

			Uri.parse("tel:" + mActivity.getResources().getString(ResourceUtil.getIdByName(mActivity, "string", "aboutValue2"))));
			String confirmMsg = "拨打"
					+ mActivity.getResources().getString(ResourceUtil.getIdByName(mActivity, "string", "aboutValue2"));

			if (intentForward != null) {
				final String msg = "" + confirmMsg;
				final MyAlertDialog myAlertDialog = new MyAlertDialog(mActivity);
				myAlertDialog.setTextPositiveButton("确定");
				myAlertDialog.setTextNegativeButton("取消");
				myAlertDialog.setMsg(msg);
				// On OK the dialog closes and a chooser titled with the confirmation text opens
				// the dial intent; Cancel only closes the dialog.
				myAlertDialog.setCallback(new DialogCallBack() {

					@Override
					public void onClick(int id) {
						if (id == MyAlertDialog.CLICK_OK) {
							myAlertDialog.closeDialog();
							mActivity.startActivity(
									Intent.createChooser(intentForward, msg));
						} else if (id == MyAlertDialog.CLICK_CANCEL) {
							myAlertDialog.closeDialog();
						}
					}
				});

				myAlertDialog.show();

			}
		}
	}
}
