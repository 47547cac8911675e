/*
 * Drives the first tab's loading through a data source and a weakly held view. loadAll fires one
 * favorite request, four page requests and three MV-tag requests, and routes each success to its
 * matching on...Loaded handler. Each handler stores the response in the shared FirstState under a
 * Point whose x and y are the first and last list positions of that block. It then marks that
 * Point as current and asks the view to render. Responses can arrive in any order; each render
 * gets the full state, and data keeps accumulating even while the view cannot render.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.presenter;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract.FirstDataSource;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract.FirstView;

import java.lang.ref.WeakReference;

public class FirstPresenter {

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;

    public static final String PAGE_ID_MAIN = "lxyy_ott3.0";
    public static final String PAGE_ID_MFZQ = "lxyy_ott3.0_mfzq";
    public static final String PAGE_ID_AD_TZ = "ad_xsyy_home_tz";
    public static final String PAGE_ID_AD_BJTJ = "ad_xsyy_home_bjtj";

    public static final String TAG_CLSD = "clsd_rmtj";
    public static final String TAG_TLY = "tly_rmtj";
    public static final String TAG_SYLS = "syls_rmtj";

    FirstDataSource dataSource;
    /**
     * Held weakly so a pending network callback does not keep the view alive; it may already be
     * cleared when a response arrives.
     */
    WeakReference<FirstView> viewRef;          //弱引用
    /**
     * The single state object shared with the view; every handler mutates it in place and passes
     * this same instance to renderData.
     */
    public FirstState state;

    protected String tag = FirstPresenter.class.getSimpleName();

    public FirstPresenter(FirstView firstView, FirstDataSource firstDataSource) {
        this.dataSource = firstDataSource;
        viewRef = new WeakReference<>(firstView);
        state = new FirstState();
    }

    /**
     * Starts eight data-source calls at once without waiting on any of them. Favorites and each MV
     * tag ask for page 1 with 8 items. A failed call is only logged, so its block simply stays
     * absent from the state.
     */
    public void loadAll() {

        //一次请求四个页面
        //请求3个mv标签
        //请求猜你喜欢

        //猜你喜欢
        dataSource.requestFavorite(1, 8, new FirstContract.ResultCallback<ResListResponse>() {
            @Override
            public void onSuccess(ResListResponse resListResponse) {
                Log.i(tag, "onSucceed: 请求猜你喜欢数据成功");
                onFavoriteLoaded(resListResponse);
            }

            @Override
            public void onFail(ResListResponse resListResponse) {
                Log.i(tag, "onFail: 请求猜你喜欢数据失败");
            }

        });

        //页面信息

        String[] pages = {PAGE_ID_MAIN, PAGE_ID_MFZQ, PAGE_ID_AD_TZ, PAGE_ID_AD_BJTJ};

        for (int i = 0; i < pages.length; i++) {

            if (!TextUtils.isEmpty(pages[i])) {

                final int index = i;
                dataSource.requestPage(pages[i], new FirstContract.ResultCallback<PageResponse>() {
                    @Override
                    public void onSuccess(PageResponse pageResponse) {

                        Log.i(tag, "onSucceed: 请求页面数据成功， pageId = " + pages[index]);
                        onPageLoaded(pageResponse);

                    }

                    @Override
                    public void onFail(PageResponse pageResponse) {

                        Log.i(tag, "onFail: 请求页面数据失败， pageId = " + pages[index]);

                    }
                });

            }

        }

        String[] tags = {TAG_CLSD, TAG_TLY, TAG_SYLS};

        for (int i = 0; i < tags.length; i++) {
            if (!TextUtils.isEmpty(tags[i])) {

                // Each tag constant is passed as a page id. The repository sets it as the returned
                // MvTag's tag id, which is how onMvLoaded recognises the block.
                dataSource.requestMvTag(tags[i], 1, 8, new FirstContract.PairCallback<MvListResponse, MvTag>() {
                    @Override
                    public void onSuccess(MvListResponse mvListResponse, MvTag mvTag) {

                        Log.i(tag, "onSucceed: 请求mv—tag数据成功");

                        onMvLoaded(mvListResponse, mvTag);

                    }

                    @Override
                    public void onFail(MvListResponse mvListResponse, MvTag mvTag) {

                        Log.i(tag, "onFail: 请求mv—tag数据失败");

                    }
                });
            }
        }
    }

    /**
     * True only when the view is still reachable and its onClear returns true; otherwise results
     * are stored but not rendered.
     */
    private boolean hasActiveView() {
        return viewRef != null && viewRef.get() != null && viewRef.get().onClear();
    }

    /**
     * Favorites occupy positions 13 to 20, and (13, 20) becomes currentPoint. The response goes
     * into its own field rather than either map, so getElementAt and getResourceAt never return
     * favorite items.
     */
    public void onFavoriteLoaded(ResListResponse response) {
        final Point point = new Point();
        point.x = 13;
        point.y = 20;
        state.setCurrentPoint(point);
        state.setFavoriteResponse(response);
        if (hasActiveView()) {
            viewRef.get().renderData(state);
        }
    }

    /**
     * Maps the page id to its position range: main 0-0, free zone 1-4, and the two ad pages 6-11
     * and 22-25. A response for any other page id is dropped without a render. getPage() must be
     * non-null, which requestPage checks before reporting success.
     */
    public void onPageLoaded(PageResponse response) {

        boolean needUpdate = false;

        final Point point = new Point();
        if (PAGE_ID_MAIN.equals(response.getPage().getPageId())) {

            point.x = 0;
            point.y = 0;
            needUpdate = true;
        } else if (PAGE_ID_MFZQ.equals(response.getPage().getPageId())) {

            point.x = 1;
            point.y = 4;
            needUpdate = true;

        } else if (PAGE_ID_AD_TZ.equals(response.getPage().getPageId())) {

            point.x = 6;
            point.y = 11;
            needUpdate = true;
        } else if (PAGE_ID_AD_BJTJ.equals(response.getPage().getPageId())) {

            point.x = 22;
            point.y = 25;
            needUpdate = true;
        }

        if (needUpdate) {
            // Keyed by the range Point, whose equality compares x and y, so a second response for
            // the same page replaces the first.
            state.getPageResponses().put(point, response);
            state.setCurrentPoint(point);
            if (hasActiveView()) {
                viewRef.get().renderData(state);
            }

        }

    }

    /**
     * The three MV blocks take 26-34, 35-43 and 44-52. The first position of each is its title
     * slot, leaving eight positions for items. The tag is also kept in its own state field for the
     * view.
     */
    public void onMvLoaded(MvListResponse mvListResponse, MvTag mvTag) {
        if (mvListResponse == null || mvTag == null) {
            return;
        }

        boolean needUpdate = false;

        final Point point = new Point();
        if (TAG_CLSD.equals(mvTag.getTagId())) {
            state.clsdTag = mvTag;
            point.x = 26;
            point.y = 34;
            needUpdate = true;
        } else if (TAG_TLY.equals(mvTag.getTagId())) {
            state.tlyTag = mvTag;
            point.x = 35;
            point.y = 43;
            needUpdate = true;
        } else if (TAG_SYLS.equals(mvTag.getTagId())) {
            state.sylsTag = mvTag;
            point.x = 44;
            point.y = 52;
            needUpdate = true;

        }

        if (needUpdate) {
            state.getMvResponses().put(point, mvListResponse);
            state.setCurrentPoint(point);

            if (hasActiveView()) {
                viewRef.get().renderData(state);
            }
        }
    }


    public int count1 = 1;
    public int count2 = 1;
    public int count3 = 1;
    public int count4 = 1;
    public int count5 = 1;
    public int count6 = 1;
    public int count7 = 1;
    public int count8 = 1;

}
