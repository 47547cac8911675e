/*
 * Runs the full-screen playback page. It reads launch arguments, binds the views, starts playback
 * through the playback controller, and reacts to remote-control keys by sliding four overlay
 * layers (menu, play list, bottom control bar, top bar) in and out. Each layer has a shown-flag,
 * and runnables posted 600 ms later on PlayHandler set the final visibility from those flags.
 * Holding left or right steps the seek bar until the key is released, and the seek happens 300 ms
 * after release. Back opens an exit popup whose recommendation list is filled either from a page
 * request or from paged recommend requests. PlayHandler messages drive next item, exit, the
 * purchase page, hiding the overlays and changes of the playing item.
 */
package com.brivetor.common.fragment.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.app.AppHolder;
import com.brivetor.common.base.BasePlayFragment;
import com.brivetor.common.base.ValueRunnable;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.focus.FocusKeyManager;
import com.brivetor.common.key.KeyEventManager;
import com.brivetor.common.listener.AnimationEndListener;
import com.brivetor.common.request.RecommendRequest;
import com.brivetor.common.service.play.PlayAboutConstant;
import com.brivetor.common.service.play.PlaybackController;
import com.brivetor.common.service.play.PlayerService;
import com.brivetor.common.transformer.SpaceItemDecoration;
import com.brivetor.common.util.AnimUtils;
import com.brivetor.common.util.HandlerUtils;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.utils.SpeedCalculator;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.process.PageProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频播控页播放器
 */
public class VideoPlayFragment extends BasePlayFragment implements ViewTreeObserver.OnGlobalFocusChangeListener, KeyEventManager.KeyEventListener {
    /**
     * When set, createMediaPlayer asks this provider for the player. Otherwise a MediaPlayer_M is
     * built, so the provider only counts if it is set before the player is created.
     */
    private PlayerProvider playerProvider;

    /**
     * Paging state for the recommend requests. requestRecommend resets it to page 1 of 20, and
     * onExitFocusChanged increments the page index before loading more.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * 是否存在更多片单数据
     */
    private boolean hasMoreRecommend;
    /*播完退出时 加载推荐片单时、Recycler Item滑动到倒数第几个时启动加载*/
    private double recommendRatio = 10.0;

    /**
     * While this is above zero, checkRecommend returns before sending MSG_PAY.
     */
    public int pendingRequests;
    /**
     * Passed to VideoPlaybackController when createPlaybackController builds it.
     */
    protected int seekInterval = 1000;
    protected int uiDelay = 500;
    /*播放超过该时长后检查是否需要跳转购买*/
    protected int recommendThreshold = 30000;
    /*控制页隐藏延时时长*/
    protected long controlHideDelay = 8000L;
    public long hintDelay = 2000L;

    /**
     * Becomes null in releaseUi. The seek runnables check for null before doing work or
     * rescheduling.
     */
    public PlayHandler handler = new PlayHandler();

    /**
     * 播控页消息
     */
    public static final int MSG_EXIT = 0x12;
    /**
     * Message codes dispatched by PlayHandler.handleMessage. This class itself sends MSG_PAY from
     * checkRecommend and MSG_HIDE_UI from showUi.
     */
    public static final int MSG_NEXT = 0x13;
    public static final int MSG_PAY = 0x15;
    public static final int MSG_PLAY_RES = 0x22;
    public static final int MSG_HIDE_UI = 0x1b;

    public static final int MSG_REFRESH_LIST = 0x27;

    // 声道开关是否打开
    private boolean vocalTractOn = true;

    /**
     * Static, so the value is shared by every instance of this fragment and survives recreation of
     * the page. hidePlayHint returns early while it is false.
     */
    private static boolean hintShown;

    private View spareView;
    /**
     * When true, the exit popup's recommendation list and hint text are hidden, the vocal tract
     * controls are shown, and no exit page is requested. setPlayParams clears it when an exit item
     * is chosen.
     */
    private boolean typeIsPoint;
    /**
     * Read from the bundle with a default of 1. setPlayParams sets it to 0 for items picked from
     * the exit popup.
     */
    private int mediaType;
    /**
     * Set while the exit popup is showing. During that time onDispatchKeyEvent skips the DPAD-down
     * hide and showUi and lets the popup take the keys.
     */
    private boolean exitShown;
    public SurfaceView videoSurface;

    public void setPlayerProvider(PlayerProvider playerProvider) {
        this.playerProvider = playerProvider;
    }

    /**
     * Always true in point mode. Otherwise it is true only when auto recommend is on and no
     * recommendations have arrived yet. In page mode it returns false even for an empty list;
     * notifyExitChanged hides the list separately when the size is 0.
     */
    public boolean isRecommendHidden() {
        if (typeIsPoint) {
            return true;
        }
        return TestCommon.IsAutoRecommend && exitElements.isEmpty();
    }

    /**
     * Copy of the controller's page-bean data list and the backing list of PlayListAdapter.
     * refreshShowList replaces its contents in place.
     */
    List<ResVo> showList = new ArrayList<>();
    public ResVo currentRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView, because every find call below reads views
        // from it.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_play, container, false);
        initView();
        return rootView;
    }

    /**
     * The order matters. readArguments sets typeIsPoint and resType, which resetUi and showLoading
     * read. Both find calls must run before resetUi touches vocalTractLayout and before
     * playCurrent writes the time, name and loading views. The play list adapter must exist before
     * PlayHandler calls refreshShowList.
     */
    protected void initView() {
        readArguments();
        findViews();
        findPlayHintViews(rootView);
        resetUi();
        initPlayList();
        bindSeekBarListeners();
        playCurrent();

        // In auto-recommend mode the exit list is filled per item by requestRecommend instead, and
        // point mode shows no list, so the fixed exit page is requested only in the remaining
        // case.
        if (!typeIsPoint && !TestCommon.IsAutoRecommend) {
            requestPage(ConstantCommon.VideoPlayExitPageId);
        }
    }

    /**
     * Lets the seek bar itself handle left and right while it has focus, so held keys step the
     * position the same way as onKeyDown and onKeyUp do. The long click is not consumed.
     */
    private void bindSeekBarListeners() {
        seekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleSeekKey(keyCode, event.getAction());
            }
        });
        seekBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for every progress change, including the ones forwardRunnable and
                // endForward make. updateSeekHint ignores them unless a key is held with the
                // control bar open.
                updateSeekHint(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Consumes both left and right for every action. ACTION_DOWN goes to playForward, and any
     * other action goes to endForward. It returns true even when playForward ignored the key, so
     * the seek bar never moves itself by the default step.
     */
    private boolean handleSeekKey(int keyCode, int action) {
        Logger.i(tag, "sbSeeKBarOnKey: ");
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }

        if (action == KeyEvent.ACTION_DOWN) {
            playForward(keyCode);
        } else {
            endForward(keyCode);
        }
        return true;
    }

    RelativeLayout playListContainer;
    RecyclerViewTV playListView;

    /**
     * Binds the playback views and attaches focusTracker to the play list's tree observer. The
     * tracker keeps the last non-null focused view in focusView, which onKeyDown passes to
     * FocusKeyManager and which scrollToPlaying fills in if it is still empty.
     */
    public void findViews() {
        playListContainer = (RelativeLayout) rootView.findViewById(R.id.rl_rcv);
        playListView = (RecyclerViewTV) rootView.findViewById(R.id.rcv_play_list);
        videoSurface = (SurfaceView) rootView.findViewById(R.id.sv_video);
        setSurfaceView(videoSurface);
        operaNameView = (TextView) rootView.findViewById(R.id.tv_opera_name);
        seekBar = (SeekBar) rootView.findViewById(R.id.sb_seekBar);
        showTimeView = (TextView) rootView.findViewById(R.id.tv_show_time);
        nullProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_null_progressBar);
        popupImageView = (ImageView) rootView.findViewById(R.id.iv_popup_img);
        popTextView = (TextView) rootView.findViewById(R.id.tv_pop_text);
        playIconView = (ImageView) rootView.findViewById(R.id.iv_play_icon);
        topUiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_ui_top);
        bottomUiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_ui_bottom);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.rl_menu);
        focusTracker = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    focusView = newFocus;
                }
            }
        };
        playListView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusTracker);
    }

    /**
     * Kept so onDestroyView can detach the same listener instance from the tree observer.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusTracker;

    /**
     * The three menu buttons share clickListener, which tells them apart by identity.
     */
    private void findPlayHintViews(View rootView) {
        speedView = (TextView) rootView.findViewById(R.id.text_view_speed);
        playHintNameView = (TextView) rootView.findViewById(R.id.text_view_play_hint_name);
        seekHintView = (TextView) rootView.findViewById(R.id.text_view_position);
        playHintLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hint);
        topHintLayout = (LinearLayout) rootView.findViewById(R.id.ll_top_hint);
        collectButton = (ImageView) rootView.findViewById(R.id.image_view_collect);
        circulationButton = (ImageView) rootView.findViewById(R.id.image_view_circulation);
        vocalTractButton = (ImageView) rootView.findViewById(R.id.image_view_vocal_tract);
        circulationLabel = (TextView) rootView.findViewById(R.id.text_view_circulation);
        vocalTractLabel = (TextView) rootView.findViewById(R.id.text_view_vocal_tract);
        vocalTractLayout = (LinearLayout) rootView.findViewById(R.id.ll_vocal_tract);

        circulationButton.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        vocalTractButton.setOnClickListener(clickListener);
    }

    /**
     * Assigned in initPlayList. refreshPlayingItem casts it to PlayListAdapter, so another adapter
     * type here would fail there.
     */
    RecyclerView.Adapter playListAdapter;

    /**
     * 读取启动参数
     */
    public void readArguments() {
        //从activity传过来的Bundle
        Bundle bundle = getArguments();
        // The last saved mode, default 1, is used when the bundle has no playCirculation entry.
        // saveCirculation writes it back, so the next launch starts from the mode chosen here.
        int defaultCirculation = PreferenceUtil.getInt(context, "playCirculation", 1);
        if (bundle != null) {
            intentType = bundle.getString("type");
            intentValue = bundle.getString("value");
            // Defaults apply when a key is missing. newInstance with explicit arguments never
            // writes mediaType or resType, so those fall back to 1.
            mediaType = bundle.getInt("mediaType", 1);
            typeIsPoint = bundle.getBoolean("typeIsPoint", false);
            resType = bundle.getInt("resType", 1);
            // A stored 0 is treated like a missing value and becomes 1. The same is done for the
            // circulation mode below.
            if (resType == 0) {
                resType = 1;
            }
            intentPosition = bundle.getInt("position", 0);
            intentProgress = bundle.getInt("playProgressPosition", 0);
            intentCirculation = bundle.getInt("playCirculation", defaultCirculation);

            if (intentCirculation == 0) {
                intentCirculation = 1;
            }
        }
        Logger.i(tag, "getActivityBundle: intentType = " + intentType +
                " ,,intentValue = " + intentValue + " ,,mMediaType = " +
                mediaType + " ,,mTypeIsPoint = " + typeIsPoint + " ,,mResType = " + resType +
                " ,,intentPosition = " + intentPosition + " ,,intentProgress = " + intentProgress +
                " ,,intentCirculation = " + intentCirculation);
        // Runs whether or not a bundle was given, pushing the mode to the controller and to
        // preferences.
        saveCirculation(intentCirculation);
    }

    /**
     * Copy of the mode written by refreshCirculationUi. updateCirculationMode reads from the
     * controller instead.
     */
    private int circulationMode;

    private void saveCirculation(int intentCirculation) {
        playbackController.setCirculationMode(intentCirculation);
        PreferenceUtil.putInt(context, "playCirculation", intentCirculation);
    }

    /**
     * Builds the bundle readArguments expects. mediaType and resType are left out, so both read
     * back as 1.
     */
    public static VideoPlayFragment newInstance(String type, String value, boolean typeIsPoint,
                                                int intentPosition, int intentProgress, int intentCirculation) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("value", value);
        bundle.putBoolean("typeIsPoint", typeIsPoint);
        bundle.putInt("position", intentPosition);
        bundle.putInt("playProgressPosition", intentProgress);
        bundle.putInt("playCirculation", intentCirculation);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bundle must use the keys readArguments reads, such as "type", "value", "mediaType" and
     * "resType".
     */
    public static VideoPlayFragment newInstance(Bundle bundle) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments for playbackController.play. setPlayParams overwrites type, value and position
     * when an exit item is chosen. hasMedia consumes intentProgress once by resetting it to 0.
     */
    public int intentPosition;
    public String intentType = "";
    public String intentValue = "";
    public int intentCirculation;
    public int intentProgress;

    /**
     * These are built once by showExitPopup on first use and stay null until then, so the exit
     * branches in clickListener cannot match earlier.
     */
    private View exitPopupContent;
    private PopupWindow exitPopup;
    private RecyclerViewTV exitRecyclerView;
    private TextView exitTextView;
    private TextView goingTextView;
    private TextView nextTextView;

    /**
     * Shared click handler. It compares the clicked view with the stored references, so a view
     * must be bound before its branch can fire.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i(tag, "onClick: " + v);
            if (v == circulationButton) {
                updateCirculationMode();
                refreshCirculationUi();
            } else if (v == collectButton) {
                toggleCollect();
            } else if (v == vocalTractButton) {
                toggleVocalTract();
                refreshVocalTractUi();
            } else if (v == exitTextView) {
                finishActivity();
            } else if (v == nextTextView) {
                dismissExitPopup();
                // The dismiss above runs the popup's OnDismissListener, which asks the player to
                // play again before switching to the next item with switchRes(2).
                switchRes(2);
            } else if (v == goingTextView) {
                dismissExitPopup();
            }
        }
    };

    /**
     * Dismissing a showing popup runs its OnDismissListener, which resumes playback; when the
     * popup is absent or hidden nothing happens.
     */
    private void dismissExitPopup() {
        if (exitPopup != null && exitPopup.isShowing()) {
            exitPopup.dismiss();
        }
    }

    /**
     * The new flag value goes straight to setMuted. startPlayback calls setMuted again only when
     * the flag is false.
     */
    private void toggleVocalTract() {
        vocalTractOn = !vocalTractOn;
        playerService.setMuted(vocalTractOn);
    }

    private void refreshVocalTractUi() {
        if (vocalTractOn) {
            vocalTractButton.setImageResource(R.drawable.select_video_setting_vocal_tract_yuan);
            vocalTractLabel.setText(getResources().getString(R.string.switchover_vocal_tract_ban));
        } else {
            vocalTractLabel.setText(getResources().getString(R.string.switchover_vocal_tract_yuan));
            vocalTractButton.setImageResource(R.drawable.select_video_setting_vocal_tract_ban);
        }
    }

    private UserStoreProcess userStoreProcess;

    /**
     * Flag 0 adds the current item to the user's store and any other value removes it. The flag
     * itself is flipped only in storeCallback after a matching response code. The process object
     * is created lazily with the application context.
     */
    public void toggleCollect() {
        if (currentRes == null) return;
        if (userStoreProcess == null) userStoreProcess = new UserStoreProcess(AppHolder.context);
        if (currentRes.getFlag() == 0) {
            userStoreProcess.addUserStore(currentRes.getCode(),
                    resType, ConstantCommon.userId, storeCallback, false);
        } else {
            userStoreProcess.delUserStore(new String[]{currentRes.getCode()},
                    resType, ConstantCommon.userId, storeCallback, false);
        }
    }

    /**
     * The mode goes through saveCirculation, so the controller and the saved preference change
     * together. For example 2 becomes 3, and 3 becomes 4, which wraps to 1.
     */
    private void updateCirculationMode() {
        int circulationMode = playbackController.getCirculationMode();
        // The mode is raised by one and wraps from 3 back to 1.
        circulationMode++;
        if (circulationMode > 3) circulationMode = 1;
        Logger.i(tag, "updateCirculationModel: " + circulationMode);
        saveCirculation(circulationMode);
    }

    protected ResponseCallback storeCallback = new ResponseCallback<StoreAddResponse>(StoreAddResponse.class) {
        @Override
        public void onSuccess(StoreAddResponse storeAddResponse) {
            handleStoreResponse(storeAddResponse);
        }

        public void handleStoreResponse(StoreAddResponse storeAddResponse) {
            // Three response codes count as a completed change here, the success code and two
            // listed error codes. For each of them the flag is flipped and the icon redrawn.
            if (storeAddResponse.getCode() == ConstantCode.code_success
                    || storeAddResponse.getCode() == ConstantCode.code_error_20000001
                    || storeAddResponse.getCode() == ConstantCode.code_error_20000002) {
                if (currentRes != null) {
                    // Math.abs(flag - 1) flips 0 to 1 and 1 to 0. A flag of 2 would become 1.
                    currentRes.setFlag(Math.abs(currentRes.getFlag() - 1));
                }
                refreshCollectUi();
            }
        }
    };

    /**
     * Hides all four overlay layers and clears their flags, so the first key press starts from a
     * clean state. The vocal tract row is shown only in point mode.
     */
    private void resetUi() {
        if (menuLayout.getVisibility() != View.GONE) {
            menuLayout.setVisibility(View.GONE);
        }
        menuShown = false;

        if (topUiLayout.getVisibility() != View.GONE) {
            topUiLayout.setVisibility(View.GONE);
        }
        topShown = false;

        if (playListContainer.getVisibility() != View.GONE) {
            playListContainer.setVisibility(View.GONE);
        }
        rcvShown = false;

        if (bottomUiLayout.getVisibility() != View.GONE) {
            bottomUiLayout.setVisibility(View.GONE);
        }
        controlShown = false;

        if (typeIsPoint) {
            vocalTractLayout.setVisibility(View.VISIBLE);
        } else {
            vocalTractLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment receives dispatched keys only between onResume and onPause, when the shared
        // KeyEventManager is enabled with this listener.
        KeyEventManager.getInstance().setListener(this);
        KeyEventManager.getInstance().enable();
    }

    @Override
    public void onPause() {
        // Progress is saved before key handling is switched off and before the base pause runs.
        updatePlayProgress();
        KeyEventManager.getInstance().disable();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (exitPopup != null) {
            exitPopup.dismiss();
            exitPopup = null;
        }
        if (focusTracker != null) {
            playListView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusTracker);
        }
        ((ViewGroup) rootView).removeAllViews();
        releaseUi();
        super.onDestroyView();
    }

    @Override
    public void resetPlayState() {
        updatePlayProgress();

        super.resetPlayState();
        onPlayStateChanged(playStatus);
        currentRes = null;
        showTimeView.setText("00:00 / 00:00");
        operaNameView.setText("- - - - -");
        showLoading();
        resetProgress();
    }

    private RelativeLayout playHintLayout;
    private TextView playHintNameView;
    private LinearLayout topHintLayout;

    /**
     * Makes the hint layer visible at once if needed, then fades it in with the loading indicator
     * and the upcoming item's name.
     */
    private void showPlayHint() {
        Logger.i(tag, "showRLHint: ");
        if (playHintLayout.getVisibility() != View.VISIBLE) {
            playHintLayout.clearAnimation();
            playHintLayout.setVisibility(View.VISIBLE);
        }
        hintShown = true;
        showLoading();
        AnimUtils.fade(playHintLayout, hintShown);
        updatePlayHintName();
    }

    private void hidePlayHint() {
        if (!hintShown) return;
        hintShown = false;
        AnimUtils.fade(playHintLayout, hintShown);
    }

    /**
     * Shows the "next play" text followed by name, "--" and artist, or the text alone when no item
     * is known.
     */
    private void updatePlayHintName() {
        Logger.i(tag, "setPlayHintNameUI: " + currentRes);
        if (currentRes != null) {
            playHintNameView.setText(getResources().getString(R.string.next_play) + currentRes.getName()
                    + "--" + currentRes.getArtistName());
        } else {
            playHintNameView.setText(getResources().getString(R.string.next_play));
        }
    }

    private SpeedCalculator speedCalculator;
    private TextView speedView;

    @Override
    public void update() {
        // Refreshes the time text, seek bar, network speed and purchase check, in that order.
        updateTimeText();
        updateProgressBar();
        updateSpeed();
        checkRecommend();
    }

    private void updateSpeed() {
        if (speedCalculator == null) speedCalculator = new SpeedCalculator();
        // The speed comes from SpeedCalculator for this app's uid, and the calculator is created
        // on first use.
        String speedText = speedCalculator.getSpeed(context.getApplicationInfo().uid);
        speedView.setText(speedText);
    }

    public void playCurrent() {
        // Clears the page state before asking the controller to play the intent's type and value
        // at intentPosition.
        resetPlayState();
        playbackController.play(true, intentType, intentValue, mediaType, 0, intentPosition);
    }

    @Override
    public PlayerAbs createMediaPlayer() {
        if (playerProvider != null) {
            // A provider set through setPlayerProvider takes precedence over the default player.
            return playerProvider.createPlayer();
        }
        return new MediaPlayer_M(context);
    }

    @Override
    public PlayerService.PlayerListener createServiceListener() {
        return new PlayerFragmentListener(this);
    }

    @Override
    public PlaybackController createPlaybackController() {
        return new VideoPlaybackController(context, this, seekInterval);
    }

    private View focusView;

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null || newFocus instanceof RecyclerView || !isResumed()) {
            return;
        }
        //放大
        newFocus.startAnimation(AnimUtils.scale(1.0F, ConstantCommon.tranDurAnimScale_105, 1.0F, ConstantCommon.tranDurAnimScale_105));
        if (oldFocus != null)
            oldFocus.startAnimation(AnimUtils.scale(ConstantCommon.tranDurAnimScale_105, 1.0F, ConstantCommon.tranDurAnimScale_105, 1.0F));
        newFocus.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    FocusKeyManager.getInstance().onKeyDown(v, event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    FocusKeyManager.getInstance().onKeyUp();
                }
                int viewId = v.getId();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Down on the popup's "going" or "next" button is left to the default focus
                    // search. Down on any other view moves focus to the exit button and is
                    // consumed. Both ids stay 0 until initExitViews runs.
                    if (goingViewId == viewId || nextViewId == viewId) {
                        return false;
                    } else {
                        CommonUtil.requestFocus(exitTextView);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private int goingViewId;
    private int nextViewId;

    /**
     * Only in auto-recommend mode. It empties the list and resets paging for the new item. Raising
     * the generation makes callbacks of an older request ignore their result. Clearing the busy
     * flag lets this load start even if an older one is still running.
     */
    private void requestRecommend(ResVo recommendRes) {
        if (TestCommon.IsAutoRecommend) {
            exitElements.clear();
            pageIndex = 1;
            pageSize = 20;
            recommendGeneration++;
            requestingRecommend = false;
            loadRecommend(recommendRes);
        }
    }

    /*播完退出时 加载推荐片单时*/
    private boolean requestingRecommend;
    /**
     * Changes on each requestRecommend call. Callbacks compare it with the value captured when
     * their request began.
     */
    private int recommendGeneration;

    /**
     * Does nothing without an item or while a request is in flight. It asks for page pageIndex of
     * size pageSize of recommendations for the item's code.
     */
    private void loadRecommend(ResVo recommendRes) {
        if (recommendRes == null || requestingRecommend) {
            return;
        }
        // Only one recommend request per item runs at a time, and a new item supersedes a pending
        // one. The flag is cleared on both success and error.
        requestingRecommend = true;
        final int generation = recommendGeneration;
        String resId = recommendRes.getCode();
        new RecommendRequest().request(ConstantCommon.project,
                resId, pageIndex, pageSize, new ResponseCallback<ResListResponse>(ResListResponse.class) {
                    @Override
                    public void onSuccess(ResListResponse resListResponse) {
                        // A stale success is dropped without touching the list. requestRecommend
                        // has already cleared the busy flag for the newer request.
                        if (generation == recommendGeneration) {
                            handleRecommendResponse(resListResponse);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        super.onError(exception);
                        if (generation == recommendGeneration) {
                            requestingRecommend = false;
                        }
                    }

                    // pb.getCur() equal to getTotalPage() marks the last page. For example page 2
                    // of 3 leaves more to load, and page 3 of 3 stops further paging.
                    public void handleRecommendResponse(ResListResponse resListResponse) {
                        requestingRecommend = false;
                        PageBean<ResVo> pb = resListResponse.getPb();
                        if (pb.getCur() == pb.getTotalPage()) {
                            hasMoreRecommend = false;
                        } else {
                            hasMoreRecommend = true;
                        }

                        List<ResVo> resList = resListResponse.getPb().getDataList();
                        List<ElementVo> elements = toElements(resList);
                        exitElements.addAll(elements);

                        // The number of new items goes in as oldSize and the new total as newSize.
                        // For example the first page of 20 gives 20 and 20, so items 0 to 19 are
                        // notified. A second page of 20 gives 20 and 40, so the start is 40 - 20 =
                        // 20 and 20 items are notified.
                        notifyExitChanged(resList.size(), exitElements.size());
                    }
                });
    }

    /**
     * Maps each resource to an element of type "res" that carries the code, name and image the
     * exit list binds. A null or empty input gives an empty list.
     */
    private ArrayList<ElementVo> toElements(List<ResVo> resList) {
        ArrayList<ElementVo> elementList = new ArrayList<>();
        if (resList == null || resList.isEmpty()) {
            return elementList;
        }

        for (int i = 0; i < resList.size(); i++) {
            ResVo entity = resList.get(i);
            ElementVo element = new ElementVo();
            element.setEleType("res");
            element.setEleValue(entity.getCode());
            element.setImgDesA(entity.getName());
            element.setImageVA(entity.getImage());
            elementList.add(element);
        }
        return elementList;
    }

    /**
     * An empty page id is ignored. On success the exit list is replaced by the page's layout
     * elements, and equal sizes make notifyExitChanged report the whole range from 0.
     */
    protected void requestPage(String pageId) {
        Logger.i(tag, "reqPageData: value = " + pageId);
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        new PageProcess(null).get(pageId, new ResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse pageResponse) {
                handlePageResponse(pageResponse);
            }

            public void handlePageResponse(PageResponse pageResponse) {
                exitElements.clear();
                exitElements.addAll(pageResponse.getPage().getLayrecs());
                notifyExitChanged(exitElements.size(), exitElements.size());
            }
        }, false);
    }

    /**
     * The first call inflates the popup, binds its views and adapter, and creates a focusable
     * full-screen PopupWindow; later calls reuse it. Each show pauses the player, sets exitShown
     * and focuses the exit button. exitShown is cleared again in the dismiss listener.
     */
    private void showExitPopup() {
        if (exitPopupContent == null) {
            exitPopupContent = LayoutInflater.from(context).inflate(R.layout.pop_window_video_exit, (ViewGroup) rootView, false);
            initExitViews(exitPopupContent);
            initExitAdapter();
            exitPopup = new PopupWindow(exitPopupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            exitPopup.setTouchable(true);
            exitPopup.setFocusable(true);
            exitPopup.setBackgroundDrawable(new ColorDrawable());
            exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the state is forced back to play and the player is asked to
                    // resume on the current surface. The hint layer is hidden only if the player
                    // already reports STATE_PLAYING.
                    exitShown = false;
                    playStatus = PlayAboutConstant.user_player_state_play;
                    playerService.requestPlay(surfaceHolder);
                    onPlayStateChanged(playStatus);
                    if (playerService.getPlayerState() != PlayerService.STATE_PLAYING) return;
                    playHintLayout.setVisibility(View.GONE);
                }
            });
        }
        // With 0 and n as sizes, the start index becomes n and the count 0 for any n above 0, so
        // this call mainly sets the list's visibility before showing.
        notifyExitChanged(0, exitElements.size());
        exitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        exitShown = true;
        playerService.pause();
        CommonUtil.requestFocus(exitTextView);
    }

    /**
     * Guarded by exitRecyclerView, so the views are bound and the listeners set only once.
     */
    private void initExitViews(View exitPopupContent) {
        if (exitRecyclerView != null) return;

        exitRecyclerView = (RecyclerViewTV) exitPopupContent.findViewById(R.id.recycler_view_video_exit);
        exitTextView = (TextView) exitPopupContent.findViewById(R.id.text_view_exit);
        goingTextView = (TextView) exitPopupContent.findViewById(R.id.text_view_going);
        nextTextView = (TextView) exitPopupContent.findViewById(R.id.text_view_next);
        TextView hintTextView = (TextView) exitPopupContent.findViewById(R.id.text_view_hint);

        if (typeIsPoint) {
            hintTextView.setVisibility(View.GONE);
        } else {
            hintTextView.setVisibility(View.VISIBLE);
        }

        exitTextView.setOnClickListener(clickListener);
        goingTextView.setOnClickListener(clickListener);
        nextTextView.setOnClickListener(clickListener);

        // Saved for the DPAD-down rule in onGlobalFocusChanged.
        goingViewId = goingTextView.getId();
        nextViewId = nextTextView.getId();
    }

    LinearLayoutManager playListLayoutManager;

    /**
     * Builds a horizontal list with px8 spacing. The adapter wraps exitElements itself, so it sees
     * changes made to that list in place.
     */
    private void initExitAdapter() {
        if (exitAdapter == null) {
            LinearLayoutManager exitLayoutManager = new LinearLayoutManager(context);
            exitLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            exitRecyclerView.setLayoutManager(exitLayoutManager);
            int playListSpace = (int) this.getResources().getDimension(R.dimen.px8);
            exitRecyclerView.addItemDecoration(new SpaceItemDecoration(playListSpace));

            exitAdapter = createExitAdapter();
            exitRecyclerView.setAdapter(exitAdapter);
        }
    }

    /**
     * Before the popup exists this only returns; results that arrive earlier stay in exitElements
     * and show when the adapter is created.
     */
    private void notifyExitChanged(int oldSize, int newSize) {
        if (exitRecyclerView == null || exitAdapter == null) return;
        if (isRecommendHidden()) {
            Logger.i(tag, "notifyExitRecycleView: INVISIBLE");
            exitRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            Logger.i(tag, "notifyExitRecycleView: VISIBLE");
            exitRecyclerView.setVisibility(View.VISIBLE);
        }
        // Equal sizes give a start index of 0, otherwise the start is the difference between the
        // sizes. The count passed runs from the start index up to newSize.
        int i = oldSize == newSize ? 0 : newSize - oldSize;
        Logger.i(tag, "notifyExitRecycleView: i " + i + " ,,size = " + newSize);
        exitAdapter.notifyItemRangeInserted(i, newSize - i);
        // An empty list is hidden whatever isRecommendHidden said.
        if (newSize == 0) {
            exitRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private BaseAdapter2 exitAdapter;
    /**
     * The exit adapter holds this same list instance, so it is changed only through clear and
     * addAll and is never reassigned.
     */
    private List<ElementVo> exitElements = new ArrayList<>();

    private BaseAdapter2 createExitAdapter() {
        return new BaseAdapter2<ElementVo>(context, exitElements, R.layout.item_video_exit_menu) {

            @Override
            protected void convert(ListViewHolder holder, ElementVo item, int position) {
                bindExitItem(holder, item.getImageVA(), item.getImgDesA(), item.getEleValue(), item.getEleType());
            }
        };
    }

    /**
     * Loads the image with a default placeholder and sets the name. Gaining focus starts the
     * name's scrolling and may request the next page. Clicking switches the play parameters to
     * this element, plays it and closes the popup.
     */
    private void bindExitItem(final ListViewHolder holder, String img, String imgDesA, final String eleValueA, final String eleTypeA) {
        ImageLoader.loadImage(context, img, (ImageView) holder.getView(R.id.image_view_menu), R.mipmap.img_default, true);
        final ScrollTextView nameTextView = ((ScrollTextView) holder.getView(R.id.tv_name));
        nameTextView.setText(imgDesA);
        holder.getView(R.id.ll_video_exit_menu).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    nameTextView.setMyFocus(true);
                    onExitFocusChanged(view, hasFocus, holder.getPosition());
                } else {
                    nameTextView.setMyFocus(false);
                }
            }
        });
        holder.getView(R.id.ll_video_exit_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parameters must be set before play, since play reads them. The dismiss that
                // follows runs the listener that asks the player to play again.
                setPlayParams(eleValueA, eleTypeA);
                playbackController.play(true, intentType, intentValue, mediaType, 0, intentPosition);
                dismissExitPopup();
            }
        });
    }

    /*推荐页 移动到焦点位置时自动请求下一页数据*/
    private int requestPosition;

    /**
     * Paging happens only in auto-recommend mode and only when focus arrives. The page index is
     * raised before loadRecommend reads it, and the current item is the source of the
     * recommendations.
     */
    private void onExitFocusChanged(View view, boolean hasFocus, int position) {
        Logger.i(tag, "onExitRecyclerViewFocusChange: " + position +
                " ,,mReqRecommendPosition= " + requestPosition);
        if (!(TestCommon.IsAutoRecommend && hasFocus)) {
            return;
        }
        if (shouldRequestMore(position)) {
            pageIndex++;
            loadRecommend(currentRes);
        }
    }

    /**
     * The position is recorded even when no request follows, so focusing the same item again does
     * not retry. With 20 elements and a ratio of 10.0, positions 11 to 19 qualify, because each is
     * greater than 20 - 10 = 10.
     */
    public boolean shouldRequestMore(int currentPosition) {
        // 避免重复请求
        if (requestPosition == currentPosition) {
            return false;
        }

        requestPosition = currentPosition;
        if (hasMoreRecommend && currentPosition > exitElements.size() - recommendRatio && !requestingRecommend) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Makes the next play call use the chosen element. It starts at position 0 and leaves point
     * mode, so later popups show the recommendation list.
     */
    private void setPlayParams(String eleValue, String eleType) {
        intentPosition = 0;
        intentValue = eleValue;
        intentType = eleType;
        typeIsPoint = false;
        mediaType = 0;
    }

    /**
     * Skipped while a key is held or a seek is pending, so the position the user picked is not
     * overwritten by the player's. A position past a known total shows the unknown marker and
     * stops the seek bar taking focus. A total of 0 or less always uses the normal text.
     */
    public void updateTimeText() {
        if (playerService == null) return;
        if (playRes == null) return;

        if (seekPending || keyPressed) return;
        int currentPosition = (int) playerService.getCurrentPosition();
        if (currentPosition <= totalTime || totalTime <= 0) {
            showTimeView.setText(CommonUtil.formatTime(currentPosition) +
                    " / " + CommonUtil.formatTime(totalTime));
            seekBar.setFocusable(true);
        } else {
            showTimeView.setText("未知 / " + CommonUtil.formatTime(totalTime));
            seekBar.setFocusable(false);
        }
    }

    public void updateProgressBar() {
        if (playerService == null) return;
        if (playRes == null) return;

        if (seekPending || keyPressed) return;
        // The maximum is reset when it is still at 0 or 1 from resetProgress, or when the total
        // changes.
        if (seekBar.getMax() <= 1 || seekBar.getMax() != totalTime) {
            seekBar.setMax(totalTime);
        }
        int currentPosition = (int) playerService.getCurrentPosition();
        seekBar.setProgress(currentPosition);
        // Buffered progress is drawn only once at least 3000 ms are buffered.
        if (playerService.getBufferedPosition() >= 3000L) {
            seekBar.setSecondaryProgress((int) playerService.getBufferedPosition());
        }
    }

    /**
     * 播放达到一定进度后跳转购买
     */
    public void checkRecommend() {
        // Returns unless the player state equals 4 and the controller's free type is not 1. A
        // positive auth value also returns early.
        if (playerService == null || playerService.getPlayerState() != 4 ||
                playbackController.getFreeType() == 1)
            return;

        if (ConstantCommon.auth > 0) return;//鉴权

        // Nothing happens before recommendThreshold ms of playback or while requests are pending.
        if (playerService.getCurrentPosition() < recommendThreshold) return;
        if (pendingRequests > 0) {
            return;
        }

        // paused is set by MSG_PAY before the purchase page opens. The next qualifying update
        // toggles play state once and clears it instead of sending MSG_PAY. A later update that
        // still qualifies sends MSG_PAY again.
        if (paused) {
            togglePlayPause();
            paused = false;
            return;
        }
        HandlerUtils.sendMessage(handler, VideoPlayFragment.MSG_PAY);
    }

    TextView showTimeView;
    TextView operaNameView;
    SeekBar seekBar;

    public void fadeOutIcon() {
        // An 800 ms fade from opaque to clear. When it ends, the icon stays visible in the pause
        // state and is gone otherwise.
        int time = 800;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(time);
        playIconView.startAnimation(alphaAnimation);
        alphaAnimation.start();
        alphaAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (playStatus == PlayAboutConstant.user_player_state_pause) {
                    playIconView.setVisibility(View.VISIBLE);
                } else {
                    playIconView.setVisibility(View.GONE);
                }
            }
        });
    }

    ProgressBar nullProgressBar;
    TextView popTextView;
    ImageView popupImageView;
    ImageView playIconView;

    public void showLoading() {
        // With resType 2 the loading indicator and speed text are left untouched. hideLoading uses
        // the same guard.
        if (resType == 2) return;
        nullProgressBar.setVisibility(View.VISIBLE);
        if (speedView.getVisibility() != View.VISIBLE) {
            speedView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (resType == 2) return;
        if (nullProgressBar.getVisibility() != View.GONE) {
            nullProgressBar.setVisibility(View.GONE);
        }
        if (speedView.getVisibility() != View.GONE) {
            speedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void playUrl(String url) {
        // The prompt is shown before the base class starts loading the url.
        showHistoryPrompt();
        super.playUrl(url);
    }

    /**
     * Uses intentProgress, or the controller's saved progress when that is 0 or less. Positions of
     * 2000 ms or less get no prompt. For a total of 60000, a position of 50000 is below 55000, so
     * a resume message is shown. A position of 56000 gets the replay-from-start message.
     */
    private void showHistoryPrompt() {
        if (TestCommon.ISPlayHistoryProgress == false) return;
        if (playRes == null || currentRes == null) return;

        int position = intentProgress;
        if (position <= 0) position = playbackController.getHistoryProgress();
        if (position <= 2 * 1000) return;
        if (position < totalTime - 5000) {
            String string = "即将播放：" + currentRes.getName() +
                    "，从 " + CommonUtil.formatTime(position) + " 开始续播";
            showPopText(string, getString(R.string.dialog_tag_seek));
        } else {
            showPopText("上次已播完，重新开始播放", getString(R.string.dialog_tag_seek));
        }
    }

    public void showPopText(String s, String dialogTag) {
        popTextView.setText(s);
        popTextView.setTag(R.id.tag_pop_text_first, dialogTag);
        popTextView.setVisibility(View.VISIBLE);
        int duration = 2000;
        // The seek tag keeps the text for 5000 ms, and any other tag keeps it for 2000 ms.
        if (!getString(R.string.dialog_tag_play_exit).equals(dialogTag)
                && getString(R.string.dialog_tag_seek).equals(dialogTag)) {
            duration = 5000;
        }
        // The hide runnable is stored on the view, so a new message cancels the pending hide and
        // restarts the timer instead of adding a second one.
        Runnable runnable = (Runnable) popTextView.getTag(R.id.tag_pop_text_second);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    popTextView.setVisibility(View.GONE);
                }
            };
        }
        popTextView.setTag(R.id.tag_pop_text_second, runnable);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, duration);
    }

    public void showPopImage(@DrawableRes int resId, String tag) {
        // Scales the drawable to the screen by the ratio of the px1280 dimension to 1280. For
        // example a dimension of 1920 gives 1.5, so a 200x100 image becomes 300x150. The first
        // decode reads only the bounds, and the second decodes the pixels.
        float scaleDen = getResources().getDimension(R.dimen.px1280) / 1280.0F;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        int indicatorImageHeight = (int) (options.outHeight * scaleDen);
        int indicatorImageWidth = (int) (options.outWidth * scaleDen);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, indicatorImageWidth, indicatorImageHeight, false);
        // The unscaled bitmap is recycled only when the scaling returned a new object.
        if (bitmap1 != bitmap) {
            bitmap.recycle();
        }
        popupImageView.setImageBitmap(bitmap1);
        popupImageView.setTag(R.id.tag_pop_img_first, tag);
        popupImageView.setVisibility(View.VISIBLE);
        // The exit tag keeps the image for 2000 ms and any other tag for 1200 ms. The same
        // cancel-and-repost rule as showPopText applies.
        int duration = getString(R.string.dialog_tag_play_exit).equals(tag) ? 2000 : 1200;
        Runnable runnable = (Runnable) popupImageView.getTag(R.id.tag_pop_img_second);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    popupImageView.setVisibility(View.GONE);
                }
            };
        }
        popupImageView.setTag(R.id.tag_pop_img_second, runnable);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, duration);
    }

    /**
     * Back first closes any open overlay. If the exit-tagged text is visible, a second back closes
     * the page. Otherwise the exit popup opens, and every path returns true.
     */
    public boolean onBackPressedUi() {
        if (hideUi()) {
            return true;
        }
        if (popTextView.getVisibility() == View.VISIBLE) {
            Object tag = popTextView.getTag(R.id.tag_pop_text_first);
            if (getString(R.string.dialog_tag_play_exit).equals(tag)) {
                finishActivity();
                return true;
            }
        }
        showExitPopup();
        return true;
    }

    /**
     * Posted 600 ms after showUi or showRcvUi. It makes each layer whose flag is still set
     * visible, which settles the final state after the slide animations.
     */
    Runnable showUiRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i(tag, "run:isShowMenuUi = " + menuShown + ",," +
                    "isShowControlUi = " + controlShown + ",," +
                    "isShowRcv = " + rcvShown + ",," +
                    "isShowTopUI = " + topShown);
            if (menuShown) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            if (controlShown)
                bottomUiLayout.setVisibility(View.VISIBLE);
            if (rcvShown)
                playListContainer.setVisibility(View.VISIBLE);
            if (topShown)
                topUiLayout.setVisibility(View.VISIBLE);
        }
    };
    RelativeLayout topUiLayout;
    RelativeLayout bottomUiLayout;
    boolean rcvShown = false;
    private boolean menuShown;
    boolean controlShown = false;
    private boolean topShown;

    /**
     * Posted 600 ms after hideUi. It sets each layer whose flag is cleared to GONE. Hiding the
     * play list also releases FocusKeyManager.
     */
    Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            if (!menuShown) {
                menuLayout.clearAnimation();
                menuLayout.setVisibility(View.GONE);
            }
            if (!topShown) {
                topUiLayout.clearAnimation();
                topUiLayout.setVisibility(View.GONE);
            }
            if (!controlShown) {
                bottomUiLayout.clearAnimation();
                bottomUiLayout.setVisibility(View.GONE);
            }
            if (!rcvShown) {
                playListContainer.clearAnimation();
                FocusKeyManager.getInstance().release();
                playListContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Restarts the auto-hide timer, then tries the layers in order. The play list and the control
     * bar are tried only while no earlier layer returned true, but the top bar is always tried.
     * For example DPAD_UP on a clean page opens the play list and the top bar, and DPAD_DOWN opens
     * the menu and the top bar.
     */
    protected boolean showUi(int keyCode) {
        Logger.i(tag, "showUI:keyCode=  " + keyCode);
        handler.removeCallbacks(showUiRunnable);
        HandlerUtils.removeMessages(handler, VideoPlayFragment.MSG_HIDE_UI);
        HandlerUtils.sendMessageDelayed(handler, VideoPlayFragment.MSG_HIDE_UI, controlHideDelay);
        boolean result = false;
        result = showMenuUi(keyCode) || result;
        result = result || showRcvUi(keyCode);
        result = result || showControlUi(keyCode);
        result = showTopUi(keyCode) || result;
        handler.postDelayed(showUiRunnable, 600L);
        return result;
    }

    LinearLayout vocalTractLayout;

    RelativeLayout menuLayout;
    private ImageView vocalTractButton;
    private ImageView circulationButton;
    private ImageView collectButton;

    private TextView circulationLabel;
    private TextView vocalTractLabel;

    /**
     * Opens only when none of the menu, control bar or play list is shown and the key is DPAD_DOWN
     * or MENU. The refresh runs before focus moves to the collect button, so the icons match the
     * current state.
     */
    private boolean showMenuUi(int keyCode) {
        Logger.i(tag, "showMenuUI: isShowMenuUi = " + menuShown + ",,," + "visi= " + menuLayout.getVisibility());
        //顶部、底部、右侧未抢先弹出时再决策是否弹出中间区域
        if (!controlShown && !rcvShown && !menuShown
                && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU)) {
            Logger.i(tag, "showMenuUI: " + menuShown);
            menuShown = true;
            if (menuLayout.getVisibility() != View.VISIBLE) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            refreshMenuUi();
            CommonUtil.requestFocus(collectButton);
            return true;
        }
        return false;
    }

    private void refreshMenuUi() {
        refreshCollectUi();
        refreshCirculationUi();
        refreshVocalTractUi();
    }

    /**
     * Also copies the controller's mode into circulationMode. Values other than 1, 2 and 3 leave
     * the button unchanged.
     */
    private void refreshCirculationUi() {
        Logger.i(tag, "refreshCirculationUI: ");
        // 1、顺序播放
        // 2、随机播放
        // 3、单曲循环
        int i = playbackController.getCirculationMode();
        circulationMode = i;
        if (i == 2) {
            circulationButton.setImageResource(R.drawable.select_video_setting_circulation_random);
            circulationLabel.setText(getResources().getString(R.string.random_play));
            return;
        }
        if (i == 1) {
            circulationButton.setImageResource(R.drawable.select_video_setting_circulation_sequence);
            circulationLabel.setText(getResources().getString(R.string.order_play));
            return;
        }
        if (i == 3) {
            circulationButton.setImageResource(R.drawable.select_video_setting_circulation_single);
            circulationLabel.setText(getResources().getString(R.string.single_play));
        }
    }

    private void refreshCollectUi() {
        Logger.i(tag, "refreshCollectUI: ");
        if (currentRes == null) return;
        // A flag above 0 shows the collected icon, and 0 or less shows the uncollected one.
        if (currentRes.getFlag() > 0) {
            collectButton.setImageResource(R.drawable.select_video_setting_collect_ok);
        } else {
            collectButton.setImageResource(R.drawable.select_video_setting_collect_no);
        }
    }

    /**
     * Seek-by-key state. keyPressed spans a held left or right key, forwardCount counts the ticks
     * of forwardRunnable during that hold, and forwardKeyCode remembers the direction.
     */
    boolean keyPressed = false;
    int forwardCount;
    int forwardKeyCode;
    /*快进 快退步进时长*/
    int forwardStep = 10 * 1000;
    int seekStep = 1000;
    int forwardUnit = seekStep / 5;

    /*当前页控制快进时*/
    ValueRunnable forwardRunnable = new ValueRunnable() {
        @Override
        public void run() {
            // Each tick moves the bar by 100 * forwardCount + 500 ms, so the steps grow to 600,
            // 700, 800 and so on. The runnable repeats every 100 ms after its first run 500 ms
            // after the press. Crossing either end calls switchRes, and a result of 0 or less ends
            // the loop without moving the bar.
            Log.i(tag, "runForward: isKeyPress = " + keyPressed);
            if (!keyPressed) return;
            if (handler == null) return;//退出时不再处理长按事件
            if (playRes == null || currentRes == null) return;
            forwardCount++;
            int progress;
            if (forwardKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                progress = seekBar.getProgress() - (100 * forwardCount + 500);
                checkLeftProgress(progress);
            } else {
                progress = seekBar.getProgress() + (100 * forwardCount + 500);
                checkForwardEnd(progress);
            }
            if (progress <= 0) return;
            seekBar.setProgress(progress);
            showTimeView.setText(CommonUtil.formatTime(progress) + " / " +
                    CommonUtil.formatTime(totalTime));

            handler.postDelayed(this, 100L);
        }
    };
    ValueRunnable endForwardRunnable = new ValueRunnable() {
        @Override
        public void run() {
            if (handler == null) return;//退出时不再处理长按事件
            if (playRes == null || currentRes == null) return;
            // The target was set by endForward. The seek hint is hidden before the player seeks.
            int value = (Integer) getValue();
            hideSeekHint();
            seekToMedia(value);
        }
    };

    /**
     * True from key release until seekToMedia runs. It keeps update from moving the bar back to
     * the old position during that gap.
     */
    protected boolean seekPending = false;

    /**
     * Within 3000 ms of either end this switches items. With a total of 120000, 2500 goes to the
     * previous item and 118000 to the next.
     */
    private boolean checkSeekBounds(int progress) {
        if (progress <= 3000) {
            switchRes(1);//播放上一条
            return true;
        } else if (progress >= totalTime - 3000) {
            switchRes(2);//播放下一条
            return true;
        }
        return false;
    }

    private void checkForwardEnd(int progress) {
        if (progress >= totalTime) {
            switchRes(2);
        }
    }

    /**
     * Works only while the control bar is open and the menu and play list are closed. The first
     * left or right down pauses the player and schedules forwardRunnable after 500 ms, and
     * repeated downs of the held key return true without restarting. The first down itself returns
     * false.
     */
    public boolean playForward(int keyCode) {
        Logger.i(tag, "playForward: isShowControlUi = " + controlShown);
        if (playRes == null) return false;
        if (menuShown || rcvShown) return false;
        if (controlShown
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            forwardKeyCode = keyCode;
            bottomUiLayout.clearAnimation();
            if (bottomUiLayout.getVisibility() != View.VISIBLE) {
                bottomUiLayout.setVisibility(View.VISIBLE);
            }
            if (keyPressed) return true;
            keyPressed = true;
            suspendPlayer();
            handler.removeCallbacks(forwardRunnable);
            handler.removeCallbacks(endForwardRunnable);
            handler.postDelayed(forwardRunnable, 500L);
        }
        return false;
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressedUi();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !exitShown) {
                if (hideUi()) {
                    return true;
                }
            }

            if (!exitShown) {
                if (!menuShown && !rcvShown &&
                        (keyCode == KeyEvent.KEYCODE_ENTER ||
                                keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    togglePlayPause();
                }
                if (showUi(keyCode)) {
                    return true;
                }
            }
        }
        return super.onDispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The last focused view lets FocusKeyManager track key-down state even when no view is
        // given.
        if (focusView != null)
            FocusKeyManager.getInstance().onKeyDown(focusView, event);
        if (playForward(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up reaches FocusKeyManager before a held seek is finished.
        FocusKeyManager.getInstance().onKeyUp();
        if (endForward(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A release after fewer than 3 ticks counts as a tap and jumps 10000 ms, so 30000 becomes
     * 40000 to the right. A longer hold keeps the position the ticks reached. Either way the seek
     * runs 300 ms later with seekPending set until then.
     */
    public boolean endForward(int keyCode) {
        if (playRes == null) return false;
        if (keyPressed) {
            keyPressed = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                handler.removeCallbacks(endForwardRunnable);
                int progress;
                seekPending = true;
                if (forwardCount >= 3) {
                    progress = seekBar.getProgress();
                } else {
                    if (forwardKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        progress = seekBar.getProgress() - forwardStep;
                        checkLeftProgress(progress);
                    } else {
                        progress = seekBar.getProgress() + forwardStep;
                        checkForwardEnd(progress);
                    }
                    seekBar.setProgress(progress);
                    showTimeView.setText(CommonUtil.formatTime(progress)
                            + " / " + CommonUtil.formatTime(totalTime));
                }
                forwardCount = 0;
                Log.i(tag, "endForward: progress = " + progress);
                endForwardRunnable.setValue(Integer.valueOf(progress));
                handler.postDelayed(endForwardRunnable, 300L);
                return true;
            }
        }
        return false;
    }

    /**
     * Resumes from a stored position by seeking, and intentProgress is consumed on the first call.
     * For a total of 60000, a start of 30000 seeks and returns true. A start of 58000 is not below
     * 55000, so it returns false and normal playback starts.
     */
    private boolean hasMedia() {
        if (TestCommon.ISPlayHistoryProgress == false) return false;
        if (playRes != null) {
            int startPosition = intentProgress;
            intentProgress = 0;
            if (startPosition <= 0) startPosition = playbackController.getHistoryProgress();
            if (startPosition > 2 * 1000 && startPosition < totalTime - 5000) {
                seekToMedia(startPosition);
                return true;
            }
        }
        return false;
    }

    @Override
    public void startPlayback() {
        // When hasMedia already seeked, the base startPlayback is skipped.
        boolean hasMedia = hasMedia();
        if (!hasMedia)
            super.startPlayback();
        if (playerService == null) return;
        hideLoadingUi();
        hidePlayHint();
        if (!canPlay()) return;
        dismissExitPopup();
        // Only a vocal tract flag of false is applied again here, and the button and label are
        // then redrawn.
        if (!vocalTractOn) playerService.setMuted(vocalTractOn);
        refreshVocalTractUi();
    }

    public void hideLoadingUi() {
        hideLoading();
    }

    private void checkLeftProgress(int progress) {
        Logger.i(tag, "getLeftProgress: ======" + progress);
        // A target of 0 or less switches to the previous item.
        if (progress <= 0) {
            switchRes(1);//播放上一条
        }
    }

    /**
     * Shown only while a key is held with the control bar open. The hint sits at width * progress
     * / total minus half its width. For a 1280 width, a total of 120000, progress 30000 and a
     * 100-wide hint, that is 320 - 50 = 270. Progress in the first third is then moved right by a
     * px12-based offset, and progress in the last third is moved left.
     */
    private void updateSeekHint(int progress) {
        if (playRes == null) return;
        if (progress <= 0) return;
        if (!controlShown) return;
        if (!keyPressed) return;
        ViewGroup.MarginLayoutParams layoutParams;
        if (seekHintView.getVisibility() != View.VISIBLE) {
            seekHintView.setVisibility(View.VISIBLE);
        }
        seekHintView.setText(CommonUtil.formatTime(progress));
        if (totalTime <= 0) return;
        float width = getResources().getDimension(R.dimen.px1280);
        float delta = getResources().getDimension(R.dimen.px12);
        int hintWidth = seekHintView.getWidth();
        float boundaryDelta = delta * Math.abs(1 - progress / (totalTime / 2));
        int marginLeft0 = (int) (width * progress / totalTime - hintWidth / 2);
        // 靠近两端时修正提示位置
        if (progress < totalTime / 3) {
            marginLeft0 = (int) (marginLeft0 + boundaryDelta);
        } else if (progress > totalTime * 2 / 3) {
            marginLeft0 = (int) (marginLeft0 - boundaryDelta);
        }
        layoutParams = (ViewGroup.MarginLayoutParams) seekHintView.getLayoutParams();
        layoutParams.leftMargin = marginLeft0;
        seekHintView.setLayoutParams(layoutParams);
    }

    private TextView seekHintView;

    private void hideSeekHint() {
        if (seekHintView.getVisibility() != View.GONE) {
            seekHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void seekToMedia(int progress) {
        // seekPending is cleared before the base seek, so time and bar updates resume afterwards.
        seekPending = false;
        super.seekToMedia(progress);
    }

    /**
     * Drops the queued next, exit and hide messages, then nulls the handler so later ticks of the
     * seek runnables stop.
     */
    public void releaseUi() {
        HandlerUtils.removeMessages(handler, MSG_NEXT);
        HandlerUtils.removeMessages(handler, MSG_EXIT);
        HandlerUtils.removeMessages(handler, MSG_HIDE_UI);
        handler = null;
    }

    /**
     * The play state goes to showPlayIcon, which fades the icon out, and the pause state goes to
     * hidePlayIcon, which leaves it visible. Other states change nothing.
     */
    public void onPlayStateChanged(int status) {
        if (status == PlayAboutConstant.user_player_state_play) {
            showPlayIcon();
        } else if (status == PlayAboutConstant.user_player_state_pause) {
            hidePlayIcon();
        }
    }

    /**
     * Acts only when the icon is currently VISIBLE, restarting the fade from full opacity. With
     * resType 2 the icon is left alone.
     */
    public void showPlayIcon() {
        if (resType == 2) {
            return;
        }
        if (playIconView.getVisibility() != View.INVISIBLE &&
                playIconView.getVisibility() != View.GONE) {
            playIconView.clearAnimation();
            playIconView.setVisibility(View.VISIBLE);
            fadeOutIcon();
        }
    }

    /**
     * Shows the icon without animation, with the same resType 2 exemption.
     */
    public void hidePlayIcon() {
        if (resType == 2)
            return;
        playIconView.clearAnimation();
        playIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the play and pause states switch, and any other state just refreshes the icon. Resuming
     * goes through startPlayback, so a stored position can be sought again.
     */
    protected void togglePlayPause() {
        Logger.i(tag, "playOrPauseMedia: ");
        if (playStatus == PlayAboutConstant.user_player_state_play) {
            playStatus = PlayAboutConstant.user_player_state_pause;
            suspendPlayer();
        } else if (playStatus == PlayAboutConstant.user_player_state_pause) {
            playStatus = PlayAboutConstant.user_player_state_play;
            startPlayback();
        }
        onPlayStateChanged(playStatus);
    }

    /**
     * An empty list is always reloaded. A filled list is reloaded when its size differs from the
     * controller's data or when any element's hashCode differs at the same index. Only a reload
     * notifies the adapter and scrolls to the playing item, but the playing mark is refreshed each
     * time.
     */
    protected void refreshShowList() {
        boolean isChange = true;
        if (showList.size() > 0) {
            if (playbackController.getPageBean() == null) return;
            if (showList.size() == playbackController.getPageBean().getDataList().size()) {
                isChange = false;
                for (int i = 0; i < showList.size(); i++) {
                    if (showList.get(i).hashCode() != playbackController.getPageBean().getDataList().get(i).hashCode()) {
                        isChange = true;
                        break;
                    }
                }
            }
        }
        Logger.e(tag, "refreshShowDataList, isChange = " + isChange);
        if (isChange) {
            showList.clear();
            showList.addAll(playbackController.getPageBean().getDataList());
            playListAdapter.notifyDataSetChanged();
            scrollToPlaying();
        }
        refreshPlayingItem();
    }

    /**
     * The index is the last position whose code equals the current item's code, and it falls back
     * to 0 when nothing matches. A position with no bound holder, for example off-screen, is not
     * marked.
     */
    public void refreshPlayingItem() {
        // 刷新当前播放的item
        int index = 0;
        if (currentRes != null) {
            for (int k = 0; k < showList.size(); k++) {
                if (TextUtils.equals(currentRes.getCode(), showList.get(k).getCode())) {
                    index = k;
                }
            }
        }
        Logger.e(tag, "changRcvPlaying, index = " + index);
        RecyclerView.ViewHolder holder = playListView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            PlayListAdapter.ItemHolder itemHolder = (PlayListAdapter.ItemHolder) holder;
            ((PlayListAdapter) playListAdapter).markPlaying(itemHolder);
        }
    }

    /*当前页进入控制菜单时回到正在播放item的焦点位置*/
    public void scrollToPlaying() {
        int index = 0;
        ResVo lastPlayRes = currentRes;
        if (lastPlayRes != null) {
            for (int k = 0; k < showList.size(); k++) {
                if (TextUtils.equals(currentRes.getCode(), showList.get(k).getCode())) {
                    index = k;
                }
            }
        }
        final int pos = index;
        playListView.scrollToPosition(pos);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = playListView.findViewHolderForAdapterPosition(pos);
                if (holder != null) {
                    PlayListAdapter.ItemHolder itemHolder = (PlayListAdapter.ItemHolder) holder;
                    View itemView = itemHolder.itemView;
                    if (itemView != null) {
                        CommonUtil.requestFocus(itemView);
                    }
                    if (focusView == null) {
                        focusView = itemHolder.itemView;
                        Logger.e(tag, "VideoPlayFragment, findView() => focusView ");
                    }
                }
            }
        }, 200L);
    }

    /**
     * Horizontal list with px8 spacing over showList. The adapter also receives this fragment.
     */
    public void initPlayList() {
        playListLayoutManager = new LinearLayoutManager(context);
        playListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playListView.setLayoutManager(playListLayoutManager);
        int playListSpace = (int) this.getResources().getDimension(R.dimen.px8);
        playListView.addItemDecoration(new SpaceItemDecoration(playListSpace));
        playListView.setAdapter(playListAdapter = new PlayListAdapter(context, this, showList));
    }

    /**
     * Opens only when no other layer is shown and the key is left, right, center or enter. It
     * clears a leftover seek hint, hides the play list container at once and slides the bar up.
     */
    private boolean showControlUi(int keyCode) {
        if (!rcvShown && !menuShown && !controlShown) {
            Logger.i(tag, "showControlUI: isShowControlUi = " + controlShown);
            if (!controlShown &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                            keyCode == KeyEvent.KEYCODE_ENTER)) {
                controlShown = true;
                if (seekHintView.getVisibility() != View.GONE) {
                    seekHintView.setVisibility(View.GONE);
                }
                bottomUiLayout.setVisibility(View.VISIBLE);
                bottomUiLayout.clearAnimation();
                playListContainer.setVisibility(View.GONE);
                AnimUtils.slide(bottomUiLayout, "up", "start", null);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * DPAD_UP opens the list even over the control bar. It scrolls to and focuses the playing
     * item, and the control bar is slid away through hidePlayUi.
     */
    private boolean showRcvUi(int keyCode) {
        Logger.i(tag, "showRcvUI: isShowRcv = " + rcvShown);
        if (!rcvShown && !menuShown && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            rcvShown = true;
            playListContainer.clearAnimation();
            if (playListContainer.getVisibility() != View.VISIBLE) {
                playListContainer.setVisibility(View.VISIBLE);
            }
            AnimUtils.slide(playListContainer, "up", "start", null);
            scrollToPlaying();
            hidePlayUi();
            if (controlShown) {
                controlShown = false;
                AnimUtils.slide(bottomUiLayout, "down", "end", null);
                handler.removeCallbacks(hideUiRunnable);
                handler.postDelayed(showUiRunnable, 600L);
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the flag and slides the bar up and out. The final GONE comes from hideUiRunnable.
     */
    private boolean hideTopUi() {
        Logger.i(tag, "hideTopUI: isShowTopUI = " + topShown);
        if (topShown) {
            topShown = false;
            topUiLayout.clearAnimation();
            AnimUtils.slide(topUiLayout, "up", "end", null);
            return true;
        }
        return false;
    }

    private int topHintIndex;

    /**
     * Any of the listed keys opens the top bar when it is closed, and each opening shows the next
     * group of hints.
     */
    private boolean showTopUi(int keyCode) {
        Logger.i(tag, "showTopUI: " + topShown + ",," +
                "keyCode=  " + keyCode);
        boolean result = false;
        if (!topShown &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_MENU)) {
            result = true;
            topShown = true;
        }

        if (result) {
            if (topUiLayout.getVisibility() != View.VISIBLE) {
                topUiLayout.setVisibility(View.VISIBLE);
            }
            rotateTopHint();
            topUiLayout.clearAnimation();
            AnimUtils.slide(topUiLayout, "down", "start", null);
        }

        return result;
    }

    /**
     * Cycles through three groups of children: 0 and 1, then 2 and 3, then 4 to 7. The index is
     * advanced after use, so the first opening shows group 0, the fourth shows group 0 again.
     */
    private void rotateTopHint() {
        for (int i = 0; i < topHintLayout.getChildCount(); i++) {
            View child = topHintLayout.getChildAt(i);
            if (topHintIndex == 0) {
                if (i == 0 || i == 1) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            } else if (topHintIndex == 1) {
                if (i == 2 || i == 3) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            } else {
                if (i == 4 || i == 5 || i == 6 || i == 7) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
        topHintIndex++;
        if (topHintIndex >= 3) {
            topHintIndex = 0;
        }
    }

    /**
     * Cancels the pending auto-hide and any pending show. hideMenuUi reports false, so closing
     * only the menu returns false and posts no hide runnable; the menu is already set GONE inside
     * it.
     */
    protected boolean hideUi() {
        Logger.i(tag, "hideUI: ");
        handler.removeMessages(MSG_HIDE_UI);
        handler.removeCallbacks(showUiRunnable);
        boolean result = hideMenuUi();
        if (hideRcvUi()) {
            result = true;
        }
        if (hidePlayUi()) {
            result = true;
        }
        if (hideTopUi()) {
            result = true;
        }
        if (result) {
            handler.postDelayed(hideUiRunnable, 600L);
        }
        return result;
    }

    /**
     * Hides the menu at once, without a slide.
     */
    private boolean hideMenuUi() {
        if (menuShown) {
            menuShown = false;
            menuLayout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Slides the control bar down. hideUiRunnable later sets it GONE if the flag is still clear.
     */
    private boolean hidePlayUi() {
        Logger.i(tag, "hidePlayUI: isShowControlUi= " + controlShown);
        if (controlShown) {
            controlShown = false;
            bottomUiLayout.clearAnimation();
            AnimUtils.slide(bottomUiLayout, "down", "end", null);
            return true;
        }
        return false;
    }

    /**
     * When only the top bar remains visible, a pending show runnable is cancelled so it cannot
     * reopen layers during the slide out.
     */
    private boolean hideRcvUi() {
        if (rcvShown) {
            rcvShown = false;
            playListContainer.clearAnimation();
            if (!controlShown && topUiLayout.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(showUiRunnable);
            }
            AnimUtils.slide(playListContainer, "down", "end", null);
            return true;
        }
        return false;
    }

    public void finishActivity() {
        Log.i(tag, "finishActivity: 播控页关闭");
        activity.finish();
    }

    /**
     * Runs on the main thread's looper because it is created with the fragment. Each case maps one
     * message code to a page action.
     */
    public class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEXT:
                    switchRes(2);
                    break;
                case MSG_EXIT:
                    //返回主界面
                    finishActivity();
                    break;
                case MSG_PAY:
                    //跳转购买
                    paused = true;
                    activity.router.open(ActionConstant.action_PayActivity);
                    break;
                case MSG_HIDE_UI:
                    hideUi();
                    break;
                case MSG_PLAY_RES:
                    // The new item is read from the controller before anything else, because the
                    // steps below read currentRes: recommendations reload, the play list
                    // refreshes, the hint and name update, and the base class is notified last.
                    currentRes = playbackController.getCurrentRes();
                    requestRecommend(currentRes);
                    refreshShowList();
                    showPlayHint();
                    updatePlayName();
                    onResChanged(currentRes);
                    break;
                case MSG_REFRESH_LIST:
                    refreshShowList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the "playing" text followed by name, "--" and artist, or the text alone when no item
     * is known.
     */
    protected void updatePlayName() {
        Logger.i(tag, "setPlayName: ");
        if (currentRes == null) {
            operaNameView.setText(getResources().getString(R.string.isPlayer));
        } else {
            operaNameView.setText(getResources().getString(R.string.isPlayer) + currentRes.getName()
                    + "--" + currentRes.getArtistName());
        }
    }

    /**
     * A maximum of 0 makes updateProgressBar set the real total on its next run.
     */
    public void resetProgress() {
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    /**
     * Supplies the player for createMediaPlayer. Set through setPlayerProvider to replace the
     * default MediaPlayer_M.
     */
    public interface PlayerProvider {
        PlayerAbs createPlayer();
    }
}
