/*
 * Fetches video playback data by building a request URL from an action name and the video ID,
 * using a fresh AliVcUtil for each call, and issuing it with HttpUtils.getRequest on the Context
 * given to the constructor. getVideoPlayAuth and getPlayInfo follow the same two steps and differ
 * only in the action string, and the result reaches the caller through the BeanResponseCallback.
 */
package com.brivetor.process;

import android.content.Context;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.process.utils.AliVcUtil;
import com.brivetor.process.vo.UpdateVideoInfoRequest;

@Deprecated
public class AliVideoPlayProcess {
    private Context context;

    public AliVideoPlayProcess(Context context) {
        this.context = context;
    }

    /**
     * 视频凭证
     *
     * @param videoId 点播视频 ID
     */
    public void getVideoPlayAuth(String videoId, BeanResponseCallback callback) {
        // The action is passed as a plain string, so a misspelt name is not caught at compile time
        // and only shows up in the built URL.
        String url = new AliVcUtil().get("GetVideoPlayAuth", videoId);
        HttpUtils.getRequest(context, url, callback);
    }

    /**
     * 获取视频信息
     */
    public void getVideoInfo(String videoId, String region, BeanResponseCallback callback) {
        new AliVcUtil().get("GetVideoInfo", videoId);
    }

    /**
     * 根据视频ID获取视频地址信息
     */
    public void getPlayInfo(String videoId, BeanResponseCallback callback) {
        String url = new AliVcUtil().get("GetPlayInfo", videoId);
        HttpUtils.getRequest(context, url, callback);
    }

    /**
     * 音视频列表
     */
    public void getVideoList(String videoId, String region, BeanResponseCallback callback) {
    }

    /**
     * 视频信息修改
     */
    public void updateVideoInfo(UpdateVideoInfoRequest bean, String videoId, String region, BeanResponseCallback callback) {
    }

    /**
     * 删除视频
     */
    public void deleteVideo(String videoId, String region, BeanResponseCallback callback) {
    }

}
