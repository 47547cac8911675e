/*
 * Callback receiving an integer status and an untyped result parameter.
 */
package com.brivetor.common.callback;

public interface ResultListener {
    void onResult(int status, Object param);
}
