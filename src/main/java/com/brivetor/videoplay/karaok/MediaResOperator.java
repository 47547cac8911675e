/*
 * Sends the user's playlist changes to the server as add requests and as list operations of type
 * del or top, and chains these requests for the composite actions. Each chained step starts only
 * from the previous step's onSuccess, and the caller's callback receives the final step's
 * response. Every request uses ConstantCommon.userId. The single-step methods send nothing for an
 * empty code.
 */
package com.brivetor.videoplay.karaok;

import android.text.TextUtils;

import com.dr.iptv.msg.req.media.MediaAddResRequest;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.media.MediaPlayerResponse;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.MediaResListOptRequestN;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantArg;

public class MediaResOperator {

    private String tag = MediaResOperator.class.getSimpleName();


    /**
     * With a previous code, the chain deletes it, then adds resCode and moves it to the top; if
     * resCode is empty, the callback gets the delete's response instead. Without a previous code,
     * the chain only adds and then moves to the top. When both codes are empty, no request is sent
     * and the callback is never called.
     */
    public void addAndMoveTop(String pre, final String resCode, final BeanResponseCallback<MediaPlayerResponse> callback) {
        if (!TextUtils.isEmpty(pre)) {
            optResList(pre, "del", ConstantCommon.userId, 0, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {

                @Override
                public void onSuccess(MediaPlayerResponse bean) {
                    if (!TextUtils.isEmpty(resCode)) {
                        add(resCode, new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {

                            @Override
                            public void onSuccess(MediaAddResResponse bean) {
                                optResList(resCode, "top", ConstantCommon.userId, 0, callback);
                            }

                        });
                    } else {
                        callback.onSuccess(bean);
                    }
                }

            });
        } else {
            if (!TextUtils.isEmpty(resCode)) {
                add(resCode, new BeanResponseCallback<MediaAddResResponse>(MediaAddResResponse.class) {

                    @Override
                    public void onSuccess(MediaAddResResponse bean) {
                        optResList(resCode, "top", ConstantCommon.userId, 0, callback);
                    }

                });
            }
        }

    }

    /**
     * Runs the same chain as addAndMoveTop without the add request, so resCode is only moved to
     * the top.
     */
    public void replaceWithTop(String pre, final String resCode, final BeanResponseCallback<MediaPlayerResponse> callback) {
        if (!TextUtils.isEmpty(pre)) {
            optResList(pre, "del", ConstantCommon.userId, 0, new BeanResponseCallback<MediaPlayerResponse>(MediaPlayerResponse.class) {

                @Override
                public void onSuccess(MediaPlayerResponse bean) {
                    if (!TextUtils.isEmpty(resCode)) {
                        optResList(resCode, "top", ConstantCommon.userId, 0, callback);
                    } else {
                        callback.onSuccess(bean);
                    }
                }

            });
        } else {
            if (!TextUtils.isEmpty(resCode)) {
                optResList(resCode, "top", ConstantCommon.userId, 0, callback);
            }
        }

    }

    public void delete(String resCode, BeanResponseCallback callback) {
        if (TextUtils.isEmpty(resCode)) return;

        optResList(resCode, "del", ConstantCommon.userId, 0, callback);
    }

    public void moveToTop(String resCode, BeanResponseCallback callback) {
        if (TextUtils.isEmpty(resCode)) return;
        // This is the only list operation sent with play status 1; the del and top steps of the
        // chains send 0.
        optResList(resCode, "top", ConstantCommon.userId, 1, callback);
    }

    public void add(String resCode, BeanResponseCallback callback) {
        if (TextUtils.isEmpty(resCode)) return;
        postAdd(resCode, callback);
    }

    /**
     * The add request carries only the configured user and the code.
     */
    private void postAdd(String resCode, BeanResponseCallback callback) {
        MediaAddResRequest request = new MediaAddResRequest();
        request.setUserId(ConstantCommon.userId);
        request.setResCode(resCode);
        Logger.log(tag, "addRes: " + new Gson().toJson(request));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().add_res(""), request, callback);
    }

    /**
     * Builds one list operation for media type 1 and posts it. optType selects the action, and the
     * caller's callback receives the raw response.
     */
    private void optResList(String resCode, String optType, String userId, int playStatus, BeanResponseCallback callback) {
        MediaResListOptRequestN request = new MediaResListOptRequestN();
        request.setResCode(resCode);
        request.setMediaType(1);
        request.setOptType(optType);
        request.setUserId(userId);
        request.setPlayStatus(playStatus);

        Logger.log(tag, "optResList: " + new Gson().toJson(request) + "url= " + ConstantArg.getInstant().opt_reslist(""));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().opt_reslist(""), request, callback);
    }


}
