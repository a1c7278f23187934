/*
 * Shows the page named by the intent extras in a WebView. The back key first walks back through
 * the WebView's history and only leaves the page when there is none left.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

/**
 * 通用网页：显示extra "url"的页面，标题取extra "title"
 */
public class CommonWebActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web);
		((TextView) findViewById(R.id.textview_title)).setText(getIntent().getStringExtra("title"));
		webview = (WebView) findViewById(R.id.webview);
		// 页面内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The title-bar back closes the page at once, skipping the web history that onBackPressed
	 * walks.
	 */
	public void back(View v) {
		finish();
	}
}
