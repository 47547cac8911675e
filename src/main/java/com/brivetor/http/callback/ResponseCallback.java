package com.brivetor.http.callback;

/**
 * The answer parsed into beanClass, as most screens hand it to the process classes.
 */
public abstract class ResponseCallback<T> extends BeanResponseCallback<T> {
    public ResponseCallback(Class<T> clazz) {
        super(clazz);
    }
}
