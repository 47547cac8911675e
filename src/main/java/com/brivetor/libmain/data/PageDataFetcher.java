/*
 * Declares two page fetches that report through DataCallback: one takes a Context with the URL,
 * one takes the URL alone.
 */
package com.brivetor.libmain.data;

import android.content.Context;

import com.dr.iptv.msg.res.page.PageResponse;

public interface PageDataFetcher {

    void requestPageData(Context context, String url, final DataCallback<PageResponse> callback);

    void requestPageByUrl(String url, final DataCallback<PageResponse> callback);

}
