/*
 * Stand-in for the Dangbei ad SDK's ScreenAd (com.db.android.api), an ad service that is not
 * rebuilt: it has no ad to show, so open() reports, on the main thread, that no ad opened.
 */
package com.db.android.api.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.db.android.api.listener.AdListener;

public class ScreenAd {

    private AdListener listener;

    public ScreenAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        this.listener = listener;
    }

    public void open() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened(false);
                }
            }
        });
    }
}
