package tv.prisazo.cn.artistinfo.datasource;

import tv.prisazo.cn.artistinfo.entity.SimilarityArtListRequest;
import tv.prisazo.cn.artistinfo.entity.SimilartyArtListResponse;

/**
 * Where the similar artists of one artist come from.
 */
public interface ISimilarityArtListDataSource {

    void getSimilarityArtList(SimilarityArtListRequest request, Callback callback);

    void clear();

    interface Callback {
        void onGetDataSuccess(SimilartyArtListResponse response);

        void onFailed(String msg);
    }
}
