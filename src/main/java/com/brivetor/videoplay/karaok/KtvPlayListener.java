package com.brivetor.videoplay.karaok;

import android.media.MediaPlayer;
import android.util.Log;

import com.brivetor.library_player.player.PlayerListener;

/**
 * Player listener that keeps the karaoke fragment in step with player prepare and info callbacks.
 */
public class KtvPlayListener extends PlayerListener {

    KtvPlayFragment fragment;
    String logTag = getClass().getSimpleName();

    public KtvPlayListener(KtvPlayFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void onPrepared2() {
        Log.i("zh", fragment.canPlayNow() + "");
        super.onPrepared2();
        if (fragment.playerController != null) {
            // Reapplies the panel's original or accompaniment sound choice to each newly prepared
            // track.
            boolean isOriginal = fragment.pickSongPanel.isOriginalVocal();
            fragment.setOriginalSound(isOriginal);
        }
        fragment.onPlayerPrepared();
    }


    @Override
    public void onInfo2(int what, int extra, boolean prepared) {
        if (prepared) {
            // 701 is MediaPlayer's buffering-start info. The loading bar shows only for it with
            // extra 0. Every other info hides it, and info before preparation is ignored.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && extra == 0) {
                fragment.setLoadingVisible(true);
            } else {
                fragment.setLoadingVisible(false);
            }
        }
    }

}
