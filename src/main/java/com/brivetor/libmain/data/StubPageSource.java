/*
 * Implements ContentProvider without any network access. loadPages returns an Observable whose
 * subscribe body is empty, and the other two loaders return null instead of an Observable, so
 * callers must check for null before subscribing.
 */
package com.brivetor.libmain.data;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 页面数据源的空实现
 */
public class StubPageSource implements ContentProvider {

    /**
     * 加载页面数据
     * 返回的可观察对象不发射任何数据
     * 
     * @param url 请求参数
     * @return Observable<PageResponse> 页面响应数据的可观察对象
     */
    @Override
    public Observable<PageResponse> loadPages(String url) {
        // Subscribers to this Observable receive no item, no error and no completion, so any
        // operator waiting for the stream to end never proceeds.
        return Observable.create(new ObservableOnSubscribe<PageResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PageResponse> observableEmitter) {
                
            }
        });
    }

    /**
     * 加载MV列表数据，未实现，返回null
     * 
     * @param url 请求参数
     * @return null
     */
    @Override
    public Observable<MvListResponse> loadMvList(String url) {
        // A caller that chains operators directly on this result will get a NullPointerException.
        return null;
    }

    /**
     * 加载新歌数据，未实现，返回null
     * 
     * @param url 请求参数
     * @return null
     */
    @Override
    public Observable<NewSongResListResponse> loadNewSongs(String url) {
        return null;
    }
}
