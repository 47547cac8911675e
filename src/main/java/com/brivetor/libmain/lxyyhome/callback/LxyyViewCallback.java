/*
 * View-side callback for the home screen: receives a page to show, an MV list tied to a tag and
 * element id, an error message, or a cached page.
 */
package com.brivetor.libmain.lxyyhome.callback;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

/**
 * 为首页重新实现的View层回调。
 */
public interface LxyyViewCallback {
    /**
     * 显示页面。
     */
    void showPage(PageResponse pageResponse);

    void showMvList(MvListResponse response, String tagId, String elId);

    void showError(String message);

    void showCachedPage(PageResponse mPageResponse);
}
