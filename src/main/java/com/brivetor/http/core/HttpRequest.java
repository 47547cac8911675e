package com.brivetor.http.core;

import android.content.Context;

import com.brivetor.http.callback.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * A plain GET, and cancelling by address.
 */
public class HttpRequest {
    public static void request(Context context, String url, StringCallback callback) {
        HttpUtils.getRequest(context, url, callback);
    }

    public static void cancel(String url) {
        HttpUtils.cancelByUrl(url);
    }
}
