/*
 * Shows one web page in a WebView and bridges it to the app. onCreate sets the layout and calls
 * initData, which passes the url field to initWebView. initWebView enables JavaScript, exposes a
 * JsInterface to page scripts, and routes link clicks through a WebViewClient that either loads
 * the link in place or finishes the activity. onKeyDown hands each key code to the page before
 * using the WebView history for back. runRootCommand runs a shell command through su and does not
 * touch the page.
 */
package com.brivetor.common.activity.mytest;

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
import android.widget.Toast;

import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;

import java.io.DataOutputStream;

/**
 * 这是一个webView的测试
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebActivity";

    private WebView webView;

    private String defaultUrl = ConstantCommon.Host_local + "iptv_ubp/index.jsp";

    // Page that initData loads. getIntentParams overwrites it with the Intent's "url" extra, which
    // Bundle.getString returns as null when that key is absent.
    private String url = ConstantCommon.Host_local + "epg/guide/index.jsp";


    /**
     * 要实现并处理当前的界面的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Must follow setContentView, because initWebView looks up R.id.webView in that layout.
        initData();
    }

    /**
     * 数据加载【获取Intent中的参数】
     */
    protected String getIntentParams() {
        Bundle extras = getIntent().getExtras();
        if (null == extras) {
            return null;
        }

        url = extras.getString("url"); // 要加载的url
        Logger.log(TAG, "getIntentParams: mUrl = " + url);
        return null;
    }

    /**
     * 初始化webview
     */
    protected void initWebView(String url) {
        // For a null or empty url the WebView is never looked up, so webView stays null and
        // onKeyDown falls back to default handling.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 这个可以打开js的脚本
        settings.setSavePassword(false); // 不保存密码
        webView.setVerticalScrollbarOverlay(true);

        webView.loadUrl(url);
        // Page scripts reach JsInterface as the global object android, e.g.
        // android.javaCallAndroid('hi').
        webView.addJavascriptInterface(new JsInterface(this), "android"); // 定义js与android交互的方式
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 监听点击的网页的事件
                Logger.log(TAG, "shouldOverrideUrlLoading: " + url);
                /**
                 * 是否允许加载url
                 */
                if (!TextUtils.isEmpty(url)) {
                    String key = ConstantCommon.project + "_" + ConstantCommon.app; // 返回退出的关键字
                    if (url.contains(key)) {
                        // Keeps the text after the last match of key and puts key back in front:
                        // for "x/p_a/home" with key "p_a", split becomes "p_a/home". String.split
                        // treats key as a regular expression.
                        String split = url.split(key)[url.split(key).length - 1];
                        split = key + split;
                        finish();
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true tells WebView the navigation was handled here, so an empty url
                // loads nothing.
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
    }


    protected void initData() {
        initWebView(url);
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown: keyCode =" + keyCode);
        if (webView == null) {
            return super.onKeyDown(keyCode, event);
        }

        // Every key reaches the page first, e.g. keyCode 4 runs eventHandler('4'), so the page
        // needs a global eventHandler.
        webView.loadUrl("javascript:eventHandler('" + keyCode + "')");

        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 以root权限执行命令
     * @return true 为正常
     */
    public boolean runRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            // Feeds the command and then exit to a su shell's standard input, and blocks until the
            // shell ends. Returns false if any step throws. The command's exit status is not read,
            // so true only means no exception occurred.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
            return false;
        } finally {
            // Runs on both the success path and the exception path, and ignores errors raised
            // while closing.
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        Log.d("*** DEBUG ***", "Root SUC ");
        return true;
    }

    private class JsInterface {
        private Context context;
        public JsInterface(Context context) {
            this.context = context;
        }

        /**
         * 供js调用的接口，显示js传来的内容
         */
        @JavascriptInterface
        public void javaCallAndroid(String url) {
            // Logs the string the page passes in and shows it as a short toast.
            Logger.log(TAG, "showInfoFromJs: packageName = " + url);
            Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
        }
    }

}
