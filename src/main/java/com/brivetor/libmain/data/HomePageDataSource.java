/*
 * Loads home-screen data in two styles and keeps no state between calls. requestPageData fetches a
 * page through PageProcess and sorts the outcome onto a DataCallback: raw response strings go to
 * onError, a PageResponse with ConstantCode.code_success goes to onSuccess, and anything else goes
 * to onWarning. The other three methods wrap a JSON POST made with HttpUtils.postJsonQuietly in an
 * RxJava Observable, each with its own endpoint and response class. They emit the parsed response,
 * forward request errors and complete from onAfter, with every emitter call guarded by
 * emitter.isDisposed().
 */
package com.brivetor.libmain.data;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.req.page.PageRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.libmain.classicalsong.contract.NewSongModelImpl;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.OkhttpsArg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.Response;

import java.io.IOException;

/**
 * 首页数据源
 * 请求首页页面、MV列表和新歌数据
 */
public class HomePageDataSource implements HomeDataSource {
    
    /** 日志标签 */
    private final static String TAG = "HomePageDataSource";

    /**
     * 请求页面数据
     * 值为空时不发起请求
     * 
     * @param context 应用上下文
     * @param url 页面请求值
     * @param dataCallback 数据回调接口，用于处理请求结果
     */
    @Override
    public void requestPageData(Context context, String url, final DataCallback<PageResponse> dataCallback) {
        Logger.i(TAG, "reqPageData: value = " + url);
        // An empty or null URL ends the call silently: no request is sent and no callback method
        // fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A new PageProcess is built from the given Context on every call, and nothing is kept on
        // this instance.
        PageProcess pageProcess = new PageProcess(context);
        pageProcess.get(url, new BeanResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                return super.parseNetworkResponse(response, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // The raw string reaches onError only after super.onResponse has run, which
                // matches DataCallback's description of onError as the raw-response hook.
                dataCallback.onError(response);
            }

            @Override
            public void onSuccess(PageResponse response) {
                // Only a parsed PageResponse reaches this path, and handleResponse then decides
                // between success and warning.
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                // For example, a response whose getCode() equals code_success is passed on whole,
                // while any other code sends getText() to onWarning, and a null response sends the
                // fixed message.
                if (response != null && response.getCode() == ConstantCode.code_success) {
                    dataCallback.onSuccess(response);
                } else {
                    dataCallback.onWarning(response != null ? response.getText() : "数据转换失败");
                }
            }
        },false);
    }

    /**
     * 请求页面数据
     * 实现HomeDataSource接口中的requestPages方法
     * 
     * @param request 页面请求对象
     * @return Observable<PageResponse> 页面响应数据的可观察对象，用于处理数据请求结果
     */
    @Override
    public Observable<PageResponse> requestPages(final PageRequest request) {
        // Unlike requestPageData, this takes no Context and reports through the returned Observable rather
        // than a DataCallback.
        return Observable.create(new ObservableOnSubscribe<PageResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PageResponse> emitter) {
                // Nothing is sent until subscription, and each subscribe posts the request as JSON
                // to OkhttpsArg.page_get, so subscribing twice sends two requests.
                HttpUtils.postJsonQuietly(OkhttpsArg.page_get, request, new BeanResponseCallback<PageResponse>(PageResponse.class) {
                    @Override
                    public void onSuccess(PageResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(PageResponse response) {
                        // The response is passed on without any code check, unlike handleResponse
                        // in requestPageData. emitter.onNext(response) is skipped once emitter.isDisposed()
                        // returns true.
                        if(!emitter.isDisposed()){
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if(!emitter.isDisposed()) {
                            // A request exception goes to emitter.onError(e) under the same isDisposed() guard
                            // as the value.
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // super.onAfter always runs first. emitter.onComplete() is then skipped if
                        // emitter.isDisposed() returns true.
                        if(!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求MV列表数据
     * 实现HomeDataSource接口中的requestMvList方法
     * 
     * @param request MV列表请求对象
     * @return Observable<MvListResponse> MV列表响应数据的可观察对象，用于处理数据请求结果
     */
    @Override
    public Observable<MvListResponse> requestMvList(final TagResListRequest request) {
        // This has the same shape as requestPages but posts to OkhttpsArg.get_tag_list and parses
        // into MvListResponse. No scheduler is applied here, so threading is left to the
        // subscriber's operators.
        return Observable.create(new ObservableOnSubscribe<MvListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MvListResponse> emitter) {
                HttpUtils.postJsonQuietly(OkhttpsArg.get_tag_list, request, new BeanResponseCallback<MvListResponse>(MvListResponse.class) {
                    @Override
                    public void onSuccess(MvListResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(MvListResponse response) {
                        // Any parsed response, including one carrying a failure code, is emitted
                        // as a value, so subscribers must inspect its contents themselves.
                        if(!emitter.isDisposed()){
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if(!emitter.isDisposed()) {
                            // In RxJava 2, an onError on a disposed emitter is routed to the
                            // RxJavaPlugins global error handler, and this guard avoids that.
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if(!emitter.isDisposed()) {
                            // Once onError has fired, the emitter reports itself disposed, so
                            // completion is skipped after an error. After a value, this call ends
                            // the stream.
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求新歌数据
     * 实现HomeDataSource接口中的requestNewSongs方法
     * 
     * @param request 新歌请求对象
     * @return Observable<NewSongResListResponse> 新歌列表响应数据的可观察对象，用于处理数据请求结果
     */
    @Override
    public Observable<NewSongResListResponse> requestNewSongs(final NewSongResListRequest request) {
        // Subscribers get whatever response object is parsed, without the code check that
        // requestPageData performs.
        return Observable.create(new ObservableOnSubscribe<NewSongResListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<NewSongResListResponse> emitter) {
                // The URL comes from the static NewSongModelImpl.latelyUrl rather than from
                // OkhttpsArg as in the other two requests.
                HttpUtils.postJsonQuietly(NewSongModelImpl.latelyUrl, request, new BeanResponseCallback<NewSongResListResponse>(NewSongResListResponse.class) {
                    @Override
                    public void onSuccess(NewSongResListResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(NewSongResListResponse response) {
                        if(!emitter.isDisposed()){
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if(!emitter.isDisposed()) {
                            // As in requestMvList, an error arriving after disposal is dropped
                            // rather than sent to the global RxJava handler.
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if(!emitter.isDisposed()) {
                            // This call is skipped if an earlier onError has already disposed the
                            // emitter.
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }
}
