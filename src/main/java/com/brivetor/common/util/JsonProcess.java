/*
 * Holds a Context and sends one request to the fixed Okhttps_host.Host_xml address through
 * HttpRequest, passing the response to the caller's StringCallback.
 */
package com.brivetor.common.util;

import android.content.Context;

import com.brivetor.http.core.HttpRequest;
import com.brivetor.process.constant.Okhttps_host;
import com.zhy.http.okhttp.callback.StringCallback;

public class JsonProcess {

    private Context context;
    public JsonProcess(Context context){
        this.context = context;
    }

    public  void getAppInfo(StringCallback callback){
        HttpRequest.request(context, Okhttps_host.Host_xml, callback);
    }



}
