/*
 * Stand-in for the Aliyun VOD player SDK's AliyunVodPlayer (com.aliyun.vodplayer.media), a video
 * player that is not rebuilt: there is no Aliyun player here, so preparing reports, on the main
 * thread, an error (nothing can be played) and changing quality reports a failure; the other calls
 * only keep the player's state.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    /** The error code reported when preparing: no player can play the source. */
    public static final int ERROR_NO_PLAYER = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnErrorListener onErrorListener;
    private OnChangeQualityListener onChangeQualityListener;
    private String quality;
    private boolean playing;

    public AliyunVodPlayer(Context context) {
    }

    public void setDataSource(AliyunDataSource source) {
    }

    public void setAuthInfo(AliyunPlayAuth auth) {
    }

    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(ERROR_NO_PLAYER, 0);
                }
            }
        });
    }

    public String getCurrentQuality() {
        return quality;
    }

    public void changeQuality(final String quality) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onChangeQualityListener != null) {
                    onChangeQualityListener.onChangeQualityFail(ERROR_NO_PLAYER, quality);
                }
            }
        });
    }

    public void surfaceChanged() {
    }

    public void disableNativeLog() {
    }

    public void enableNativeLog() {
    }

    public AliyunMediaInfo getMediaInfo() {
        return null;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
    }

    public void release() {
        playing = false;
    }

    public void seekTo(int position) {
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setVolume(int volume) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        onChangeQualityListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
    }
}
