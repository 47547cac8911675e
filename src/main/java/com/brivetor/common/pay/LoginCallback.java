package com.brivetor.common.pay;

/**
 * Handed to the pay SDK's sign-in step (the login managers do not sign in here).
 */
public interface LoginCallback {
}
