/*
 * Declares the contracts of the first home tab. The data source fetches pages, recommendations and
 * tag-based MV lists. The view receives the whole FirstState to render. The callback shapes carry
 * one, two or three result values, and failures go through the same shapes as successes.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.contract;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.FirstState;
import com.brivetor.libmain.lxyyhome.fragment_first.presenter.MvTag;

import io.reactivex.Flowable;

public class FirstContract {

    public interface FirstDataSource {

        Flowable<PageResponse> observePage(String pageId);

        Flowable<ResListResponse> observeRecommend(int cur, int pageSize);

        void requestFavorite(int cur, int pageSize, ResultCallback<ResListResponse> callback);

        void requestPage(String pageId, ResultCallback<PageResponse> callback);

        void requestMvTag(String pageId, int cur, int pageSize, PairCallback<MvListResponse, MvTag> callback);

    }

    public interface FirstView {

        /**
         * The presenter checks this before every render, and rendering happens only while it
         * returns true.
         */
        boolean onClear();

        void renderData(FirstState state);

    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        /**
         * The repository always passes null here, so a failure carries no payload to inspect.
         */
        void onFail(T t);
    }

    public interface PairCallback<T, T2> {
        void onSuccess(T t, T2 t2);

        void onFail(T t, T2 t2);
    }

    public interface TripleCallback<T, T2, T3> {
        void onSuccess(T t, T2 t2, T3 t3);

        void onFail(T t, T2 t2, T3 t3);
    }

}
