package com.brivetor.http.net;

import android.content.Context;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Backend calls for the screens: a JSON POST (with the wait dialog and its tip if asked), a GET,
 * and cancelling by address.
 */
public class HttpRequestHelper {
    public static void request(Context context, String url, String loadingTip, Object body, BeanResponseCallback callback, boolean showDialog) {
        HttpUtils.postJson(context, url, loadingTip, body, callback, showDialog);
    }

    public static void get(Context context, String url, StringCallback callback) {
        HttpUtils.getRequest(context, url, callback);
    }

    public static void cancelRequest(String url) {
        HttpUtils.cancelByUrl(url);
    }
}
