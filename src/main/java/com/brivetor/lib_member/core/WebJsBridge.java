package com.brivetor.lib_member.core;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The object the member web pages reach as "dr_android": it answers only while its page is in
 * front, and lets go of the page when released.
 */
public class WebJsBridge {

    private Activity activity;
    private WebView webView;
    private boolean active;

    public WebJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void release() {
        active = false;
        activity = null;
        webView = null;
    }
}
