/*
 * Callback reporting a pay init message and an order page URL.
 */
package com.brivetor.common.callback;

public interface PayCallback {
    void payInitResult(String msg, String orderUrl);
}
