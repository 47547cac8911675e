/*
 * Runs the login init request and reports its resolved status to an AuthResultCallback. Setting
 * that callback stores it and starts the request at once; the other registry setters do nothing.
 * The reply is routed through the anonymous callback's overloads into handleResult, which stores
 * the code in authStatus before notifying.
 */
package com.brivetor.common.login;

import android.util.Log;

import com.brivetor.http.callback.BeanResponseCallback;
import com.dr.iptv.msg.res.user.init.LoginInitResponse;
import com.brivetor.common.callback.ActionListener;
import com.brivetor.common.callback.AuthResultCallback;
import com.brivetor.common.callback.PayCallback;
import com.brivetor.common.callback.ResultListener;
import com.brivetor.process.LoginProcess;
import com.brivetor.process.constant.ConstantValue;

public class AuthLogin extends AppStatus {

    protected AuthResultCallback callback;

    @Override
    public void setAuthResultCallback(AuthResultCallback callback) {
        this.callback = callback;
        login();
    }

    @Override
    public void setResultListener(ResultListener listener) {

    }

    @Override
    public void setActionListener(ActionListener listener) {

    }

    @Override
    public void setPayCallback(PayCallback callback){

    }

    public void login(){
        Log.i(tag, "loginInitProcess: 请求鉴权登录");
        LoginProcess loginProcess = new LoginProcess();
        loginProcess.loginInit(new BeanResponseCallback(LoginInitResponse.class) {
            private String responseBody;

            @Override
            public void onResponse(Object bean, int statusCode) {
                // Casts the body to String and forwards to the String overload, which keeps the
                // raw body so handleResult can pass it on as failMsg.
                onResponse((String)bean,statusCode);
            }

            @Override
            public void onSuccess(Object o) {
                LoginInitResponse response = (LoginInitResponse) o;
                // Forwards to the typed overload below, which is not an override.
                onSuccess(response);
            }

            @Override
            public void onResponse(String response, int id) {
                responseBody = response;
                super.onResponse(response, id);
            }

            public void onSuccess(LoginInitResponse response) {
                Log.i(tag, "onSuccess: 登陆成功");
                // Set before handleResult because resolveStatus returns -10 while loggedIn is
                // false.
                loggedIn = true;
                handleResult(response, responseBody);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Log.i(tag, "onError: 登陆失败");
                // A null reply makes resolveStatus return -10; failMsg is whatever body was
                // recorded, or null if none arrived.
                handleResult(null, responseBody);
            }
        }, ConstantValue.project);
    }

    public void handleResult(LoginInitResponse response, String failMsg) {
        authStatus = resolveStatus(response);
        if (callback != null) {
            callback.authResult(authStatus, response, failMsg);
        }
    }
}
