/*
 * Contract for loading one page of recent songs asynchronously, with the response or an error
 * message delivered to a LoadCallback, and for cancelling.
 */
package com.brivetor.libmain.classicalsong.contract;

import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;

public interface NewSongModel {
    void loadNewSongs(NewSongResListRequest request, LoadCallback callback);

    void cancel();

    interface LoadCallback {
        void onSuccess(NewSongResListResponse response);

        void onFailure(String errMsg);
    }
}
