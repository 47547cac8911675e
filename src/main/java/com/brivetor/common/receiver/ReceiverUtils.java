/*
 * Lazily creates one shared holder for a network-state receiver and a home-key receiver and
 * registers or unregisters them on a given Context. The network receiver is registered only for
 * CONNECTIVITY_ACTION, and unregistering it also clears its listeners while swallowing any
 * exception. getInstance is not synchronized.
 */
package com.brivetor.common.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ReceiverUtils {

    public static ReceiverUtils getInstance() {
        if (receiverUtils == null) {
            receiverUtils = new ReceiverUtils();
        }
        return receiverUtils;
    }

    private static ReceiverUtils receiverUtils;


    /**
     * 注册广播
     */
    public void registerNetReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkStateReceiver, intentFilter);
    }

    /**
     * 解绑定广播
     */
    public void unregisterNetReceiver(Context context) {
        if (netWorkStateReceiver != null) {
            try {
                context.unregisterReceiver(netWorkStateReceiver);
                netWorkStateReceiver.removeAllListener();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created with the holder and reused for every registration, so listeners added to it persist
     * until unregisterNetReceiver clears them.
     */
    public NetWorkStateReceiver netWorkStateReceiver=new NetWorkStateReceiver();

    public HomeWatcherReceiver mHomeKeyReceiver = new HomeWatcherReceiver();
    /**
     * 注册广播
     */
    public void registerHomeKeyReceiver(Context context) {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, intentFilter);
    }

    /**
     * 解绑定广播
     */
    public void unregisterHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver != null) {
            // Not wrapped in try/catch, so unregistering a receiver that was never registered
            // throws IllegalArgumentException to the caller.
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
}
