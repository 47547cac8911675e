/*
 * Ties a paged song list's display, its data source and the page loader together; the source
 * answers each fetch through a PickSongCallback carrying the response or an error string.
 */
package com.brivetor.videoplay.karaok.picksong.callback;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;

import java.util.List;

public interface PickSongContract {

    interface PickSongView {

        void showSongs(List<ResVo> songs);

        boolean isActive();

        void showEmptyIfNoItems();
    }

    interface PickSongDataSource {

        void fetchList(String label, int pageIndex, int pageSize, PickSongCallback<ResListResponse, String> callback);
    }

    interface PresenterCallback {

        void loadPage(String letter, int page);
    }
}
