/*
 * Every activity that derives from this one is added to the application's shared activity stack
 * when created and removed when destroyed.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getActivityStack().add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getActivityStack().remove(this);
	}
}
