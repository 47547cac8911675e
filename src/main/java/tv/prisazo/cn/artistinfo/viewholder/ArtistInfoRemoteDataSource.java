/*
 * Fetches the artist list from the remote search service. getPhotoWallData stores the request and
 * callback on a delay handler and schedules a message 300 ms later; the handler then posts the
 * request as JSON and passes the response to the callback. cancelRequest removes the scheduled
 * message, so it only stops requests whose delay has not yet run out, and a post already sent
 * still reaches the callback.
 */
package tv.prisazo.cn.artistinfo.viewholder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.constant.Okhttps_host;

import tv.prisazo.cn.artistinfo.datasource.ArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListRequest;
import tv.prisazo.cn.artistinfo.entity.ArtistInfoListResponse;

public class ArtistInfoRemoteDataSource implements ArtistInfoDataSource {
    /**
     * Endpoint URL, made of the shared host prefix with the artist-list path appended.
     */
    private static final String HOST = Okhttps_host.Host_rop + "search/engine/artist/list";

    private DelayHandler mHandler;
    /**
     * What code tags the delayed message; getPhotoWallData sends it and cancelRequest removes it,
     * so both must use this same value.
     */
    private int mRequestCode = 65670;


    public ArtistInfoRemoteDataSource() {
        mHandler = new DelayHandler();
    }

    @Override
    public void getPhotoWallData(ArtistInfoListRequest request, Callback callback) {
        // The handler holds a single request and callback, so each call replaces the previous
        // pair; any message still pending from an earlier call will post this newest request when
        // it fires.
        mHandler.setRequest(request);
        mHandler.setCallback(callback);
        mHandler.sendEmptyMessageDelayed(mRequestCode, 300);
    }

    @Override
    public void cancelRequest() {
        mHandler.removeMessages(mRequestCode);
    }

    /**
     * 延迟加载Handler
     */
    private static class DelayHandler extends Handler {

        private static final String TAG = "DelayHandler";
        ArtistInfoListRequest mRequest;

        ArtistInfoDataSource.Callback mCallback;

        void setRequest(ArtistInfoListRequest request) {
            mRequest = request;
        }

        public void setCallback(ArtistInfoDataSource.Callback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: start request " + mRequest + "url = " + HOST);
            // Reads mRequest at delivery time, not when the message was scheduled, and hands the
            // response class to the callback so onSuccess receives a typed ArtistInfoListResponse.
            HttpUtils.postJsonQuietly(HOST, mRequest, new BeanResponseCallback<ArtistInfoListResponse>
                    (ArtistInfoListResponse.class) {

                @Override
                public void onSuccess(ArtistInfoListResponse artistInfoListResponse) {
                    Log.i(TAG, "onSuccess: response = " + new Gson().toJson(artistInfoListResponse));
                    // A delivered response can still report failure; isSuccess decides between
                    // forwarding the whole response and forwarding only its text to onFailed.
                    if (artistInfoListResponse.isSuccess()) {
                        mCallback.onSuccess(artistInfoListResponse);
                    } else {
                        mCallback.onFailed(artistInfoListResponse.getText());
                    }
                }

            });
        }
    }
}
