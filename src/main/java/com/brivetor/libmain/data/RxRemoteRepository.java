package com.brivetor.libmain.data;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.a.callback.BeanResponseCallback;
import com.brivetor.a.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.delegate.FileCacheDelegate;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.process.constant.ConstantArg;

import io.reactivex.b_2;
import io.reactivex.l_2;
import io.reactivex.n;

/**
 * RxJava远程数据仓库
 * 实现RxDataSource接口，使用RxJava处理各种远程数据请求
 */
public class RxRemoteRepository implements RxDataSource {

    /**
     * 请求页面数据
     * 实现RxDataSource接口中的requestPages方法
     * 
     * @param request 页面请求对象
     * @return l_2<PageResponse> 页面响应数据的Flowable对象，用于处理数据请求结果
     */
    @Override
    public l_2<PageResponse> requestPages(final PageRequest request) {
        // The null-check transformer is applied before ioToMainTransformer, so it sees the emitted
        // value first. Both requestPages and requestMvList build their streams in this same order.
        return l_2.<PageResponse>a(e -> subscribePages(request, e), b_2.ERROR)
                .a(FileCacheDelegate.<PageResponse>nullCheckTransformer())
                .a(FileCacheDelegate.<PageResponse>ioToMainTransformer());
    }

    /**
     * 订阅页面数据
     * 使用HttpUtils发起请求，并通过发射器发射结果
     * 
     * @param request 页面请求对象
     * @param emitter 数据发射器，用于发射请求结果
     */
    private void subscribePages(final PageRequest request, n<PageResponse> emitter) {
        // The url comes from ConstantArg.page_get(null), while the page request object itself is
        // passed through unchanged.
        performRequest(request, ConstantArg.getInstant().page_get(null),emitter,PageResponse.class);
    }

    /**
     * 请求MV列表数据
     * 实现RxDataSource接口中的requestMvList方法
     * 
     * @param request MV列表请求对象
     * @return l_2<MvListResponse> MV列表响应数据的Flowable对象，用于处理数据请求结果
     */
    @Override
    public l_2<MvListResponse> requestMvList(final TagResListRequest request) {
        return l_2.<MvListResponse>a(e -> subscribeMvList(request, e), b_2.ERROR)
                .a(FileCacheDelegate.<MvListResponse>nullCheckTransformer())
                .a(FileCacheDelegate.<MvListResponse>ioToMainTransformer());
    }

    /**
     * 订阅MV列表数据
     * 使用HttpUtils发起请求，并通过发射器发射结果
     * 
     * @param request MV列表请求对象
     * @param emitter 数据发射器，用于发射请求结果
     */
    private void subscribeMvList(final TagResListRequest request, final n<MvListResponse> emitter) {
        performRequest(request,ConstantArg.getInstant().get_tag_list(null),emitter,MvListResponse.class);
    }

    /**
     * 执行请求
     * 使用HttpUtils发起请求，并通过发射器发射结果
     * 
     * @param request 请求对象
     * @param url 请求URL
     * @param emitter 数据发射器，用于发射请求结果
     * @param clazz 响应数据类
     */
    private <T,D>void performRequest(final T request,final String url, final n<D> emitter,Class<D> clazz) {
        // This is shared by the page and MV list requests, and D is the class the response is
        // parsed into. Every emitter call is guarded by emitter.b(): when it returns true, the
        // result, error or completion from this callback is dropped.
        HttpUtils.postJsonQuietly(url, request, new BeanResponseCallback<D>(clazz) {
            @Override
            public void onSuccess(D response) {
                if(!emitter.b()){
                    // For each network value that is emitted, the log line records the url and the
                    // request's string form.
                    Logger.d("==>","from network:"+url+":"+request);
                    emitter.a(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if(!emitter.b()) {
                    emitter.a(e);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // super.onAfter always runs first. emitter.c() follows under the same emitter.b()
                // guard as the value and error calls.
                if(!emitter.b()) {
                    emitter.c();
                }
            }
        });
    }

    /**
     * 请求新歌数据，未实现，返回null
     * 
     * @param request 新歌请求对象
     * @return null
     */
    @Override
    public l_2<NewSongResListResponse> requestNewSongs(NewSongResListRequest request) {
        return null;
    }
}
