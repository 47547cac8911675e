/*
 * Loads a page of recent songs by posting the request as JSON to the res/get/lately endpoint on
 * Okhttps_host.Host_rop and reporting the outcome through the given LoadCallback.
 */
package com.brivetor.libmain.classicalsong.contract;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.common.bean.NewSongResListRequest;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.process.constant.Okhttps_host;

public class NewSongModelImpl implements NewSongModel {
    public static final String latelyUrl = Okhttps_host.Host_rop + "res/get/lately";

    @Override
    public void loadNewSongs(NewSongResListRequest request,final LoadCallback callback) {
        BeanResponseCallback responseCallback = new BeanResponseCallback<NewSongResListResponse>(NewSongResListResponse.class) {
            @Override
            public void onSuccess(NewSongResListResponse newSongResListResponse) {
                // A response whose isSuccess() is false is reported through onFailure with the
                // server's text, so the callback's onSuccess only sees successful payloads. Only
                // the response-received path is overridden here.
                if (newSongResListResponse.isSuccess()) {
                    callback.onSuccess(newSongResListResponse);
                } else {
                    callback.onFailure(newSongResListResponse.getText());
                }

            }
        };
        HttpUtils.postJsonQuietly(latelyUrl, request, responseCallback);
    }

    @Override
    public void cancel() {

    }
}
