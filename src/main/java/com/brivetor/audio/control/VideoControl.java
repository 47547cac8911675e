/*
 * Drives the on-screen playback controls of a MediaServiceActivity for a MediaServicePlayer. The
 * constructor runs init, which looks up the views, and then attaches one shared click listener.
 * That listener sends each button to a player action such as next, previous, play/pause, collect,
 * repeat mode or vocal track, and then calls the matching update method. Each update method
 * redraws an icon or text from the player's current state. The isYuan flag is shared:
 * changeVocalTract flips it and updateVocalTract draws from it. onPause and onDestroy both end in
 * pause().
 */
package com.brivetor.audio.control;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.audio.R;
import com.brivetor.audio.act.MediaServiceActivity;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.MediaPlayTrackInfo;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;

public class VideoControl extends AbsMediaControl{
	private String TAG = "VideoControl";
	private ImageView mIvPlayIcon;
	private ImageView mIvCirculation;
	private ImageView mIvPlayUp;
	private ImageView mIvPlayOrPause;
	private ImageView mIvPlayDown;
	private ImageView mIvVocalTract;
	private ImageView mIvPlayStar;
	private TextView mTVShowTime;
	private TextView mSCTVName;


	/**
	 * Views must be found before listeners are attached, so init has to run first. The field
	 * initializer for ocl runs after super returns and before this body, so ocl is already set
	 * when initListener uses it.
	 */
	public VideoControl(MediaServiceActivity activity, MediaServicePlayer player) {
		super(activity,player);
		init();
		initListener();
	}

	/**
	 * Only six controls get the shared listener. The large icon and the two text views have no
	 * click handling.
	 */
	private void initListener() {
		mIvPlayDown.setOnClickListener(ocl);
		mIvPlayUp.setOnClickListener(ocl);
		mIvPlayOrPause.setOnClickListener(ocl);
		mIvCirculation.setOnClickListener(ocl);
		mIvVocalTract.setOnClickListener(ocl);
		mIvPlayStar.setOnClickListener(ocl);
	}



	@Override
	public void init() {
		findView();
	}

	@Override
	protected void findView() {
		// Calls the base lookup before this class looks up its own views.
		super.findView();
		mIvPlayIcon = mActivity.findViewById(R.id.iv_play_icon);
		mIvCirculation = mActivity.findViewById(R.id.iv_circulation);
		mIvPlayUp = mActivity.findViewById(R.id.iv_play_up);
		mIvPlayOrPause = mActivity.findViewById(R.id.iv_play_or_pause);
		mIvPlayDown = mActivity.findViewById(R.id.iv_play_down);
		mIvVocalTract = mActivity.findViewById(R.id.iv_vocal_tract);
		mIvPlayStar = mActivity.findViewById(R.id.iv_play_star);
		mTVShowTime = mActivity.findViewById(R.id.tv_showtime);
		mSCTVName = mActivity.findViewById(R.id.sc_tv_name);
	}

	/**
	 * GONE hides the vocal-track button and also frees its layout space.
	 */
	public void showYuan(boolean yuan){
		mIvVocalTract.setVisibility(yuan ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClickPlayOrPause() {
		// Toggles the player first, so that both the button and the centre icon are drawn from the
		// new state.
		mediaServicePlayer.playOrPause();
		updatePlayOrPauseUi();
		updateIconUi();
	}

	@Override
	protected void startWhileUpdate() {

	}

	@Override
	protected Integer updateCirculationUi() {
		if (mediaServicePlayer == null) {
			return -1;
		}
		int model = mediaServicePlayer.getRepreatMode();
		if (model == MediaService.REPEAT_CURRENT){
			mIvCirculation.setImageResource(R.drawable.circulation_one_select);
		}else if (model == MediaService.REPEAT_RANDOM){
			mIvCirculation.setImageResource(R.drawable.circulation_random_select);
		}else{
			mIvCirculation.setImageResource(R.drawable.circulation_two_select);
		}
		return null;
	}

	@Override
	public void updateScTvNameUi() {
		if (mediaServicePlayer == null) {
			return;
		}
		if (mCurrentResVo != null) {
			// Shows the text as "name--artist". When mCurrentResVo is null the old text stays.
			mSCTVName.setText(mCurrentResVo.getName() + "--" + mCurrentResVo.getArtistName());
		}
	}

	@Override
	public void updateTimeUi() {

		// Returns without touching the view unless the screen is resumed, the player and view
		// exist, and the player is playing. A paused screen therefore keeps its last time text.
		if (!isOnResume) return;


		if (mediaServicePlayer == null) return;
		if (mTVShowTime == null)return;

		if (mediaServicePlayer.getPlayState() != MediaService.player_state_play){
			return;
		}

		super.updateTimeUi();

		long currentDuration = mediaServicePlayer.getCurrentDuration();
		// A negative position ends the update before any text changes.
		if (currentDuration < 0) {
			return;
		}
		long duration = mediaServicePlayer.getDuration();
		// 总时长 小于0 说明没有准备 获取视频文件总时长
		if (duration <= 0) {
			// Falls back to the resource's stored length, scaled by 1000. A stored value of 215
			// gives 215000.
			duration = mediaServicePlayer.getPlayResVo().getAllTime() * 1000;
		}
		// A position of 0 hides the text with INVISIBLE, which keeps its space. For example, 65000
		// and 215000 show "01:05/03:35".
		if (currentDuration > 0 && duration > 0) {
			if (mTVShowTime.getVisibility() != View.VISIBLE) {
				mTVShowTime.setVisibility(View.VISIBLE);
			}
			String currentTime = CommonUtil.formatTime(currentDuration); // format mm:ss
			// A position past the duration shows "00:00" in front of the total.
			if (currentDuration > duration) {
				currentTime = "00:00";
			}
			mTVShowTime.setText(currentTime + "/" + CommonUtil.formatTime(duration));
		} else {
			if (mTVShowTime.getVisibility() != View.INVISIBLE) {
				mTVShowTime.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void updatePlayOrPauseUi() {
		// The pause image shows while playing, the play image shows while paused, and any other
		// state shows the pause image.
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
		Logger.log(TAG, "updateIconUi: mPlayState = " + mediaServicePlayer.getPlayState());
		// The large icon is visible only in the paused state.
		if (mediaServicePlayer.getPlayState() == MediaService.player_state_play) {
			mIvPlayIcon.setVisibility(View.GONE);
		} else if (mediaServicePlayer.getPlayState() == MediaService.player_state_pause) {
			mIvPlayIcon.setVisibility(View.VISIBLE);
		} else {
			mIvPlayIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateCollectUi() {
		// A flag of 1 marks the current item as collected. A null item shows the unselected star.
		if (mCurrentResVo != null && mCurrentResVo.getFlag() == 1) {
			mIvPlayStar.setImageResource(R.drawable.screen_star_select);
		}else {
			mIvPlayStar.setImageResource(R.drawable.screen_star_no_select);
		}
	}


	/**
	 * Starts true. Only changeVocalTract changes it, and updateVocalTract reads it to pick the
	 * icon.
	 */
	boolean isYuan = true;

	private void changeVocalTract() {
		// The flag flips before the null check, so the icon still changes when there is no
		// service, even though the audio does not.
		isYuan = !isYuan;


		if (mediaServicePlayer == null || mediaServicePlayer.mService == null) return;

		// 双声道切换
		PlayerAbs mediaPlayer = mediaServicePlayer.mService.getMediaPlayer();
		// Only for the "gdca" app with a MediaPlayer_M does this switch tracks on the wrapped
		// MediaPlayer, passing 1 or 2. Every other case falls back to setVolume, where the second
		// argument drops to 0 when isYuan is false.
		if (ConstantCommon.app.equals("gdca") && mediaPlayer instanceof MediaPlayer_M) {
			MediaPlayTrackInfo audioChannelSwitcher = new MediaPlayTrackInfo();
			MediaPlayer currentAmplifierMediaPlayer = ((MediaPlayer_M)mediaPlayer).getMediaPlayer();
			if (isYuan) {
				audioChannelSwitcher.playLeft(currentAmplifierMediaPlayer, 1);
			} else {
				audioChannelSwitcher.playLeft(currentAmplifierMediaPlayer, 2);
			}
		} else {
			if (isYuan) {
				mediaServicePlayer.setVolume(1,1);
			}else {
				mediaServicePlayer.setVolume(1,0);
			}
		}
	}


	@Override
	protected void updateVocalTract() {

		if (isYuan) {
			mIvVocalTract.setImageResource(R.drawable.vocaltract_yuan_select);
		}else {
			mIvVocalTract.setImageResource(R.drawable.vocaltract_ban_select);
		}
	}


	/**
	 * Chooses the toast image with the same three-way mode mapping that the repeat icon uses.
	 */
	private void toastCirculation() {
		if (mediaServicePlayer == null) {
			return;
		}
		int repreatMode = mediaServicePlayer.getRepreatMode();
		int currentResId = 0;
		if (repreatMode == MediaService.REPEAT_CURRENT) { // 单曲播放
			currentResId = R.mipmap.play_single;
		} else if (repreatMode == MediaService.REPEAT_RANDOM) { // 随机播放
			currentResId = R.mipmap.play_random;
		} else {
			currentResId = R.mipmap.play_circulation; // 循环播放
		}
		setToastOne(currentResId);
	}

	private void changeCirculation() {
		if (mediaServicePlayer == null) {
			return;
		}
		int repreatMode = mediaServicePlayer.getRepreatMode();
		Logger.log(TAG, "changeCirculation:" + repreatMode);
		// Passes the current mode plus one. No wrap-around is done here.
		mediaServicePlayer.setRepreatMode(++repreatMode);
	}

	@Override
	public void pause(){
		// Pauses only while playing, so repeated calls from onPause and onDestroy cannot toggle
		// playback back on.
		if (mediaServicePlayer != null && mediaServicePlayer.isPlaying()) {
			mediaServicePlayer.playOrPause();
			updatePlayOrPauseUi();
			updateIconUi();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	/**
	 * Matches the clicked view by identity. It does nothing at all when there is no player.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mediaServicePlayer == null) return;
			if (v == mIvPlayDown) {
				mediaServicePlayer.next();
			} else if (v == mIvPlayOrPause) {
				onClickPlayOrPause();
			} else if (v == mIvPlayUp) {
				mediaServicePlayer.up();
			} else if (v == mIvPlayStar) {
				reqAddCollect();
			} else if (v == mIvCirculation) {
				// The mode changes first, so the icon and the toast both show the new mode.
				changeCirculation();
				updateCirculationUi();
				toastCirculation();
			} else if (v == mIvVocalTract) {//单双轨道切换
				// Vocal-track clicks are ignored until the player is prepared.
				if (!mediaServicePlayer.isPlayPrepared) return;
				changeVocalTract();
				updateVocalTract();
			}
		}
	};

	@Override
	public void onDestroy() {
		Logger.log(TAG, "cancelRequest: ");
		relese();
	}

	@Override
	public void relese() {
		pause();
	}

	@Override
	public void setDefaultFocus() {
		// Puts the default focus on the play/pause button.
		CommonUtil.requestFocus(mIvPlayOrPause);
	}
}
