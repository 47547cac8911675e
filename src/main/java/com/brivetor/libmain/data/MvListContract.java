package com.brivetor.libmain.data;

import com.dr.iptv.msg.req.tag.TagResListRequest;
import com.brivetor.libmain.entity.request.TagListRequest;
import com.brivetor.libmain.entity.response.MvListResponse;

public interface MvListContract {

    /**
     * The two overloads take either a TagListRequest or a TagResListRequest, and both report
     * through the same MvListCallback.
     */
    void requestMvList(TagListRequest request, MvListCallback callback);

    void requestMvList(TagResListRequest request, MvListCallback callback);

    void release();

    interface MvListCallback {
        void onMvListLoaded(MvListResponse response);

        void onMvListUpdated(MvListResponse response);

        void onLoadFailed(String msg);
    }

}
