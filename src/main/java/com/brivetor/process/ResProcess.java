/*
 * Looks up resource and artist data: details for one resource, details for an artist, and one page
 * of an artist's resources, each built as a fresh request, logged as JSON and posted to a
 * ConstantArg URL. The two getResInfo overloads share the get_info URL but differ in where project
 * and node code come from and in how they send: the short one posts with HttpUtils.postJson on the
 * stored Context and false, and the long one passes the caller's values plus an album code to
 * HttpUtils.postJsonQuietly.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.res.ArtistInfoRequest;
import com.dr.iptv.msg.req.res.ArtistResListRequest;
import com.dr.iptv.msg.req.res.ResInfoRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class ResProcess {
    private String TAG = "ResProcess";
    private Context mContext;

    public ResProcess(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Project and node code are read from ConstantValue when the method runs, so they must be set
     * before this overload is called.
     */
    public void getResInfo(String resCode, int resType, String userId, BeanResponseCallback callback) {
        ResInfoRequest bean = new ResInfoRequest();
        bean.setProject(ConstantValue.project);
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setResType(resType);
        bean.setUserId(userId);
        bean.setResCode(resCode);
        Logger.log(TAG, "getResInfo: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().get_info(""), "", bean, callback, false);
    }

    public void getArtistInfo(String artistCode, BeanResponseCallback callback) {
        ArtistInfoRequest bean = new ArtistInfoRequest();
        bean.setArtistCode(artistCode);
        Logger.log(TAG, "getArtistInfo: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().artist_info(""), "", bean, callback, false);
    }

    /**
     * Project and node code come from ConstantValue, as in the short getResInfo; resType, cur and
     * pageSize go through unchanged with no range check.
     */
    public void getArtistResList(String artistCode, int resType, String userId, int cur, int pageSize, BeanResponseCallback callback) {
        ArtistResListRequest bean = new ArtistResListRequest();
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setProject(ConstantValue.project);
        bean.setResType(resType);
        bean.setPageSize(pageSize);
        bean.setCur(cur);
        bean.setArtistCode(artistCode);
        bean.setUserId(userId);
        Logger.log(TAG, "getArtistResList: " + new Gson().toJson(bean));
        HttpUtils.postJson(mContext, ConstantArg.getInstant().artist_reslist(""), "", bean, callback, false);
    }

    /**
     * 需要专辑code，此时 nodecode、project 都由调用方传入
     */
    public void getResInfo(String project, String nodeCode, String resCode, int resType, String userId, String albumCode, BeanResponseCallback callback) {
        ResInfoRequest bean = new ResInfoRequest();
        bean.setProject(project);
        bean.setNodeCode(nodeCode);
        bean.setResType(resType);
        bean.setUserId(userId);
        bean.setResCode(resCode);
        bean.setAlbumCode(albumCode);
        Logger.log(TAG, "getResInfo: " + new Gson().toJson(bean));
        // Sent with postJsonQuietly, so this overload does not use the stored mContext.
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().get_info(""), bean, callback);
    }


}
