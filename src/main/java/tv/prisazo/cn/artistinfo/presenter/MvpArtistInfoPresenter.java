/*
 * Binds BasePresenter to the artist-info data source, request and response types and adds only a
 * constructor, so loading and delivery to the DataView come entirely from BasePresenter.
 */
package tv.prisazo.cn.artistinfo.presenter;

import tv.prisazo.cn.artistinfo.datasource.remote.MvpArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.MvpArtistInfoRequest;
import tv.prisazo.cn.artistinfo.entity.MvpArtistInfoResponse;
import tv.prisazo.cn.libfocuslayout.mvp.BasePresenter;
import tv.prisazo.cn.libfocuslayout.mvp.DataView;

public class MvpArtistInfoPresenter extends BasePresenter<MvpArtistInfoDataSource,
        DataView<MvpArtistInfoResponse>, MvpArtistInfoRequest, MvpArtistInfoResponse> {
    public MvpArtistInfoPresenter(MvpArtistInfoDataSource dataSource) {
        super(dataSource);
    }
}
