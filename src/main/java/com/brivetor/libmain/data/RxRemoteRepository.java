package com.brivetor.libmain.data;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.delegate.FileCacheDelegate;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.process.constant.ConstantArg;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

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
     * @return Flowable<PageResponse> 页面响应数据的Flowable对象，用于处理数据请求结果
     */
    @Override
    public Flowable<PageResponse> requestPages(final PageRequest request) {
        // The null-check transformer is applied before ioToMainTransformer, so it sees the emitted
        // value first. Both requestPages and requestMvList build their streams in this same order.
        return Flowable.<PageResponse>create(e -> subscribePages(request, e), BackpressureStrategy.ERROR)
                .compose(FileCacheDelegate.<PageResponse>nullCheckTransformer())
                .compose(FileCacheDelegate.<PageResponse>ioToMainTransformer());
    }

    /**
     * 订阅页面数据
     * 使用HttpUtils发起请求，并通过发射器发射结果
     * 
     * @param request 页面请求对象
     * @param emitter 数据发射器，用于发射请求结果
     */
    private void subscribePages(final PageRequest request, FlowableEmitter<PageResponse> emitter) {
        // The url comes from ConstantArg.page_get(null), while the page request object itself is
        // passed through unchanged.
        performRequest(request, ConstantArg.getInstant().page_get(null),emitter,PageResponse.class);
    }

    /**
     * 请求MV列表数据
     * 实现RxDataSource接口中的requestMvList方法
     * 
     * @param request MV列表请求对象
     * @return Flowable<MvListResponse> MV列表响应数据的Flowable对象，用于处理数据请求结果
     */
    @Override
    public Flowable<MvListResponse> requestMvList(final TagResListRequest request) {
        return Flowable.<MvListResponse>create(e -> subscribeMvList(request, e), BackpressureStrategy.ERROR)
                .compose(FileCacheDelegate.<MvListResponse>nullCheckTransformer())
                .compose(FileCacheDelegate.<MvListResponse>ioToMainTransformer());
    }

    /**
     * 订阅MV列表数据
     * 使用HttpUtils发起请求，并通过发射器发射结果
     * 
     * @param request MV列表请求对象
     * @param emitter 数据发射器，用于发射请求结果
     */
    private void subscribeMvList(final TagResListRequest request, final FlowableEmitter<MvListResponse> emitter) {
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
    private <T,D>void performRequest(final T request,final String url, final FlowableEmitter<D> emitter,Class<D> clazz) {
        // This is shared by the page and MV list requests, and D is the class the response is
        // parsed into. Every emitter call is guarded by emitter.isCancelled(): when it returns true, the
        // result, error or completion from this callback is dropped.
        HttpUtils.postJsonQuietly(url, request, new BeanResponseCallback<D>(clazz) {
            @Override
            public void onSuccess(D response) {
                if(!emitter.isCancelled()){
                    // For each network value that is emitted, the log line records the url and the
                    // request's string form.
                    Logger.d("==>","from network:"+url+":"+request);
                    emitter.onNext(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if(!emitter.isCancelled()) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // super.onAfter always runs first. emitter.onComplete() follows under the same emitter.isCancelled()
                // guard as the value and error calls.
                if(!emitter.isCancelled()) {
                    emitter.onComplete();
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
    public Flowable<NewSongResListResponse> requestNewSongs(NewSongResListRequest request) {
        return null;
    }
}
