/*
 * Callback taking a key code and an object passed as url.
 */
package com.brivetor.common.callback;

public interface ActionListener {
    void onAction(int keyCode, Object url);
}
