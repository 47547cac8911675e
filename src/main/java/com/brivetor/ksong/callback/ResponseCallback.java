/*
 * Callback that receives either a typed Response or an error message string.
 */
package com.brivetor.ksong.callback;

import com.dr.iptv.msg.res.base.Response;

public interface ResponseCallback {

    <T extends Response> void deliverResponse(T response);

    void deliverError(String message);
}
