/*
 * Implements each endpoint by taking its URL from ConstantArg and delegating to request, which
 * wraps a JSON POST in a Flowable. fetch connects the HTTP callback to the emitter: a parsed
 * result becomes onNext, a null result or a failure becomes onError, and onAfter completes the
 * stream. Each Flowable is subscribed on the io scheduler and observed on the Android main thread,
 * so subscribers receive results on the UI thread. Gson is created lazily and used only for debug
 * logging.
 */
package com.brivetor.common.network;

import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.req.list.ListRequest;
import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.NetError;
import com.brivetor.common.bean.response.HotListResponse;
import com.brivetor.common.bean.response.PlayBillDetailResponse;
import com.brivetor.common.bean.response.TagListResponse;
import com.brivetor.common.util.AppUtil;
import com.brivetor.process.constant.ConstantArg;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RequestApiImpl implements RequestApi {

    /**
     * Created on first use in onSuccess when logging is on, then reused by later requests.
     */
    private Gson gson;


    @Override
    public Flowable<PageResponse> getPage(PageRequest body) {
        return request(body, ConstantArg.getInstant().page_get(null), PageResponse.class);
    }

    @Override
    public Flowable<TagListResponse> getTagList(TagResListRequest body) {
        return request(body, ConstantArg.getInstant().get_tag_list(null), TagListResponse.class);
    }

    @Override
    public Flowable<PlayBillDetailResponse> getPlayBillDetail(ListRequest body) {
        return request(body, ConstantArg.getInstant().menu_detail(null), PlayBillDetailResponse.class);
    }

    @Override
    public Flowable<StoreAddResponse> addStore(StoreAddRequest body) {
        return request(body, ConstantArg.getInstant().store_add_res(null), StoreAddResponse.class);
    }

    @Override
    public <X, Y> Flowable<X> request(Y data, String url, Class<X> resultClass) {
        // Nothing is sent until subscription, and each subscriber triggers its own POST.
        // BackpressureStrategy.ERROR fails the stream if an item arrives when the downstream has
        // no outstanding request.
        return Flowable.<X>create(emitter -> sendRequest(data, url, resultClass, emitter), BackpressureStrategy.ERROR)
                .compose(nullToError())
                .compose(applySchedulers());
    }

    private void sendRequest(Object body, String url, Class resultClass, FlowableEmitter emitter) {
        // Raw types here drop the generic link between resultClass and the emitter's item type.
        fetch(body, url, emitter, resultClass);
    }

    @Override
    public Flowable<HotListResponse> getHotList(HotListRequest body) {
        return request(body, ConstantArg.getInstant().search_hot_list(null), HotListResponse.class);
    }

    private <T> FlowableTransformer<T, T> nullToError() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> source) {
                // Passes non-null items through unchanged and turns a null item into NetError with
                // code 3.
                return source.flatMap(o -> toPublisher(o));
            }

            private Publisher toPublisher(Object o) {
                if (o == null) {
                    return Flowable.error(new NetError("返回数据为空", 3));
                } else {
                    return Flowable.just(o);
                }
            }
        };
    }

    private static Publisher subscribeAndObserve(Flowable source) {
        // subscribeOn starts the create block, and so the POST, on an io thread; observeOn
        // delivers every signal on the main thread.
        return source.
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private <T> FlowableTransformer<T, T> applySchedulers() {
        return source -> subscribeAndObserve(source);
    }


    private <T, D> void fetch(T body, String url, FlowableEmitter<D> emitter,
                              Class<D> clazz) {
        // Each callback checks emitter.isCancelled() and forwards only when it returns false.
        // onAfter calls emitter.onComplete() separately from onSuccess and onError.
        HttpUtils.postJsonQuietly(url, body, new BeanResponseCallback<D>(clazz) {
            @Override
            public void onSuccess(D result) {
                // Once the subscriber has disposed, the result is dropped without any signal.
                if (!emitter.isCancelled()) {
                    if (AppUtil.isLogEnabled()) {
                        gson = gson == null ? new Gson() : gson;
                        Logger.debug("==>", "from network:" + url + ":" + gson.toJson(body) + "\n" + " result==>" + gson.toJson(result));
                    }
                    // A null parsed body becomes the same NetError code 3, because RxJava 2 does
                    // not accept null items in onNext.
                    if (result == null) {
                        emitter.onError(new NetError("返回数据为空", 3));
                    } else {
                        emitter.onNext(result);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (!emitter.isCancelled())
                    emitter.onError(e);
            }

            @Override
            public void onAfter(int id) {
                // The base class handles onAfter first, and the stream is completed only after
                // that.
                super.onAfter(id);
                if (!emitter.isCancelled()) {
                    // After an onError the emitter reports itself cancelled, so this completes
                    // only a stream that received onNext.
                    emitter.onComplete();
                }
            }
        });
    }
}
