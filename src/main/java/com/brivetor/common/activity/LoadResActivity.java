package com.brivetor.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.multidex.MultiDex;

/**
 * Runs in its own process (":async_launch") on a first start below API 21: it optimises the
 * secondary dex files, then tells the waiting application through the Messenger it was given.
 */
public class LoadResActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Messenger messenger = getIntent().getParcelableExtra("MESSENGER");
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                try {
                    messenger.send(Message.obtain());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }).start();
    }
}
