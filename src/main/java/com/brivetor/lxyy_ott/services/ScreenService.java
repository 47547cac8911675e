/*
 * Runs as an unbound service that turns off the keyguard and launches ScreenSaverActivity on each
 * screen-off broadcast. onCreate and onStart both call registerScreenOffReceiver, which drops any
 * earlier receiver before it registers a new one. As a result one receiver is registered at a
 * time, and onDestroy unregisters it.
 */
package com.brivetor.lxyy_ott.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.brivetor.lxyy_ott.act.ScreenSaverActivity;

public class ScreenService extends Service {

    KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    BroadcastReceiver receiver;

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        registerScreenOffReceiver();
        super.onCreate();
    }

    public void onStart(Intent intent, int startId) {
        registerScreenOffReceiver();
    }
    /**
     * 启动广播
     */
    private void registerScreenOffReceiver() {
        // Unregistering first keeps repeated starts from stacking receivers, each of which would
        // launch the activity again.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                try {
                    Intent in = new Intent();
                    // NEW_TASK is required because the launch comes from a broadcast context, not
                    // from an activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.setClass(context, ScreenSaverActivity.class);
                    context.startActivity(in);
                } catch (Exception e1) {
                    // A failed launch is only logged, and the receiver stays registered for the
                    // next screen-off.
                    Log.i("mMasterResetReciever:", e1.toString());
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        stopSelf();
    }

}
