/*
 * Callback told whether the network is connected after a change.
 */
package com.brivetor.common.keys;

public interface NetStateListener {
    void onNetStateChanged(boolean isConnect);
}
