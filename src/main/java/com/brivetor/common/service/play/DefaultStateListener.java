/*
 * Passes player callbacks on to the BasePlayFragment given at construction, by updating its fields
 * and calling its refresh methods. When the media is prepared it marks the fragment prepared,
 * stores the duration, and refreshes the play state. Completion calls changeState(2), and a
 * finished seek refreshes the play state again. Buffering, info and error callbacks do nothing.
 */
package com.brivetor.common.service.play;

import android.util.Log;

import com.brivetor.util.Logger;
import com.brivetor.common.base.BasePlayFragment;
import com.brivetor.media.CustomMediaPlayer;

/**
 * 说明:在线播放回调的公共监听类
 */
public class DefaultStateListener implements PlayerService.IPlayerStateListener {

    /**
     * Every callback reads and writes this fragment directly, so the fragment must be set before
     * the player reports anything.
     */
    BasePlayFragment mBasePlayFragment;
    String TAG = getClass().getSimpleName();

    public DefaultStateListener(BasePlayFragment mBasePlayFragment) {
        this.mBasePlayFragment = mBasePlayFragment;
    }

    /**
     * 准备被回调
     */
    @Override
    public void onPlayPrepared() {
        Logger.log(TAG, "onPrepared: 已准备好资源文件，开始播放");
        // If the user paused before the media was ready, this pauses again so the pause still
        // holds. A CustomMediaPlayer is left untouched.
        if (mBasePlayFragment.playState == PlayAboutConstant.user_player_state_pause && !(mBasePlayFragment.mediaController.getMediaPlayer() instanceof CustomMediaPlayer)) {
            mBasePlayFragment.mediaController.pauseMedia();
        }
        mBasePlayFragment.prepared = true;
        if (mBasePlayFragment.progressInfo != null) {
            // The duration is cast to int, so any part of the long value beyond the int range is
            // dropped.
            int duration = (int) mBasePlayFragment.mediaController.getDuration();
            // A duration of 3000 or less is never stored, so allTime keeps its old value. For
            // example, 2500 is skipped and 180000 is stored.
            if (duration > 3000) {
                if (mBasePlayFragment.progressInfo != null) {
                    mBasePlayFragment.progressInfo.setAllTime(duration);
                    Log.i(TAG, "onPlayPrepared: allTime = " + mBasePlayFragment.progressInfo.getAllTime());
                }
            }
        }
        // This runs after prepared is set to true, so the refresh sees the new state.
        mBasePlayFragment.refreshPlayState();
    }

    /**
     * 缓冲百分比被回调
     */
    @Override
    public void onPlayBufferingUpdate(int percent) {
    }

    /**
     * 播放完被回调
     */
    @Override
    public void onPlayCompletion() {
        mBasePlayFragment.changeState(2);
    }

    /**
     * 播放信息回调
     */
    @Override
    public void onPlayInfo(int what, int extra) {
    }

    /**
     * 播放错误被回调
     */
    @Override
    public void onPlayError(int what, int extra) {
    }

    /**
     * 进度跳跃完成的时候被回调
     */
    @Override
    public void onSeekComplete() {
        mBasePlayFragment.refreshPlayState();
    }
}
