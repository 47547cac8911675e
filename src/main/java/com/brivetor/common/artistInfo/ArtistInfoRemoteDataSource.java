/*
 * Loads the artist photo wall from the remote search/artist/list endpoint with debouncing. Each
 * getPhotoWallData call drops any pending message, stores the newest request and callback in the
 * handler, and posts a message for 300 ms later. The HTTP call goes out only when that delay
 * passes with no newer call, and the reply is routed to onSuccess or onFailed. cancelRequest
 * removes only a pending message.
 */
package com.brivetor.common.artistInfo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivetor.http.helper.HttpHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.constant.Okhttps_host;

import tv.prisazo.cn.artistinfo.datasource.ArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListRequest;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListResponse;

public class ArtistInfoRemoteDataSource implements ArtistInfoDataSource {

    private static final String HOST = Okhttps_host.Host_rop + "search/artist/list";

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this object must be
     * created on a thread that has one, such as the main thread.
     */
    private DelayHandler mHandler = new DelayHandler();
    private int mRequestCode = 0x10086;

    @Override
    public void getPhotoWallData(ArtistInfoListRequest artistSearchRequest, Callback callback) {
        // use delay handler to avoid invoke api when item is selected.
        mHandler.removeMessages(mRequestCode);
        // Only the newest request survives. For example, calls at 0, 100 and 200 ms lead to a
        // single request at about 500 ms, carrying the third call's data.
        mHandler.setRequest(artistSearchRequest);
        mHandler.setCallback(callback);
        mHandler.sendEmptyMessageDelayed(mRequestCode, 300);
    }

    @Override
    public void cancelRequest() {
        // todo HttpHelper->cancel request
        mHandler.removeMessages(mRequestCode);
    }

    private static class DelayHandler extends Handler {
        private static final String TAG = "DelayHandler";
        ArtistInfoListRequest mRequest;
        Callback mCallback;

        void setRequest(ArtistInfoListRequest request) {
            mRequest = request;
        }

        public void setCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: start request " + mRequest);

            // mRequest and mCallback are read when the message fires, not when it was posted.
            HttpHelper.request(HOST, mRequest, new ResponseCallback<ArtistInfoListResponse>(ArtistInfoListResponse.class) {

                @Override
                public void onSuccess(ArtistInfoListResponse response) {
                    if (response.isSuccess()) {
                        mCallback.onSuccess(response);
                    } else {
                        mCallback.onFailed(response.getText());
                    }
                }
            });
        }
    }
}
