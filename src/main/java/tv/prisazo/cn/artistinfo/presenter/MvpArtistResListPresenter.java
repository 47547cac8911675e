/*
 * Binds BasePresenter to the artist resource list data source, request and response types; it adds
 * only a constructor, so fetching and delivery to the DataView follow BasePresenter's behaviour.
 */
package tv.prisazo.cn.artistinfo.presenter;

import tv.prisazo.cn.artistinfo.datasource.remote.MvpArtistResListDataSource;
import tv.prisazo.cn.artistinfo.entity.MvpArtistResListRequest;
import tv.prisazo.cn.artistinfo.entity.MvpArtistResListResponse;
import tv.prisazo.cn.libfocuslayout.mvp.BasePresenter;
import tv.prisazo.cn.libfocuslayout.mvp.DataView;

public class MvpArtistResListPresenter extends BasePresenter<MvpArtistResListDataSource,
        DataView<MvpArtistResListResponse>, MvpArtistResListRequest, MvpArtistResListResponse> {
    public MvpArtistResListPresenter(MvpArtistResListDataSource dataSource) {
        super(dataSource);
    }
}
