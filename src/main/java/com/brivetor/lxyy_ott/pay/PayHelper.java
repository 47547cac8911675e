package com.brivetor.lxyy_ott.pay;

import com.brivetor.common.callback.ResultListener;
import com.brivetor.process.constant.ConstantValue;

/**
 * Asks the backend for the user's auth status again, through the login manager the splash uses
 * (PayHandler: login init, AppStatus.resolveStatus), and keeps the answer in ConstantValue.auth as
 * the splash does before the listener hears it.
 */
public class PayHelper {

    private PayHandler payHandler;

    public PayHelper init() {
        payHandler = new PayHandler();
        return this;
    }

    public void queryAuth(final ResultListener listener) {
        payHandler.setAuthResultCallback((status, response, failMsg) -> {
            ConstantValue.auth = status;
            if (listener != null) {
                listener.onResult(status, response);
            }
        });
    }
}
