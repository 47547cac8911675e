/*
 * Hosts one WebView page for member sign-in or payment and turns special redirects from that page
 * into local broadcasts. Callers launch it through the static start overloads, which pack the URL
 * and flags into Intent extras. onCreate reads them back, builds a FrameLayout container and calls
 * initWebView, which shows a loading overlay, wires a JavaScript bridge and loads the URL. The
 * WebViewClient intercepts navigations: ordinary URLs are loaded in place, while URLs starting
 * with "activity" are parsed for query parameters that save member credentials or report payment
 * results. Lifecycle callbacks switch the bridge's active state and tear the WebView down on
 * destroy.
 */
package com.brivetor.lib_member.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.lib_member.R;
import com.brivetor.lib_member.core.MemberManager;
import com.brivetor.lib_member.core.PayManager;
import com.brivetor.lib_member.core.WebJsBridge;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;
import com.brivetor.process.constant.ConstantValue;

import java.lang.reflect.Field;

import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;

public class WebviewActivity extends BaseActivity {
    protected WebView webView;
    protected WebJsBridge jsBridge;
    private String url;
    /**
     * Either TYPE_LOGIN or TYPE_PAY. It decides which query parameters an "activity" redirect is
     * parsed for, and it defaults to TYPE_LOGIN when the extra is absent.
     */
    private int pageType;
    /**
     * When false, the back key always closes the screen instead of walking the WebView history.
     */
    private boolean canGoBack;
    /**
     * When true, the screen stays open after an "activity" redirect, and a successful sign-in
     * triggers a loginInit call whose callbacks close it. When false, any "activity" redirect
     * closes the screen at once.
     */
    private boolean needPay;
    private View loadingView;
    /**
     * Drawable resource for the loading overlay. It is -1 when not passed, and any value not above
     * zero falls back to the default background.
     */
    private int backgroundRes;
    private FrameLayout container;

    /**
     * Extra keys shared by the start overloads and onCreate. Renaming only one side would leave
     * onCreate reading its defaults.
     */
    public static final String URL_KEY = "KEY_4_URL";
    public static final String PAGE_TYPE_KEY = "KEY_4_PAGE_TYPE";
    public static final String BUY_FLAG_KEY = "KEY_4_2BUY";
    public static final String CAN_GO_BACK_KEY = "KEY_4_CANGOBACK";
    public static final String BACKGROUND_RES_KEY = "KEY_4_BACKGROUND_RES";

    public static final int TYPE_LOGIN = 0x01;
    public static final int TYPE_PAY = 0x02;
    /**
     * Assigned in initWebView, which onCreate always runs, so onActivityResult can also use it.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Prints the query part of a fixed sample URL and each of its &-separated pairs, using the
     * same split steps as shouldOverrideUrlLoading. It touches no activity state.
     */
    public static void runUrlParseDemo(String... args) {
        String url = "activity://www.baidu.com?code=10000000&memberId=1000000001001000&userToken=USER_TOKEN_PLACEHOLDER";
        String[] temp = url.split("\\?");
        if (temp.length >= 2) {
            System.out.println("==> temp: " + temp[1]);
            String[] pairs = temp[1].split("&");
            for (String pair : pairs) {
                System.out.println("==> temp: " + pair);
            }
        }
    }

    /**
     * The shorter overloads fill in defaults and delegate. The first two use TYPE_LOGIN. All of
     * them reach the method-taking overload, which sets no background extra, so onCreate reads -1
     * and uses the default overlay.
     */
    public static void start(Context context, String url) {
        start(context, url, TYPE_LOGIN, false);
    }

    public static void start(Context context, String url, boolean canGoBack) {
        start(context, url, TYPE_LOGIN, canGoBack);
    }

    public static void start(Context context, String url, int pageType, boolean canGoBack) {
        start(context, url, null, pageType, false, canGoBack);
    }

    public static void start(Context context, String url, int pageType, boolean canGoBack, boolean needPay) {
        start(context, url, null, pageType, needPay, canGoBack);
    }

    /**
     * This is the only overload that passes a background resource. An empty or null URL returns
     * without starting anything.
     */
    public static void start(Context context, String url, int pageType, boolean canGoBack, boolean needPay, int backgroundRes) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(PAGE_TYPE_KEY, pageType);
        intent.putExtra(BUY_FLAG_KEY, needPay);
        intent.putExtra(CAN_GO_BACK_KEY, canGoBack);
        intent.putExtra(BACKGROUND_RES_KEY, backgroundRes);
        context.startActivity(intent);
    }

    /**
     * Writes the same extras as the overload above except the background.
     */
    public static void start(Context context, String url, String method, int pageType, boolean needPay, boolean canGoBack) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(PAGE_TYPE_KEY, pageType);
        intent.putExtra(BUY_FLAG_KEY, needPay);
        intent.putExtra(CAN_GO_BACK_KEY, canGoBack);
        context.startActivity(intent);
    }

    /**
     * Overridable hook for loading the first page. initWebView calls it last, after the client and
     * bridge are set, so the first navigation already goes through them.
     */
    protected void loadUrl() {
        Log.d("==>", "init: URL= " + url);
        webView.loadUrl(url);
    }

    private Handler handler = new Handler();

    /**
     * Needs container, so it must run after onCreate has created it. The WebView is added at index
     * 0, so the overlay added after it draws on top until onPageFinished removes it.
     */
    protected void initWebView() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        loadingView = View.inflate(this, R.layout.loading_layout, null);
        webView = new WebView(this);
        container.addView(webView, 0);
        if (backgroundRes > 0) {
            loadingView.setBackground(getResources().getDrawable(backgroundRes));
        } else {
            loadingView.setBackground(getResources().getDrawable(R.mipmap.bcg_3));
        }
        // A view can have only one parent, so adding the overlay a second time would throw.
        if (loadingView.getParent() == null) {
            container.addView(loadingView);
        }

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the dr_android bridge registered below to be callable from the
        // page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollbarOverlay(true);
        webView.canGoBack();

        // The bridge gets both this activity and the WebView. Page scripts reach it as the global
        // object dr_android.
        jsBridge = new WebJsBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, "dr_android");
        webView.setBackground(null);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url2, Bitmap favicon) {
                super.onPageStarted(view, url2, favicon);
                Log.i("==>", "onPageStarted: " + url2);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("==>", "onPageFinished: " + url);
                super.onPageFinished(view, url);
                // The overlay disappears after the first page finishes. For later pages it is no
                // longer a child, so removing it again does nothing.
                container.removeView(loadingView);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the part before the query is logged, the query may carry the user token
                Log.i("==>", "shouldOverrideUrlLoading: " + String.valueOf(url).split("\\?")[0]);
                // Returning true for an empty URL keeps the WebView from navigating anywhere.
                if (TextUtils.isEmpty(url)) return true;
                // A URL starting with "activity" is a result signal from the site. It is parsed
                // and never loaded.
                if (url.startsWith("activity")) {
                    String[] temp = url.split("\\?");
                    if (temp.length >= 2) {
                        // If the host check below fails and pageType is TYPE_PAY, the payment
                        // branch runs. A TYPE_LOGIN page on another host reads no parameters at
                        // all.
                        String[] pairs = temp[1].split("&");
                        // Only the sign-in page this screen opened, on its own host, may sign in.
                        if (pageType == TYPE_LOGIN && TextUtils.equals(Uri.parse(WebviewActivity.this.url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                            String code = null, memberId = null, userToken = null;
                            boolean success = false;
                            for (String pair : pairs) {
                                // Pairs that do not split into exactly two parts, such as "key" or
                                // "a=b=c", are skipped. Values are not URL-decoded.
                                String[] tps = pair.split("=");
                                if (tps.length == 2) {
                                    String key = tps[0], val = tps[1];
                                    // Keys match case-insensitively. Only a code of exactly
                                    // 10000000 sets success; any other code shows the failure
                                    // toast.
                                    if ("code".equalsIgnoreCase(key)) {
                                        code = val;
                                        if (!"10000000".equalsIgnoreCase(code)) {
                                            ToastUtil.show(WebviewActivity.this, "操作失败", 2000);
                                        } else {
                                            success = true;
                                            ToastUtil.show(WebviewActivity.this, "登录成功", 2000);
                                        }
                                    } else if ("memberId".equalsIgnoreCase(key)) {
                                        // memberId and userToken are saved as soon as they are
                                        // seen, whatever the code says.
                                        memberId = val;
                                        MemberManager.saveMemberId(WebviewActivity.this, memberId);
                                    } else if ("userToken".equalsIgnoreCase(key)) {
                                        userToken = val;
                                        MemberManager.saveUserToken(WebviewActivity.this, userToken);
                                    }
                                }
                            }

                            // Receivers registered with LocalBroadcastManager for "loginAction"
                            // get a true data extra. The broadcast stays inside this app's
                            // process.
                            if (success) {
                                Intent intent = new Intent("loginAction");
                                intent.putExtra("data", true);
                                broadcastManager.sendBroadcast(intent);
                            }

                            // A loginInit call is made only with needPay, a successful code and a
                            // non-empty memberId. Both of its callbacks call finish, so the screen
                            // closes when the call returns. Otherwise no call is made, and with
                            // needPay the screen remains open.
                            if (needPay && success && !TextUtils.isEmpty(memberId)) {
                                MemberManager.getInstance().getApi().loginInit(WebviewActivity.this, memberId, new DataCallback() {
                                    @Override
                                    public void onGetDataSuccess(Object obj) {
                                        LoginInitResponse respones = (LoginInitResponse) obj;
                                        handleLoginInit(respones);
                                    }

                                    public void handleLoginInit(LoginInitResponse respones) {
                                        // The login is recorded only when the response carries a
                                        // user, but the screen closes either way.
                                        if (respones.userVo != null)
                                            MemberManager.recordLogin(WebviewActivity.this, ConstantValue.project, 0, "", respones.userVo.memberId);

                                        finish();
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        finish();
                                    }
                                });
                            }
                        } else if (pageType == TYPE_PAY) {
                            if (pairs.length > 0) {
                                String[] tps = pairs[0].split("=");
                                if (tps.length == 2) {
                                    String key = tps[0], val = tps[1];
                                    if ("result".equalsIgnoreCase(key)) {
                                        if ("1".equalsIgnoreCase(val)) {
                                            ToastUtil.show(WebviewActivity.this, "支付成功", 2000);
                                            // Sends the same payAction broadcast that
                                            // onActivityResult sends for its own pay result.
                                            Intent intent = new Intent("payAction");
                                            intent.putExtra("data", true);
                                            broadcastManager.sendBroadcast(intent);
                                        } else {
                                            ToastUtil.show(WebviewActivity.this, "操作失败", 2000);
                                        }
                                    } else {
                                        ToastUtil.show(WebviewActivity.this, "操作失败", 2000);
                                    }
                                } else {
                                    ToastUtil.show(WebviewActivity.this, "操作失败", 2000);
                                }
                            } else {
                                ToastUtil.show(WebviewActivity.this, "操作失败", 2000);
                            }
                        }
                    }
                    // Runs for every "activity" URL, whether it was parsed or not. With needPay
                    // the screen is left open, and only the loginInit callbacks or the user close
                    // it.
                    if (!needPay) finish();
                } else {
                    // Loading the URL in this same WebView and returning true keeps navigation
                    // inside this screen instead of handing it to another app.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }
        });

        loadUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        container = new FrameLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setTransitionGroup(true);
        }
        // The container is built in code and must be set before initWebView adds children to it.
        setContentView(container);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_KEY);
            // Missing extras fall back to TYPE_LOGIN, no back navigation, no payment and -1 for
            // the background.
            pageType = intent.getIntExtra(PAGE_TYPE_KEY, TYPE_LOGIN);
            canGoBack = intent.getBooleanExtra(CAN_GO_BACK_KEY, false);
            needPay = intent.getBooleanExtra(BUY_FLAG_KEY, false);
            backgroundRes = intent.getIntExtra(BACKGROUND_RES_KEY, -1);
        }
        initWebView();
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // Back walks the page history only when the caller allowed it and history exists.
            // Otherwise it closes the screen.
            if (webView.canGoBack() && canGoBack) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of the back key, so neither the WebView nor default
        // handling sees them. onBackPressed runs once, on release.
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
        // The bridge is marked active only while the activity is in the foreground; onPause clears
        // the flag.
        if (jsBridge != null)
            jsBridge.setActive(true);
    }

    // Replaces the WindowManager held by the legacy WebView config callback via reflection
    private void replaceWindowManager(WindowManager target) {
        try {
            Field wv = WebView.class.getDeclaredField("mWebViewCore");
            Field bf = wv.getType().getDeclaredField("mBrowserFrame");
            Field scb = bf.getType().getDeclaredField("sConfigCallback");
            scb.setAccessible(true);
            Object scbValue = scb.get(null);
            if (scbValue == null) {
                return;
            }
            Field wm = scb.getType().getDeclaredField("mWindowManager");
            wm.setAccessible(true);
            wm.set(scbValue, target);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null leaves the static callback without a window manager. Where those fields do
        // not exist, the lookup throws and the exception is ignored.
        replaceWindowManager(null);
        if (webView != null) {
            // An empty document replaces the current page before the view is hidden, cleared and
            // destroyed. The field is then nulled, so onBackPressed simply finishes.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            container.removeView(webView);
            webView = null;
        }
        // The bridge is released only after the WebView is gone.
        if (jsBridge != null)
            jsBridge.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (jsBridge != null)
            jsBridge.setActive(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 goes to PayManager's payment handler, if one is set, and nothing else
        // runs for it.
        if (requestCode == 0) {
            if (PayManager.getInstance().getPayHandler() != null)
                PayManager.getInstance().getPayHandler().handleActivityResult(this, requestCode, resultCode, data);
            return;
        }

        // Only request code 1024 with RESULT_OK continues; any other code or result is ignored.
        if (requestCode != 1024 || resultCode != RESULT_OK)
            return;

        // The int extra back must equal 1 to count as paid, and Out_trade_no is only logged. On
        // success the same payAction broadcast as the page redirect is sent and the screen closes;
        // otherwise it stays open.
        Bundle extras = data.getExtras();
        int back = extras.getInt("back");
        String receiptid = extras.getString("Out_trade_no");
        Log.d("==>", "Out_trade_no:" + receiptid);
        Log.d("==>", "" + extras.toString());
        if (back == 1) {
            Intent intent = new Intent("payAction");
            intent.putExtra("data", true);
            broadcastManager.sendBroadcast(intent);
            finish();
        }
    }
}
