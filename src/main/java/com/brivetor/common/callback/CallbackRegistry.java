/*
 * Setters for four callbacks; in AuthLogin, setting the auth callback also starts login.
 */
package com.brivetor.common.callback;

public interface CallbackRegistry {

    void setAuthResultCallback(AuthResultCallback callback);

    void setResultListener(ResultListener listener );

    void setActionListener(ActionListener listener);

    void setPayCallback(PayCallback callback);

}
