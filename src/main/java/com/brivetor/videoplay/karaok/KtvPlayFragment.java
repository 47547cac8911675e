/*
 * Plays karaoke songs: it reads the fragment arguments, builds one KtvPlayManager that serves as
 * both list controller and presenter, and sends video to a TextureView or, under a ConstantCommon
 * flag, a SurfaceView. A play token (the list's play count) travels with each URL through
 * handleMediaUrl and setMediaSource, and a URL reaches the DebouncedPlayer only when its token is
 * current and the surface is ready; a URL that arrives early is kept in mediaUrl and replayed when
 * the surface appears. EventBus handlers, registered from onStart to onStop, drive paging, song
 * actions, collect state and sound options, while KtvHandler messages load the current song, exit,
 * skip ahead or open the pay page. A periodic onTimerTick refreshes the remaining time, progress
 * bar and next-song hint and applies the free preview limit.
 */
package com.brivetor.videoplay.karaok;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.base.PageNavigator;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.util.HandlerUtils;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.glide.BlurBitmapTransformer;
import com.brivetor.library_base_project.key.BaseCallback;
import com.brivetor.library_player.BasePlayFragment;
import com.brivetor.library_player.PlayUrlCallback;
import com.brivetor.library_player.constant.ExtraKeys;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.library_player.handler.WeakHandler;
import com.brivetor.library_player.event.PlayerEventManager;
import com.brivetor.library_player.event.PlayerEventManager.PlayerEventListener;
import com.brivetor.library_player.player.ResListController;
import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.library_player.player.PlayerManager.PlayerCallback;
import com.brivetor.libvideoplay.R;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.videoplay.karaok.event.CollectEvent;
import com.brivetor.videoplay.karaok.event.OptMediaEvent;
import com.brivetor.videoplay.karaok.event.PlayResVoEvent;
import com.brivetor.videoplay.karaok.event.CollectListRefreshedEvent;
import com.brivetor.videoplay.karaok.event.ResPageHolder;
import com.brivetor.videoplay.karaok.event.SongAction;
import com.brivetor.videoplay.karaok.event.TotalBox;
import com.brivetor.videoplay.karaok.picksong.VolumeManager;
import com.brivetor.videoplay.karaok.ui.VideoPlayUi;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KtvPlayFragment extends BasePlayFragment implements TextureView.SurfaceTextureListener, BaseCallback, PlayerEventListener {
    /**
     * Message codes handled by KtvHandler; for MSG_LOAD_RES_VO, arg1 is read as the play token.
     */
    public static final int MSG_LOAD_RES_VO = 34;
    public static final int MSG_EXIT_PLAYER = 18;
    public static final int MSG_PAY_ALERT = 21;
    public static final int MSG_PLAY_NEXT = 19;
    public static String TAG = "KtvPlayFragment";
    /**
     * readActivityBundle sets these; intentResCode decides in initPlayback whether a single
     * resource is played directly or the list is requested.
     */
    public String intentType = "";
    public String intentValue = "";
    private boolean mTypeIsPoint;
    public String intentResCode;
    /**
     * Static, so it outlives this fragment; when set, exitPlayer opens the sing home page once and
     * clears it.
     */
    public static boolean shouldShowExitPop = false;
    private String intentSource;

    public int intentPosition = 0;
    public int intentProgress = 0;

    /**
     * Last position stored by updateProgressText; checkFreeTrialLimit compares it with
     * previewLimit, so that check sees the value from the same tick.
     */
    private int currentPosition;
    protected int allTime;
    /**
     * Song loaded by MSG_LOAD_RES_VO; collect handling and song-action checks compare event codes
     * with its code.
     */
    private ResVo currentResVo;

    /**
     * Wraps the TextureView's texture while it exists; it is null before the first availability
     * and after destruction, and then setMediaSource binds the player to surfaceHolder instead.
     */
    Surface surface;
    BitmapDrawable backgroundDrawable;
    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive; onDestroyView
     * removes all pending messages and runnables.
     */
    public KtvHandler handler = new KtvHandler(this);
    public long delayMillis = 2 * 1000;
    public boolean intentFromKtv = false;

    @Override
    public boolean onPreIme(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static class KtvHandler extends WeakHandler<KtvPlayFragment> {
        KtvHandler(KtvPlayFragment fragment) {
            super(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KtvPlayFragment fragment = reference.get();
            // A collected fragment, or one whose view was never created (viewCreated is set in
            // onCreateView), drops the message.
            if(fragment == null || !fragment.viewCreated) return;
            switch (msg.what) {
                case MSG_LOAD_RES_VO:
                    // A load for an older play count is stale because a newer song was requested
                    // since; for example, arg1 3 while the list is at 4 does nothing.
                    if(msg.arg1 != fragment.playListManager.getPlayCount()) break;
                    fragment.currentResVo = fragment.karaokePresenter.getCurrentRes();
                    // A null resource for the current token is handled by showing a toast or
                    // reporting failure, and the load stops here, so the lines below never read a
                    // null currentResVo.
                    if(fragment.handleMissingResVo(fragment.currentResVo, msg.arg1)) break;
                    // Publishes the current page, then a refresh_collect_view event that onOptView
                    // uses to set the collect icon for this song's code and flag, before the cover
                    // and playback start.
                    EventBus.getDefault().post(new ResPageHolder(fragment.karaokePresenter.getCurrentBean()));
                    CollectEvent event = new CollectEvent("refresh_collect_view");
                    event.code = fragment.currentResVo.getCode();
                    event.flag = fragment.currentResVo.getFlag();
                    EventBus.getDefault().post(event);
                    fragment.updateMarkImage();
                    fragment.playByResVo(fragment.currentResVo, msg.arg1);
                    break;
                case MSG_EXIT_PLAYER:
                    fragment.exitPlayer();
                    break;
                // 2 is the argument every next-song path in this class passes to playPrevOrNext.
                case MSG_PLAY_NEXT:
                    fragment.playPrevOrNext(2);
                    break;
                case MSG_PAY_ALERT:
                    // Marks that the pay page was opened, so the next qualifying
                    // checkFreeTrialLimit pass resumes instead of sending another alert.
                    fragment.pendingPayResume = true;
                    PageNavigator catchNavigator = new PageNavigator(fragment.getContext());
                    catchNavigator.openActivity(ActionConstant.action_PayActivity);
                    break;
                default:
                    break;
            }
        }

        public void release(){
            reference.clear();
            reference = null;
        }
    }

    /**
     * The bundle may carry key_res_code, key_res_ktv_from and the ExtraKeys type and value pair,
     * which readActivityBundle reads.
     */
    public static KtvPlayFragment newInstance(Bundle bundle) {
        KtvPlayFragment fragment = new KtvPlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private VideoPlayUi ui;
    private KtvPlayManager karaokePresenter;
    public VolumeManager pickSongPanel;

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so the @Subscribe handlers below receive
        // nothing while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listener registration and the event-manager resume happen on every resume and are undone
        // in onPause, along with pausing playback.
        PlayerEventManager.getInstance().addListener(this);
        PlayerEventManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        PlayerEventManager.getInstance().removeListener(this);
        PlayerEventManager.getInstance().pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending background download, then drops queued handler messages and posted
        // back or delete-hint resets; clear rather than dispose keeps the container usable if a
        // new view is created.
        if(!disposables.isDisposed()) disposables.clear();
        ui.removeAllViews();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initPlayer must run first, since it creates playerController and karaokePresenter, which
        // the volume panel and initPlayback use; viewCreated is set before initPlayback so that
        // handler messages are processed.
        initPlayer();
        viewCreated = true;
        ui = new VideoPlayUi(context);
        pickSongPanel = new VolumeManager(context, playerController, false, ui.getVolumeYb()[0], ui.getVolumeYb()[1]);
        ui.setFragmentManager(getChildFragmentManager());
        initPlayback();
        return ui;
    }

    @Override
    public void initPlayer() {
        // playerController is always a DebouncedPlayer here, and every cast to DebouncedPlayer in
        // this class depends on that.
        playerController = new DebouncedPlayer(context);
        playListManager = createPlayListManager();
    }

    /**
     * Given to urlResolver.resolve; it forwards the resolved URL and its token unchanged.
     */
    PlayUrlCallback playUrlCallback = (url, count) -> {
        setMediaSource(url, count);
    };


    @Override
    public void loadMediaList(String type, String value, int nextPosition) {
        // The arguments are not used: after the reset, a list of at most one item restarts through
        // PlayResVoEvent, otherwise a PLAY SongAction with a null code is posted, and
        // onAdjustResVoEvent passes it straight to karaokePresenter.handleEvent.
        resetPlayback();
        //播放列表请求已完成
        if (playListManager.getTotalCount() <= 1) {
            EventBus.getDefault().post(new PlayResVoEvent());
        } else {
            EventBus.getDefault().post(new SongAction(SongAction.ActionType.PLAY, null));
        }
    }

    @Override
    public void setMediaSource(String url, int playCount) {
        // allTime is taken before the guards, so it is updated even when this URL is dropped
        // below.
        if (playResVo != null) allTime = playResVo.getAllTime();
        Log.i(TAG, "setMediaSourceData: token = " + playCount);

        // mediaUrl is stored before the checks so that onSurfaceTextureAvailable can replay it
        // once the surface exists.
        mediaUrl = url;
        // Any other token belongs to an older request; for example, token 2 after the list moved
        // to play count 3 returns here.
        if (playListManager == null || playListManager.getPlayCount() != playCount) return;
        if (!surfaceReady) return;

        if (playerController == null) return;
        try {
            // The player is created whenever getPlayer() returns null, including after
            // onSurfaceTextureDestroyed released it, and is bound to the TextureView surface when
            // one exists, otherwise to surfaceHolder.
            if (playerController.getPlayer() == null) {
                playerController.createPlayer(createPlayer());
                if(surface != null) {
                    ((DebouncedPlayer) playerController).setSurface2(surface);
                }else {
                    playerController.setDisplay(surfaceHolder);
                }
            }
            // The callback is built once and attached again on every call.
            if(playerCallback == null) playerCallback = createPlayerCallback();
            playerController.setPlayerCallback(playerCallback);
            ((DebouncedPlayer) playerController).setUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPlayback() {
        Logger.log(TAG, "resetPlayerAbout");
        // Leaves the screen in a loading state: status 10 with playResVo cleared, so
        // updateProgressText and updateNextSongHint return early until a new resource is set.
        pausePlayback();
        playStatus = 10;
        playResVo = null;
        updatePlayIcon(playStatus);
        ui.setLoadingVisible(true);
        ui.resetSeekBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(playerController != null) {
            ((DebouncedPlayer) playerController).attachListeners();
        }
    }

    @Override
    public void handleMediaUrl(String url, int token) {
        // An empty URL is ignored. With a resolver, the resolved URL returns through
        // playUrlCallback with the same token, so the play-count check in setMediaSource still
        // applies.
        if(TextUtils.isEmpty(url)) return;
        if(urlResolver == null) {
            setMediaSource(url, token);
        }else {
            urlResolver.resolve(url, playUrlCallback, token);
        }
    }

    @Override
    public PlayerCallback createPlayerCallback() {
        return new KtvPlayListener(this);
    }
    @Override
    public ResListController createPlayListManager() {
        // The same instance is returned as playListManager and kept as karaokePresenter, so list
        // state seen through either field is shared.
        karaokePresenter = new KtvPlayManager(context, this, ConstantValue.userId, pageSize);
        return karaokePresenter;
    }

    private void initPlayback() {
        // Arguments are read first, then the render target is chosen and the loading state is
        // shown, and only then is the list requested.
        readActivityBundle();
        // SurfaceView goes through setSurfaceView; otherwise the TextureView callbacks in this
        // class supply the surface.
        if(ConstantCommon.isHuawei) {
            setSurfaceView(ui.getSurfaceView());
        }else {
            ui.getTextureView().setSurfaceTextureListener(this);
        }

        resetPlayback();
        karaokePresenter.setListType(intentSource);
        // Without a resource code, the list is requested and played from intentPosition; with one,
        // that resource is played directly and the ktv flag is passed on.
        if(TextUtils.isEmpty(intentResCode)){
            karaokePresenter.requestAndPlay(intentType, intentValue, intentPosition);
        }else{
            karaokePresenter.playResource(intentResCode, intentType, intentValue, intentPosition, intentFromKtv);
        }
    }

    //获取获取所有的bundle
    public void readActivityBundle() {
        // Type, value, position and progress are fixed here. Only the resource code (or a res
        // value) and the ktv flag come from the arguments.
        intentType = ResTypes.mediaType;
        intentValue = "1";
        mTypeIsPoint = true;
        intentPosition = 0;
        intentProgress = 0;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The code defaults to an empty string when the key is absent, which lets the res-type
            // fallback below apply.
            intentResCode = bundle.getString("key_res_code", "");
            intentFromKtv = bundle.getBoolean("key_res_ktv_from");
            // VideoActivity's karaoke start carries a chosen song as a res value.
            if (TextUtils.isEmpty(intentResCode) && ResTypes.resType.equals(bundle.getString(ExtraKeys.typeKey))) {
                intentResCode = bundle.getString(ExtraKeys.valueKey);
            }
        }

        Logger.log(TAG, "getActivityBundle: intentType = " + intentType + " ,intentValue = " + intentValue
                + " ,mTypeIsPoint = " + mTypeIsPoint + " ,intentPosition = " + intentPosition+ " ,intentProgress = " + intentProgress+ " ,intentResCode = " + intentResCode);
    }

    // 10: playing, 11: paused
    private void updatePlayIcon(int stateStopPause) {
        // Any status other than 10 or 11 leaves the icon unchanged.
        if (stateStopPause == 10) {
            ui.setPlayerStartIcon();
        } else if (stateStopPause == 11) {
            ui.setPlayerPauseIcon();
        }
    }

    private int surfaceChangeMode = 1;
    /**
     * True until the first onSurfaceTextureAvailable; it separates the initial surface from one
     * recreated after onSurfaceTextureDestroyed.
     */
    private boolean firstSurfaceAvailable = true;
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(TAG, "onSurfaceTextureAvailable: ");
        surfaceReady = true;
        // A new Surface wraps each texture and is released in onSurfaceTextureDestroyed; a player
        // that already exists is switched to it at once.
        surface = new Surface(surfaceTexture);
        if (playerController != null && playerController.getPlayer() != null) {
            ((DebouncedPlayer) playerController).setSurface2(surface);
        }
        // The first availability only sets a URL that arrived before it. Later ones follow a
        // destroy that released the player, so playback is restored.
        if (firstSurfaceAvailable){
            firstSurfaceAvailable = false;
            if (!TextUtils.isEmpty(mediaUrl) && playListManager != null) {
                setMediaSource(mediaUrl, playListManager.getPlayCount());
            }
        }else {
            restorePlayback();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i(TAG, "surfaceDestroyed: 销毁SurfaceHolder");
        // surfaceReady goes false first so that setMediaSource stops before touching the player;
        // returning true tells TextureView that it releases the SurfaceTexture itself.
        surfaceReady = false;
        if (playerController != null) {
            playerController.release();
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        return true;
    }

    public void setLoadingVisible(boolean visible) {
        ui.setLoadingVisible(visible);
    }

    /**
     * The play log is added once the song is prepared, so it carries the song's duration.
     */
    public void onPlayerPrepared() {
        addPlayLog();
    }

    private boolean handleMissingResVo(ResVo currentResVo, int token) {
        // Returns true when the caller must stop, which is when the resource is null and the token
        // is current: with more than one item it only shows a toast, and with one or none it
        // reports failure through onGetDataFail. A stale token returns false.
        if (currentResVo == null) {
            Log.i(TAG, "getListDataFail: mCurrentResVo == null");
            if (token != playListManager.getPlayCount()) return false;
            if (karaokePresenter.getTotalCount() > 1) {
                ToastUtil.showToast(AppCommon.getAppContext(), R.string.can_not_play_res);
            } else {
                karaokePresenter.onGetDataFail(true, null, token);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Branches are checked in order and the first match consumes the key; while the splash
        // view is counting down, any key just hides it.
        if (ui.getSplashView().countingDown) {
            ui.getSplashView().hideAnimated();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !ui.isControlsHidden()) {
            ui.setControlsVisible(true, null);
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && ui.isVolumeShowing()) {
            ui.setVolumeVisible(false);
            ui.getControlBar().setDefaultFocus();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && ui.isControlBarShowing()) {
            ui.setCollectVisible(false);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !ui.isControlBarShowing() && ui.isControlsHidden() && !ui.isVolumeShowing()) {
            ui.setCollectVisible(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !ui.isControlBarShowing() && ui.isControlsHidden() && !ui.isVolumeShowing()) {
            playPrevOrNext(2);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !ui.isControlBarShowing() && ui.isControlsHidden() && !ui.isVolumeShowing()) {
            ui.setControlsVisible(false, "已点");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !ui.isControlBarShowing() && ui.isControlsHidden() && !ui.isVolumeShowing()) {
            EventBus.getDefault().post(new OptMediaEvent("yuanOrban"));
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER) && ui.isControlsHidden()) {
            // Center or Enter toggles play and pause, but only while the controls are hidden.
            togglePlayPause();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !ui.isControlBarShowing() && ui.isControlsHidden() && !ui.isVolumeShowing()) {
            // The first Back shows the toast and sets backPressedOnce, and resetBackPressed clears
            // it 2000 ms later; a second Back inside that window exits.
            if (backPressedOnce) {
                exitPlayer();
            } else {
                ToastUtil.showText(AppCommon.getAppContext(), "再按一次返回键，退出播放");
                backPressedOnce = true;
                handler.postDelayed(this::resetBackPressed, 2000);
            }
            return true;
        }
        return false;
    }


    boolean backPressedOnce = false;
    private void resetBackPressed() {
        backPressedOnce = false;
    }

    //暂停视频（toggle）
    protected void togglePlayPause() {
        // Switches status 10 to 11 (pausing) and 11 to 10 (starting); any other status changes
        // nothing but the icon refresh.
        Logger.log(TAG, "playOrPauseMedia: ");
        if (playStatus == 10) {
            playStatus = 11;
            Logger.log(TAG, "pause media...");
            pausePlayback();
        } else if (playStatus == 11) {
            playStatus = 10;
            Logger.log(TAG, "start media...");
            startPlayer();
        }
        updatePlayIcon(playStatus);
    }

    private void exitPlayer() {
        // The flag is cleared before the page opens, so only one exit shows it; the host activity
        // is finished in every case.
        if(shouldShowExitPop){
            shouldShowExitPop = false;
            PageNavigator catchNavigator = new PageNavigator(getContext());
            catchNavigator.openSingHome("");
        }
        activity.finish();
    }


    @Override
    public void onTimerTick() {
        // playerController is null-checked by each of the three player updates, and the trial
        // check relies on the currentPosition stored by updateProgressText just before it.
        updateProgressText();
        ui.showDeviceId();
        updateNextSongHint();
        checkFreeTrialLimit();
    }

    /**
     * Shows the remaining time, allTime from getCurrentTime() minus the position, and only while
     * started and playing; once the position passes a positive allTime it shows "00:00 " plus the
     * total, for example position 185000 with allTime 180000.
     */
    public void updateProgressText(){
        if (playerController == null) return;
        if(playResVo == null) return;
        // 4: playing
        if(playerController.getState() != PlayerManager.STATE_STARTED) return;
        if (playerController.isPlaying()) {
            currentPosition = (int) playerController.getCurrentPosition();
            allTime = getCurrentTime();
            if(currentPosition > allTime && allTime > 0){
                ui.setTitle("00:00 " + FocusUtil.formatTime(allTime));
            }else{
                ui.setTitle(FocusUtil.formatTime(allTime - currentPosition));
            }
        }
    }

    public void updateNextSongHint(){
        if (playerController == null) return;
        if(playResVo == null) return;
        // The progress bar uses the allTime value stored by updateProgressText together with the
        // current and buffered positions.
        ui.updateProgress(allTime, (int)playerController.getCurrentPosition(), playerController.getBufferedPosition());
        // Inside the hint window, a nonzero next position shows that item's name from the current
        // page's list, and 0 shows the last-song text instead.
        if(isNextHintTime()){
            if (playListManager.getNavigatedPosition(2) != 0) {
                int navigatedPosition = playListManager.getNavigatedPosition(2);
                String name = playListManager.getCurrentBean().getDataList().get(navigatedPosition).getName();
                ui.showCornerHint(String.format(Locale.CHINA, "下一首: %s", name));
            }else{
                ui.showCornerHint("当前已是最后一首");
            }
        }
    }

    /**
     * The pay check goes on only in state 4, when the free flag is not 1, auth is not positive,
     * the test free mode is off, the position has reached previewLimit and trialPlayCount is 0 or
     * less.
     */
    public void checkFreeTrialLimit(){
        if (playerController == null) return;
        if(playerController.getState() != 4) return;
        if (karaokePresenter.getFreeFlag2() == 1) return;
        if (ConstantCommon.auth > 0) return;
        if (TestCommon.IsFree) return;
        if(!(currentPosition >= previewLimit)) return;
        if(trialPlayCount > 0) return;


        // After the pay page was opened, the next qualifying tick toggles play and pause once and
        // clears the flag instead of alerting again.
        if(pendingPayResume){
            togglePlayPause();
            pendingPayResume = false;
            return;
        }
        HandlerUtils.sendMessage(handler, MSG_PAY_ALERT);
    }

    public int trialPlayCount = 0;
    /**
     * Free preview length, 30000, in the same unit as the position it is compared with.
     */
    protected int previewLimit = 30 * 1000;
    /**
     * Page size passed to KtvPlayManager when it is created.
     */
    protected int pageSize = 100;

    private boolean isNextHintTime() {
        // True for one second starting at 70% of allTime while no corner hint is showing; for
        // example, with allTime 200000 the window runs from 140000 up to 141000, since 1000/200000
        // = 0.005. With allTime 0 the float divisions give infinity or NaN, and the result is
        // false.
        double solidProgress = (float) playerController.getCurrentPosition() / allTime;
        double elasticProgress = (float) 1000 / allTime;
        //提前显示下一首提示...(秒)
        return (solidProgress >= (double) 0.7 && solidProgress < (elasticProgress + 0.7)) && !ui.isCornerHintShowing();
    }

    /**
     * Shows the current song, then loads its image with a blur on an io thread and sets it as the
     * background on the main thread; with no image, the background is set to opaque black.
     */
    private void updateMarkImage() {
        Log.i(TAG, "updateMark: ");

if(currentResVo != null){
    // Cancels the previous song's download so that a slow one cannot overwrite this song's
    // background.
    disposables.clear();
    ui.showSong(currentResVo);
    if(!TextUtils.isEmpty(currentResVo.getImage())){
        Disposable subscribe = Single.create((SingleOnSubscribe<Bitmap>) emitter -> {
            try {
                // submit().get() blocks, which is why this runs on Schedulers.io; a null bitmap or
                // any exception becomes an error that is only printed.
                Bitmap bitmap = Glide.with(AppCommon.getAppContext()).asBitmap().load(ImageLoader.wrapUrl(currentResVo.getImage()))
                        .apply(RequestOptions.bitmapTransform(new BlurBitmapTransformer())).submit().get();
                if(bitmap != null){
                    emitter.onSuccess(bitmap);
                }else{
                    emitter.onError(new NullPointerException("下载背景失败" + currentResVo.getImage()));
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
            ui.setBackground(new BitmapDrawable(bitmap));
        }, Throwable::printStackTrace);
        disposables.add(subscribe);
    }else{
        ui.setBackgroundColor(0xff000000);
    }
}
    }

    /**
     * Holds the background download; it is cleared for each new song and in onDestroyView.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRequestPlayList(TotalBox box) {
        // Runs on a background thread: a request for the page already held is answered by
        // republishing it, and otherwise that page is fetched for the current type and value only
        // if SongAction.reserved equals SongAction.instanceCount.
        if (box.getValue() == karaokePresenter.getPage() && karaokePresenter.getCurrentBean() != null) {
            EventBus.getDefault().post(new ResPageHolder(karaokePresenter.getCurrentBean()));
        } else {
            if (SongAction.reserved != SongAction.instanceCount) return;
            karaokePresenter.requestData(karaokePresenter.getType(), karaokePresenter.getValue(), box.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onAdjustResVoEvent(SongAction event) {
        // The sequence is recorded first; onRequestPlayList and onPlayResVoEvent compare it with
        // SongAction.instanceCount before going on.
        SongAction.reserved = event.sequence;
        // For the song now playing, PLAY or ADD_AND_PLAY restarts it and TOP does nothing. DEL
        // plays the next song on a second press within 2000 ms, and only if more than one item
        // remains. Any other case goes to handleEvent.
        if (event.getCode() != null && currentResVo != null && event.getCode().equals(currentResVo.getCode())) {
            if (event.getAction() == SongAction.ActionType.PLAY || event.getAction() == SongAction.ActionType.ADD_AND_PLAY) {
                EventBus.getDefault().post(new OptMediaEvent("reStart"));
                return;
            } else if (event.getAction() == SongAction.ActionType.TOP) {
                return;
            } else if (event.getAction() == SongAction.ActionType.DEL) {
                if (deleteHintShown) {
                    if (playListManager.getTotalCount() > 1) {
                        playPrevOrNext(2);
                    }
                } else {
                    deleteHintShown = true;
                    handler.postDelayed(this::resetDeleteHint, 2000);
                    ToastUtil.showText(AppCommon.getAppContext(), "当前歌曲已在演唱中，再次点击移除");
                }
                return;
            }
        }
        karaokePresenter.handleEvent(event);
    }

    boolean deleteHintShown = false;

    private void resetDeleteHint() {
        deleteHintShown = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPlayResVoEvent(PlayResVoEvent event) {
        Log.i(TAG, "onPlayResVoEvent: ");
        // Paging is reset before the check, and the sequence is checked again after resetPlayback,
        // before the list is requested from position 0 with the current type and value.
        karaokePresenter.resetPaging();
        if (SongAction.reserved != SongAction.instanceCount) return;
        resetPlayback();
        if (SongAction.reserved != SongAction.instanceCount ) return;
        playListManager.requestAndPlay(playListManager.getType(), playListManager.getValue(), 0);
    }

    private boolean pendingPayResume;

    //声音切换、媒体切换、播放、暂停等
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void optMedia(OptMediaEvent event) {
        // playNext skips ahead, while reStart hides the corner hint, marks status 10, seeks to 0
        // and starts; yuanOrban flips the original vocal, updateProgress sets channel event.index
        // to event.progress, and unknown actions are ignored.
        if ("playNext".equals(event.action)) {
            playPrevOrNext(2);
        } else if ("reStart".equals(event.action)) {
            ui.setCornerHintVisibility(View.GONE);
            playStatus = 10;
            updatePlayIcon(playStatus);
            seekTo(0);
            startPlayer();
        } else if ("yuanOrban".equals(event.action)) {
            setOriginalSound(!pickSongPanel.isOriginalVocal());
        } else if ("updateProgress".equals(event.action)) {
            pickSongPanel.setChannelVolume(event.index, event.progress);
        }
    }

    public void setOriginalSound(boolean state) {
        // The UI and the control bar show the panel's resulting vocal state, not the argument.
        pickSongPanel.setVocal(state);
        ui.setOriginal(pickSongPanel.isOriginalVocal());
        ui.getControlBar().setVocalMode(pickSongPanel.isOriginalVocal());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onOptView(CollectEvent event) {
        if ("add_or_del_current_collect".equals(event.action)) {
            if (currentResVo == null) return;
            // Passes the current song's code and flag to karaokePresenter.collect.
            karaokePresenter.collect(currentResVo.getCode(), currentResVo.getFlag());
        } else if ("refresh_collect_view".equals(event.action)) {
            if (currentResVo == null) return;
            // Only an event for the song now shown changes the icon: flag 1 shows the collected
            // icon, and any other value shows the plain one.
            if (!currentResVo.getCode().equals(event.code)) return;
            if (event.flag == 1) {
                ui.getControlBar().collectButton.setImageResource(R.drawable.icon_ktv_has_collect);
            } else {
                ui.getControlBar().collectButton.setImageResource(R.drawable.icon_ktv_collect);
            }
        } else if ("show_splash_view".equals(event.action)) {
            ui.getSplashView().show(0);
        } else if ("refresh_collect_list".equals(event.action)) {
            // Every cached page is scanned and each item with the event's code gets the new flag,
            // so copies of a song on several pages all update before CollectListRefreshedEvent is
            // posted.
            for (Map.Entry<Integer, PageBean<ResVo>> entry : playListManager.getPageMap().entrySet()) {
                PageBean<ResVo> info = entry.getValue();
                for (int i = 0; i < info.getDataList().size(); i++) {
                    if (!event.code.equals(info.getDataList().get(i).getCode())) {
                        continue;
                    }
                    info.getDataList().get(i).setFlag(event.flag);
                }
            }
            EventBus.getDefault().post(new CollectListRefreshedEvent());
        }
    }


    private void renderBlackFrame(Surface surface){
        GlRenderer mRender = new GlRenderer();
        SurfaceController mWindowSurface = new SurfaceController(mRender, surface, false);
        mWindowSurface.makeCurrent();
        //画黑帧
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mWindowSurface.swapBuffers();
        mWindowSurface.release();
        mRender.release();
    }
}
