package com.brivetor.common.request;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.common.recommend.RecommendProcess;

/**
 * The "recommended for you" list of a user (recommand/res), page by page.
 */
public class ResRequester {
    public void requestRecommend(String project, String userId, int cur, int pageSize, BeanResponseCallback callback) {
        new RecommendProcess().queryRecommend(project, userId, cur, pageSize, callback);
    }
}
