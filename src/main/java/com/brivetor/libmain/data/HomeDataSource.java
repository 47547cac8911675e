package com.brivetor.libmain.data;

import android.content.Context;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.entity.response.MvListResponse;

import io.reactivex.Observable;

/**
 * 远程数据源服务接口
 * 定义远程数据源服务的基本操作方法
 */
public interface HomeDataSource {
    
    /**
     * 请求页面数据
     * 
     * @param context 应用上下文
     * @param url 页面请求值
     * @param callback 数据加载完成后的回调接口
     */
    void requestPageData(Context context, String url, DataCallback<PageResponse> callback);

    /**
     * The three request methods return an Observable, whereas requestPageData reports through
     * DataCallback. HomePageDataSource implements both styles.
     */
    Observable<PageResponse> requestPages(PageRequest request);

    Observable<MvListResponse> requestMvList(TagResListRequest request);

    Observable<NewSongResListResponse> requestNewSongs(NewSongResListRequest request);

}
