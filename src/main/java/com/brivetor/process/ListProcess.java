/*
 * Fetches paged resource lists, either for a menu code (getResList) or for a tag (getTagResList),
 * and posts each request with HttpUtils.postJson on the stored Context, with the caller deciding
 * on the wait dialog. getResList adds the global project and node code from ConstantValue, while
 * getTagResList sends only the tag, page and media-type fields.
 */
package com.brivetor.process;

import android.content.Context;

import com.dr.iptv.msg.req.list.ListRequest;
import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantValue;

@Deprecated
public class ListProcess {
    private String TAG = "ListProcess";
    private Context context;
    /**
     * Holds the request built by the most recent getResList call; each call replaces it with a new
     * bean before filling it, whereas getTagResList uses a local bean and leaves this field alone.
     */
    private ListRequest bean;

    public ListProcess(Context context) {
        this.context = context;
    }

    public void getResList(String code, String userId, int cur, int pagesize, BeanResponseCallback callback, boolean showWaitDialog) {
        bean = new ListRequest();
        bean.setProject(ConstantValue.project);
        bean.setNodeCode(ConstantValue.nodeCode);
        bean.setCode(code);
        bean.setCur(cur);
        bean.setPageSize(pagesize);
        bean.setUserId(userId);
        Logger.log(TAG, "getResList: " + new Gson().toJson(bean));
        HttpUtils.postJson(context, ConstantArg.getInstant().menu_detail(""), "", bean, callback, showWaitDialog);
    }


    public void getTagResList(String tagId, int cur, int pageSize, String userId, String[] mediaType, BeanResponseCallback callback, boolean showWaitDialog) {
        TagResListRequest bean = new TagResListRequest();
        // The mediaType array is handed to setMusicType as given, with no null or empty check.
        bean.setMusicType(mediaType);
        bean.setPageSize(pageSize);
        bean.setCur(cur);
        bean.setTagId(tagId);
        Logger.log(TAG, "getArtistResList: " + new Gson().toJson(bean));
        HttpUtils.postJson(context, ConstantArg.getInstant().get_tag_list(""), "", bean, callback, showWaitDialog);
    }


}
