/*
 * Fetches the two lists for the favorite screen and turns each network reply into a single success
 * or failure call on the given ResultCallback. Recommend data goes through
 * RecommendProcess.queryRecommend with the project and user id from ConstantValue, and hot data is
 * posted as a HotListRequest JSON body. A reply counts as success only when its code equals
 * ConstantCode.code_success and it carries a non-empty list; any other reply, and any request
 * error, ends in onFail(null).
 */
package com.brivetor.libvideomenu.act.favorite.model;

import com.dr.iptv.msg.req.HotListRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.response.HotListResponse;
import com.brivetor.common.recommend.RecommendProcess;
import com.brivetor.libvideomenu.act.favorite.contract.FavoriteContract;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;

public class FavoriteModel implements FavoriteContract.DataSource {
    protected String tag=FavoriteModel.class.getSimpleName();


    @Override
    public void loadRecommend(int pageNo, int pageSize, FavoriteContract.ResultCallback<ResListResponse> callBack) {
        RecommendProcess recommendProcess=new RecommendProcess();
        recommendProcess.queryRecommend(ConstantValue.project, ConstantValue.userId,
                pageNo, pageSize,
                new BeanResponseCallback(ResListResponse.class){
                    @Override
                    public void onSuccess(Object o) {
                        // BeanResponseCallback is given the reply class, and the Object it
                        // delivers is cast to that class here.
                        handleResponse((ResListResponse) o);
                    }

                    public void handleResponse(ResListResponse response){
                        // Each check guards the next, so a missing pb or missing list is reported
                        // as failure instead of throwing, and an empty list fails too.
                        if (response.getCode() == ConstantCode.code_success && response.getPb() != null && response.getPb().getDataList() != null
                                && response.getPb().getDataList().size() > 0) {
                            callBack.onSucceed(response);
                        }else{
                            // Failure carries no payload, so a caller cannot tell an empty list
                            // from a bad reply code.
                            callBack.onFail(null);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        super.onError(ex);
                        callBack.onFail(null);
                    }
                });
    }

    @Override
    public void loadHot(String channelId, String version, int pageSize, FavoriteContract.ResultCallback<HotListResponse> callBack) {
        HotListRequest bean = new HotListRequest();
        // The channel id travels as the request body; FavoritePresenter passes an empty string
        // here.
        bean.setBody(channelId);
        bean.setPageSize(pageSize);
        bean.setVersion(version);
        Logger.log(tag, "requestHotData: " + new Gson().toJson(bean));
        HttpUtils.postJsonQuietly(ConstantArg.getInstant().search_hot_list(""), bean,
                new BeanResponseCallback(HotListResponse.class) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((HotListResponse) o);
                    }

                    public void handleResponse(HotListResponse hotListResponse){
                        // Here the list sits directly in getData(), unlike the recommend reply,
                        // where it is nested under getPb().
                        if (hotListResponse.getCode() == ConstantCode.code_success && hotListResponse.getData() != null &&
                                hotListResponse.getData().size() > 0) {
                            callBack.onSucceed(hotListResponse);
                        } else {
                            callBack.onFail(null);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        super.onError(ex);
                        // Request errors reach the caller the same way as rejected replies, as
                        // onFail(null).
                        callBack.onFail(null);
                    }
                });

    }


}
