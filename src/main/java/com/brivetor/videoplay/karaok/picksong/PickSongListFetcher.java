/*
 * Requests one page of songs for a letter from the search resource-list endpoint, sorted by
 * "play", and reports the result through a PickSongCallback. The letter is returned on every path
 * so the caller can match a response to its request. Shared constants supply the music type, node,
 * project and user. The callback resolves only when the response code equals the success code and
 * the page holds at least one item. A non-success code, a missing or empty page, and a transport
 * error all reject with a null response.
 */
package com.brivetor.videoplay.karaok.picksong;

import com.dr.iptv.msg.req.search.ResListRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.videoplay.karaok.picksong.callback.PickSongCallback;
import com.brivetor.videoplay.karaok.picksong.callback.PickSongContract;

public class PickSongListFetcher implements PickSongContract.PickSongDataSource {

    @Override
    public void fetchList(String letter, int curPage, int pageSize, PickSongCallback<ResListResponse, String> callback) {

        ResListRequest request = new ResListRequest();
        request.setMusicType(ConstantCommon.musicType);
        request.setCur(curPage);
        request.setLetter(letter);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setPageSize(pageSize);
        request.setProject(ConstantCommon.project);
        request.setResType(1);
        request.setUserId(ConstantCommon.userId);
        request.setKlokFlag(1);
        request.setOrderby("play");

        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_reslist(""), request, new BeanResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object data) {
                ResListResponse response = (ResListResponse) data;
                handleResponse(response);
            }

            public void handleResponse(ResListResponse response) {
                // Each null check guards the next call, so a response without pb or without a data
                // list counts as a failure rather than throwing.
                if (response.getCode() == ConstantCode.code_success && response.getPb() != null && response.getPb().getDataList() != null
                    && response.getPb().getDataList().size() > 0) {
                    callback.resolve(response, letter);
                } else {
                    // The response is not passed on reject, so a receiver must not read it on this
                    // path.
                    callback.reject(null, letter);
                }
            }

            @Override
            public void onError(Exception e) {
                // The base handling runs first, and then the caller gets the same reject it would
                // get for an empty result.
                super.onError(e);
                callback.reject(null, letter);
            }
        });
    }
}
