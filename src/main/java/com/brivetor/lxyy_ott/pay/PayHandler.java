/*
 * Login manager handed to the splash screen; it extends AuthLogin and sets its pay state locally
 * instead of reaching a payment service.
 */
package com.brivetor.lxyy_ott.pay;

import com.brivetor.common.callback.AuthCallback;
import com.brivetor.common.pay.LoginCallback;
import com.brivetor.common.pay.OrderCallback;
import com.brivetor.common.callback.PayCallback;
import com.brivetor.common.login.AuthLogin;
import com.brivetor.common.pay.manager.OrderHandler;
import com.brivetor.common.util.UserIdUtil;

/**
 * login and pay do nothing; only order is handed to OrderHandler. The auth request is AuthLogin's
 * login init.
 */
public class PayHandler extends AuthLogin {

    /**
     * One OrderHandler per PayHandler, and every order call is forwarded to it.
     */
    OrderHandler orderHandler = new OrderHandler();

    @Override
    public void login(LoginCallback callback) {

    }

    @Override
    public void pay(PayCallback callback) {

    }

    @Override
    public void order(OrderCallback callback) {
        orderHandler.order(callback);
    }

    @Override
    public void initPay(AuthCallback callback) {
        // The pay state is filled in before the callback runs, so a callback that reads payId or
        // payStatus sees the new values.
        payInitialized = true;
        payId = UserIdUtil.setUserId("");
        payStatus = "100";
        // A null callback is allowed: the state is still set, and only the report is skipped.
        if (callback != null)
        callback.payInitResult(payId, payStatus);
    }
}
