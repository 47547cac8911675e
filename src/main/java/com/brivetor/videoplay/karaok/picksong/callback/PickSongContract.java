package com.brivetor.videoplay.karaok.picksong.callback;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;

import java.util.List;

/**
 * Groups the pick-song view, data source and presenter callback.
 */
public interface PickSongContract {

    interface PickSongView {

        void showSongs(List<ResVo> songs);

        boolean isViewActive();

        void hideLoading();
    }

    interface PickSongDataSource {

        /**
         * Results arrive through callback as a ResListResponse plus a String.
         */
        void loadSongs(String label, int pageIndex, int pageSize, PickSongCallback<ResListResponse, String> callback);
    }

    interface PresenterCallback {

        void onError(String errMsg, int status);
    }
}
