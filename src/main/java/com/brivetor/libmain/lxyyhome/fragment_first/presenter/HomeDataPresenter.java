/*
 * Builds the home screen's state from eight data requests and pushes it to the view after each one
 * returns. loadHomeData sends one favorite request, four page requests and three MV tag requests
 * without waiting between them. Each success callback fills its part of the single shared pageData
 * and then re-renders the whole object, so the view may render up to eight times and see partly
 * filled state in between. Failures are only logged: nothing is filled and nothing is rendered.
 * Rendering happens only while isViewAttached holds, but pageData keeps filling either way.
 */
package com.brivetor.libmain.lxyyhome.fragment_first.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.fragment_first.contract.FirstContract;

import java.lang.ref.WeakReference;

public class HomeDataPresenter {

    /**
     * Page ids sent by loadHomeData; onPageLoaded routes each response by comparing its page id
     * with these constants.
     */
    public static final String PAGE_ID_HOME = "lxyy_ott3.0";

    public static final String PAGE_ID_MFZQ = "lxyy_ott3.0_mfzq";

    public static final String PAGE_ID_AD_TZ = "ad_xsyy_home_tz";

    public static final String PAGE_ID_AD_BJTJ = "ad_xsyy_home_bjtj";

    /**
     * MV tag ids sent by loadHomeData; onMvTagLoaded matches them against MvTag.getTagId.
     */
    public static final String TAG_CLSD_RMTJ = "clsd_rmtj";

    public static final String TAG_TLY_RMTJ = "tly_rmtj";

    public static final String TAG_SYLS_RMTJ = "syls_rmtj";

    protected String tag = HomeDataPresenter.class.getSimpleName();

    FirstContract.FirstDataSource repository;
    /**
     * The view is held weakly so the presenter does not keep it reachable; every render first
     * checks isViewAttached.
     */
    WeakReference<FirstContract.FirstView> viewRef;

    /**
     * Single state object that every callback fills in place and renders whole, so earlier results
     * stay when later ones arrive.
     */
    public FirstState pageData;

    public HomeDataPresenter(FirstContract.FirstView view, FirstContract.FirstDataSource repository){
        this.repository = repository;
        this.viewRef = new WeakReference<>(view);
        pageData = new FirstState();
    }

    /**
     * Fires all requests at once. Up to eight renders follow, one per successful response, in
     * whatever order the repository calls back.
     */
    public void loadHomeData(){
        repository.requestFavorite(1, 8, new FirstContract.ResultCallback<ResListResponse>() {
            @Override
            public void onSuccess(ResListResponse response) {
                Log.i(tag, "onSucceed: 请求猜你喜欢数据成功");
                onGuessLikeLoaded(response);
            }

            @Override
            public void onFail(ResListResponse response) {
                Log.i(tag, "onFail: 请求猜你喜欢数据失败");
            }
        });

        String[] ids = {PAGE_ID_HOME, PAGE_ID_MFZQ, PAGE_ID_AD_TZ, PAGE_ID_AD_BJTJ};
        for(int i = 0; i < ids.length; i ++){
            if(!TextUtils.isEmpty(ids[i])) {
                // A copy of the loop index, because the anonymous callback can only capture
                // effectively final locals; it is used only in the log lines.
                final int capturedIndex = i;
                repository.requestPage(ids[i], new FirstContract.ResultCallback<PageResponse>() {
                    @Override
                    public void onSuccess(PageResponse response) {
                        Log.i(tag, "onSucceed: 请求页面数据成功， pageId = "+ids[capturedIndex]);
                        onPageLoaded(response);
                    }

                    @Override
                    public void onFail(PageResponse response) {
                        Log.i(tag, "onFail: 请求页面数据失败， pageId = "+ids[capturedIndex]);
                    }
                });
            }
        }

        String[] mvTags = {TAG_CLSD_RMTJ, TAG_TLY_RMTJ, TAG_SYLS_RMTJ};
        for(int i = 0; i < mvTags.length; i ++){
            if(!TextUtils.isEmpty(mvTags[i])) {
                repository.requestMvTag(mvTags[i], 1, 8, new FirstContract.PairCallback<MvListResponse, MvTag>() {
                    @Override
                    public void onSuccess(MvListResponse mvListResponse, MvTag mvTag) {
                        Log.i(tag, "onSucceed: 请求mv—tag数据成功");
                        onMvTagLoaded(mvListResponse, mvTag);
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
     * True only when the reference is set, the view is still alive and the view's onClear returns
     * true; otherwise the render is skipped while pageData stays updated.
     */
    private boolean isViewAttached(){
        return viewRef != null && viewRef.get() != null && viewRef.get().onClear();
    }

    public void onGuessLikeLoaded(ResListResponse response){
        pageData.fillFavoriteItems(response, 18, 26);
        if(isViewAttached()){
            viewRef.get().renderData(pageData);
        }
    }


    /**
     * The last two numbers of each fill call, here and in onGuessLikeLoaded and onMvTagLoaded,
     * form consecutive spans 0-5, 6-10, 11-17, 18-26, 27-31, 32-40, 41-49, 50-58 with no gaps or
     * overlaps.
     */
    public void onPageLoaded(PageResponse response){
        if(PAGE_ID_HOME.equals(response.getPage().getPageId())){
            pageData.fillLayerItems(response, 0, 5);
        }else if(PAGE_ID_MFZQ.equals(response.getPage().getPageId())) {
            pageData.fillPageItems(response, 2, 6, 10);
        }else if(PAGE_ID_AD_TZ.equals(response.getPage().getPageId())){
            pageData.fillPageItems(response, 3, 11, 17);
        }else if(PAGE_ID_AD_BJTJ.equals(response.getPage().getPageId())){
            pageData.fillPageItems(response, 5, 27, 31);
        }

        if(isViewAttached()){
            viewRef.get().renderData(pageData);
        }
    }

    public void onMvTagLoaded(MvListResponse response, MvTag tag){
        // A null response or tag returns before any render, unlike onPageLoaded.
        if(response == null || tag == null){
            return;
        }

        if(TAG_CLSD_RMTJ.equals(tag.getTagId())) {
            // The tag's icon and name are passed along with the list, so each MV section carries
            // its own header data.
            pageData.fillMvItems(response, 6, 32, 40, tag.getTagIcon(), tag.getTagName());
        }else if(TAG_TLY_RMTJ.equals(tag.getTagId())){
            pageData.fillMvItems(response, 7, 41, 49, tag.getTagIcon(), tag.getTagName());
        }else if(TAG_SYLS_RMTJ.equals(tag.getTagId())){
            pageData.fillMvItems(response, 8, 50, 58, tag.getTagIcon(), tag.getTagName());
        }

        if(isViewAttached()){
            viewRef.get().renderData(pageData);
        }
    }

}
