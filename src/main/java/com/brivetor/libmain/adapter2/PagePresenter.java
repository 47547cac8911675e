/*
 * Connects a PageView to page data: loadPage asks a PageLoader for the page at the given URL and
 * passes a successful response to the view.
 */
package com.brivetor.libmain.adapter2;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.libmain.data.DataCallback;
import com.brivetor.libmain.data.PageDataFetcher;
import com.brivetor.libmain.data.impl.PageLoader;
import com.brivetor.libmain.views.PageView;

public class PagePresenter {

    private PageView view;
    private PageDataFetcher model;

    public PagePresenter(PageView view) {
        this.view = view;
        this.model = new PageLoader();
    }

    public void loadPage(String url) {
        model.requestPageByUrl(url, new DataCallback<PageResponse>() {

            @Override
            public void onSuccess(PageResponse response) {
                view.onGetPageDataSuccess(response);
            }

            @Override
            public void onError(String msg) {

            }

            // A warning reaches the view as a page-data failure, with its message passed on.
            @Override
            public void onWarning(String msg) {
                view.onPageDataFail(msg);
            }
        });
    }

}
