/*
 * Shows the merchant's profile page: avatar, nickname or masked phone number, verification badge
 * and level, plus rows that open other screens. onActivityCreated binds the views, points every
 * row at this fragment's onClick, fills the header from SysInfo and decodes any stored avatar.
 * onClick dispatches on the view id; the terminal, transaction, pay-password and quick-withdraw
 * rows first require the stored state to be "1", and otherwise show a toast, clear
 * CommercialAuthentication and start GetAuthUserAsyncTask. The logout button asks for confirmation
 * before sending the user to the login screen and clearing the remembered login.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.view.CircleImageView;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.AboutHrtActivity;
import cn.com.zenmevex.cloud.activity.FaqActivity;
import cn.com.zenmevex.cloud.activity.HelpActivity;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.activity.MineChangeActivity;
import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick;
import cn.com.zenmevex.cloud.activity.MyDevicesActivity;
import cn.com.zenmevex.cloud.activity.SubmitFeedbackActivity;
import cn.com.zenmevex.cloud.activity.TransactionDetailsActivity;
import cn.com.zenmevex.cloud.asynctask.GetAuthUserAsyncTask;
import cn.com.zenmevex.cloud.asynctask.QueryPayPasswordStateAsync;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.Bitmap2String;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

public class MainFragment4 extends BaseFragment implements View.OnClickListener {
	private View view;
	private CircleImageView iv_pop_bmp;// 头像
	private String bmp;
	private TextView tv_name_nc;
	private String name_nc;
	private LinearLayout ll_pop;
	private LinearLayout ll_mine_smrz;// 实名认证
	private LinearLayout lv_mine_kstx; // 快速提现
	private LinearLayout lv_mine_zdgl;// 终端管理
	private LinearLayout lv_mine_jymx;// 交易明细
	private LinearLayout lv_mine_zfmm; // 支付密码
	private LinearLayout lv_mine_bdyhk;// 绑定银行卡
	private LinearLayout lv_mine_xxzx;// 消息中心
	private LinearLayout lv_mine_yjfk;// 意见反馈
	private LinearLayout lv_mine_bzzx; // 帮助中心
	private LinearLayout lv_mine_about;// 关于
	private Button btn_edit;// 退出登录

	private MyAlertDialog myAlertDialog; // 退出登录的Dialog
	private TextView levle;// 等级
	private ImageView rz_YesOrNo;// 认证与否

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.main4, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: initView must fill the fields before initEvents and setInfo use them, or
		// they fail with NullPointerException.
		initView();
		initEvents();
		setInfo();
		// getAccountPicture must not return null here, since equals is called on it; only a
		// non-empty string is decoded into a bitmap, otherwise the avatar view keeps its current
		// image.
		String account = SysInfo.getInfo().getAccountPicture(getActivity());
		if(!account.equals("")){
			iv_pop_bmp.setImageBitmap(Bitmap2String.convertStringToIcon(account));
		}
	}

	@Override
	public void onClick(View arg0) {

		// Every row and the logout button share this listener, so each case matches one id bound
		// in initEvents; any other id falls to default and does nothing.
		switch (arg0.getId()) {
		case R.id.ll_pop:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MineChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_mine_smrz:
			fromminetoSmrz();
			break;
		case R.id.lv_mine_kstx:
			fromminetokstx();
			break;
		case R.id.lv_mine_zdgl:
			fromminetozdgl();
			break;
		case R.id.lv_mine_jymx:
			fromminetojymx();
			break;
		case R.id.lv_mine_zfmm:
			fromminetozfmm();
			break;
		case R.id.lv_mine_bdyhk:
			bdCard();
			break;
		case R.id.lv_mine_xxzx:
			fromminetoxxzx();
			break;
		case R.id.lv_mine_yjfk:
			fromminetoyjfk();
			break;
		case R.id.lv_mine_bzzx:
			fromminetobzzx();
			break;
		case R.id.lv_mine_about:
			aboutHRT();
			break;

		case R.id.btn_edit:
			// A new dialog is built on each tap and kept in the field so its callback can dismiss
			// it.
			myAlertDialog = new MyAlertDialog(getActivity());
			myAlertDialog.setTextPositiveButton("确定");
			myAlertDialog.setTextNegativeButton("取消"); 
			myAlertDialog.setMsg("你确认退出当前登录？");
			myAlertDialog.setCallback(new DialogCallBack() {
				@Override
				public void onClick(int action) {
					myAlertDialog.dismiss();
					// Only action 48 logs out; any other action just closes the dialog.
					switch (action) {
					case 48:
						// Sets RESULT_OK on the host activity and starts LoginActivity before
						// calling exitsApp with LoginActivity, then clears the remember flag and
						// the stored account number.
						getActivity().setResult(Activity.RESULT_OK);
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						MyApplication.getInstance().exitsApp(new Class[]{LoginActivity.class});
						SysInfo.getInfo().putIsRemember(getActivity(), false);
						SysInfo.getInfo().putAccountNo(getActivity(), "");
						break;
					default:
						break;
					}
				}
			});
			myAlertDialog.show();
			
			break;

		default:
			break;
		}
	}

	/*
	 * 绑定控件
	 */
	private void initView() {

		ll_mine_smrz = (LinearLayout) view.findViewById(R.id.ll_mine_smrz);
		lv_mine_kstx = (LinearLayout) view.findViewById(R.id.lv_mine_kstx);
		lv_mine_zdgl = (LinearLayout) view.findViewById(R.id.lv_mine_zdgl);
		lv_mine_jymx = (LinearLayout) view.findViewById(R.id.lv_mine_jymx);
		lv_mine_zfmm = (LinearLayout) view.findViewById(R.id.lv_mine_zfmm);
		lv_mine_bdyhk = (LinearLayout) view.findViewById(R.id.lv_mine_bdyhk);
		lv_mine_xxzx = (LinearLayout) view.findViewById(R.id.lv_mine_xxzx);
		lv_mine_yjfk = (LinearLayout) view.findViewById(R.id.lv_mine_yjfk);
		lv_mine_bzzx = (LinearLayout) view.findViewById(R.id.lv_mine_bzzx);
		lv_mine_about = (LinearLayout) view.findViewById(R.id.lv_mine_about);
		ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		btn_edit = (Button) view.findViewById(R.id.btn_edit);
		levle = (TextView) view.findViewById(R.id.level);
		rz_YesOrNo = (ImageView) view.findViewById(R.id.rz_YesOrNo);
		tv_name_nc = (TextView) view.findViewById(R.id.tv_name_nc);
		iv_pop_bmp = (CircleImageView) view.findViewById(R.id.iv_pop_bmp);
	}

	private void initEvents() {
		ll_pop.setOnClickListener(this);
		ll_mine_smrz.setOnClickListener(this);
		lv_mine_kstx.setOnClickListener(this);
		lv_mine_zdgl.setOnClickListener(this);
		lv_mine_jymx.setOnClickListener(this);
		lv_mine_zfmm.setOnClickListener(this);
		lv_mine_bdyhk.setOnClickListener(this);
		lv_mine_xxzx.setOnClickListener(this);
		lv_mine_yjfk.setOnClickListener(this);
		lv_mine_bzzx.setOnClickListener(this);
		lv_mine_about.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
	}

	public void setInfo() {

		// State "1" picks img1 for the badge and any other value picks img2; the same "1" test
		// gates the row actions below.
		if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
			rz_YesOrNo.setImageDrawable(getResources().getDrawable(R.drawable.img1));
		} else {
			rz_YesOrNo.setImageDrawable(getResources().getDrawable(R.drawable.img2));
		}
		levle.setText("等级: " + SysInfo.getInfo().getlevel(getActivity()));
		// A stored nickname wins; otherwise the phone number is shown.
		if (!"".equals(SysInfo.getInfo().getNickName(getActivity()))) {
			tv_name_nc.setText(SysInfo.getInfo().getNickName(getActivity()));
		} else {
			String number = SysInfo.getInfo().getPhoneNumber(getActivity());
			// 隐藏手机号第4到7位
			if (number.length() >= 7) {
				// For 12345678901 this gives 123****8901; a 7-digit 1234567 gives 123****, and
				// numbers shorter than 7 are shown unmasked.
				number = number.substring(0, 3) + "****" + number.substring(7);
			}
			tv_name_nc.setText(number);
		}
	}

	/*
	 * 更新头像与昵称
	 */
	public void shuaxin(View v) {
		// Reads the HRT preferences with fallback values; the avatar and name are applied only
		// when the stored name differs from its fallback, so an unset profile leaves the header as
		// it is.
		SharedPreferences share = getActivity().getSharedPreferences(
				"HRT", 0);
		bmp = share.getString("bmp", "default");
		name_nc = share.getString("name_nc", "商户钱包");
		if (!name_nc.equals("商户钱包")) {
			Bitmap pop_bmp = Bitmap2String.convertStringToIcon(bmp);
			iv_pop_bmp.setImageBitmap(pop_bmp);
			tv_name_nc.setText(name_nc);
		}
	}

	
	public void bdCard() {
		// Shows a toast instead of opening a screen.
		ToastUtils.showShort(getActivity(), "正在开发中，敬请期待...");
	}

	/*
	 * 消息中心
	 */
	public void fromminetoxxzx() {

		// Opens FaqActivity with a fixed code and an empty type passed as extras.
		Intent intent = new Intent(getActivity(), FaqActivity.class);
		Bundle b = new Bundle();
		b.putString("code", "199023");
		b.putString("type", "");
		intent.putExtras(b);
		startActivity(intent);
	}

	/*
	 * 帮助中心
	 */
	public void fromminetobzzx() {
		Intent intent = new Intent(getActivity(), HelpActivity.class);
		startActivity(intent);
	}
	

	/*
	 * 实名认证
	 */
	@SuppressLint("NewApi")
	public void fromminetoSmrz() {
		// The cast requires the host activity to be MainFragmentActivity, or it throws
		// ClassCastException. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
		// instead of queuing behind them. Here the task starts before
		// CommercialAuthentication.clean() runs, while the gated methods below clear first.
		GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity) getActivity());
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		CommercialAuthentication.clean();
	}

	/*
	 * 终端管理
	 */
	@SuppressLint("NewApi")
	public void fromminetozdgl() {
		// 获取是否认证
		if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
			new Intent();
			Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
			startActivity(intent);
		} else {
			// Not verified: the user is prompted, cached authentication data is cleared and the
			// verification lookup starts again.
			ToastUtils.showShort(getActivity(), "请先进行商户认证");
			CommercialAuthentication.clean();
			GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity) getActivity());
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/*
	 * 交易明细
	 */
	@SuppressLint("NewApi")
	public void fromminetojymx() {
		// 获取是否认证
		if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
			new Intent();
			Intent intent = new Intent(getActivity(),
					TransactionDetailsActivity.class);
			startActivity(intent);
		} else {
			// Same fallback as the terminal row: toast, clear, then start the verification lookup.
			ToastUtils.showShort(getActivity(), "请先进行商户认证");
			CommercialAuthentication.clean();
			GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity) getActivity());
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/*
	 * 支付密码
	 */
	@SuppressLint("NewApi")
	public void fromminetozfmm() {
		// 获取是否认证
		if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
			// Verified merchants get a background query of the pay-password state rather than a
			// screen opened directly.
			QueryPayPasswordStateAsync task = new QueryPayPasswordStateAsync(
					(MainFragmentActivity) getActivity());
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// Same fallback as the other gated rows.
			ToastUtils.showShort(getActivity(), "请先进行商户认证");
			CommercialAuthentication.clean();
			GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity) getActivity());
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void fromminetoyjfk() {
		new Intent();
		Intent intent = new Intent(getActivity(), SubmitFeedbackActivity.class);
		startActivity(intent);
	}

	/*
	 * 快速提现
	 */
	
	@SuppressLint("NewApi")
	public void fromminetokstx() {
		// 获取是否认证
		if ("1".equals(SysInfo.getInfo().getstate(getActivity()))) {
			
			Intent intent = new Intent(getActivity(),MyAccountActivityQuick.class);
			// The extra type "1" is always sent with this screen.
			intent.putExtra("type", "1");
			startActivity(intent);
		} else {
			// Same fallback as the other gated rows: toast, clear, then start the verification
			// lookup.
			ToastUtils.showShort(getActivity(), "请先进行商户认证");
			CommercialAuthentication.clean();
			GetAuthUserAsyncTask task = new GetAuthUserAsyncTask((MainFragmentActivity) getActivity());
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/*
	 * 关于
	 */
	public void aboutHRT() {
		Intent intent = new Intent(getActivity(), AboutHrtActivity.class);
		startActivity(intent);
	}

}
