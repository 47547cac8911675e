/*
 * Receives the resolved status, the login reply or null, and the raw body.
 */
package com.brivetor.common.callback;

import com.dr.iptv.msg.res.user.init.LoginInitResponse;

public interface AuthResultCallback {
    void authResult(int status, LoginInitResponse response, String failMsg);
}
