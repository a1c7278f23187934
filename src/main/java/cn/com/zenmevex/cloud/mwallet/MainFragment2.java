/*
 * Hosts the wallet's web investment page in a WebView and swaps in a retry panel when loading
 * fails. The page URL carries the user id and uuid from LoginInfoDB. It is loaded when an
 * EventLoginComplete arrives on the EventBus, or after the retry panel's login task reports back.
 * The fragment sets itself as the base class's callAppAction, so a call to call also shows the
 * retry panel. The EventBus registration made in init is undone in onDestroyView, so each created
 * view holds one registration.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.zenmevex.cloud.event.EventLoginComplete;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("JavascriptInterface")
public class MainFragment2 extends BaseSHQBWebFragment
        implements BaseSHQBWebFragment.CallAppAction {

    private WebView web;
    private WebSettings wv_setttig;
    private View view;
    private String url;
    private Button back;
    private LinearLayout tryAgain;
    /**
     * Set just before a retry reload, so the next finished page wipes the earlier history entries.
     */
    private boolean clearHistoryOnLoad;
    
    private final int REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
    	
    	callAppAction = this;
    	// Paired with unregister in onDestroyView. EventBus rejects a second registration of the
    	// same subscriber, so the two calls must stay balanced.
    	EventBus.getDefault().register(this);
    	
        back = (Button) view.findViewById(R.id.back);
        tryAgain = (LinearLayout) view.findViewById(R.id.tryAgain);

        // The back button stays hidden until a finished page reports history to go back to.
        back.setVisibility(View.INVISIBLE);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (web.canGoBack()) {
                    web.goBack();
                }
            }

        });

        view.findViewById(R.id.wealthCenter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WealthCenterActivity.class);
                startActivity(intent);
            }
        });

        web = (WebView) view.findViewById(R.id.web);
        wv_setttig = web.getSettings();
        // 设置webview支持javascript
        wv_setttig.setJavaScriptEnabled(true);
        wv_setttig.setDomStorageEnabled(true);

        // Page scripts reach the object returned by getHtmlObject() under the name
        // wxCallAppAndroid; JavaScript has to be enabled above for this to work.
        web.addJavascriptInterface(getHtmlObject(), "wxCallAppAndroid");

        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("onPageFinished===" + url);
                // Clearing happens here rather than before loadUrl because WebView keeps the
                // current entry when cleared. Example: after a retry the history is [old, new];
                // clearing it now leaves [new], canGoBack is false and back is hidden.
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false;
                    web.clearHistory();
                }
                // Back visibility is recomputed after every page, so it follows in-page navigation
                // too.
                if (web.canGoBack()) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // A load error and an SSL error both hide the page and show the retry panel, which
            // stays up until a retry succeeds.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                web.setVisibility(View.GONE);
                tryAgain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                web.setVisibility(View.GONE);
                tryAgain.setVisibility(View.VISIBLE);
            }

        });
        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        tryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("aishua",
                        Context.MODE_PRIVATE);
                sp.getString("PHONENUMBER", "");
                // The login data comes from CommercialAuthentication's static fields. The handler
                // is created here on the main thread and reacts to any message without checking
                // msg.what.
                LoginForSHQBAsyncTask task = new LoginForSHQBAsyncTask(getActivity(),
                        CommercialAuthentication.legal_person,
                        CommercialAuthentication.legal_certi_no,
                        CommercialAuthentication.settle_acc,
                        CommercialAuthentication.legal_contact_phone, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (getActivity() == null) {
                                    return;
                                }
                                super.handleMessage(msg);
                                web.setVisibility(View.VISIBLE);
                                tryAgain.setVisibility(View.GONE);
                                url = "http://app.wallet.example/wallet-weixin-client/wxh5/appInit.html?userId="
                                        + LoginInfoDB.readUserId(getActivity()) + "&uuid="
                                        + LoginInfoDB.readUuid(getActivity())
                                        + "&showFooterTab=0&router=invest%2Findex&fromApp=android";
                                // Marks this load so its onPageFinished clears the history left
                                // from before the failure.
                                clearHistoryOnLoad = true;
                                web.loadUrl(url);
                            }
                        });
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        });
    }
    
    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the WebView can be used directly.
     * clearHistoryOnLoad is not set here, so earlier pages stay in the back history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginComplete(EventLoginComplete event) {
    	url = "http://app.wallet.example/wallet-weixin-client/wxh5/appInit.html?userId="
                + LoginInfoDB.readUserId(getActivity()) + "&uuid="
                + LoginInfoDB.readUuid(getActivity())
                + "&showFooterTab=0&router=invest%2Findex&fromApp=android";
        web.loadUrl(url);
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	EventBus.getDefault().unregister(this);
    }


	/**
	 * Views are changed through runOnUiThread because the caller may be on another thread. param
	 * is ignored, and every call shows the retry panel.
	 */
	@Override
	public void call(String param) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				web.setVisibility(View.GONE);
		        tryAgain.setVisibility(View.VISIBLE);
			}
		});
	}
}
