/*
 * Shows the wallet web page in a WebView with JavaScript and DOM storage enabled, building its
 * address from the user id and uuid stored in LoginInfoDB. Load failures, SSL errors and calls
 * from the page through call() all hide the WebView and show the tryAgain panel. Tapping that
 * panel runs LoginForSHQBAsyncTask with the CommercialAuthentication fields. Its handler shows the
 * WebView again, reloads the page with freshly read ids and, through clearHistoryOnLoad, drops the
 * earlier history once the new page finishes. The back button walks the web history and closes the
 * activity when there is none or while the retry panel shows.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.LoginForSHQBAsyncTask;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.db.LoginInfoDB;

@SuppressLint("JavascriptInterface")
public class WealthCenterActivity extends BaseSHQBWebActivity implements
		BaseSHQBWebActivity.CallAppAction {
	private WebView web;
	private WebSettings wv_setttig;
	private String url;
	private Button back;
	private LinearLayout tryAgain;
	/**
	 * Set only by the retry handler and consumed by the next onPageFinished, so one completed load
	 * clears the history.
	 */
	private boolean clearHistoryOnLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_center);

		back = (Button) findViewById(R.id.back);
		// Registers this activity as the base class's CallAppAction, so that its call method
		// receives the page's actions.
		callAppAction = this;
		
		tryAgain = (LinearLayout) findViewById(R.id.tryAgain);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the retry panel shows, the WebView's history does not match what the user
				// sees, so back closes the activity directly.
				if (tryAgain.isShown()) {
					finish();
				} else {
					if (web.canGoBack()) {
						web.goBack();
					} else {
						finish();
					}
				}
			}
		});
		
		web = (WebView) findViewById(R.id.web);
		wv_setttig = web.getSettings();
		wv_setttig.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		wv_setttig.setDomStorageEnabled(true);
		// Exposes the object from getHtmlObject to page scripts under the name wxCallAppAndroid;
		// it is added before loadUrl so the first page already has it.
		web.addJavascriptInterface(getHtmlObject(), "wxCallAppAndroid");
		// 设置缓存模式
		wv_setttig.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后的回调函数
				super.onPageFinished(view, url);
				System.out.println("onPageFinished===" + url);
				// The flag is reset before clearing, so later navigations inside the page keep
				// their history.
				if (clearHistoryOnLoad) {
					clearHistoryOnLoad = false;
					web.clearHistory();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 页面开始加载
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// 页面加载失败
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the WebView so the retry panel replaces it until a retry succeeds.
				web.setVisibility(View.GONE);
				tryAgain.setVisibility(View.VISIBLE);

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				web.setVisibility(View.GONE);
				tryAgain.setVisibility(View.VISIBLE);
			}

		});

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

		// The query carries the stored userId and uuid together with fixed flags for the footer,
		// the router path and the app platform.
		url = "https://app.mobile-wallet.example/wallet-weixin-client/wxh5/appInit.html?userId="
				+ LoginInfoDB.readUserId(this)
				+ "&uuid="
				+ LoginInfoDB.readUuid(WealthCenterActivity.this)
				+ "&showFooterTab=0&router=account%2Findex&fromApp=android";
		web.loadUrl(url);
		
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("aishua", Context.MODE_PRIVATE).getString("PHONENUMBER", "");
				// The Handler is created during the click on the UI thread, so handleMessage runs
				// there and may touch the views; it reacts to any message without reading its
				// contents.
				LoginForSHQBAsyncTask task = new LoginForSHQBAsyncTask(WealthCenterActivity.this, CommercialAuthentication.legal_person, 
						CommercialAuthentication.legal_certi_no, CommercialAuthentication.settle_acc,
						CommercialAuthentication.legal_contact_phone, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								web.setVisibility(View.VISIBLE);
								tryAgain.setVisibility(View.GONE);
								// Reads userId and uuid again at this point, so the reloaded page
								// uses whatever LoginInfoDB holds after the login task.
								url = "https://app.mobile-wallet.example/wallet-weixin-client/wxh5/appInit.html?userId="
										+ LoginInfoDB.readUserId(WealthCenterActivity.this)
										+ "&uuid="
										+ LoginInfoDB.readUuid(WealthCenterActivity.this)
										+ "&showFooterTab=0&router=account%2Findex&fromApp=android";
								// Clears history once the new page has loaded so back does not
								// return to pages from before the retry.
								clearHistoryOnLoad = true;
								web.loadUrl(url);
							}
						});
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		});
		
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops, detaches and destroys the WebView; it must not be used afterwards.
		web.stopLoading();
		web.removeAllViews();
		web.destroy();
		
	}
	@Override
	public void call(String param) {
		// 回调可能不在主线程，切回UI线程更新界面
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Switches to the retry panel whatever param is passed; param is not read.
				web.setVisibility(View.GONE);
				tryAgain.setVisibility(View.VISIBLE);
			}
		});
		
	}


}
