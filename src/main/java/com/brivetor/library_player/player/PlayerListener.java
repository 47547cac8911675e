/*
 * Forwards media player callbacks to a BasePlayFragment: readiness starts playback, completion
 * calls playPrevOrNext with 2, and a finished seek resumes or stays paused. Buffering, error and
 * info events are ignored.
 */
package com.brivetor.library_player.player;

import com.brivetor.util.Logger;
import com.brivetor.library_player.BasePlayFragment;

/**
 * 播放器回调的基础实现
 */
public class PlayerListener implements PlayerManager.PlayerCallback
{
    protected String tag = getClass().getSimpleName();

    BasePlayFragment player;
    public PlayerListener(BasePlayFragment player){
        this.player = player;
    }

    @Override
    public void onPrepared2() {
        Logger.log(tag, "onPrepared: \u5df2\u51c6\u5907\u597d\u8d44\u6e90\u6587\u4ef6\uff0c\u5f00\u59cb\u64ad\u653e");
        player.startPlayer();
    }

    @Override
    public void onCompletion2() {
        player.playPrevOrNext(2);
    }

    @Override
    public void onSeekComplete2() {
        // A playStatus of 11 keeps the player paused after the seek; any other status restarts
        // playback.
        if (player.playStatus == 11)
        {
            player.pausePlayback();
        } else {
            player.startPlayer();
        }
    }

    @Override
    public void onBufferingUpdate2(int percent) {
    }

    @Override
    public void onError2(int what, int extra) {

    }

    @Override
    public void onInfo2(int what, int extra, boolean prepared) {

    }
}
