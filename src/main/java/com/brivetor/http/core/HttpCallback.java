package com.brivetor.http.core;

import com.brivetor.a.callback.BeanResponseCallback;

/**
 * The answer parsed into beanClass (the play-list managers' name for a ResponseCallback).
 */
public abstract class HttpCallback<T> extends BeanResponseCallback<T> {
    public HttpCallback(Class<T> clazz) {
        super(clazz);
    }
}
