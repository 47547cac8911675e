/*
 * Hosts an H5 page in a WebView built in code, covered by a loading overlay until the page
 * finishes loading. The static open helpers all go through openInternal, which packs the URL, EPG
 * flag, background and Lexiang flag into an intent; onCreate reads these back before initLogo
 * builds the view, the JS bridge and the clients, and loads the URL. The WebViewClient keeps
 * navigation inside this view, closes the activity on member-callback or home-page URLs, and
 * decides for each URL whether key events reach the page. Back moves through the web history
 * before closing, and onDestroy tears the WebView down.
 */
package com.brivetor.libmain.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.KeyEventUtils;
import com.brivetor.libmain.R;
import com.brivetor.libmain.delegate.IndexJavaScriptDelegate;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantValue;

import java.lang.reflect.Field;

/**
 * H5页面容器
 */
public class WebviewActivity extends BaseActivity {

    private static final String HOME_PAGE = "home/index.jsp";
    public static final String EXTRA_URL = "KEY_4_URL";
    public static final String EXTRA_IS_EPG = "KEY_4_IS_EPG";
    public static final String EXTRA_BACKGROUND = "KEY_4_BACKGROUND";
    public static final String EXTRA_LEXIANG = "KEY_4_LEXIANG";

    protected WebView webView;
    protected IndexJavaScriptDelegate jsDelegate;
    private String url;
    /**
     * True means shouldOverrideKeyEvent keeps keys away from the page. It starts from the intent
     * flag and is recomputed on every intercepted navigation.
     */
    private boolean keyEventsHandled;
    private Handler handler = new Handler();
    private View loadingView;
    private FrameLayout rootLayout;
    private int backgroundRes;
    private boolean hasLoaded;
    private boolean isLexiang;
    /**
     * Removes the loading overlay. For a Lexiang page that is still resumed, it also runs the
     * page's showMore() script.
     */
    Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            rootLayout.removeView(loadingView);
            loadingView = null;
            if (isLexiang && jsDelegate != null && isResumed) {
                jsDelegate.evaluateJavascript(webView, "showMore()");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The root is drawn on a hardware layer, while the WebView inside it uses a software
        // layer.
        rootLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the root is treated as one unit during activity transitions.
            rootLayout.setTransitionGroup(true);
        }
        setContentView(rootLayout);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            keyEventsHandled = intent.getBooleanExtra(EXTRA_IS_EPG, false);
            isLexiang = intent.getBooleanExtra(EXTRA_LEXIANG, false);
            // Falls back to home_bg when the extra is absent, which is the case for open and
            // openWithEpg because they pass 0 and openInternal only adds a positive value.
            backgroundRes = intent.getIntExtra(EXTRA_BACKGROUND, R.drawable.home_bg);
            Logger.d(tag, "init: URL= " + url);
        }
        initLogo();
    }

    public static void open(Context ctx, String url) {
        openWithBackgroundEpg(ctx, url, 0, false);
    }

    public static void openWithEpg(Context ctx, String url, boolean isLexiang) {
        openWithBackgroundEpg(ctx, url, 0, isLexiang);
    }

    public static void openWithBackground(Context ctx, String url, int backgroundRes) {
        openInternal(ctx, url, null, true, backgroundRes, false);
    }

    public static void openWithBackgroundEpg(Context ctx, String url, int backgroundRes, boolean isLexiang) {
        openInternal(ctx, url, null, true, backgroundRes, isLexiang);
    }

    public static void openInternal(Context ctx, String url, String action, boolean isEpg, int backgroundRes, boolean isLexiang) {
        // An empty URL opens the bundled asset page instead.
        String webUrl = TextUtils.isEmpty(url) ? "file:///android_asset/webapp/index.html" : url;
        Uri uri = Uri.parse("web_info://process");
        String webAction = TextUtils.isEmpty(action) ? ConstantCommon.webAction : action;
        Intent intent = new Intent(webAction, uri);
        intent.putExtra(EXTRA_URL, webUrl);
        // Every shown helper passes true here, so pages opened through them start with
        // keyEventsHandled set.
        intent.putExtra(EXTRA_IS_EPG, isEpg);
        if (backgroundRes > 0)
            intent.putExtra(EXTRA_BACKGROUND, backgroundRes);
        intent.putExtra(EXTRA_LEXIANG, isLexiang);
        ctx.startActivity(intent);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.color.black);
    }

    protected void loadUrl() {
        Logger.d(tag, "init: URL= " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void initLogo() {
        loadingView = View.inflate(this, R.layout.loading_layout, null);
        webView = new WebView(this);
        rootLayout.addView(webView, 0);
        // The overlay shows the chosen background while the page loads. The WebView was added at
        // index 0 so that the overlay, added after it, sits on top.
        loadingView.setBackground(getResources().getDrawable(backgroundRes));
        rootLayout.addView(loadingView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollbarOverlay(true);
        webView.canGoBack();
        jsDelegate = new IndexJavaScriptDelegate(this, webView);
        // Page scripts reach jsDelegate through the global name AndroidWebView.
        webView.addJavascriptInterface(jsDelegate, "AndroidWebView");
        webView.setBackground(getResources().getDrawable(R.drawable.transparency));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.removeCallbacks(hideLoadingTask);
                // Removing the task before posting it means repeated finish events, such as
                // redirects, leave only one hide pending, running 600 ms after the last one.
                handler.postDelayed(hideLoadingTask, 600);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(tag, "shouldOverrideUrlLoading: " + url);
                if (TextUtils.isEmpty(url)) {
                    // An empty URL is swallowed and no navigation happens.
                    return true;
                }
                String urlParam1 = ConstantCommon.project + "://MemberActivity";
                String urlParam2 = ConstantCommon.project + "%3A%2F%2FMemberActivity";
                // Key events reach the page only while the URL contains "serviceorder"; for every
                // other URL the WebView passes keys on to the app.
                keyEventsHandled = !url.contains("serviceorder");
                // Checks both the plain and the percent-encoded form of the member callback URL.
                if (url.startsWith(urlParam1) || url.startsWith(urlParam2)) {
                    if (url.contains("result=1")) {
                        Logger.d(tag, "shouldOverrideUrlLoading:  ConstantValue.auth = " + ConstantValue.auth);
                        // A result=1 callback records auth as 1 before the activity closes.
                        ConstantValue.auth = 1;
                    }
                    finish();
                    return true;
                }

                if (url.contains(HOME_PAGE)) {
                    finish();
                } else {
                    view.loadUrl(url);
                }
                // Returns true on every path, so the WebView never navigates on its own and every
                // load goes through view.loadUrl or ends the activity.
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                Logger.d(tag, "shouldOverrideKeyEvent: keyCode = " + event.getKeyCode());
                // When true, the WebView does not handle the key and it goes to the app instead.
                return keyEventsHandled ? true : super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                Logger.d(tag, "onUnhandledKeyEvent: keyCode = " + event.getKeyCode());
                super.onUnhandledKeyEvent(view, event);
            }
        });
        webView.setOnKeyListener((view, keyCode, event) -> onKey(view, keyCode, event));
        // Called last, so the clients and the JS interface are already set when the first page
        // starts.
        loadUrl();
    }

    private boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns true when KeyEventUtils consumes the key, so the WebView does not process it.
        if (KeyEventUtils.handleKey(webView, event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Logger.d(tag, "onBackPressed");
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                Logger.d(tag, "webView.goBack()");
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d(tag, "dispatchKeyEvent: keyCode = " + event.getKeyCode());
        // Back is consumed on both down and up, and onBackPressed runs only on up, so one press
        // acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (jsDelegate != null) {
            // Keeps jsDelegate's resume flag in step with the activity; onPause clears it.
            jsDelegate.setResume(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Sets the mWindowManager field of the static config callback that it reaches through the
        // private fields mWebViewCore, mBrowserFrame and sConfigCallback. Where those fields do
        // not exist, the exception is caught and nothing happens.
        injectWindowManager(null);
        if (webView != null) {
            // Replaces the content with an empty page and clears the cache and history before
            // destroy, then detaches the WebView from the root.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            rootLayout.removeView(webView);
            webView = null;
        }
        if (hideLoadingTask != null && handler != null) {
            // Drops any pending hide task so it cannot run after the views are torn down.
            handler.removeCallbacks(hideLoadingTask);
        }
        if (jsDelegate != null) {
            jsDelegate.release();
        }
        super.onDestroy();
    }


    private void injectWindowManager(WindowManager manager) {
        try {
            // Reflection on private WebView internals; any failure in this chain, including a
            // missing field, falls into the empty catch.
            Field mWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Field mBrowserFrame = mWebViewCore.getType().getDeclaredField("mBrowserFrame");
            Field sConfig = mBrowserFrame.getType().getDeclaredField("sConfigCallback");
            sConfig.setAccessible(true);
            Object configCallback = sConfig.get(null);
            // Nothing to update when the static callback has not been created.
            if (configCallback == null) {
                return;
            }
            Field mWindowManager = sConfig.getType().getDeclaredField("mWindowManager");
            mWindowManager.setAccessible(true);
            mWindowManager.set(configCallback, manager);
        } catch (Exception e) {
        }
    }

    public interface NativeBridge {
        /**
         * Methods with this annotation can be called from page JavaScript once an implementation
         * is registered with addJavascriptInterface.
         */
        @JavascriptInterface
        void jsCallNative(String msg);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (jsDelegate != null) {
            jsDelegate.setResume(false);
        }
    }
}
