/*
 * Reports a request's outcome: two values on success, or an error with its code on failure.
 */
package com.brivetor.videoplay.karaok.picksong.callback;

public interface PickSongCallback<T, T2> {
    /**
     * 请求数据成功时的回调
     */
    void resolve(T t1, T2 t2);

    /**
     * 请求数据异常时的回调
     */
    void reject(T error, T2 errorCode);
}
