/*
 * Fetches video data from a remote API for an Android context. getVideoPlayAuth builds a signed
 * URL through a fresh AliVcUtil and sends it as a GET request through HttpUtils, which delivers
 * the result to the caller's BeanResponseCallback.
 */
package com.brivetor.media_ali.process;

import android.content.Context;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.media_ali.util.AliVcUtil;
import com.brivetor.process.vo.UpdateVideoInfoRequest;

public class AliVideoPlayProcess {
    /**
     * Kept only so that it can be handed to HttpUtils with each request.
     */
    private Context context;
    public AliVideoPlayProcess(Context context){
        this.context = context;
    }

    /**
     * Passing null as the action makes AliVcUtil.get fall back to GetVideoPlayAuth. A new
     * AliVcUtil for each call keeps its instance parameter map from carrying keys over from
     * earlier requests.
     */
    public void getVideoPlayAuth(String videoId, BeanResponseCallback aliCallback) {
        AliVcUtil aliVcUtil = new AliVcUtil();
        String url = aliVcUtil.get(null,videoId);
        HttpUtils.getRequest(context,url,aliCallback);
    }

    public void getVideoInfo(String videoId, String title, BeanResponseCallback aliCallback) {
        AliVcUtil aliVcUtil = new AliVcUtil();
        String url = aliVcUtil.get("GetVideoInfo",videoId);

    }

    public void updateVideoInfo(UpdateVideoInfoRequest request, String accesskeyId, String accessSecret, BeanResponseCallback aliCallback) {
    }

    public void deleteVideo(String videoId, String videoTitle, BeanResponseCallback aliCallback) {
    }

    public void getVideoList(String modifyTimeStart, String modifyTimeEnd, BeanResponseCallback aliCallback) {
    }
}
