/*
 * Web fragment base: getHtmlObject returns a JavaScript-bridge object whose callAppAction forwards
 * the page's text to the callAppAction field, which must be set first.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.os.Bundle;

public class BaseSHQBWebFragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public CallAppAction callAppAction;

	public interface CallAppAction {
		public void call(String text);
	}

	public Object getHtmlObject() {
		Object insertObj = new Object() {
			@android.webkit.JavascriptInterface
			public void callAppAction(String text) {
				callAppAction.call(text);
			}
		};

		return insertObj;
	}
}
