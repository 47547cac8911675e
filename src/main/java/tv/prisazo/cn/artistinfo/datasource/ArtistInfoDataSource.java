package tv.prisazo.cn.artistinfo.datasource;

import tv.prisazo.cn.artistinfo.entity.ArtistInfoListRequest;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListResponse;

/**
 * Where the artist wall gets its pages.
 */
public interface ArtistInfoDataSource {

    void getPhotoWallData(ArtistInfoListRequest request, Callback callback);

    void cancelRequest();

    interface Callback {
        void onSuccess(ArtistInfoListResponse response);

        void onFailed(String msg);
    }
}
