/*
 * Drives the full-screen player controls: previous, next, play/pause, a favorite star, a lyrics
 * toggle and a repeat-mode button. Unlike the menu bar, startWhileUpdate does nothing here, so
 * updateTimeUi runs only when called directly. The lyrics view and its background are supplied
 * later through setLrcView, and until then the lyrics button has no effect. This class's pause
 * pauses the player itself and never clears isOnResume. As a result, the base trial gate's pause()
 * call stops playback here.
 */
package com.brivetor.audio.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.audio.R;
import com.brivetor.audio.act.MediaServiceActivity;
import com.brivetor.audio.lrc.LrcView;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.bean.ResVoAll;

public class ScreenAudioControl extends AbsMediaControl {
    private String TAG = "ScreenAudioControl";
    private ImageView mIvPlayDown, mIvPlayUp, mIvPlayOrPause, mIvPlayStar, mIvLrc, mIvVocalTract;
    private ImageView mImageBgUp, mIvPlayIcon, mIvCirculation;
    private TextView mTVShowTime, mSCTVName;
    private LrcView mLrcView;

    public ScreenAudioControl(MediaServiceActivity mActivity, MediaServicePlayer mediaServicePlayer) {
        super(mActivity, mediaServicePlayer);
        // init finds the views and then attaches listeners, so every view field is set before any
        // click can arrive.
        init();
    }

    private void initListener() {
        mIvPlayDown.setOnClickListener(ocl);
        mIvPlayUp.setOnClickListener(ocl);
        mIvPlayOrPause.setOnClickListener(ocl);
        mIvCirculation.setOnClickListener(ocl);
        mIvVocalTract.setOnClickListener(ocl);
        mIvPlayStar.setOnClickListener(ocl);
        // The lyrics button is made visible here, whatever its visibility in the layout.
        mIvLrc.setVisibility(View.VISIBLE);
        mIvLrc.setOnClickListener(ocl);
    }

    @Override
    public void init() {
        findView();
        initListener();
    }

    @Override
    public void relese() {

    }

    @Override
    protected void findView() {
        mIvPlayIcon = (ImageView) mActivity.findViewById(R.id.iv_play_icon);
        mIvCirculation = (ImageView) mActivity.findViewById(R.id.iv_circulation);
        mIvPlayUp = (ImageView) mActivity.findViewById(R.id.iv_play_up);
        mIvPlayOrPause = (ImageView) mActivity.findViewById(R.id.iv_play_or_pause);
        mIvPlayDown = (ImageView) mActivity.findViewById(R.id.iv_play_down);
        mIvVocalTract = (ImageView) mActivity.findViewById(R.id.iv_vocal_tract);
        mIvPlayStar = (ImageView) mActivity.findViewById(R.id.iv_play_star);
        mIvLrc = (ImageView) mActivity.findViewById(R.id.iv_lrc);
        mTVShowTime = (TextView) mActivity.findViewById(R.id.tv_showtime);
        mSCTVName = (TextView) mActivity.findViewById(R.id.sc_tv_name);
    }

    private void changeLrcViewHideOrShow() {
        if (null == mLrcView || null == mImageBgUp) {
            return;
        }
        // The lyrics view and background always switch together. Example: if the lyrics are
        // visible, both become GONE; in any other state, both become VISIBLE.
        if (mLrcView.getVisibility() == View.VISIBLE) {
            mLrcView.setVisibility(View.GONE);
            mImageBgUp.setVisibility(View.GONE);
        } else {
            mLrcView.setVisibility(View.VISIBLE);
            mImageBgUp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCollectUi() {
        // Only a flag of exactly 1 shows the selected star, and a null resource shows the
        // unselected one.
        if (null != mCurrentResVo && mCurrentResVo.getFlag() == 1) {
            mIvPlayStar.setImageResource(R.drawable.screen_star_select);
        } else {
            mIvPlayStar.setImageResource(R.drawable.screen_star_no_select);
        }
    }

    @Override
    public void updateScTvNameUi() {
        if (null == mediaServicePlayer) {
            return;
        }
        // This local shadows the field and reads straight from the player, so the name can reflect
        // a new track even before updateResVo refreshes the cache.
        ResVoAll mCurrentResVo = mediaServicePlayer.getResVoAll();
        if (mCurrentResVo != null) {
            mSCTVName.setText(mCurrentResVo.getName() + "--" + mCurrentResVo.getArtistName());
        }
    }

    @Override
    public void updateTimeUi() {
        // isOnResume is set by the base onResume and is not cleared by this class's pause.
        if (!isOnResume || null == mediaServicePlayer || mTVShowTime == null) {
            return;
        }
        // 4 为播放中
        if (mediaServicePlayer.getPlayState() == MediaService.player_state_play) {
            // The trial check runs only in the playing state, so a paused player never opens the
            // pay page from here.
            super.updateTimeUi();
            long currentPosition = mediaServicePlayer.getCurrentDuration();
            if (currentPosition < 0) {
                return;
            }
            long duration = mediaServicePlayer.getDuration();
            if (currentPosition > 0 && duration > 0) {
                // Example: a position of 65000 with a duration of 200000 shows both values. A
                // position of 0, or an unknown duration, hides the text but keeps its space.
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
    public void onClickPlayOrPause() {
        Logger.debug(TAG, "onClickPlayOrPause: ");
        mediaServicePlayer.playOrPause();
        updatePlayOrPauseUi();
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
                onClickPlayOrPause();
            } else if (view == mIvPlayUp) {
                mediaServicePlayer.up();
            } else if (view == mIvPlayStar) {
                reqAddCollect();
            } else if (view == mIvLrc) {
                changeLrcViewHideOrShow();
            } else if (view == mIvCirculation) {
                changeCirculation();
            }
        }
    };

    private void toastCirculationState(Integer ID) {
        // -1, which updateCirculationUi returns when there is no player, suppresses the toast.
        if (ID < 0) {
            return;
        }
        setToastOne(ID);
    }

    private void changeCirculation() {
        if (mediaServicePlayer == null) {
            return;
        }
        int repreatMode = mediaServicePlayer.getRepreatMode();
        Logger.debug(TAG, "changeCirculation:" + repreatMode);
        // Advances the mode by one and leaves any wrap-around to the player. The icon is then
        // chosen from the mode the player reports afterwards.
        mediaServicePlayer.setRepreatMode(repreatMode + 1);
        // updateCirculationUi both sets the button image and returns the toast image for the new
        // mode.
        toastCirculationState(updateCirculationUi());
    }

    @Override
    public void onResume() {
        super.onResume();
        setGIF();
        // Runs after super.onResume, which may have shown the icon through updateIconUi for a
        // paused player. This call hides it again.
        mIvPlayIcon.setVisibility(View.GONE);
    }

    @Override
    public Integer updateCirculationUi() {
        if (mediaServicePlayer == null) {
            return -1;
        }
        // Any mode other than REPEAT_CURRENT or REPEAT_RANDOM falls through to the list-repeat
        // images.
        Integer iconID = 0;
        int repreatMode = mediaServicePlayer.getRepreatMode();
        if (repreatMode == MediaService.REPEAT_CURRENT) {
            mIvCirculation.setImageResource(R.drawable.circulation_one_select);
            iconID = R.mipmap.play_single;
        } else if (repreatMode == MediaService.REPEAT_RANDOM) {
            mIvCirculation.setImageResource(R.drawable.circulation_random_select);
            iconID = R.mipmap.play_random;
        } else {
            mIvCirculation.setImageResource(R.drawable.circulation_two_select);
            iconID = R.mipmap.play_circulation;
        }
        return iconID;
    }

    @Override
    protected void updateVocalTract() {

    }

    @Override
    public void pause() {
        Logger.debug(TAG, "pause: ");
        // playOrPause toggles, so it is only called when playing; calling it while paused would
        // resume playback. super.pause is not called, so isOnResume stays as it was.
        if (mediaServicePlayer.isPlaying()) {
            mediaServicePlayer.playOrPause();
        }
    }

    @Override
    public void onDestroy() {
        relese();
    }

    @Override
    public void setDefaultFocus() {
        // Gives the play/pause button the initial focus.
        CommonUtil.requestFocus(mIvPlayOrPause);
    }

    @Override
    public void updatePlayOrPauseUi() {
        Logger.debug(TAG, "updatePlayOrPauseUi: " + mediaServicePlayer.getPlayState());
        // The playing state and any unknown state both show the pause image, and only the pause
        // state shows the play image.
        if (mediaServicePlayer.getPlayState() == MediaService.player_state_play) {
            mIvPlayOrPause.setImageResource(R.drawable.screen_pause_select);
        } else if (mediaServicePlayer.getPlayState() == MediaService.player_state_pause) {
            mIvPlayOrPause.setImageResource(R.drawable.screen_play_select);
        } else {
            mIvPlayOrPause.setImageResource(R.drawable.screen_pause_select);
        }
    }

    @Override
    protected void updateIconUi() {
        // The overlay icon is shown only in the pause state.
        if (mediaServicePlayer.getPlayState() == MediaService.player_state_play) {
            mIvPlayIcon.setVisibility(View.GONE);
        } else if (mediaServicePlayer.getPlayState() == MediaService.player_state_pause) {
            mIvPlayIcon.setVisibility(View.VISIBLE);
        } else {
            mIvPlayIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startWhileUpdate() {

    }

    @Override
    public void setGIF() {
        try {
            mediaServicePlayer.isPlaying();
        } catch (Exception e) {
            Logger.debug(TAG, "setGIF: " + e.getMessage());
        }
    }

    public void setLrcView(LrcView lyricView, ImageView fm_image_player_bg_up) {
        // Stores the views that changeLrcViewHideOrShow toggles. Until this is called, both are
        // null and the toggle returns early.
        mLrcView = lyricView;
        mImageBgUp = fm_image_player_bg_up;
    }
}
