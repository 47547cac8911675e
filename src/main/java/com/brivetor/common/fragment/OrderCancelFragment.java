/*
 * Shows a web page for cancelling an order and closes itself when the page redirects back to the
 * app. On each resume it builds the page address from shared constants and loads it into a WebView
 * with a JavaScript bridge. Its WebViewClient catches links carrying the return scheme, records
 * result=1 in ConstantValue.auth, and asks the hosting activity to remove the fragment.
 */
package com.brivetor.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.bridge.JsToastBridge;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.Okhttps_host;

public class OrderCancelFragment extends BaseFragment {
    public static final String TAG = "OrderCancelFragment";
    String returnScheme = ConstantCommon.project + "_" + ConstantCommon.app;
    private WebView webView;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused; on later calls it is detached from container first so it
        // can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_cacel, container, false);
        } else {
            container.removeView(rootView);
        }
        initView();
        return rootView;
    }

    protected void initView(){
        bindViews(rootView);
    }

    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.member_webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page is rebuilt and reloaded each time the fragment comes
        // back.
        loadPage();
    }

    protected void loadPage(){
        url = Okhttps_host.Host_ubp + "product/united/cancle?" +
                "userId=" + ConstantCommon.userId +
                "&project=" + ConstantCommon.project +
                "&entryId=0" + ConstantValue.entryId +
                "&accessId=" + ConstantValue.accessId +
                "&entryType=" + 0 +
                "&sourceType=" + 1+
                "&px="+ 2+"&returnUrl="+returnScheme + "://PersonalCenterActivity";
        Logger.log(TAG, "init: URL= " + url);
        loadWebView(url);
    }
    protected void loadWebView(String url) {
        // An empty address leaves the view without settings or clients.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FocusUtil.requestFocus(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 加载图片可以缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollbarOverlay(true);
        webView.loadUrl(url);
        // Pages reach the toast bridge under the JavaScript name AndroidWebView.
        webView.addJavascriptInterface(new JsToastBridge(getContext()), "AndroidWebView");
        // 设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient());

        // 设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            // 设置页面加载开始时调用此方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 加载结束时调用此方法
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            /**
             * 在调用loadUrl方法时不会调用这个方法。
             * 返回false，交给WebView处理。返回true，WebView不处理。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading: "+url);
                if (!TextUtils.isEmpty(url)) {
                    // The return link ends the flow: result=1 sets ConstantValue.auth to 1, and
                    // the fragment is removed with an empty tag either way.
                    if (url.contains(returnScheme)) {
                        if (url.contains("result=1")){
                            ConstantValue.auth = 1;
                            Logger.log(TAG,"shouldOverrideUrlLoading:  ConstantValue.auth = "+ConstantValue.auth);
                        }
                        activity.removeFragment(OrderCancelFragment.this,"");
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Always claims the link, so the WebView never navigates by itself; empty links
                // are dropped and others are reloaded through loadUrl.
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                int keyCode = event.getKeyCode();
                Logger.log(TAG,"shouldOverrideKeyEvent: event = "+keyCode);
                // Back walks page history only when some exists and the view is shown; both key
                // events are consumed but goBack runs on the up event, so one press moves back one
                // page.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && webView.getVisibility() == View.VISIBLE){
                    if (event.getAction() == KeyEvent.ACTION_UP) webView.goBack();
                    return true;
                } else {
                    return super.shouldOverrideKeyEvent(view, event);
                }
            }

        });

    }
}
