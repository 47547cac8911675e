/*
 * Works on a user's media resource lists: adding a resource, applying an operation to the list,
 * and reading it back one page at a time. Each method builds a fresh request, logs it as JSON and
 * posts it with HttpUtils.postJson on the Context from the constructor, with the caller choosing
 * showWaitDialog. addRes takes its URL from ConstantArg, while addRess, optResList and
 * getMediaResList use fixed OkhttpsArg fields, which they also append to the log line.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.media.MediaAddResRequest;
import com.dr.iptv.msg.req.media.MediaAddRessRequest;
import com.dr.iptv.msg.req.media.MediaResListOptRequest;
import com.dr.iptv.msg.req.media.MediaResListRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;

@Deprecated
public class MediaPlayerProcess {
    private String TAG = "MediaPlayerProcess";
    private Context mContext;

    public MediaPlayerProcess(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * @param mediaType 暂时用不到
     */
    public void addRes(String resCode, int mediaType, String userId, BeanResponseCallback callback, boolean showWaitDialog) {
        MediaAddResRequest bean = new MediaAddResRequest();
        bean.setUserId(userId);
        bean.setResCode(resCode);
        Logger.log(TAG, "addRes: " + new Gson().toJson(bean));
        // The URL comes from ConstantArg.add_res, not from the OkhttpsArg.add_res that addRess
        // uses, so the two add methods read their endpoints from different sources.
        HttpUtils.postJson(mContext, ConstantArg.getInstant().add_res(""), "", bean, callback, showWaitDialog);
    }

    /**
     * Sends the project, code and node code supplied by the caller instead of the ConstantValue
     * globals that getMediaResList reads.
     */
    public void addRess(String code, String projectcode, String nodeCode, int cur, int pagesize, String resCode, BeanResponseCallback callback, boolean showWaitDialog) {
        MediaAddRessRequest bean = new MediaAddRessRequest();
        bean.setUserId(resCode);
        bean.setProject(projectcode);
        bean.setCode(code);
        bean.setNodeCode(nodeCode);
        Logger.log(TAG, "addRes: " + new Gson().toJson(bean) + "url= "+ OkhttpsArg.add_res);
        HttpUtils.postJson(mContext, OkhttpsArg.add_res,"",bean,callback,showWaitDialog);
    }


    /**
     * optType and mediaType are passed through unchanged; no allowed values are checked here.
     */
    public void optResList(String resCode, int mediaType, String optType, String userid, BeanResponseCallback callback, boolean showWaitDialog) {
        MediaResListOptRequest bean = new MediaResListOptRequest();
        bean.setResCode(resCode);
        bean.setMediaType(mediaType);
        bean.setOptType(optType);
        bean.setUserId(userid);
        Logger.log(TAG, "optResList: " + new Gson().toJson(bean) +"url= "+OkhttpsArg.opt_reslist);
        HttpUtils.postJson(mContext, OkhttpsArg.opt_reslist,"",bean,callback,showWaitDialog);
    }

    /**
     * Reads one page of the user's list for the given mediaType; project and node code come from
     * ConstantValue when the method runs, so they must be set first.
     */
    public void getMediaResList(int mediaType, String userid, int cur, int pageSize, BeanResponseCallback callback, boolean showWaitDialog) {
        MediaResListRequest bean = new MediaResListRequest();
        bean.setCur(cur);
        bean.setProject(ConstantValue.project);
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setMediaType(mediaType);
        bean.setPageSize(pageSize);
        bean.setUserId(userid);
        Logger.log(TAG, "getMediaResList: " + new Gson().toJson(bean) +"url= "+OkhttpsArg.get_reslist);
        HttpUtils.postJson(mContext, OkhttpsArg.get_reslist,"",bean,callback,showWaitDialog);
    }


    @Deprecated
    public void controlMedia(String resCode, String userId, BeanResponseCallback callback) {

    }


}
