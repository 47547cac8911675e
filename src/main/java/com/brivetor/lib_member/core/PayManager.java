package com.brivetor.lib_member.core;

import android.app.Activity;
import android.content.Intent;

/**
 * The channel's pay SDK, which is not rebuilt here (billing answers unpaid): no SDK is set up, so
 * there is no pay handler to hand an activity result to.
 */
public class PayManager {

    private static PayManager instance;
    private PayHandler payHandler;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public PayHandler getPayHandler() {
        return payHandler;
    }

    /** A pay SDK's step that takes the result of its own pay screen. */
    public interface PayHandler {
        void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
