/*
 * Requests one page of an album's resources: getAlbumResList puts the album code, the page index
 * cur and pageSize into a fresh request, logs it as JSON and sends it with
 * HttpUtils.postJsonQuietly, which takes no Context, so the class holds none and needs no
 * constructor arguments.
 */
package com.brivetor.process;

import com.dr.iptv.msg.req.album.AlbumResListRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;

@Deprecated
public class AlbumProcess {

    private String TAG = "AlbumProcess";
    public void getAlbumResList(String albumCode, int cur, int pageSize, BeanResponseCallback callback) {
        AlbumResListRequest bean = new AlbumResListRequest();
        bean.setAlbumCode(albumCode);
        bean.setCur(cur);
        bean.setPageSize(pageSize);
        Logger.log(TAG, "getAlbumResList: " + new Gson().toJson(bean));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().album_res_list(""), bean, callback);
    }

}
