package com.brivetor.common.request;

import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.common.recommend.RecommendProcess;

/**
 * The resources like a given one (similar/res), page by page.
 */
public class RecommendRequest {
    public void request(String project, String resCode, int cur, int pageSize, BeanResponseCallback callback) {
        new RecommendProcess().querySimilar(project, resCode, cur, pageSize, callback);
    }
}
