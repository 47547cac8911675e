/*
 * Runs as a foreground service. On creation it builds a bare notification with NotificationCompat,
 * overwrites its flags with FLAG_AUTO_CANCEL and calls startForeground under a fixed id. On
 * destruction it leaves the foreground state and removes that notification. Its own bind helper
 * binds to this same class through a connection whose callbacks do nothing.
 */
package com.brivetor.common.service.notification;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brivetor.util.Logger;

/**
 * 以前台通知方式运行的服务
 */
public class NotificationService extends Service {

    /**
     * Id passed to startForeground; stopForeground(true) in onDestroy removes the notification
     * posted under it.
     */
    public static final int NOTIFICATION_ID = 100;

    private String TAG;
    
    public NotificationService() {
        // Taken from the runtime class, so a subclass logs under its own name.
        TAG = getClass().getSimpleName();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Clients that bind get no IBinder, so no interface is exposed.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log(TAG, "MyService: onCreate()");

        // 以前台服务方式显示通知
        Notification notification = new NotificationCompat.Builder(this).build();
        // Plain assignment, so any flags the builder set are replaced rather than combined.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        startForeground(NOTIFICATION_ID, notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.log(TAG, "MyService: onStartCommand()");

        return  super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {

        // Passing true also removes the notification posted under NOTIFICATION_ID.
        stopForeground(true);

        super.onDestroy();

    }

    public void bindNotificationService(){

        Log.i(TAG, "bindNotificationService: activity绑定播放服务");

        Intent binding = new Intent(this, NotificationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the result reaches only the
        // empty callbacks in conn.
        bindService(binding, conn, Context.BIND_AUTO_CREATE);

    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }


        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

}
