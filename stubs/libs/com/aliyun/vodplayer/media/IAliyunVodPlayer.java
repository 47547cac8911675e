/*
 * Stand-in for the Aliyun VOD player SDK's IAliyunVodPlayer (com.aliyun.vodplayer.media), a video
 * player that is not rebuilt: the listener interfaces the player reports to.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnErrorListener {
        void onError(int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String quality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }
}
