/*
 * Callback in which both success and failure deliver a value of T.
 */
package com.brivetor.videoplay.karaok.picksong.callback;

public interface SimpleCallback<T> {

    /**
     * 请求数据成功时的回调
     */
    void onSuccess(T t);

    /**
     * 请求数据异常时的回调
     */
    void onFailure(T t);
}
