/*
 * Fetches an artist's resource list as an RxJava Observable for the MVP base data source, built
 * the same way as the artist-info source. Each subscription posts the request to the URL built by
 * ConstantArg's artist_reslist, parses the reply into MvpArtistResListResponse and feeds the
 * emitter: body to onNext, exception to onError, onAfter to onComplete. Paging state is read from
 * the emitted response, not kept here.
 */
package tv.prisazo.cn.artistinfo.datasource.remote;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.constant.ConstantArg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import tv.prisazo.cn.artistinfo.entity.MvpArtistResListResponse;
import tv.prisazo.cn.libfocuslayout.mvp.BaseDataSource;
import tv.prisazo.cn.libfocuslayout.mvp.DataCallback;
import tv.prisazo.cn.libfocuslayout.mvp.BaseRequest;

/**
 * 艺人资源列表
 */
public class MvpArtistResListDataSource extends BaseDataSource<DataCallback<MvpArtistResListResponse>, MvpArtistResListResponse> {

    @Override
    protected Observable<MvpArtistResListResponse> getDataObservable(BaseRequest request) {

        return Observable.create(new ObservableOnSubscribe<MvpArtistResListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MvpArtistResListResponse> emitter) throws Exception {
                // The URL is rebuilt on every subscription, so each page request reads
                // ConstantArg's current value.
                String postURL = ConstantArg.getInstant().artist_reslist("");
                HttpUtils.postJsonQuietly(postURL,
                        request,
                        new BeanResponseCallback<MvpArtistResListResponse>(MvpArtistResListResponse.class) {

                            @Override
                            public void onSuccess(MvpArtistResListResponse body) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(body);
                                }
                            }

                            // Completion is tied to onAfter; once onError or onComplete has fired,
                            // the emitter reports disposed, so the guards here and in onError skip
                            // any further terminal call.
                            @Override
                            public void onAfter(int statusCode) {
                                super.onAfter(statusCode);
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        });
    }
}
