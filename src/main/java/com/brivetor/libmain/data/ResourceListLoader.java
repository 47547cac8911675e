/*
 * Declares a paged resource loader. requestResources takes a URL, a page number and a page size,
 * and results come back through ResourceListCallback as either a ListResponse, a ResListResponse
 * or an error message.
 */
package com.brivetor.libmain.data;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResListResponse;

public interface ResourceListLoader {

    /**
     * 获取标题
     */
    String getTitle();

    /**
     * 分页请求数据
     */
    void requestResources(String url, int page, int size, ResourceListCallback callback);

    /**
     * 释放资源
     */
    void release();

    interface ResourceListCallback {

        /**
         * 列表响应回调
         */
        void onListLoaded(ListResponse response);

        /**
         * 资源列表响应回调
         */
        void onResListLoaded(ResListResponse response);

        /**
         * 错误回调
         */
        void onError(String msg);

    }

}
