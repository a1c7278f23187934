/*
 * Takes feedback text and posts it, along with the user's phone number and an MD5 signature, to a
 * fixed endpoint through RequestServerImp, which reports back through the DataListener callbacks.
 * Each callback turns its outcome into a message for mHandler: 0 carries the raw response, 44
 * carries error text and 77 means no network. The handler shows a toast for each outcome and
 * finishes the screen when the server answers ReturnCode "00". A text watcher keeps the submit
 * button enabled only while the input holds non-blank text.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.listener.DataListener;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.RequestServerImp;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFeedbackActivity extends BaseActivity implements
		DataListener, View.OnClickListener {
	private String url;
	private Button bt_suggestion_back;
	private Button bt_submit;
	private EditText et_suggestion;
	private Map<String, String> params;
	private RequestServerImp mRequestServerImp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.submit_feedback);

		url = "http://gw.example/sendOpinionMessage?appId=YOUR_APP_ID&version=2.2.1";

		initView();
		mRequestServerImp = new RequestServerImp();
	}

	private void initView() {
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_suggestion_back = (Button) findViewById(R.id.bt_suggestion_back);

		bt_suggestion_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);

		// The watcher fires only on edits, so the submit button keeps its layout-defined enabled
		// state until the first change.
		et_suggestion.addTextChangedListener(mTextWatcher);
		System.out.println("t:" + et_suggestion.getText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_suggestion_back:// 返回
			onBackPressed();
			break;

		case R.id.bt_submit:// 提交
			postRequest();
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private Map<String, String> getParams_2() {
		String merch_user = SysInfo.getInfo().getPhoneNumber(this);
		String opinion = et_suggestion.getText().toString();
		String key = "YOUR_SIGN_KEY";
		// Fields are joined with no separators before the key is appended: merch_user "138" and
		// opinion "hi" give "merch_user=138opinion=hi" followed by the key. The MD5 of that string
		// is sent as Md5Sign, so the receiving side must build exactly the same string.
		String mysignature = "merch_user=" + merch_user + "opinion=" + opinion
				+ key;
		// A new map is built on every submit, so the parameters always reflect the current text.
		params = new HashMap<String, String>();
		params.put("merch_user", merch_user);
		params.put("opinion", opinion);
		params.put("Md5Sign", CryptUtils.encryptToMD5(mysignature));
		return params;
	}

	private void postRequest() {

		params = getParams_2();

		// The tag "意见反馈" is passed back to each callback as interTag, but this class does not read
		// it.
		mRequestServerImp.RequestServer(this, url, params, "意见反馈");

	}

	@Override
	public void DataSuccess(String resultString, String interTag) {
		System.out.println("resultString意见反馈:" + resultString);
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = resultString;
		mHandler.sendMessage(msg);
	}

	@Override
	public void DataFailture(String errorString, String interTag) {
		System.out.println("errorString意见反馈:" + errorString);
		Message msg = mHandler.obtainMessage();
		msg.what = 44;
		// Only error bodies containing "ReturnCode" are parsed as JSON, and their ReturnMsg is
		// shown. A body that is not valid JSON or has no ReturnMsg makes getString throw, which
		// falls back to the generic server-error text.
		if (null != errorString && errorString.contains("ReturnCode")) {
			msg.obj = errorString;
			try {
				JSONObject jo = new JSONObject(errorString);
				msg.obj = jo.getString("ReturnMsg");
			} catch (JSONException e) {
				msg.obj = "服务器出错";
			}
		} else {
			msg.obj = "服务器出错";
		}
		mHandler.sendMessage(msg);

	}

	@Override
	public void NetFailture() {
		// No payload is needed, because case 77 shows a fixed no-network toast.
		mHandler.sendEmptyMessage(77);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String resultString = (String) msg.obj;

				try {
					JSONObject jo = new JSONObject(resultString);
					String ReturnCode = jo.getString("ReturnCode");
					String ReturnMsg = jo.getString("ReturnMsg");
					// "00" is the only success code. Any other code shows the failure text
					// followed by the server's ReturnMsg, and a missing key throws into the
					// generic server-error toast.
					if (ReturnCode.equals("00")) {
						// 反馈成功
						ToastUtils.showShort(getApplicationContext(),
								cn.com.zenmevex.cloud.util.TextUtils.SUBMIT_SUCCESS);
						finish();// 销毁此Activity
					} else {
						// 反馈失败
						ToastUtils.showShort(getApplicationContext(),
								cn.com.zenmevex.cloud.util.TextUtils.SUBMIT_FAIL + ReturnMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(getApplicationContext(), "服务器出错");
				}

				break;
			case 44:
				String err = (String) msg.obj;
				ToastUtils.showShort(getApplicationContext(), err);

				break;
			case 77:
				ToastUtils.showShort(getApplicationContext(),
						"当前无网络");
				break;
			default:
				break;
			}
		};
	};
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			// Enable submitting only when the input has non-blank text
			if (et_suggestion.getText().toString().trim().equals("")
					|| TextUtils.isEmpty(et_suggestion.getText().toString()
							.trim())) {
				System.out.println("哈哈");
				bt_submit.setEnabled(false);
			} else {
				if (et_suggestion.getText().length() > 0) {
					System.out.println("呵呵");
					bt_submit.setEnabled(true);
				}
			}
		}
	};

}
