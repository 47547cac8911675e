package com.brivetor.common.callback;

/**
 * The result of setting up payment: the pay id and its status.
 */
public interface AuthCallback {

    void payInitResult(String payId, String payStatus);
}
