/*
 * Lets the user edit the stored nickname. The field is prefilled from SysInfo, and saving a
 * non-empty value writes it back, shows a toast, returns RESULT_OK to the caller and closes the
 * screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ToastUtils;

// 修改昵称Activity
public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name_nc;
	private TextView saveNickNmae;
	private String nick_name;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changenickname_layout);
		context = this;

		et_name_nc = (EditText) findViewById(R.id.et_name_nc); // 输入昵称
		// Prefilling means a save with no edits keeps the current nickname.
		et_name_nc.setText(SysInfo.getInfo().getNickName(context));
		System.out.println("C_nickName1=" + nick_name);
		saveNickNmae = (TextView) findViewById(R.id.saveNickNmae); // 保存昵称
		saveNickNmae.setOnClickListener(this);
		Button btn_back = (Button) this.findViewById(R.id.btn_back);// 返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Empties the field, after which saving is refused by the empty check in onClick.
	 */
	public void ImClear(View v) {
		et_name_nc.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveNickNmae:
			String nickName = et_name_nc.getText().toString();
			// Only the exact empty string is rejected, so a name made only of spaces is saved.
			if (null != nickName && !"".equals(nickName)) {
				SysInfo.getInfo().putNickName(context,nickName);
				ToastUtils.showShort(context, "修改成功");
				// The result intent carries no extras, so only RESULT_OK signals the change; the
				// new name is held in SysInfo.
				Intent i = new Intent(ChangeNicknameActivity.this,
						MineChangeActivity.class);
				setResult(RESULT_OK, i);
				ChangeNicknameActivity.this.finish();
			} else {
				ToastUtils.showShort(context, "请输入昵称");

			}
			break;
		}
	}

}
