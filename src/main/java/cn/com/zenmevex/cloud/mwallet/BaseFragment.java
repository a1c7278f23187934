/*
 * Fragment base that only forwards onActivityCreated to the support Fragment.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
