/*
 * Shows an order page in a WebView and closes itself when the page redirects back to the app with
 * a result. newInstance packs the order path and optional query values into the arguments, and
 * initArgs unpacks them when the view is created. On resume loadWebView either uses a ready-made
 * address or builds one from the path, shared constants and those values, then loadUrl sets up the
 * view. The WebViewClient turns result=1 into ConstantValue.auth = 1 and removes the fragment
 * toward the success screen, while result=0 just removes it. onDestroy tears the WebView down.
 */
package com.brivetor.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

public class OrderFragment extends BaseFragment {
    public static final String TAG = "OrderFragment";
    String appName = ConstantCommon.app ;
    private String failParam = "result=0";
    private WebView webView;
    private String url;
    /**
     * Default page path, used when no order path argument is given; any replacement must end where
     * the query starts, since userId= is appended directly, as in product/sso/order?userId=...
     */
    private String path = "product/sso/order?";
    /**
     * KEY_URL is read in initArgs but never written by newInstance; a caller that puts it in the
     * arguments skips building the address.
     */
    public static String KEY_URL = "Key_Url", KEY_TEMPLATE = "template";
    private static String KEY_ORDER = "order", KEY_PAY_TYPE = "payType",
            KEY_SOURCE_PATH = "sourcePath", KEY_EXTRA = "extra";
    private String separator = "&";
    private String equalsSign = "=";
    private String sourcePath;
    private String payType;
    private String extra;
    private String template;
    private String successParam = "result=1";

    /**
     * Only non-empty values go into the arguments, so an empty orderUrl keeps the default path and
     * empty optional values add no query parameters.
     */
    public static Fragment newInstance(String orderUrl, String payType, String sourcePath, String template, String extra){
        Fragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(orderUrl)) {
            bundle.putString(KEY_ORDER, orderUrl);
        }
        if (!TextUtils.isEmpty(payType)) {
            bundle.putString(KEY_PAY_TYPE, payType);
        }
        if (!TextUtils.isEmpty(sourcePath)) {
            bundle.putString(KEY_SOURCE_PATH, sourcePath);
        }
        if (!TextUtils.isEmpty(template)) {
            bundle.putString(KEY_TEMPLATE, template);
        }
        if (!TextUtils.isEmpty(extra)) {
            bundle.putString(KEY_EXTRA, extra);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order, container, false);
        } else {
            container.removeView(rootView);
        }
        initArgs();
        return rootView;
    }

    protected void initArgs(){
        // Views are bound before the null-arguments return, so webView is set even for an instance
        // made without newInstance.
        bindViews(rootView);
        Bundle arguments = getArguments();
        if (arguments == null) return;
        path = arguments.getString(KEY_ORDER, path);
        String url = arguments.getString(KEY_URL);
        template = arguments.getString(KEY_TEMPLATE);
        payType = arguments.getString(KEY_PAY_TYPE);
        sourcePath = arguments.getString(KEY_SOURCE_PATH);
        extra = arguments.getString(KEY_EXTRA);
        // A stored url is only replaced by a non-empty one, so an address built earlier in
        // loadWebView survives view recreation.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.member_webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWebView();
    }

    protected void loadWebView() {
        // The address is built once and kept in url, so later resumes reload the same one.
        if (TextUtils.isEmpty(url)) {
            StringBuilder stringBuilder = new StringBuilder()
                    .append(Okhttps_host.Host_ubp + path)
                    .append("userId=").append(ConstantCommon.userId)
                    .append("&project=").append(ConstantCommon.project)
                    .append("&entryId=").append(ConstantCommon.entryId)
                    .append("&accessId=").append(ConstantValue.accessId)
                    .append("&entryType=").append(0)
                    .append("&px=").append("2")
                    .append("&returnUrl=").append(appName + "://PersonalCenterActivity");
            // Optional parameters follow in a fixed order: template t1 and payType 2 give
            // ...&template=t1&payType=2, and extra is appended after an ampersand as it stands, so
            // it must already be in name=value form.
            if (!TextUtils.isEmpty(template)) {
                stringBuilder.append(separator).append(KEY_TEMPLATE).append(equalsSign).append(template);
            }
            if (!TextUtils.isEmpty(payType)) {
                stringBuilder.append(separator).append(KEY_PAY_TYPE).append(equalsSign).append(payType);
            }
            if (!TextUtils.isEmpty(sourcePath)) {
                stringBuilder.append(separator).append(KEY_SOURCE_PATH).append(equalsSign).append(sourcePath);
            }
            if (!TextUtils.isEmpty(extra)) {
                stringBuilder.append(separator).append(extra);
            }
            url = stringBuilder.toString();
        }
        Log.i(TAG, "loadWebView: url = " + url);
        loadUrl(url);
    }

    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FocusUtil.requestFocus(webView);
        WebSettings webSettings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置内嵌的存储方式：支持Database
        webSettings.setDatabaseEnabled(true);
        // 加载图片可以缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollbarOverlay(true);
        webView.loadUrl(url);
        // Pages reach the toast bridge as AndroidWebView.
        webView.addJavascriptInterface(new JsToastBridge(getContext()), "AndroidWebView");
        // 设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient());

        // 设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 在调用loadUrl方法时不会调用这个方法。
             * 返回false，交给WebView处理。返回true，WebView不处理。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading: "+url);
                if (!TextUtils.isEmpty(url)) {
                    // A link naming the app is the return redirect: result=1 sets
                    // ConstantValue.auth to 1 and removes the fragment with
                    // OrderSuccessFragment.TAG, while result=0 removes it with an empty tag;
                    // success is checked first.
                    if (url.contains(appName)) {
                        if (url.contains(successParam)) {
                            ConstantValue.auth = 1;
                            activity.removeFragment(OrderFragment.this, OrderSuccessFragment.TAG);
                            return true;
                        } else if (url.contains(failParam)) {
                            activity.removeFragment(OrderFragment.this, "");
                            return true;
                        }
                    }
                }
                // Anything else, including app links carrying neither result, is left to the
                // WebView to load.
                return false;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                int keyCode = event.getKeyCode();
                Logger.log(TAG,"shouldOverrideKeyEvent: event = "+keyCode);
                // Back steps through page history only when some exists and the view is visible;
                // the down event is also consumed so goBack runs once, on the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && webView.getVisibility() == View.VISIBLE){
                    if (event.getAction() == KeyEvent.ACTION_UP) webView.goBack();
                    return true;
                } else {
                    return super.shouldOverrideKeyEvent(view, event);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy(), which expects it out of the
        // view hierarchy; loading stops and JavaScript is switched off before history and views
        // are cleared.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
