/*
 * Serves as the base for screens that play media through the shared MediaServicePlayer. onCreate
 * fetches the player and binds the service, and the connection callback sets serviceConnected and
 * calls onMediaServiceReady. messageHandler is registered with the player only between onResume
 * and onPause, and it routes player messages to the abstract hooks and the control view. onDestroy
 * releases the control view and unbinds.
 */
package com.brivetor.common.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.service.media.MediaServicePlayer;
import com.brivetor.common.view.media.MediaControlView;

import java.io.IOException;

/**
 * 音视频播放统一接口的基础类
 */
public abstract class MediaServiceActivty extends BaseActivity {

    /**
     * Message code that also calls onMediaServiceReady, whatever the connection state.
     */
    public static final int MSG_SERVICE_TIMEOUT = 2000;
    protected MediaServicePlayer mediaPlayer;
    protected boolean serviceConnected;
    protected MediaControlView mediaControlView;
    protected boolean isPauseMedia;
    protected boolean isResumed;
    /**
     * Taken from the runtime class, so log lines carry the subclass's name.
     */
    private String className = getClass().getSimpleName();

    /**
     * Runs on the thread that builds the activity and dispatches by msg.what. arg1 carries the
     * buffering percent and the first info value, and arg2 the second info value.
     */
    Handler messageHandler = new Handler() {
        @Override
        @SuppressWarnings("WeakerAccess")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;
            switch (msg.what) {
                case MSG_SERVICE_TIMEOUT:
                    onMediaServiceReady();
                    break;
                // The control view is notified before the subclass hook runs, in both this case
                // and the play-start case below.
                case MediaServicePlayer.msg_prepared:
                    if (mediaControlView !=null){
                        mediaControlView.onPlayComplete();
                    }
                    msgPrepared();
                    break;
                case MediaServicePlayer.msg_completion:
                    msgCompletion();
                    break;
                case MediaServicePlayer.msg_buffering_update:
                    msgBufferingUpdate(arg1);
                    break;
                case MediaServicePlayer.msg_playinfo:
                    msgPlayInfo(arg1, arg2);
                    break;
                case MediaServicePlayer.msg_reqUrlFromId://播放开始
                    msgReqUrlFromId();
                    if (mediaControlView !=null){
                        mediaControlView.onPlayStart();
                    }
                    break;

                case MediaServicePlayer.msg_completion_before:
                    msgCompletionBefore();
                    break;
            }
        }
    };

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns the player tied to the application context rather than to this activity.
        mediaPlayer = MediaServicePlayer.getInstall(getApplicationContext());
        bindMediaService();
    }

    @Override
    protected void initMediaComponents() {
        createMediaControlView();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Pairs with removeHandler in onPause, so a paused screen receives no player callbacks.
        mediaPlayer.addHandler(messageHandler);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        mediaPlayer.removeHandler(messageHandler);
    }

    public void setDataSource(String url) {
        try {
            // Does nothing until the service is bound. A failing source is only printed, not
            // reported to the caller.
            if (mediaPlayer != null && mediaPlayer.mService != null) {
                mediaPlayer.mService.setDataSource(url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void startMediaService() {
        mediaPlayer.startToService(this, null);
    }

    protected void stopMediaService() {
        mediaPlayer.stopToService(this, null);
    }

    protected void bindMediaService() {
        mediaPlayer.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Logger.debug(className, "onServiceConnected: " + binder);
                // Set before the hook runs, so onMediaServiceReady can already see a connected
                // service.
                serviceConnected = true;
                onMediaServiceReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug(className, "onServiceDisconnected: ");
                serviceConnected = false;
            }
        });
    }

    protected void msgCompletionBefore() {
    }

    /**
     * 播放缓冲变化
     */
    @SuppressWarnings("EmptyMethod")
    protected abstract void msgBufferingUpdate(int percent);

    /**
     * 播放信息变化
     */
    @SuppressWarnings("EmptyMethod")
    protected abstract void msgPlayInfo(int what, int extra);

    /**
     * 音视频服务准备完毕
     */
    protected abstract void onMediaServiceReady();

    /**
     * 获取播放Url
     */
    protected abstract void msgReqUrlFromId();

    /**
     * 播放完毕
     */
    protected abstract void msgCompletion();

    /**
     * 准备播放完毕
     */
    protected abstract void msgPrepared();

    /**
     * 创建播放控制界面
     */
    protected abstract void createMediaControlView();

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onDestroy() {
        Logger.debug(className, "onDestroy: ");
        if (mediaControlView != null) {
            mediaControlView.release();
            mediaControlView = null;
        }
        mediaPlayer.unbindToService(this);
        super.onDestroy();
    }

}
