/*
 * Fetches a page description by URL through PageProcess and turns the outcome into DataCallback
 * calls. A response carrying the success code goes to onSuccess, and any other or null response
 * goes to onWarning, with the server text or a fixed fallback message. Each raw string response
 * also goes to onError. The two request methods differ only in the context given to PageProcess.
 */
package com.brivetor.libmain.data.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.libmain.data.DataCallback;
import com.brivetor.libmain.data.PageDataFetcher;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantCode;

import java.io.IOException;

import okhttp3.Response;


public class PageLoader implements PageDataFetcher {


    /**
     * Used by loadPage; stays null with the no-argument constructor.
     */
    private String url;

    public PageLoader(String url) {
        this.url = url;
    }

    public PageLoader(){}

    public void loadPage(Context context, final DataCallback<PageResponse> callback) {
        // With no stored URL this returns without any callback.
        requestPageData(context, url, callback);
    }


    @Override
    public void requestPageByUrl(String url, final DataCallback<PageResponse> callback) {
        // An empty or null URL returns silently, so the callback never fires.
        if (TextUtils.isEmpty(url)) return;


        // Built without a Context, unlike requestPageData.
        PageProcess pageProcess = new PageProcess(null);

        pageProcess.get(url, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object resp) {
                handleResponse((PageResponse) resp);
            }

            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // After the base handling, the raw response string is passed on to onError.
                callback.onError(response);
            }


            public void handleResponse(PageResponse response) {
                // A null response, or one whose code differs from ConstantCode.code_success, is
                // reported as a warning.
                if (response != null && response.getCode() == ConstantCode.code_success) {
                    callback.onSuccess(response);
                } else {
                    callback.onWarning(response!=null?response.getText():"数据转换失败");
                }
            }

        }, false);
    }

    @Override
    public void requestPageData(Context context, String pageUrl, final DataCallback<PageResponse> callback){
        if (TextUtils.isEmpty(pageUrl)) return;

        // The caller's context goes to PageProcess here.
        PageProcess pageProcess = new PageProcess(context);
        pageProcess.get(pageUrl, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object resp) {
                handleResponse((PageResponse) resp);
            }

            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                callback.onError(response);
            }


            public void handleResponse(PageResponse response) {
                if (response != null && response.getCode() == ConstantCode.code_success) {
                    callback.onSuccess(response);
                } else {
                    callback.onWarning(response!=null?response.getText():"数据转换失败");
                }
            }

        }, false);
    }
}
