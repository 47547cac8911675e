/*
 * Requests playback data for a resource, and a background list for an artist and resource, each
 * time by building a fresh request, logging it as JSON and posting it with HttpUtils.postJson on
 * the stored Context, with the wait dialog chosen by the caller.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.play.PlayBgListRequest;
import com.dr.iptv.msg.req.play.PlayResRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class PlayInfoProcess {
    private String TAG = "PlayInfoProcess";
    private Context mContext;

    public PlayInfoProcess(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Unlike getPlayBgList, this adds the global ConstantValue.nodeCode, read when the method
     * runs, but not the project; resType and userId go through unchanged.
     */
    public void getPlayRes(String resCode, int resType, String userId, BeanResponseCallback callback, boolean showWaitDialog) {
        PlayResRequest bean = new PlayResRequest();
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setResType(resType);
        bean.setUserId(userId);
        bean.setResCode(resCode);
        Logger.log(TAG, "getPlayRes: " + new Gson().toJson(bean));
        // The URL is looked up through the shared ConstantArg instance on every call, not cached
        // in this object.
        HttpUtils.postJson(mContext, ConstantArg.getInstant().playres(""), "", bean, callback, showWaitDialog);
    }

    /**
     * artistCode and resCode are the only values set. No nodeCode or project from ConstantValue
     * is added.
     */
    public void getPlayBgList(String artistCode, String resCode, BeanResponseCallback callback, boolean showWaitDialog) {
        PlayBgListRequest bean = new PlayBgListRequest();
        bean.setArtistCode(artistCode);
        bean.setResCode(resCode);
        Logger.log(TAG, "getPlayBgList: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().bglist(""), "", bean, callback, showWaitDialog);
    }


}
