/*
 * Wraps the artist-info HTTP request in an RxJava Observable for the MVP base data source. On each
 * subscription it posts the given request to the OkhttpsArg.artist_info endpoint, and the HTTP
 * callback drives the emitter: a parsed body becomes onNext, an exception becomes onError, and
 * onAfter signals onComplete. Every emission is guarded by isDisposed, so nothing is pushed to a
 * subscriber that has already gone.
 */
package tv.prisazo.cn.artistinfo.datasource.remote;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.constant.OkhttpsArg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import tv.prisazo.cn.artistinfo.entity.MvpArtistInfoResponse;
import tv.prisazo.cn.libfocuslayout.mvp.BaseDataSource;
import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;
import tv.prisazo.cn.libfocuslayout.mvp.BaseRequest;

/**
 * 艺人基本信息
 */
public class MvpArtistInfoDataSource extends BaseDataSource<DataCallback<MvpArtistInfoResponse>, MvpArtistInfoResponse> {

    @Override
    protected Observable<MvpArtistInfoResponse> getDataObservable(BaseRequest request) {
        // Observable.create is lazy: no request is sent until something subscribes, and each
        // subscription sends its own request.
        return Observable.create(new ObservableOnSubscribe<MvpArtistInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MvpArtistInfoResponse> emitter) throws Exception {
                String postURL = OkhttpsArg.artist_info;
                HttpUtils.postJsonQuietly(postURL,
                        request,
                        new BeanResponseCallback<MvpArtistInfoResponse>(MvpArtistInfoResponse.class) {

                            @Override
                            public void onSuccess(MvpArtistInfoResponse body) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(body);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }

                            // Completion comes from onAfter rather than onSuccess. After onError
                            // the RxJava emitter already reports itself disposed, so this guard
                            // stops a second terminal event.
                            @Override
                            public void onAfter(int statusCode) {
                                super.onAfter(statusCode);
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });
    }
}
