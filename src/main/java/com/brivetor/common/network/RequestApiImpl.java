package com.brivetor.common.network;

import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.req.list.ListRequest;
import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.google.gson.Gson;
import com.brivetor.a.callback.BeanResponseCallback;
import com.brivetor.a.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.NetError;
import com.brivetor.common.bean.response.HotListResponse;
import com.brivetor.common.bean.response.PlayBillDetailResponse;
import com.brivetor.common.bean.response.TagListResponse;
import com.brivetor.common.util.AppUtil;
import com.brivetor.process.constant.ConstantArg;

import io.reactivex.b_2;
import io.reactivex.l_2;
import io.reactivex.n;
import io.reactivex.r;

import org.reactivestreams.Publisher;

public class RequestApiImpl implements RequestApi {

    /**
     * Created on the first logged response and then reused.
     */
    private Gson gson;


    @Override
    public l_2<PageResponse> getPage(PageRequest body) {
        // Every endpoint URL comes from ConstantArg, built with a null argument.
        return request(body, ConstantArg.getInstant().page_get(null), PageResponse.class);
    }

    @Override
    public l_2<TagListResponse> getTagList(TagResListRequest body) {
        return request(body, ConstantArg.getInstant().get_tag_list(null), TagListResponse.class);
    }

    @Override
    public l_2<PlayBillDetailResponse> getPlayBillDetail(ListRequest body) {
        return request(body, ConstantArg.getInstant().menu_detail(null), PlayBillDetailResponse.class);
    }

    @Override
    public l_2<StoreAddResponse> addStore(StoreAddRequest body) {
        return request(body, ConstantArg.getInstant().store_add_res(null), StoreAddResponse.class);
    }

    @Override
    public <X, Y> l_2<X> request(Y data, String url, Class<X> resultClass) {
        // nullToError is applied before applySchedulers, so a null result becomes an error before
        // scheduling is applied.
        return l_2.a(emitter -> sendRequest(data, url, resultClass, emitter), b_2.ERROR)
                .a(nullToError())
                .a(applySchedulers());
    }

    private void sendRequest(Object body, String url, Class resultClass, n emitter) {
        fetch(body, url, emitter, resultClass);
    }

    @Override
    public l_2<HotListResponse> getHotList(HotListRequest body) {
        return request(body, ConstantArg.getInstant().search_hot_list(null), HotListResponse.class);
    }

    /**
     * A null item is replaced by a NetError with code 3 instead of being emitted.
     */
    private <T> r<T, T> nullToError() {
        return new r<T, T>() {
            @Override
            public Publisher<T> apply(l_2<T> source) {
                return source.o(o -> toPublisher(o));
            }

            private Publisher toPublisher(Object o) {
                if (o == null) {
                    return l_2.a(new NetError("返回数据为空", 3));
                } else {
                    return l_2.a(o);
                }
            }
        };
    }

    private static Publisher subscribeAndObserve(l_2 source) {
        return source.
                c(io.reactivex.k.b_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    private <T> r<T, T> applySchedulers() {
        return source -> subscribeAndObserve(source);
    }


    private <T, D> void fetch(T body, String url, n<D> emitter,
                              Class<D> clazz) {
        // Each callback checks emitter.b() and forwards only when it returns false. onAfter calls
        // emitter.c() separately from onSuccess and onError.
        HttpUtils.postJsonQuietly(url, body, new BeanResponseCallback<D>(clazz) {
            @Override
            public void onSuccess(D result) {
                if (!emitter.b()) {
                    // Body and result are serialized to JSON only while logging is enabled.
                    if (AppUtil.isLogEnabled()) {
                        gson = gson == null ? new Gson() : gson;
                        Logger.debug("==>", "from network:" + url + ":" + gson.toJson(body) + "\n" + " result==>" + gson.toJson(result));
                    }
                    emitter.a(result);
                }
            }

            @Override
            public void onError(Exception e) {
                if (!emitter.b())
                    emitter.a(e);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (!emitter.b()) {
                    emitter.c();
                }
            }
        });
    }
}
