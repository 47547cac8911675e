package com.brivetor.libmain.views;

import com.dr.iptv.msg.res.page.PageResponse;

/**
 * A screen that shows a page the PagePresenter fetches.
 */
public interface PageView {

    void onGetPageDataSuccess(PageResponse response);

    void onPageDataFail(String errorMsg);
}
