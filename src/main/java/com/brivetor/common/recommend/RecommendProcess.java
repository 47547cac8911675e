/*
 * Builds similar-item and recommendation requests from an id, a page number and a page size, logs
 * each as JSON, and posts it through HttpUtils.postJson to a URL taken from ConstantArg. The
 * response is delivered only through the caller's callback. queryRecommend uses the context stored
 * by setContext, while querySimilar passes null.
 */
package com.brivetor.common.recommend;

import android.content.Context;

import com.dr.iptv.msg.req.RecommendRequest;
import com.dr.iptv.msg.req.SimilarRequest;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.process.constant.ConstantArg;

public class RecommendProcess{

    private static final String TAG = "RecommendProcess";

    /**
     * Null until setContext is called; only queryRecommend passes it on.
     */
    private Context context;

    /**
     * 获取相似剧集接口
     *
     * @param projectId 项目id
     * @param resCode   资源code
     * @param pageNum   页码
     * @param pageSize  每页数量
     * @param callback  http回调
     */
    public void querySimilar(String projectId, String resCode, int pageNum, int pageSize, BeanResponseCallback callback) {
        SimilarRequest similar = new SimilarRequest();
        // The request's cur field carries the page number.
        similar.cur = pageNum;
        similar.pageSize = pageSize;
        similar.project = projectId;
        similar.resCode = resCode;
        Logger.log(TAG, "similarRes: "+new Gson().toJson(similar));
        HttpUtils.postJson(null, ConstantArg.getInstant().similar_res(""), "", similar,
                callback, false);
    }


    /**
     * 获取为你推荐接口
     *
     * @param projectId 项目id
     * @param userId    用户id
     * @param pageNum   页码
     * @param pageSize  每页数量
     * @param callback  http回调
     */
    public void queryRecommend(String projectId, String userId, int pageNum, int pageSize, BeanResponseCallback callback) {
        RecommendRequest request = new RecommendRequest();
        request.cur = pageNum;
        request.pageSize = pageSize;
        request.project = projectId;
        request.userId = userId;
        Logger.log(TAG, "recommendRes: "+new Gson().toJson(request));
        // Unlike querySimilar, this passes the stored context and true as the last argument.
        HttpUtils.postJson(context, ConstantArg.getInstant().recommend_res(""), "", request,
                callback, true);
    }

    public void setContext(Context context){
        this.context=context;
    }
}
