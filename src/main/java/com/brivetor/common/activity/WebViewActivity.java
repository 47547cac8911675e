/*
 * Shows a web page in a WebView, taking the address from the launch intent's "url" extra. onCreate
 * reads the extra before init, because loadPage uses it. The page runs with JavaScript enabled and
 * can call JsInterface under the name "AndroidWebView". Navigations containing the project_app
 * marker are handed to Routers and the screen closes; every other link reloads in the same view.
 * Each key press is also sent to the page's eventHandler function before the normal back and key
 * handling.
 */
package com.brivetor.common.activity;

import com.brivetor.common.constant.ConstantCommon;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.brivetor.log.LogUtil;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
@Router(value = "WebViewActivity")
public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebActivity";

    private WebView webView;
    private String url;
    private String defaultUrl = ConstantCommon.Host_local + "iptv_ubp/index.jsp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must run before init(), which reads url to load the page.
        initIntentId();
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    // Without extras, url stays null, so loadPage returns early and webView is never assigned. The
    // method always returns null.
    protected String initIntentId() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.url = bundle.getString("url");
            LogUtil.log(TAG, "initIntentId: mUrl = " + url);
        }
        return null;
    }


    protected void loadPage(String url) {
        // With a null or empty url, nothing is loaded and webView remains null, which onKeyDown
        // checks.
        if (TextUtils.isEmpty(url)) return;

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webView.setVerticalScrollbarOverlay(true);

        webView.loadUrl(url);
        //外部对象注册
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());

        // Always returns true, so the WebView never navigates by itself. Links without the marker
        // are reloaded explicitly in the same view, and marked links are routed instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log(TAG, "shouldOverrideUrlLoading: " + url);
                if (!TextUtils.isEmpty(url)) {
                    // 含有路由标记的地址交给Routers打开，其余地址继续在页面中加载
                    String flag = ConstantCommon.project + "_" + ConstantCommon.app;
                    if (url.contains(flag)) {
                        String[] strUrl = url.split(flag);
                        String realUrl = flag + strUrl[strUrl.length - 1];
                        Routers.open(context, realUrl);
                        // The web screen closes once the routed screen has been opened.
                        finish();
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
    }

    public void sendInfoToJs(View view) {
        Log.i(TAG, "sendInfoToJs: ");
        // Runs the page's eventHandler function with the argument '111'.
        webView.loadUrl("javascript:eventHandler('111')");
    }

    protected void init() {
        this.loadPage(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        Log.i(TAG, "onKeyDown: keyCode =" + keyCode);
        // webView is null when loadPage returned early, and then only default key handling
        // applies.
        if (webView == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Every key code reaches the page first; for example, the back key (code 4) calls
        // eventHandler('4') before the back handling below.
        webView.loadUrl("javascript:eventHandler('" + keyCode + "')");

        // Back first steps through the page history, and it reaches the default handling only when
        // the WebView has no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    /**
     * 网页与Android之间交换数据的类
     */
    private class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            LogUtil.log(TAG, "showInfoFromJs: name = " + name);
        }
    }
}
