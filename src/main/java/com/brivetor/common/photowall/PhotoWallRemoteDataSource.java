/*
 * Fetches photo wall detail data by posting each request to a static Handler, which sends it to
 * the wall detail endpoint 100 ms later. A successful response, or its error text, goes to the
 * caller's callback. onDestroy switches off a shared flag that the handler checks as each delayed
 * message arrives, so waiting requests are dropped with a log line instead of being sent.
 */
package com.brivetor.common.photowall;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivetor.http.helper.HttpHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.constant.Okhttps_host;

import tv.prisazo.cn.photowall.datasource.PhotoWallDataSource;
import tv.prisazo.cn.photowall.entity.PhotoWallRequest;
import tv.prisazo.cn.photowall.entity.WallDetailResponse;

public class PhotoWallRemoteDataSource implements PhotoWallDataSource {

    /**
     * Shared by all instances. Each pending message carries its own request and callback.
     */
    private static final DelayHandler handler = new DelayHandler();
    private static final String HOST = Okhttps_host.Host_rop + "/wall/detail/get";

    @Override
    public void getPhotoWallData(PhotoWallRequest request, Callback callback) {
        // The flag is read when a message is handled, not when it is posted, so this call turns it
        // back on for every message still pending, including ones posted before onDestroy.
        handler.setDelayLoading(true);
        handler.setRequest(request);
        handler.setCallback(callback);
        // Nothing removes earlier messages, so two calls within 100 ms both reach the endpoint.
        handler.sendMessageDelayed(handler.obtainMessage(0, new Object[]{request, callback}), 100);
    }

    @Override
    public void onDestroy() {
        handler.setDelayLoading(false);
    }

    /**
     * Built in a static initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that first loads this class.
     */
    private static class DelayHandler extends Handler {

        private static final String TAG = "DelayHandler";

        private boolean delayLoading = true;
        PhotoWallRequest mRequest;
        PhotoWallDataSource.Callback mCallback;

        void setDelayLoading(boolean delayLoading) {
            this.delayLoading = delayLoading;
        }

        void setRequest(PhotoWallRequest request) {
            this.mRequest = request;
        }

        public void setCallback(PhotoWallDataSource.Callback callback) {
            this.mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Object[] pair = (Object[]) msg.obj;
            final PhotoWallRequest request = (PhotoWallRequest) pair[0];
            final PhotoWallDataSource.Callback callback = (PhotoWallDataSource.Callback) pair[1];
            if (delayLoading) {
                HttpHelper.request(HOST, request, new ResponseCallback<WallDetailResponse>(WallDetailResponse.class) {
                    @Override
                    public void onSuccess(WallDetailResponse response) {
                        // A delivered response whose isSuccess is false becomes onFailed with the
                        // response text.
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailed(response.getText());
                        }
                    }
                });
            } else {
                Log.d(TAG, "handleMessage: 取消请求 " + request.getCur());
            }
        }
    }
}
