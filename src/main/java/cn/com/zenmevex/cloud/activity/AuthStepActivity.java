/*
 * Base for authentication step pages: when the next step, started with request code 1, returns
 * RESULT_OK, this page also returns RESULT_OK and closes, so the whole chain of steps unwinds.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.view.View;

import cn.com.zenmevex.cloud.mwallet.BaseActivity;

/**
 * 认证各步骤页面共用：下一步（requestCode 1）提交成功时本页一并关闭；标题栏返回
 */
public abstract class AuthStepActivity extends BaseActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 后续步骤提交成功，一并关闭
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void back(View v) {
		finish();
	}
}
