package com.brivetor.common.api;

import io.reactivex.Flowable;

/**
 * Posts data to url and streams the answer parsed into resultClass (RequestApi's generic request).
 */
public interface ApiRequester {
    <X, Y> Flowable<X> request(Y data, String url, Class<X> resultClass);
}
