package com.brivetor.common.callback;

import com.brivetor.common.bean.response.LoginInitResponse;

public interface AuthResultCallback {
    void authResult(int status, LoginInitResponse response, String failMsg);
}
