package com.brivetor.libmain.data;

import android.content.Context;

import com.dr.iptv.msg.res.page.PageResponse;

/**
 * 页面数据源服务接口
 * 定义页面数据源服务的基本操作方法
 */
public interface CategoryPageSource {
    
    /**
     * 请求页面数据
     * 
     * @param context 应用上下文
     * @param url 页面请求值
     * @param callback 数据加载完成后的回调接口
     */
    void requestPageData(Context context, String url, DataCallback<PageResponse> callback);

}
