package com.brivetor.libmain.lxyyhome.callback;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

/**
 * 专为首页数据获取而创建的回调。
 */
public interface LxyyDataCallback {
    /**
     * 页面加载成功。
     *
     * @param pageId       页面ID
     * @param pageResponse 数据
     */
    void onPageLoaded(String pageId, PageResponse pageResponse);

    /**
     * The first argument is not always a tag id: LxyyPresenter passes a page code when it delivers
     * a cached list.
     */
    void onMvListLoaded(String tagId, MvListResponse response);

    /**
     * 页面加载不成功。
     *
     * @param pageId       页面ID
     * @param errorMessage 错误信息
     */
    void onPageError(String pageId, String errorMessage);

    /**
     * May arrive right after onMvListLoaded delivered cached data for the same request.
     */
    void onMvListError(String tag, String message);

    /**
     * 从页面中获取tag成功。
     */
    void onTagFound(String tagId, String imageUrl);
}
