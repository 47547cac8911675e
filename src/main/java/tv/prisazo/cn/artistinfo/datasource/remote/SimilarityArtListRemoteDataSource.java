/*
 * Loads similar artists by posting the request to Host_rop plus "similar/artist/list" and
 * reporting through the plain Callback of ISimilarityArtListDataSource rather than RxJava. A reply
 * is passed on as data only when its isSuccess holds; otherwise its text goes to onFailed.
 */
package tv.prisazo.cn.artistinfo.datasource.remote;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.constant.Okhttps_host;

import tv.prisazo.cn.artistinfo.datasource.ISimilarityArtListDataSource;
import tv.prisazo.cn.artistinfo.entity.SimilarityArtListRequest;
import tv.prisazo.cn.artistinfo.entity.SimilartyArtListResponse;

/**
 * 相似歌手数据源
 */
public class SimilarityArtListRemoteDataSource implements ISimilarityArtListDataSource {

    private static final String BASE = Okhttps_host.Host_rop;
    private static final String HOST = BASE + "similar/artist/list";

    public SimilarityArtListRemoteDataSource() {
    }

    @Override
    public void getSimilarityArtList(SimilarityArtListRequest request, Callback callback) {
        HttpUtils.postJsonQuietly(HOST, request, new BeanResponseCallback<SimilartyArtListResponse>(SimilartyArtListResponse.class) {
            @Override
            public void onSuccess(SimilartyArtListResponse response) {
                // Only onSuccess is overridden here; parsed replies are split on isSuccess between
                // onGetDataSuccess and onFailed.
                if (response.isSuccess()) {
                    callback.onGetDataSuccess(response);
                } else {
                    callback.onFailed(response.getText());
                }
            }
        });
    }

    /**
     * The class keeps no instance state, so there is nothing to release.
     */
    @Override
    public void clear() {

    }
}
