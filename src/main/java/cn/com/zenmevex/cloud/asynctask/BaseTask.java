/*
 * Abstract base for the app's background requests: no input, Integer progress and a String result
 * where null means success and any other value is a message for the user. Each constructor builds
 * a progress dialog that subclasses show and dismiss themselves; only the Activity constructor
 * also stores activity. Two helpers turn a gateway reply or a response code into that result
 * convention.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.com.zalrefen.mydialog.BaseDialog;
import cn.com.zenmevex.cloud.util.HTTPClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.pnikosis.materialishprogress.ProgressWheelDialog;

public abstract class BaseTask extends AsyncTask<Void, Integer, String> {
	public ProgressWheelDialog progressWheelDialog;
	public BaseDialog wheeldialog;
	protected Activity activity;
	
	/**
	 * Leaves activity null, so a subclass built through this overload must not rely on activity;
	 * passing an Activity selects the overload below, as Java picks the most specific parameter
	 * type.
	 */
	public BaseTask(Context act) {
		progressWheelDialog = new ProgressWheelDialog();
		wheeldialog =progressWheelDialog.createProgerssDialog(act);
	}

	public BaseTask(Activity act) {
		activity = act;
		progressWheelDialog = new ProgressWheelDialog();
		wheeldialog =progressWheelDialog.createProgerssDialog(activity);
	}

	/** 发送请求：网关答"00"时返回null，否则返回其ReturnMsg或失败原因 */
	protected String postForReturnMsg(String url, String requestParam) {
		// An empty reply gives the server-error text; an IOException or a reply lacking ReturnCode
		// or ReturnMsg gives the network-error text.
		try {
			String resultString = HTTPClient.httpPost(url, requestParam);
			if ("".equals(resultString)) {
				return "服务器异常";
			}
			JSONObject resultJson = new JSONObject(resultString);
			if ("00".equals(resultJson.getString("ReturnCode"))) {
				return null;
			}
			return resultJson.getString("ReturnMsg");
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		return "网络异常，请稍候再试";
	}

	/**
	 * A non-empty msg is returned unchanged; only a null or empty msg is replaced by the fixed
	 * text for code, so "100002" with "" yields the password-error text and an unknown code yields
	 * the generic failure text.
	 */
	protected String processResp(String code, String msg) {
		if (msg == null || msg.equals("")) {
			if (code.equals("000001"))
				msg = "请求xml报文解析错误";
			else if (code.equals("100001"))
				msg = "请求xml报文mac验证错误";
			else if (code.equals("200001"))
				msg = "请求xml报文参数缺失";
			else if (code.equals("300001"))
				msg = "请求xml报文mac验证过程出错";
			else if (code.equals("000002"))
				msg = "用户登录用户名不存在";
			else if (code.equals("100002"))
				msg = "用户密码错误";
			else if (code.equals("200002"))
				msg = "验证码错误";
			else if (code.equals("000003"))
				msg = "无效终端";
			else if (code.equals("100003"))
				msg = "地域超出容许范围";
			else if (code.equals("200003"))
				msg = "交易不存在(针对撤销交易)";
			else if (code.equals("000004"))
				msg = "请核对卡信息后重新输入";
			else if (code.equals("100004"))
				msg = "过期的卡";
			else if (code.equals("200004"))
				msg = "有作弊嫌疑的卡";
			else if (code.equals("300004"))
				msg = "受限制的卡，改商户没有开通改功能";
			else if (code.equals("400004"))
				msg = "挂失卡";
			else if (code.equals("500004"))
				msg = "已销户";
			else if (code.equals("080000"))
				msg = "查询原交易流水失败";
			else if (code.equals("002000"))
				msg = "修改支付密码失败";
			else
				msg = "本次操作失败";
		}

		return msg;
	}
}
