/*
 * Stand-in for the Dangbei ad SDK's AdListener (com.db.android.api), an ad service that is not
 * rebuilt: the callbacks a ScreenAd reports to.
 */
package com.db.android.api.listener;

public class AdListener {

    public void onAdOpened(boolean isOpen) {
    }

    public void onAdScreenEnd(String tag, int ads) {
    }
}
