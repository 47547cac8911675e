/*
 * Requests MV lists over HTTP through HttpUtils.postJsonQuietly and keeps no state. A
 * TagListRequest goes to the menu detail endpoint and reports through onMvListLoaded. A
 * TagResListRequest goes to the tag list endpoint and reports through onMvListUpdated. Both report
 * a response that is not a success through onLoadFailed with the server's text.
 */
package com.brivetor.libmain.data.impl;

import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.libmain.data.MvListContract;
import com.brivetor.libmain.entity.request.TagListRequest;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.process.constant.ConstantArg;

public class RemoteMvListSource implements MvListContract {


    /**
     * No requests are tracked, so there is nothing to cancel here.
     */
    @Override
    public void release() {

    }


    @Override
    public void requestMvList(TagListRequest request, final MvListCallback callback) {
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().menu_detail(""), request, new BeanResponseCallback(MvListResponse.class) {

            @Override
            public void onSuccess(Object response) {
                handleResponse((MvListResponse) response);
            }

            public void handleResponse(MvListResponse response) {
                // isSuccess picks the callback; the response is used without a null check.
                if(response.isSuccess()) {
                    callback.onMvListLoaded(response);
                }else{
                    callback.onLoadFailed(response.getText());
                }
            }
        });
    }

    @Override
    public void requestMvList(TagResListRequest request, MvListCallback callback) {
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().get_tag_list(""), request, new BeanResponseCallback(MvListResponse.class) {

            @Override
            public void onSuccess(Object response) {
                handleResponse((MvListResponse) response);
            }

            public void handleResponse(MvListResponse response) {
                if(response.isSuccess()) {
                    // This path reports through onMvListUpdated rather than onMvListLoaded, so the
                    // callback can tell the two request kinds apart.
                    callback.onMvListUpdated(response);
                }else{
                    callback.onLoadFailed(response.getText());
                }
            }
        });
    }
}
