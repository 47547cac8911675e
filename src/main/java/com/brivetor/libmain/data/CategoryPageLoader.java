/*
 * Fetches a category page for a URL through PageProcess and reports the result on a DataCallback.
 * Each raw response string the callback receives is handed to onError. A parsed PageResponse whose
 * code equals ConstantCode.code_success goes to onSuccess. A parsed response with any other code,
 * or a null one, goes to onWarning.
 */
package com.brivetor.libmain.data;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantCode;

import java.io.IOException;

import okhttp3.Response;

/**
 * 分类页面数据源
 * 通过PageProcess请求分类页面数据
 */
public class CategoryPageLoader implements CategoryPageSource {

    /** 日志标签 */
    private final static String TAG = "CategoryDataSource";
    
    /**
     * 请求页面数据
     * 值为空时不发起请求
     * 
     * @param context 应用上下文
     * @param url 页面请求值
     * @param dataCallback 数据回调接口，用于处理请求结果
     */
    @Override
    public void requestPageData(Context context, String url, DataCallback<PageResponse> dataCallback) {
        Logger.i(TAG, "reqPageData: value = " + url);
        // An empty or null URL returns before any request is made, so no DataCallback method is
        // called at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PageProcess pageProcess = new PageProcess(context);
        pageProcess.get(url, new BeanResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                dataCallback.onError(response);
            }

            @Override
            public void onSuccess(PageResponse response) {
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                // For example, a non-null response with a code other than code_success sends its
                // getText() to onWarning, while a null response sends the fixed message instead.
                if (response != null && response.getCode() == ConstantCode.code_success) {
                    dataCallback.onSuccess(response);
                } else {
                    dataCallback.onWarning(response != null ? response.getText() : "数据转换失败");
                }
            }
        },false);
    }
}
