/*
 * Gives each subclass the media player obtained in onCreate and binds it to the media service.
 * Once connected, it sets serviceConnected and calls onMediaServiceReady. Player messages reach
 * mediaHandler, which is added to the player in onResume and removed in onPause, and are relayed
 * to abstract subclass hooks and to mediaControl. Subclasses must call init to create
 * mediaControl, which onDestroy destroys before unbinding.
 */
package com.brivetor.audio.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivetor.audio.control.IMediaControl;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseActivity;


/**
 * Base activity that binds to the media service and forwards player messages
 * to subclass callbacks.
 */
public abstract class MediaServiceActivity extends BaseActivity {

    protected MediaServicePlayer player;
    protected IMediaControl mediaControl;
    protected boolean isResumed;
    /**
     * Subclasses set this when leaving the screen for another one; it is logged on resume and
     * pause.
     */
    protected boolean isPauseMedia;
    /**
     * True from onServiceConnected until onServiceDisconnected; subclasses use it to wait for the
     * service.
     */
    protected boolean serviceConnected;
    /**
     * Uses the runtime class name, so logs show the subclass.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * A message with this what value makes mediaHandler call onMediaServiceReady, the same hook
     * the service connection calls.
     */
    public static final int MSG_SERVICE_READY = 2000;

    Handler mediaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;

            switch (msg.what) {

                case MSG_SERVICE_READY:
                    onMediaServiceReady();
                    break;

                // The subclass hook runs before the control's handler.
                case MediaServicePlayer.msg_reqUrlFromId:
                    msgReqUrlFromId();
                    if (mediaControl != null) {
                        mediaControl.msgReqUrlFromId();
                    }
                    break;

                case MediaServicePlayer.msg_buffering_update:
                    msgBufferingUpdate(arg1);
                    break;

                case MediaServicePlayer.msg_playinfo:
                    // arg1 and arg2 are passed through as the what and extra values.
                    msgPlayInfo(arg1, arg2);
                    break;

                case MediaServicePlayer.msg_prepared:
                    if (mediaControl != null) {
                        // The control is told before the subclass's msgPrepared runs.
                        mediaControl.setGIF();
                    }
                    msgPrepared();
                    break;

                case MediaServicePlayer.msg_completion_before:
                    // Optional hook with an empty default, unlike the abstract ones.
                    msgCompletionBefore();
                    break;

                case MediaServicePlayer.msg_completion:
                    msgCompletion();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // player is set before binding, so it is available by the time a subclass's onCreate
        // continues after super.onCreate.
        player = MediaServicePlayer.getInstall(getApplicationContext());
        bindMediaService();
    }

    /**
     * Subclasses overriding init must call super.init, or mediaControl is never created.
     */
    protected void init() {
        initMediaControl();
    }

    protected abstract void onMediaServiceReady();

    protected abstract void msgBufferingUpdate(int percent);

    protected abstract void msgPlayInfo(int what, int extra);

    protected abstract void msgReqUrlFromId();

    protected void msgCompletionBefore() {
    }

    protected abstract void msgCompletion();

    protected abstract void msgPrepared();

    protected abstract void initMediaControl();

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        player.addHandler(mediaHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        player.removeHandler(mediaHandler);
    }

    public void playUrl(String url) {
        try {
            // Returns silently when the service is not bound; an exception is only printed.
            if (player == null || player.mService == null) {
                return;
            }
            player.mService.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startMediaService() {
        player.startToService(this, null);
    }

    protected void stopMediaService() {
        player.stopToService(this, null);
    }

    protected void bindMediaService() {
        player.bindToService(this,new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.log(TAG, "onServiceConnected: "+service);
                serviceConnected = true;
                // The ready hook runs inside the connection callback, right after the flag is set,
                // so it sees serviceConnected as true.
                onMediaServiceReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.log(TAG, "onServiceDisconnected: ");
                serviceConnected = false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "cancelRequest: ");
        // mediaControl is cleared so later null checks in the handler and subclasses skip it.
        if (mediaControl != null) {
            mediaControl.onDestroy();
            mediaControl = null;
        }
        player.unbindToService(this);
        super.onDestroy();
    }
}
