/*
 * Fetches local hot albums: localhot puts the caller's user ID, project and IP address into one
 * request, logs it as JSON and sends it with HttpUtils.postJsonQuietly, which needs no Context.
 * The project is taken from the caller here, not from ConstantValue.
 */
package com.brivetor.process;

import com.dr.iptv.msg.req.recommend.localhot.LocalHotAlbumRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;

@Deprecated
public class RecommandProcess {

    private String TAG = "RecommandProcess";
    public void localhot(String userId, String project, String ip, BeanResponseCallback callback) {
        LocalHotAlbumRequest bean = new LocalHotAlbumRequest();
        bean.setUserId(userId);
        bean.setProject(project);
        bean.setIp(ip);
        Logger.log(TAG, "getAlbumResList: " + new Gson().toJson(bean));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().recommand_local_album(""), bean, callback);
    }
}
