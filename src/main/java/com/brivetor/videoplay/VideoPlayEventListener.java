/*
 * Passes player callbacks to VideoPlayFragment. When playback is prepared, it resets the UI,
 * charges one play against the daily allowance, and then tells the fragment that the media is
 * ready. Buffering info events received after preparation show or hide the loading indicator.
 */
package com.brivetor.videoplay;

import android.media.MediaPlayer;

import com.brivetor.utils.DateUtil;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_player.player.PlayerListener;

import java.text.ParseException;

public class VideoPlayEventListener extends PlayerListener {
    VideoPlayFragment fragment;
    String logTag = getClass().getSimpleName();

    public VideoPlayEventListener(VideoPlayFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void onPrepared2() {
        super.onPrepared2();
        fragment.resetUi();

        // The allowance is updated before onMediaPrepared, so the fragment already sees the new
        // remainingCount.
        updateDailyPlayCount();

        fragment.onMediaPrepared();
    }

    @Override
    public void onInfo2(int what, int extra, boolean prepared) {
        // Only events after preparation count: buffering start with extra 0 shows loading, and any
        // other such event hides it.
        if(prepared){
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && extra == 0) {
                fragment.showLoadingUi();
            } else {
                fragment.hideLoadingUi();
            }
        }
    }

    public void updateDailyPlayCount() {
        // Only runs when ConstantCommon.auth is zero or less.
        if (ConstantCommon.auth <= 0) {
            try {
                String curDate = DateUtil.formatDate(System.currentTimeMillis());
                // The previous date is read before today's date overwrites it. If it is not today,
                // the count resets to ConstantCommon.membleCount.
                String date = PreferenceUtil.getString(AppCommon.getAppContext(), "LastPlayMediaTime", "");
                PreferenceUtil.putString(AppCommon.getAppContext(), "LastPlayMediaTime", curDate);
                if (!DateUtil.isToday(date)) {//非今天
                    PreferenceUtil.putInt(AppCommon.getAppContext(), ConstantCommon.memble_count, ConstantCommon.membleCount);//设置默认每天可以播放次数
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // remainingCount gets the value before this play, and one less is stored; for example,
            // the first play of a day with an allowance of 3 reads 3 and stores 2. If a
            // ParseException skips the reset, the count is still decremented.
            fragment.remainingCount = PreferenceUtil.getInt(AppCommon.getAppContext(), ConstantCommon.memble_count, -1);
            PreferenceUtil.putInt(AppCommon.getAppContext(), ConstantCommon.memble_count, fragment.remainingCount - 1);
        }
    }

}
