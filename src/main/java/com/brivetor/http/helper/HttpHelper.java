package com.brivetor.http.helper;

import android.content.Context;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Quiet backend calls for the data sources: a JSON POST, a GET.
 */
public class HttpHelper {
    public static void request(String url, Object body, BeanResponseCallback callback) {
        HttpUtils.postJsonQuietly(url, body, callback);
    }

    public static void get(Context context, String url, StringCallback callback) {
        HttpUtils.getRequest(context, url, callback);
    }
}
