/*
 * Wraps the favorites ("store") and play-history endpoints. Each method fills a request object,
 * logs it as Gson JSON under TAG, and posts it through HttpUtils.postWithLoading with the stored
 * Context and a URL from ConstantArg; the response goes to the BeanResponseCallback. Most methods
 * read project, nodeCode and sometimes entryId from the static ConstantValue. Those globals must
 * be assigned before any call, or the request carries nulls. Except for addUserPlayLog, every
 * method passes the caller's isLoading flag on, so the caller decides whether a loading indicator
 * appears.
 */
package com.brivetor.process;

import android.content.Context;
import android.text.TextUtils;

import com.dr.iptv.msg.req.user.play.PlayHisDelRequest;
import com.dr.iptv.msg.req.user.play.PlayHisResListRequest;
import com.dr.iptv.msg.req.user.play.PlayLogAddRequest;
import com.dr.iptv.msg.req.user.play.PlayProcessUpdateRequest;
import com.dr.iptv.msg.req.user.store.StoreAddRequest;
import com.dr.iptv.msg.req.user.store.StoreCodesRequest;
import com.dr.iptv.msg.req.user.store.StoreDelRequest;
import com.dr.iptv.msg.req.user.store.StoreResListRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class UserStoreProcess {

    private String TAG = "UserStoreProcess";
    /**
     * Held for the lifetime of this object and passed to every postWithLoading call.
     */
    private Context mContext;

    public UserStoreProcess(Context context) {
        mContext = context;
    }

    /**
     * 用户收藏资源接口
     *
     * @param resCode 资源CODE
     * @param resType 资源类型
     */
    public void addUserStore(String resCode, int resType, String userId, BeanResponseCallback callback, boolean isLoading) {
        StoreAddRequest request = new StoreAddRequest();
        // nodeCode and project are globals. If they are still null, Gson's default serialization
        // leaves them out of the logged JSON.
        request.setNodeCode(ConstantValue.nodeCode);
        request.setProject(ConstantValue.project);
        request.setResType(resType);
        request.setUserId(userId);
        request.setResCode(resCode);
        Logger.log(TAG, "addUserStore: " + new Gson().toJson(request));
        // The empty third argument is passed unchanged to HttpUtils, and isLoading is forwarded as
        // given.
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().store_add_res(""), "", request, callback, isLoading);
    }

    /**
     * 用户删除收藏资源接口
     */
    public void delUserStore(String[] codes, int resType, String userId, BeanResponseCallback callback, boolean isLoading) {
        StoreDelRequest request = new StoreDelRequest();
        request.setProject(ConstantValue.project);
        // All codes go in one request, so one call can remove several favorites. Unlike the add,
        // no nodeCode is set here.
        request.setCodes(codes);
        request.setResType(resType);
        request.setUserId(userId);
        Logger.log(TAG, "delUserStore: " + new Gson().toJson(request));
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().store_del_res(""), "", request, callback, isLoading);
    }

    /**
     * 获取用户所有的收藏资源
     *
     * @param resType 资源类型
     */
    public void getUserStoreCodes(int resType, String userId, BeanResponseCallback callback, boolean isLoading) {
        StoreCodesRequest request = new StoreCodesRequest();
        request.setNodeCode(ConstantValue.nodeCode);
        request.setProject(ConstantValue.project);
        request.setResType(resType);
        request.setUserId(userId);
        Logger.log(TAG, "getUserStoreCodes: " + new Gson().toJson(request));
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().store_get_codes(""), "", request, callback, isLoading);
    }

    /**
     * 分页获取用户收藏资源
     *
     * @param resType 资源类型
     */
    public void getUserStoreResList(int resType, String userId, int cur, int pageSize, BeanResponseCallback callback, boolean isLoading) {
        StoreResListRequest request = new StoreResListRequest();
        request.setNodeCode(ConstantValue.nodeCode);
        request.setProject(ConstantValue.project);
        // cur and pageSize are forwarded unchecked; zero or negative values reach the server as
        // is.
        request.setCur(cur);
        request.setPageSize(pageSize);
        request.setResType(resType);
        request.setUserId(userId);
        Logger.log(TAG, "getUserStoreResList: " + new Gson().toJson(request));
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().store_get_reslist(""), "", request, callback, isLoading);
    }


    /**
     * 用户资源播放记录
     *
     * @param resCode 资源CODE
     * @param resType 资源类型
     * @param source  为空时使用 "0"
     */
    public void addUserPlayLog(String resCode, int resType, String userId, int stopTime, int allTime, String project, String source, BeanResponseCallback callback) {
        PlayLogAddRequest request = new PlayLogAddRequest();
        request.setNodeCode(ConstantValue.nodeCode);
        // Project comes from the parameter here, while every other method in this class uses
        // ConstantValue.project.
        request.setProject(project);
        request.setResType(resType);
        request.setEntryId(ConstantValue.entryId);
        request.setUserId(userId);
        request.setResCode(resCode);
        request.setAllTime(allTime);
        request.setStopTime(stopTime);
        // TextUtils.isEmpty is true for both null and "", so either becomes "0"; for example, "3"
        // stays "3".
        request.setSource(TextUtils.isEmpty(source) ? "0" : source);
        Logger.log(TAG, "addUserPlayLog: " + new Gson().toJson(request));
        // The loading flag is fixed at false because this signature has no isLoading parameter.
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().play_add_res(""), "", request, callback, false);
    }

    /**
     * 用户删除播放记录
     */
    public void delUserPlayHis(String[] codes, int resType, String userId, BeanResponseCallback callback, boolean isLoading) {
        PlayHisDelRequest request = new PlayHisDelRequest();
        request.setProject(ConstantValue.project);
        // As with delUserStore, the codes array lets one call delete several history entries, and
        // no nodeCode is set.
        request.setCodes(codes);
        request.setResType(resType);
        request.setUserId(userId);
        Logger.log(TAG, "delUserPlayHis: " + new Gson().toJson(request));
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().play_del_res(""), "", request, callback, isLoading);
    }

    /**
     * 分页获取用户播放记录
     *
     * @param resType 资源类型
     */
    public void getUserPlayHisResList(int resType, String userId, int cur, int pageSize, BeanResponseCallback callback, boolean isLoading) {
        PlayHisResListRequest request = new PlayHisResListRequest();
        request.setProject(ConstantValue.project);
        request.setNodeCode(ConstantValue.nodeCode);
        request.setPageSize(pageSize);
        request.setCur(cur);
        request.setResType(resType);
        request.setUserId(userId);
        Logger.log(TAG, "getUserPlayHisResList: " + new Gson().toJson(request));
        // reslist() is the ConstantArg method that returns the play-history list path,
        // "user/play/get/reslist".
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().reslist(""), "", request, callback, isLoading);
    }

    /**
     * 更新用户播放进度
     *
     * @param resCode 资源CODE
     * @param resType 资源类型
     */
    public void updatePlayProcess(String resCode, int resType, String userId, int playTime, int allTime, BeanResponseCallback callback, boolean isLoading) {
        PlayProcessUpdateRequest request = new PlayProcessUpdateRequest();
        request.setProject(ConstantValue.project);
        request.setNodeCode(ConstantValue.nodeCode);
        // Progress is keyed by resCode and resType here. The UserPlayProcess version keys it by
        // playhisId and playlogId instead.
        request.setResCode(resCode);
        request.setResType(resType);
        request.setPlayTime(playTime);
        request.setAllTime(allTime);
        request.setUserId(userId);
        Logger.log(TAG, "updatePlayProcess: " + new Gson().toJson(request));
        HttpUtils.postWithLoading(mContext, ConstantArg.getInstant().processUpdate(""), "", request, callback, isLoading);
    }
}
