package com.brivetor.common.util;

import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Remote keys on the local web pages: back goes back in the page's history while it has one;
 * every other key goes to the page.
 */
public class KeyEventUtils {

    /** Whether the key was used here. */
    public static boolean handleKey(WebView webView, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                webView.goBack();
            }
            return true;
        }
        return false;
    }
}
