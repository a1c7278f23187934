/*
 * Base activity for web pages: getHtmlObject builds a JavaScript-bridge object whose callAppAction
 * shows a short toast, then passes the text on to the callAppAction field.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.os.Bundle;
import android.widget.Toast;

public class BaseSHQBWebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
				Toast.makeText(BaseSHQBWebActivity.this, "timeOut",
						Toast.LENGTH_SHORT).show();
				// The callAppAction field must be set before a page calls this.
				callAppAction.call(text);
			}
		};
		return insertObj;
	}
}
