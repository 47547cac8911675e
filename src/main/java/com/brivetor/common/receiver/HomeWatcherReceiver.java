package com.brivetor.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetor.common.application.ActivityStack;
import com.brivetor.util.Logger;

/**
 * Watches the HOME key (ReceiverUtils registers it for ACTION_CLOSE_SYSTEM_DIALOGS): leaving for
 * the launcher closes the app's pages.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeWatcherReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        Logger.log(TAG, "onReceive: reason = " + reason);
        if ("homekey".equals(reason)) {
            ActivityStack.getInstance().finishAllActivities();
        }
    }
}
