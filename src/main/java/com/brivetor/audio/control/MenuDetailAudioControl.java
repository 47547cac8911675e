/*
 * Drives the compact play bar on a menu details screen, with previous, next and play/pause
 * buttons, a name row that opens the playlist page, and an animated playing indicator. Once
 * started by updateControl, a Handler loop calls updateTimeUi every second. While playing, that
 * call rewrites the position text and runs the base trial check. The constructor binds the views
 * in init before initListener attaches click and focus listeners to them. When the host is an
 * AudioMenuDetailsActivity, every focus change is recorded on it.
 */
package com.brivetor.audio.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivetor.audio.R;
import com.brivetor.audio.act.AudioMenuDetailsActivity;
import com.brivetor.audio.act.MediaServiceActivity;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.base.ActivityNavigator;

public class MenuDetailAudioControl extends AbsMediaControl {
    /**
     * Message code for the one-second refresh tick. pause also puts it in the base msg list.
     */
    private final static int msg_update_while = 200;
    private String TAG = "MenuDetailAudioControl";
    private ImageView mIvPlayDown, mIvPlayUp, mIvPlayOrPause, mIvKydyGif;
    private TextView mTVShowTime, mScTvName;
    private LinearLayout llControlAudio;
    private LinearLayout mRelName;
    private AudioMenuDetailsActivity mAudioMenuDetailsActivity;
    /**
     * Each msg_update_while message calls startWhileUpdate, which queues the next one. The loop
     * keeps running until onDestroy removes the pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_update_while) {
                startWhileUpdate();
            }
        }
    };

    public MenuDetailAudioControl(MediaServiceActivity mActivity, MediaServicePlayer mediaServicePlayer) {
        super(mActivity, mediaServicePlayer);
        if (mActivity instanceof AudioMenuDetailsActivity) {
            // For any other activity type this stays null, and the focus listener then skips
            // recording.
            mAudioMenuDetailsActivity = (AudioMenuDetailsActivity) mActivity;
        }
        // Must precede initListener, which dereferences the view fields that init fills.
        init();
        initListener();
    }

    private void initListener() {
        mIvPlayDown.setOnClickListener(ocl);
        mIvPlayUp.setOnClickListener(ocl);
        mIvPlayOrPause.setOnClickListener(ocl);
        mRelName.setOnClickListener(ocl);
        // The listener is registered on the view tree that the control bar belongs to, so it
        // reports focus changes anywhere in that tree, not only inside the bar.
        llControlAudio.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus == null) {
                    return;
                }
                if (null != mAudioMenuDetailsActivity) {
                    // Keeps the activity's focusedView pointing at the most recently focused view.
                    mAudioMenuDetailsActivity.focusedView = newFocus;
                }

                View parentLay = (View) newFocus.getParent();
                if (parentLay != null && parentLay.getId() == R.id.ll_control_kydt) {
                    return;
                }

            }
        });
    }

    @Override
    public void init() {
        mIvPlayDown = (ImageView) mActivity.findViewById(R.id.iv_play_down);
        mIvPlayUp = (ImageView) mActivity.findViewById(R.id.iv_play_up);
        mIvPlayOrPause = (ImageView) mActivity.findViewById(R.id.iv_play_or_pause);
        mTVShowTime = (TextView) mActivity.findViewById(R.id.tv_showtime);
        mScTvName = (TextView) mActivity.findViewById(R.id.sc_tv_name);
        mIvKydyGif = (ImageView) mActivity.findViewById(R.id.iv_kydt_gif);
        llControlAudio = (LinearLayout) mActivity.findViewById(R.id.ll_control_kydt);
        mRelName = (LinearLayout) mActivity.findViewById(R.id.rel_name);
    }

    @Override
    public void relese() {
    }

    @Override
    public void onClickPlayOrPause() {
        mediaServicePlayer.playOrPause();
        // Runs after the toggle, so the GIF and icon reflect the new play state.
        setGIF();
        updatePlayOrPauseUi();
    }

    @Override
    protected void startWhileUpdate() {
        updateTimeUi();
        // Clearing first keeps at most one tick pending. Example: onResume calls updateControl
        // while a tick is already queued, and without this removal two loops would run side by
        // side.
        mHandler.removeMessages(msg_update_while);
        mHandler.sendEmptyMessageDelayed(msg_update_while, 1000);
    }

    @Override
    public void updateCollectUi() {

    }

    @Override
    public void updateScTvNameUi() {
        if (null == mediaServicePlayer) {
            return;
        }
        if (mCurrentResVo != null) {
            mScTvName.setText(mCurrentResVo.getName() + "--" + mCurrentResVo.getArtistName());
        }
    }

    /**
     * The base version runs the trial check. The loop keeps ticking while paused; the isOnResume
     * check keeps the text unchanged then.
     */
    @Override
    public void updateTimeUi() {
        if (!isOnResume || null == mediaServicePlayer || mTVShowTime == null) {
            return;
        }
        // 4 为播放中
        if (mediaServicePlayer.getPlayState() == MediaService.player_state_play) {
            super.updateTimeUi();
            long currentPosition = mediaServicePlayer.getCurrentDuration();
            // A negative position leaves the previous text untouched.
            if (currentPosition < 0) {
                return;
            }
            long duration = mediaServicePlayer.getDuration();
            // Example: a position of 65000 with a duration of 200000 shows both values through
            // CommonUtil.formatTime. A position of 0, or an unknown duration, hides the text but
            // keeps its layout space.
            if (currentPosition > 0 && duration > 0) {
                if (mTVShowTime.getVisibility() != View.VISIBLE) {
                    mTVShowTime.setVisibility(View.VISIBLE);
                }
                mTVShowTime.setText(CommonUtil.formatTime(currentPosition) + "/" + CommonUtil.formatTime(duration));
            } else {
                if (mTVShowTime.getVisibility() != View.INVISIBLE) {
                    mTVShowTime.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void updatePlayOrPauseUi() {
        // 5 为暂停
        if (mediaServicePlayer.getPlayState() != MediaService.player_state_pause) {
            mIvPlayOrPause.setImageResource(R.drawable.audio_pause_select);
        } else {
            mIvPlayOrPause.setImageResource(R.drawable.audio_play_select);
        }
    }


    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null == mediaServicePlayer) {
                return;
            }
            if (view == mIvPlayDown) {
                mediaServicePlayer.next();
            } else if (view == mIvPlayOrPause) {
                Logger.debug(TAG, "onClick: ");
                onClickPlayOrPause();
            } else if (view == mIvPlayUp) {
                mediaServicePlayer.up();
            } else if (view == mRelName) {
                // Tapping the name row opens the page registered as "plist" through
                // ActivityNavigator.
                new ActivityNavigator(mActivity).openPage("plist", "", 2);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume: isOnResume = " + isOnResume);
        setGIF();
    }

    @Override
    public void pause() {
        super.pause();
        Logger.debug(TAG, "pause:isOnResume=  " + isOnResume);
        // Replaces the list contents with only this loop's code. Ticks keep firing after pause,
        // but updateTimeUi returns early because the base pause cleared isOnResume.
        msg.clear();
        msg.add(msg_update_while);
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick ends the loop, which would otherwise keep re-posting itself
        // every second.
        mHandler.removeMessages(msg_update_while);
        relese();
    }

    @Override
    public void setGIF() {
        try {
            // The playing state chooses between the animated GIF and a static bitmap, and both
            // loads skip Glide's memory cache. Any exception, including one from a null player, is
            // only logged.
            if (mediaServicePlayer.isPlaying()) {
                Glide.with(mActivity).asGif().load(Integer.valueOf(R.drawable.gif_music)).apply(RequestOptions.skipMemoryCacheOf(true)).into(mIvKydyGif);
            } else {
                Glide.with(mActivity).asBitmap().load(Integer.valueOf(R.mipmap.gif_1)).apply(RequestOptions.skipMemoryCacheOf(true)).into(mIvKydyGif);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "setGIF: " + e.getMessage());
        }
    }

    @Override
    public void setDefaultFocus() {

    }

    @Override
    protected Integer updateCirculationUi() {
        // The base updateControl ignores this return value, so null is never used here.
        return null;
    }
}
