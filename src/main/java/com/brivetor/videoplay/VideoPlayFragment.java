/*
 * Drives a full-screen TV video player on top of BasePlayFragment. It reads the launch arguments
 * and builds its own player, play-list loader and event callback. Playback changes arrive as
 * messages on VideoPlayHandler: MSG_RES_CHANGED pulls the current resource from the
 * VideoPlayPageLoader and refreshes the title, hint, play-list page and recommendations. onPreIme
 * dispatches key-down events that open, hide or cycle the overlay panels tracked by the isShow
 * flags, while onKeyDown and onKeyUp run the hold-to-seek logic on the progress bar. Once the
 * overlays are closed, back opens an exit popup that pauses playback and offers entries that
 * replace the current list. A timer tick refreshes time, progress, network speed and the
 * free-trial check, and a guide overlay is shown at most three times a day.
 */
package com.brivetor.videoplay;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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

import com.dr.iptv.msg.req.media.MediaResListOptRequest;
import com.dr.iptv.msg.req.media.MediaResListRequest;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.res.ResInfoResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreAddResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.google.gson.Gson;
import com.brivetor.util.CommonUtil;
import com.brivetor.utils.DateUtil;
import com.brivetor.log.LogUtil;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.util.AnimUtils;
import com.brivetor.common.util.MediaPlayTrackInfo;
import com.brivetor.common.util.HandlerUtils;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.NetSpeedUtil;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.library_base_project.util.AnimationHelper;
import com.brivetor.library_base_project.key.BaseCallback;
import com.brivetor.library_player.BasePlayFragment;
import com.brivetor.library_player.PlayUrlCallback;
import com.brivetor.library_player.UrlResolver;
import com.brivetor.library_player.constant.ExtraKeys;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.library_player.handler.WeakHandler;
import com.brivetor.library_player.event.PlayerEventManager;
import com.brivetor.library_player.player.PlayerManager;
import com.brivetor.library_player.player.ResListController;
import com.brivetor.libvideoplay.R;
import com.brivetor.media.MediaPlayer_M;
import com.brivetor.media.able.PlayerAbs;
import com.brivetor.process.PageProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.constant.OkhttpsArg;
import com.brivetor.videoplay.karaok.KtvPlayFragment;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.adapter.base.CommonAdapter;
import com.brivetor.common.transformer.GridItemSpacingDecoration;
import com.brivetor.common.base.ValueRunnable;
import com.brivetor.common.base.PageOpener;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.common.listener.AnimationEndListener;
import com.brivetor.common.recommend.RecommendProcess;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

public class VideoPlayFragment extends BasePlayFragment implements View.OnClickListener,
        View.OnKeyListener, ViewTreeObserver.OnGlobalFocusChangeListener, BaseCallback,
        PlayerEventManager.PlayerEventListener, ExitMenuController {

    /**
     * Static, so it is shared by every instance. showRlHint sets it and delayHideRlHint clears it,
     * so the hint's hide is scheduled only once per showing.
     */
    private static boolean rlHintShown;
    /**
     * Message codes handled by VideoPlayHandler; MSG_PLAY_RES plays currentRes at the index in
     * arg1.
     */
    public static final int MSG_FINISH = 0x12;
    public static final int MSG_PLAY_NEXT = 0x13;
    public static final int MSG_PLAY_RES = 0x14;
    public static final int MSG_PAY = 0x15;

    /**
     * MSG_RES_CHANGED carries the play index in arg1 and the page number to add to the play list
     * in arg2; MSG_LOAD_PAGE uses only arg2.
     */
    public static final int MSG_RES_CHANGED = 0x22;
    /**
     * showUi posts this with hideDelay, so idle overlays close by themselves.
     */
    public static final int MSG_HIDE_UI = 0x1b;//需要设置变多长时间后隐藏 头部 左边 右边 底部
    public static final int MSG_LOAD_PAGE = 0x27;

    /**
     * Any value above zero makes checkFreeTrial skip the pay prompt.
     */
    public int payState;
    /**
     * Today's plays left before this one, written by VideoPlayEventListener.
     */
    public int remainingCount;

    RelativeLayout topLayout, bottomLayout, menuLayout;
    RelativeLayout rcvLayout;
    /**
     * Launch values. applyExitEntry overwrites type, value and position when an exit entry is
     * chosen, and loadMediaList then loads them.
     */
    public String intentValue = "";
    public String intentType = "";
    /**
     * Items per play-list page. The side list turns a focused (page, item) pair into an absolute
     * index with this value, so it has to match the loader's page size, which setPageSize keeps in
     * step.
     */
    protected int pageSize = 100;
    public static String TAG = "VideoPlayFragment";
    public ResVo currentRes;
    public int intentPosition;
    public int intentProgress;
    public SurfaceView surfaceView;

    PrisazoHorizontalGridView rcvPlaylist;
    boolean isShowRcv = false;//右边播放列表
    boolean isShowControlUi = false;//底部的进度条布局
    /**
     * releaseHandler sets this to null, which is why most posts check it first.
     */
    public VideoPlayFragment.VideoPlayHandler handler = new VideoPlayHandler(this);
    /**
     * Recommendation paging: the next page is fetched once focus passes within loadMoreThreshold
     * items of the end of the loaded list.
     */
    private static final double RATIO_DEFAULT = 10d;
    private static final int ITEM_NUM = 20;
    private int recommendPageIndex = 1, recommendPageSize = ITEM_NUM;
    private boolean recommendHasMore;
    private List<ElementVo> recommendList = new ArrayList<>();
    private boolean recommendLoading;
    private int lastRecommendPosition;
    private double loadMoreThreshold = RATIO_DEFAULT;
    private RelativeLayout contentRoot;
    private ImageView collectImage;
    private ImageView circulationImage;
    private ImageView vocalTractImage;
    private TextView circulationText;
    private TextView positionText;
    private TextView speedText;

    private RelativeLayout hintLayout;

    private NetSpeedUtil speedCalculator;

    private LinearLayout topHintLayout;
    private LinearLayout vocalTractLayout;
    private TextView playHintNameText;
    private View focusedView;
    private View reservedView;

    ImageView popupImage;
    ProgressBar pb_null_progressBar;
    TextView popText;
    SeekBar seekBar;
    TextView showTimeView, operaNameView;
    ImageView playIcon;

    /**
     * Playback position in milliseconds at which checkFreeTrial starts asking for payment.
     */
    protected int historyThreshold = 30000;
    /**
     * Idle time in milliseconds before showUi's delayed MSG_HIDE_UI closes the overlays.
     */
    protected long hideDelay = 8000L;
    public long showDelay = 2000L;
    /**
     * Track length in milliseconds, taken from playResVo in setMediaSource. The seek bar maximum
     * and every seek limit follow it.
     */
    protected int duration;
    /**
     * Position read while playing by refreshTimeText, then reused by refreshSeekProgress and
     * checkFreeTrial in the same tick.
     */
    private int currentPosition;
    /**
     * Zero until the first built-in player records its audio session; later players built by
     * createPlayer are given that same session.
     */
    private int audioSessionId;
    /**
     * Consecutive failures to get playable data; any successful handlePlayRes resets it.
     */
    private long failCount;
    private VideoPlayPageLoader resListController;
    private String fromType;
    private VideoPlayAdapter videoPlayAdapter;
    /**
     * Starts at 1 and is sent with the info and collect requests. The loading and play-icon
     * methods do nothing when it is 2.
     */
    private int playModel = 1;

    public VideoPlayFragment() {
    }

    /**
     * Also forwards the size to resListController, so it must not be called before
     * createPlayListManager has run.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        resListController.setPageSize(pageSize);
    }

    /**
     * True while auto-recommend is on and no recommendation has arrived yet; refreshExitList then
     * keeps the exit grid invisible.
     */
    public boolean shouldShowRecommend() {
        return TestCommon.IsAutoRecommend && recommendList.isEmpty();
    }

    /**
     * Lets a host supply the player. When a provider is set, createPlayer returns its player
     * instead of building a MediaPlayer_M.
     */
    public interface PlayerProvider {
        PlayerAbs providePlayer();
    }

    private PlayerProvider playerProvider;

    public void setPlayerProvider(PlayerProvider provider) {
        this.playerProvider = provider;
    }

    /**
     * Grows the newly focused view to 108% and shrinks the old one back. It skips list containers,
     * the seek bar and focus changes while the fragment is not resumed. While the exit popup is
     * showing, it also builds the per-tile focus table on first use and records which grid tile,
     * if any, holds focus.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null) return;
        if (newFocus instanceof RecyclerView) return;
        if (!isResumed()) return;
        if (newFocus instanceof SeekBar) return;
        focusedView = newFocus;
        newFocus.startAnimation(AnimUtils.scale(1.0F, 1.08F, 1.0F, 1.08F));//放大动画
        if (oldFocus != null) {
            oldFocus.startAnimation(AnimUtils.scale(1.08F, 1.0F, 1.08F, 1.0F));//缩放小动画
        }
        if (exitPopup != null && exitPopup.isShowing()) {
            if (needsFocusInit && exitAdapter != null) {
                initExitFocus();
            }
            // Only direct children of the exit grid have a grid position. Any other focus, such
            // as the buttons, sets focusedIndex to -1 so onKey treats it as a button.
            if (newFocus.getParent() == exitGridView) {
                updateExitFocus();
            } else {
                focusedIndex = -1;
            }
        }
    }

    /**
     * Key listener of the exit popup's buttons and grid tiles. On key down it shakes the view: on
     * a grid tile only for up, or for left and right at the first or last tile; on any other view
     * for every key, through shakeAtEdge. Down from any view except goingText and nextText moves
     * focus to the exit button and consumes the key.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int viewId = view.getId();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.focusedIndex >= 0) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    ShakeAnimationAssist.getInstance().shakeVerticalOnly(view, event);
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        && (this.focusedIndex == 0 || this.focusedIndex == this.focusLastIndex)) {
                    ShakeAnimationAssist.getInstance().shakeAtEdge(view, event);
                }
            } else {
                ShakeAnimationAssist.getInstance().shakeAtEdge(view, event);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                goingId != viewId && nextId != viewId) {
            CommonUtil.requestFocus(exitText);
            return true;
        }
        return false;
    }

    /**
     * Each player timer tick refreshes the time text, progress, speed and free-trial check.
     */
    @Override
    public void onTimerTick() {
        refreshProgress(0L);
    }

    @Override
    public boolean hasMore() {
        return super.isPlayListReady();
    }

    @Override
    public void loadMore() {
        super.loadMore();
    }

    @Override
    public boolean hasMoreMedia() {
        return super.hasMoreMedia();
    }

    @Override
    public void loadPreviousPage() {
        super.loadPreviousPage();
    }

    //试唱
    private void setTypeIsPoint() {
        LogUtil.log(TAG, "setTypeIsPoint: " + currentRes.getKlok());
        // Only a resource whose klok is 1 shows vocalTractLayout in the menu.
        if (currentRes.getKlok() == 1) {
            vocalTractLayout.setVisibility(View.VISIBLE);
        } else {
            vocalTractLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty URLs are dropped. Without the shared UrlResolver the URL goes straight to
     * setMediaSource; otherwise the resolver gets it and later hands its result to
     * playUrlCallback, which is also setMediaSource.
     */
    @Override
    public void handleMediaUrl(String url, int resId) {
        if (TextUtils.isEmpty(url)) return;
        UrlResolver resolver = BasePlayFragment.urlResolver;
        if (resolver == null) {
            setMediaSource(url, resId);
        } else {
            resolver.resolve(url, this.playUrlCallback, resId);
        }
    }

    /**
     * Starts the resource at posIndex. For lists whose type contains the hot type, it also
     * re-reads the resource info so the collect icon shows the server's flag.
     */
    protected void handlePlayPosition(int posIndex) {
        playByResVo(currentRes, posIndex);
        if (playListManager.getType().contains(ConstantCommon.type_hot_3_3)) {
            if (currentRes != null) {
                fetchResInfo(currentRes.getCode(), posIndex);
            }
        }
    }

    /**
     * Any earlier info request is cancelled first, so only the latest lookup can answer.
     */
    public void fetchResInfo(String resId, final int resIndex) {
        HttpUtils.cancel(OkhttpsArg.get_info);
        ResProcess process = new ResProcess(null);
        process.getResInfo(resId, playModel, ConstantCommon.userId, new BeanResponseCallback(ResInfoResponse.class) {
            @Override
            public void onSuccess(Object data) {
                ResInfoResponse resInfoResponse = (ResInfoResponse) data;
                if (resInfoResponse.getCode() == ConstantCode.code_success) {
                    if (resInfoResponse.getRes() != null
                            && playListManager != null) {
                        // The answer is applied only if the loader is still at the index it asked
                        // about; a reply for a track the user has already left is ignored.
                        if (resIndex == playListManager.getPlayCount()) {
                            currentRes.setFlag(resInfoResponse.getRes().getFlag());
                            refreshCollectUi();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }
        });
    }

    /**
     * Packs the launch values into the argument bundle that readActivityBundle reads back; mode
     * becomes the loop mode.
     */
    public static VideoPlayFragment newInstance(String resType, String resValue, boolean isSingPage,
                                                int position, int progress, int mode) {

        Bundle args = new Bundle();
        args.putString(ExtraKeys.typeKey, resType);
        args.putString(ExtraKeys.valueKey, resValue);
        args.putBoolean(ExtraKeys.accompanyKey, isSingPage);
        args.putInt(ExtraKeys.positionKey, position);
        args.putInt(ExtraKeys.progressKey, progress);
        args.putInt(ExtraKeys.circulationKey, mode);
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VideoPlayFragment newInstance(Bundle args) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The loop mode is the argument's when one is passed, else the stored preference (default 1),
     * and is written back through saveCirculation. resListController must therefore exist before
     * this runs.
     */
    public void readActivityBundle() {
        Bundle bundle = getArguments();
        int circulation = PreferenceUtil.get(context, "playCirculation", 1);
        if (bundle != null) {
            // fromType has its own key and is passed to the loader as the list type in
            // loadPlayData.
            fromType = bundle.getString("KEY_FORM_TO_PALY");
            intentType = bundle.getString(ExtraKeys.typeKey);
            intentValue = bundle.getString(ExtraKeys.valueKey);
            intentPosition = bundle.getInt(ExtraKeys.positionKey, 0);
            intentProgress = bundle.getInt(ExtraKeys.progressKey, 0);
            // Example: with no circulation argument and a stored preference of 3 the mode is 3,
            // while an argument of 2 wins over the stored value.
            circulation = bundle.getInt(ExtraKeys.circulationKey, circulation);
        }
        LogUtil.log(TAG,
                "getActivityBundle: intentType = " + intentType + " ,,intentValue = " + intentValue
                        + " ,,intentPosition = " + intentPosition + " ,,intentProgress = "
                        + intentProgress);
        saveCirculation(circulation);

    }

    /**
     * initViews needs resListController, which only createPlayListManager assigns, so that factory
     * must have run before the layout is inflated and initViews is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_play, container, false);
        initViews();
        findHintViews(rootView);
        return rootView;
    }

    /**
     * Registers again for player events and for the window's global focus changes. Removing the
     * focus listener before adding it keeps a second resume from registering it twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerEventManager.getInstance().addListener(this);
        PlayerEventManager.getInstance().resume();
        ViewTreeObserver decorObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        decorObserver.removeOnGlobalFocusChangeListener(this);
        decorObserver.addOnGlobalFocusChangeListener(this);
    }

    /**
     * Pauses playback and detaches from player events; the focus listener stays until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        PlayerEventManager.getInstance().removeListener(this);
        PlayerEventManager.getInstance().pause();
    }

    /**
     * Saves the play progress, drops the focus listener and releases the shake helper.
     */
    @Override
    public void onStop() {
        super.onStop();
        updatePlayProgress();
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(this);
        ShakeAnimationAssist.getInstance().release();
    }

    /**
     * exitPopupDismissing is set before dismissing, so the popup's dismiss listener only forgets
     * the popup instead of restarting playback on a view being destroyed. Pending requests and
     * handler messages are cancelled before the references are cleared.
     */
    @Override
    public void onDestroyView() {
        if (exitPopup != null) {
            exitPopupDismissing = true;
            exitPopup.dismiss();
        }
        HttpUtils.cancel(context);
        ((ViewGroup) rootView).removeAllViews();
        releaseHandler();
        exitPopup = null;
        super.onDestroyView();
        resListController = null;
        exitAdapter = null;
        playerController = null;
        playerCallback = null;
        setPlayerProvider(null);
    }

    /**
     * Example: the first MediaPlayer_M built here has its session id, say 17, stored; every later
     * one built here is put on session 17, so successive tracks share one audio session.
     */
    @Override
    public PlayerAbs createPlayer() {
        if (playerProvider != null) {
            return playerProvider.providePlayer();
        }

        MediaPlayer_M mediaPlayer_m = new MediaPlayer_M(context);
        MediaPlayer mMediaPlayer = mediaPlayer_m.getMediaPlayer();

        if (audioSessionId == 0) {
            audioSessionId = mMediaPlayer.getAudioSessionId();
        } else {
            mMediaPlayer.setAudioSessionId(audioSessionId);
        }
        return mediaPlayer_m;
    }

    @Override
    public PlayerManager.PlayerCallback createPlayerCallback() {
        return new VideoPlayEventListener(this);
    }

    /**
     * Keeps the loader in resListController so this class can call its paging, mode and position
     * methods directly.
     */
    @Override
    public ResListController createPlayListManager() {
        resListController = new VideoPlayPageLoader(context, this,
                ConstantValue.userId, pageSize);
        return resListController;
    }

    /**
     * Order matters. Arguments and views come first, hideAllUi needs the found layouts, and
     * initExitGrid needs the play-list view and loader; only then is the list requested and
     * playback started. The page request is skipped when auto-recommend supplies the exit entries.
     */
    protected void initViews() {
        readActivityBundle();//获取传过来的参数
        findMainViews();
        findHintViews(rootView);
        hideAllUi();
        initExitGrid();//初始化右边播放列表适配器
        initSeekBar();//初始化进度条
        loadPlayData();//请求列表数据
        if (!TestCommon.IsAutoRecommend) {
            requestPageData(ConstantCommon.VideoPlayExitPageId);
        }//请求Page数据
        requestResList();//请求reslist view
    }

    /**
     * Resets the player and UI, then asks the loader for the launch list and plays from
     * intentPosition.
     */
    public void loadPlayData() {
        resetPlayback();
        resListController.setListType(fromType); // 保存之前页面的 fromType
        resListController.requestAndPlay(intentType, intentValue, intentPosition);
    }

    private static boolean isLongClickIgnored(View v) {
        return false;
    }

    private void initSeekBar() {
        // The seek bar consumes every key it receives, so it never moves by itself; key seeking
        // goes through onKeyDown and onKeyUp instead.
        seekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                return true;
            }
        });
        seekBar.setOnLongClickListener(VideoPlayFragment::isLongClickIgnored);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a change made by the user commits a seek, 300 ms later through
                // postSeekTask. Progress set from code just moves the floating time label.
                seekDragging = fromUser;
                showSeekTime(progress);
                if (seekDragging) {
                    postSeekTask(progress);
                }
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
     * True while the latest seek-bar change came from the user; refreshSeekProgress then stops
     * overwriting the bar.
     */
    private boolean seekDragging;

    // 当前资源为空时重试或切到下一首
    private boolean checkResNull() {
        // A missing current resource is handled here. With at most one item, the loader is asked
        // to retry the current position; otherwise the user is told and the next item plays. It
        // returns true so the caller stops. A present resource instead gets selected in the side
        // list.
        if (currentRes == null) {
            if (resListController.getTotalCount() <= 1) {
                resListController.onGetDataFail(true, null, resListController.getPlayCount());
            } else {
                ToastUtil.showShort(AppCommon.getAppContext(), R.string.get_play_data_fail_next);
                playPrevOrNext(2);
            }
            return true;
        }
        videoPlayAdapter.setSelectPosition(resListController.getRelativePosition());
        return false;
    }

    /**
     * Every mode change goes through here, so the loader and the stored preference never disagree.
     */
    private void saveCirculation(int mode) {
        resListController.setMode(mode);
        PreferenceUtil.put(context, "playCirculation", mode);
    }

    public void findMainViews() {

        rcvLayout = rootView.findViewById(R.id.rl_rcv);
        rcvPlaylist = rootView.findViewById(R.id.rcv_play_list);
        surfaceView = rootView.findViewById(R.id.sv_video);
        setSurfaceView(surfaceView);
        operaNameView = rootView.findViewById(R.id.tv_opera_name);
        seekBar = rootView.findViewById(R.id.sb_seekBar);
        showTimeView = rootView.findViewById(R.id.tv_show_time);
        pb_null_progressBar = rootView.findViewById(R.id.pb_null_progressBar);
        popupImage = rootView.findViewById(R.id.iv_popup_img);
        popText = rootView.findViewById(R.id.tv_pop_text);
        playIcon = rootView.findViewById(R.id.iv_play_icon);
        topLayout = rootView.findViewById(R.id.rl_play_ui_top);
        bottomLayout = rootView.findViewById(R.id.rl_play_ui_bottom);
        menuLayout = rootView.findViewById(R.id.rl_menu);
        // When the guide may still be shown today, its view is inflated now but kept hidden until
        // showSplashTip. Checking with false does not use up one of today's showings.
        if (checkSplashCount(false)) {
            showSplashIfNeeded();
            splashView.setVisibility(View.GONE);
        }
    }

    private void findHintViews(View fView) {
        speedText = fView.findViewById(R.id.text_view_speed);
        playHintNameText = fView.findViewById(R.id.text_view_play_hint_name);
        positionText = fView.findViewById(R.id.text_view_position);
        hintLayout = fView.findViewById(R.id.rl_hint);
        topHintLayout = fView.findViewById(R.id.ll_top_hint);
        contentRoot = fView.findViewById(R.id.rel_root);
        collectImage = fView.findViewById(R.id.image_view_collect);
        circulationImage = fView.findViewById(R.id.image_view_circulation);
        vocalTractImage = fView.findViewById(R.id.image_view_vocal_tract);
        circulationText = fView.findViewById(R.id.text_view_circulation);
        vocalTractLayout = fView.findViewById(R.id.ll_vocal_tract);

        // The menu icons share clickListener, which tells them apart by identity.
        circulationImage.setOnClickListener(clickListener);
        collectImage.setOnClickListener(clickListener);
        vocalTractImage.setOnClickListener(clickListener);
    }

    /**
     * Dispatches clicks from the menu icons and the exit popup buttons. The next button shows the
     * upcoming-track hint, closes the popup, whose dismiss listener restarts the player, and plays
     * the next item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == circulationImage) {
                switchCirculation();
                refreshCirculationUi();
            } else if (view == collectImage) {
                ConstantCommon.optCollect = true;
                collectCurrent();
            } else if (view == vocalTractImage) {
                showSingUi();
            } else if (view == exitText) {
                finishActivity();
            } else if (view == nextText) {
                showRlHint();
                dismissExitPopup();
                playPrevOrNext(2);
            } else if (view == goingText) {
                dismissExitPopup();
            }
        }
    };

    /**
     * Every track switch made through this method first shows the upcoming-track hint and the
     * loading indicator. This class passes 1 for the previous item and 2 for the next.
     */
    @Override
    public void playPrevOrNext(int code) {
        showRlHint();
        super.playPrevOrNext(code);
    }

    private PrisazoHorizontalGridView exitGridView;

    private void dismissExitPopup() {
        if (exitPopup != null && exitPopup.isShowing()) {
            exitPopup.dismiss();
            return;
        }
    }

    private void requestResList() {
        MediaResListRequest req = new MediaResListRequest();
        req.setCur(1);
        req.setProject(ConstantValue.project);
        req.setNodeCode(ConstantValue.nodeCode);
        req.setMediaType(1);
        req.setPageSize(100);
        req.setUserId(ConstantCommon.userId);

        Gson gson = new Gson();
        LogUtil.log(TAG, "getMediaResList: " + gson.toJson(req));
        HttpUtils.post(getContext(), ConstantArg.getInstant().get_reslist(""), "", req, new BeanResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object data) {
                onResult((ResListResponse) data);
            }

            public void onResult(ResListResponse resBeanResponse) {
            }

        }, false);
    }


    private UserStoreProcess userStoreProcess;
    /**
     * Shared by add and delete. A success, or either of the two listed error codes, flips the flag
     * with abs(flag - 1) (0 gives 1, 1 gives 0) and redraws the collect icon.
     */
    protected BeanResponseCallback storeCallback = new BeanResponseCallback(StoreAddResponse.class) {
        @Override
        public void onSuccess(Object data) {
            onResult((StoreAddResponse) data);

        }

        public void onResult(StoreAddResponse response) {
            if (response.getCode() == ConstantCode.code_success ||
                    response.getCode() == ConstantCode.code_error_20000001 ||
                    response.getCode() == ConstantCode.code_error_20000002) {
                if (currentRes != null) {
                    currentRes.setFlag(Math.abs(currentRes.getFlag() - 1));
                }
                refreshCollectUi();
            }
        }
    };

    /**
     * Flag 0 adds the resource to the store and any other value removes it. The store helper is
     * created on first use.
     */
    public void collectCurrent() {
        if (currentRes == null) {
            return;
        }
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(context);
        }
        if (currentRes.getFlag() == 0) {
            userStoreProcess.addUserStore(currentRes.getCode(), playModel, ConstantCommon.userId, storeCallback, false);
        } else {
            userStoreProcess.delUserStore(new String[]{currentRes.getCode()}, playModel, ConstantCommon.userId, storeCallback, false);
        }
    }


    /**
     * Advances to the next mode number, from 3 back to 1, and persists it through saveCirculation.
     */
    private void switchCirculation() {
        int circulation = resListController.getMode() + 1;
        // Example: mode 3 plus one is 4, which wraps to 1.
        if (circulation > 3) {
            circulation = 1;
        }
        LogUtil.log(TAG, "updateCirculationModel: " + circulation);
        saveCirculation(circulation);
    }

    /**
     * A null result counts as a failure. Example with 3 items: failures 1 and 2 show a toast and
     * move on, and the third reaches totalCount and exits, so a list in which nothing plays cannot
     * loop forever. A single-item list exits on its first failure.
     */
    @Override
    public void handlePlayRes(PlayResVo playResVo, int resId) {
        if (playResVo != null) {
            failCount = 0L;
            super.handlePlayRes(playResVo, resId);
        } else {
            int totalCount = resListController.getTotalCount();
            this.failCount++;
            if (totalCount > 1 && this.failCount < totalCount) {
                ToastUtil.show(context, getString(R.string.get_play_data_fail_next));
                playPrevOrNext(2);
            } else {
                ToastUtil.show(context, getString(R.string.get_play_data_fail_exit));
                finishActivity();
            }
        }
    }

    /**
     * Hides every overlay at once without animation and clears their flags, so the next key starts
     * from a clean state.
     */
    private void hideAllUi() {
        if (menuLayout.getVisibility() != View.GONE) {
            menuLayout.setVisibility(View.GONE);
        }
        isShowMenuUi = false;
        if (topLayout.getVisibility() != View.GONE) {
            topLayout.setVisibility(View.GONE);
        }
        isShowTopUi = false;
        if (rcvLayout.getVisibility() != View.GONE) {
            rcvLayout.setVisibility(View.GONE);
        }
        isShowRcv = false;

        if (bottomLayout.getVisibility() != View.GONE) {
            bottomLayout.setVisibility(View.GONE);
        }
        isShowControlUi = false;
        vocalTractLayout.setVisibility(View.GONE);
    }


    /**
     * Saves the progress of the outgoing track before the base class resets the player. It then
     * shows placeholder text and the loading indicator until the next track arrives.
     */
    @Override
    public void resetPlayback() {
        updatePlayProgress();
        super.resetPlayback();
        //重置播放
        showUiByState(playStatus);
        currentRes = null;
        showTimeView.setText("00:00 / 00:00");
        operaNameView.setText("- - - - -");
        showLoadingUi();
        resetSeekBar();
    }



    /**
     * clearAnimation stops a running fade-out, so the hint really stays visible until
     * delayHideRlHint schedules its hide.
     */
    private void showRlHint() {
        LogUtil.log(TAG, "showRLHint: ");
        rlHintShown = true;
        refreshPlayHintName();
        hintLayout.clearAnimation();
        hintLayout.setVisibility(View.VISIBLE);
        showLoadingUi();
    }


    /**
     * Hides the loading indicator and fades the hint out.
     */
    Runnable hideRlHintRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            AnimUtils.hideView(hintLayout, rlHintShown);
        }
    };


    /**
     * The static flag is cleared here, so this acts once per showing. The hide waits 1000 ms, and
     * any earlier pending hide is replaced.
     */
    private void delayHideRlHint() {
        if (!rlHintShown) return;
        rlHintShown = false;
        handler.removeCallbacks(hideRlHintRunnable);
        handler.postDelayed(hideRlHintRunnable, 1000L);
    }

    /**
     * The text is the prefix plus the name, with "--artist" added only when an artist is present.
     */
    private void refreshPlayHintName() {
        LogUtil.log(TAG, "setPlayHintNameUI: " + currentRes);
        String text;
        if (currentRes != null) {
            text = getResources().getString(R.string.next_play) + currentRes.getName() +
                    (!TextUtils.isEmpty(currentRes.getArtistName()) ? ("--" + currentRes.getArtistName()) : "");
            playHintNameText.setText(text);
        } else {
            text = getResources().getString(R.string.next_play);
            playHintNameText.setText(text);
        }

    }

    /**
     * Order matters: refreshTimeText reads the player position into currentPosition, which the
     * seek bar and the free-trial check then use.
     */
    public void refreshProgress(long position) {
        refreshTimeText();
        refreshSeekProgress();
        refreshSpeed();
        checkFreeTrial();
    }

    /**
     * The speed is measured for this app's uid, and the calculator is kept between ticks.
     */
    private void refreshSpeed() {
        if (speedText == null) return;
        if (speedCalculator == null) {
            speedCalculator = new NetSpeedUtil();
        }
        String speed = speedCalculator.getSpeed(context.getApplicationInfo().uid);
        speedText.setText(speed);
    }

    /**
     * Same name and artist format as the hint, with the now-playing prefix.
     */
    protected void refreshPlayName() {
        LogUtil.log(TAG, "setPlayName: ");
        String name;
        if (currentRes == null) {
            name = getResources().getString(R.string.isPlayer);
            operaNameView.setText(name);
        } else {
            name = getResources().getString(R.string.isPlayer) + currentRes.getName() +
                    (!TextUtils.isEmpty(currentRes.getArtistName()) ? ("--" + currentRes.getArtistName()) : "");
            operaNameView.setText(name);
        }
    }

    /**
     * A maximum of 0 makes refreshSeekProgress set the real duration on the next tick.
     */
    public void resetSeekBar() {
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }


    /**
     * When a saved position was sought to, the base start is skipped. The upcoming-track hint is
     * then scheduled to hide.
     */
    @Override
    public void startPlayer() {
        if (!resumeHistoryProgress()) {
            super.startPlayer();
        }
        if (playerController == null) return;
        delayHideRlHint();
        if (!canPlayNow()) {
            return;
        }
    }

    private void switchVolume(boolean able) {
        if (!playerController.isPlaying() && !(playerController.getState() == PlayerManager.STATE_PAUSED)) return;
        PlayerAbs player = playerController.getPlayer();
        if (context.getPackageName().contains("hbca")) {
            boolean enableVocal = able;
            if (enableVocal) {
                player.setVolume(0.0F, 1.0F);
            } else {
                player.setVolume(1.0F, 0.0F);
            }
        } else if (context.getPackageName().contains("gdca") && player instanceof MediaPlayer_M) {
            MediaPlayTrackInfo selector = new MediaPlayTrackInfo();
            MediaPlayer mp = ((MediaPlayer_M) player).getMediaPlayer();
            if (able) {
                selector.playLeft(mp, 1);
            } else {
                selector.playLeft(mp, 2);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                playerController.changeVocalTrack(able);
            }
        }
    }

    /**
     * The launch progress is used once and then cleared, so later tracks fall back to the loader's
     * start position. A position is applied only when it is above 2 s and more than 5 s before the
     * end: with a duration of 200000 ms, 60000 is sought, but 1500 and 197000 are not.
     */
    private boolean resumeHistoryProgress() {
        if (!TestCommon.ISPlayHistoryProgress) return false;
        if (playResVo == null) return false;
        int intentProgress = this.intentProgress;
        this.intentProgress = 0;
        if (intentProgress <= 0) {
            intentProgress = resListController.getStartMillis();
        }
        if (intentProgress > 2 * 1000
                && intentProgress < duration - 5 * 1000) {
            seekTo(intentProgress);
            return true;
        }
        return false;
    }

    public void hideLoading() {
        hideLoadingUi();
    }

    /**
     * A prepared track closes the overlays and shows the sing button by its own song type.
     */
    public void resetUi() {
        hideAllUi();
        if (currentRes != null) setTypeIsPoint();
    }

    /**
     * The play log is added once the track is prepared, so it carries the track's duration.
     */
    public void onMediaPrepared() {
        addPlayLog();
    }

    /**
     * duration must be set before showResumeHint compares the saved position with it. The hint
     * also reads intentProgress before resumeHistoryProgress clears it at start.
     */
    @Override
    public void setMediaSource(String url, int resId) {
        if (playResVo != null) {
            duration = playResVo.getAllTime();
        }
        showResumeHint();
        super.setMediaSource(url, resId);
    }


    /**
     * Uses the same position source as resumeHistoryProgress but does not clear it. A position up
     * to 2 s shows nothing. One within 5 s of the end gets a restart message, and any other gets a
     * message naming the track and its resume time.
     */
    private void showResumeHint() {
        if (!TestCommon.ISPlayHistoryProgress) return;
        if (playResVo == null) return;
        if (currentRes == null) return;
        int intentProgress = this.intentProgress;
        if (intentProgress <= 0) {
            intentProgress = resListController.getStartMillis();
        }
        if (intentProgress <= 2 * 1000) return;
        if (intentProgress < duration - 5 * 1000) {
            String msg = "即将播放：" + currentRes.getName() + "，从 "
                    + CommonUtil.formatTime(intentProgress) + " 开始续播";
            showPopText(msg, getString(R.string.dialog_tag_seek));
        } else {
            showPopText("上次已播完，重新开始播放", getString(R.string.dialog_tag_seek));
        }
    }

    /**
     * The tag sets how long the text stays: 5000 ms for the seek tag and 2000 ms otherwise. One
     * hide runnable is stored on the view and posted again, so new text restarts the timer instead
     * of being cut short by an older one.
     */
    public void showPopText(String text, String tag) {
        popText.setText(text);
        popText.setTag(R.id.tag_pop_text_first, tag);
        popText.setVisibility(View.VISIBLE);

        int duration = getString(R.string.dialog_tag_play_exit).equals(tag)
                ? 2000 : getString(R.string.dialog_tag_seek).equals(tag) ? 5000 : 2000;

        Runnable hide = (Runnable) popText.getTag(R.id.tag_pop_text_second);
        if (hide == null) {
            hide = () -> hidePopText();
        }
        popText.setTag(R.id.tag_pop_text_second, hide);
        if (handler != null)
            handler.removeCallbacks(hide);
        if (handler != null)
            handler.postDelayed(hide, duration);
    }

    private void hidePopText() {
        popText.setVisibility(View.GONE);
    }

    /**
     * Back closes the innermost layer first: the sing panel, then any overlay. If the exit-tagged
     * text is showing, the screen closes; otherwise the exit popup opens. The key is always
     * consumed.
     */
    public boolean onBackPressedUi() {
        if (hideSingUi()) return true;
        if (hideUiAll()) return true;
        if (popText.getVisibility() == View.VISIBLE
                && getString(R.string.dialog_tag_play_exit).equals(popText.getTag(R.id.tag_pop_text_first))) {
            finishActivity();
            return true;
        }
        showExitPopup();
        return true;
    }

    private boolean hideSingUi() {
        if (singShowing) {
            singShowing = false;
            // INVISIBLE keeps the panel in contentRoot, so showSingUi only has to make it visible
            // again.
            singView.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }


    /**
     * Starts the recommendations of a new resource from page 1. Raising recommendGeneration marks
     * any request still in flight as stale, and clearing recommendLoading lets the new request go
     * out at once.
     */
    private void loadRecommend(ResVo resBean) {
        if (!TestCommon.IsAutoRecommend) {
            return;
        }
        recommendList.clear();
        recommendPageIndex = 1;
        recommendPageSize = ITEM_NUM;
        recommendGeneration++;
        recommendLoading = false;
        fetchRecommend(resBean);
    }

    private int recommendGeneration;

    /**
     * recommendLoading allows only one request per resource at a time, and a new resource supersedes
     * a pending one; it is cleared on both success and error. A null resource does nothing.
     */
    private void fetchRecommend(ResVo resBean) {
        if (resBean == null) return;
        if (recommendLoading) return;
        recommendLoading = true;
        final int generation = recommendGeneration;
        String id = resBean.getCode();
        RecommendProcess process = new RecommendProcess();
        process.querySimilar(ConstantCommon.project, id, recommendPageIndex,
                recommendPageSize, new BeanResponseCallback(ResListResponse.class) {
                    @Override
                    public void onSuccess(Object data) {
                        onResult((ResListResponse) data);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if (generation == recommendGeneration) recommendLoading = false;
                    }

                    public void onResult(ResListResponse resListResponse) {
                        // Replies of an older generation are dropped, so the list never mixes two
                        // resources.
                        if (generation != recommendGeneration) return;
                        recommendLoading = false;
                        PageBean<ResVo> pbBean = resListResponse.getPb();
                        // More pages exist until the current page equals the total page count.
                        if (pbBean.getCur() == (pbBean.getTotalPage())) {
                            recommendHasMore = false;
                        } else {
                            recommendHasMore = true;
                        }
                        List<ResVo> dataList = resListResponse.getPb().getDataList();
                        ArrayList<ElementVo> list = toElementList(dataList);
                        recommendList.addAll(list);
                        // The list is appended in place because the exit adapter holds this same
                        // list.
                        refreshExitList(dataList.size(), recommendList.size());
                    }
                });
    }


    private void resumePlay() {
        if (resListController != null) {
            resListController.onGetDataFail(true, null, resListController.getPlayCount());
        }
    }


    /**
     * Turns resources into exit-grid elements of type res, whose value is the resource code and
     * whose caption is "name-artist". Null or empty input gives an empty list.
     */
    private ArrayList<ElementVo> toElementList(List<ResVo> dataList) {
        ArrayList<ElementVo> list = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return list;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ResVo resBean = dataList.get(i);
            ElementVo eleBean = new ElementVo();
            eleBean.setEleType("res");
            eleBean.setEleValue(resBean.getCode());
            eleBean.setImgDesA(resBean.getName() +
                    "-" + resBean.getArtistName());
            eleBean.setImageVA(resBean.getImage());
            list.add(eleBean);
        }
        return list;
    }

    protected void requestPageData(String id) {
        LogUtil.log(TAG, "reqPageData: value = " + id);
        // An empty page id sends nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        PageProcess process = new PageProcess(null);
        process.get(id, new BeanResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object data) {
                onResult((PageResponse) data);
            }

            public void onResult(PageResponse pageCodeResponse) {
                // The list is filled, not replaced, so the exit adapter that holds it since the
                // popup was first built sees the items whenever the response arrives.
                recommendList.clear();
                recommendList.addAll(pageCodeResponse.getPage().getLayrecs());
                refreshExitList(0, recommendList.size());
            }
        }, false);
    }


    /**
     * exitPopupShowing blocks overlay keys while the popup is up; exitPopupDismissing marks a
     * dismissal caused by view destruction.
     */
    private boolean exitPopupShowing;
    private boolean exitPopupDismissing = false;
    /**
     * Set whenever the grid data changes, so the next focus change rebuilds the focus table.
     */
    public boolean needsFocusInit = true;
    private int goingId, nextId;
    private View exitPopupView;
    private PopupWindow exitPopup;

    /**
     * Builds the popup once and reuses it. Each showing adds the focus listener again (the dismiss
     * listener removes it), refreshes the hint and grid, and hides the next button when there is
     * only one item. It then pauses playback and focuses the exit button. Nothing is shown while
     * the fragment is not resumed.
     */
    private void showExitPopup() {
        if (exitPopup == null) {
            exitPopupView = LayoutInflater.from(context).inflate(R.layout
                    .pop_window_video_exit, (ViewGroup) rootView, false);
            initExitPopupViews(exitPopupView);//初始化按钮
            initExitPopupList();//初始化退出列表
            exitPopup = new PopupWindow(exitPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            exitPopup.setTouchable(true);
            exitPopup.setFocusable(true);
            exitPopup.setBackgroundDrawable(new ColorDrawable());
            exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ShakeAnimationAssist.getInstance().release();
                    exitPopupView.getViewTreeObserver().removeOnGlobalFocusChangeListener(VideoPlayFragment.this);
                    exitPopupShowing = false;
                    hintLayout.setVisibility(View.GONE);
                    // A normal dismissal resumes playback and redraws the play icon; a dismissal
                    // from onDestroyView only drops the popup.
                    if (!exitPopupDismissing) {
                        dismissExitHandling();
                        showUiByState(playStatus);
                        if (playerController.getState() != PlayerManager.STATE_STARTED) {
                            return;
                        }
                    } else {
                        exitPopup = null;
                    }
                }
            });
        }
        exitPopupView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        if (exitHintText != null) {
            if (exitHintText.getVisibility() == View.VISIBLE) {
                if (TestCommon.IsAutoRecommend) {
                    exitHintText.setText(getResources().getString(R.string.video_exit_recommend));
                } else {
                    exitHintText.setText(getResources().getString(R.string.video_exit_hint));
                }
            }
        }
        if (exitGridView.getVisibility() == View.VISIBLE) {
            refreshExitList(0, recommendList.size());
        }
        if (!resumed) return;
        // Example: one page holding a single item hides next; two items on that page, or more than
        // one overall, show it.
        if (playListManager.getTotalCount() <= 1 &&
                (playListManager.getCurrentBean() == null
                        || playListManager.getCurrentBean().getDataList().size() <= 1)) {
            nextText.setVisibility(View.GONE);
        } else {
            nextText.setVisibility(View.VISIBLE);
        }
        exitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        exitPopupShowing = true;
        showExitHandling();
        CommonUtil.requestFocus(exitText);
    }


    /**
     * Marks the state as playing (10) and starts the player if it was prepared or paused.
     */
    private void dismissExitHandling() {
        playStatus = 10;
        if (playerController.getState() == PlayerManager.STATE_PREPARED || playerController.getState() == PlayerManager.STATE_PAUSED) {
            playerController.start();
        }
    }

    /**
     * Marks the state as paused (11) and pauses a started player while the popup is up.
     */
    private void showExitHandling() {
        playStatus = 11;
        if (playerController.getState() == PlayerManager.STATE_STARTED) {
            playerController.pause();
        }
    }

    private TextView exitText, goingText, nextText, exitHintText;

    private void initExitPopupViews(View fview) {
        if (exitGridView != null) return;
        exitGridView = fview.findViewById(R.id.recycler_view_video_exit);
        exitText = fview.findViewById(R.id.text_view_exit);
        goingText = fview.findViewById(R.id.text_view_going);
        nextText = fview.findViewById(R.id.text_view_next);
        exitHintText = fview.findViewById(R.id.text_view_hint);
        exitHintText.setVisibility(View.VISIBLE);
        exitText.setOnClickListener(clickListener);
        goingText.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);
        goingId = goingText.getId();
        nextId = nextText.getId();
        // Pointing each edge button's next focus at itself keeps left on goingText and right on
        // nextText from leaving the button row.
        goingText.setNextFocusLeftId(goingId);
        nextText.setNextFocusRightId(nextId);
        exitText.setOnKeyListener(this);
        goingText.setOnKeyListener(this);
        nextText.setOnKeyListener(this);
    }

    private int itemSpacing;

    /**
     * Gives every tile width_8 spacing, and the first and last tiles width_80 on their outer side.
     * The adapter is created only once.
     */
    private void initExitPopupList() {
        if (exitAdapter != null) return;
        itemSpacing = (int) getResources().getDimension(R.dimen.width_8);
        exitGridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = itemSpacing;
                outRect.top = itemSpacing;
                outRect.right = itemSpacing;
                outRect.bottom = itemSpacing;
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition == 0) {
                    outRect.left = (int) getResources().getDimension(R.dimen.width_80);
                } else if (childAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = (int) getResources().getDimension(R.dimen.width_80);
                }
            }
        });
        exitAdapter = createExitAdapter();
        exitGridView.setAdapter(exitAdapter);
    }


    /**
     * Shows or hides the grid, marks the focus table for rebuild and redraws every tile; an empty
     * list always ends invisible. The difference of the two lengths is only logged.
     */
    private void refreshExitList(int oldLength, int newLength) {
        if (exitGridView == null) return;
        if (exitAdapter == null) return;
        if (shouldShowRecommend()) {
            LogUtil.log(TAG, "notifyExitRecycleView: INVISIBLE");
            exitGridView.setVisibility(View.INVISIBLE);
        } else {
            LogUtil.log(TAG, "notifyExitRecycleView: VISIBLE");
            exitGridView.setVisibility(View.VISIBLE);
        }
        int i = 0;
        if (oldLength != newLength) {
            i = newLength - oldLength;
        }
        LogUtil.log(TAG, "notifyExitRecycleView: i " + i + " ,,size = " + newLength);
        needsFocusInit = true;
        exitAdapter.notifyDataSetChanged();
        if (newLength == 0) {
            exitGridView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Layout position of the focused exit tile, or -1 when a button has focus. focusLastIndex is
     * the last tile index, used for the edge shake.
     */
    public int focusedIndex = -1;
    public int focusLastIndex = -1;
    int seekKeyCode;
    /**
     * Resolved URLs come back through this callback straight into setMediaSource.
     */
    PlayUrlCallback playUrlCallback = this::setMediaSource;

    /**
     * Example: with 12 tiles the table gets 12 true entries and focusLastIndex becomes 11. A true
     * entry means the tile still needs this fragment as its key listener.
     */
    private void initExitFocus() {
        needsFocusInit = false;
        focusLastIndex = exitAdapter.getItemCount();
        exitItemFocused = new boolean[focusLastIndex];
        for (int i = 0; i < focusLastIndex; i++) {
            exitItemFocused[i] = true;
        }
        focusLastIndex--;
    }

    public boolean[] exitItemFocused;

    /**
     * Reads the position of the view that onGlobalFocusChanged has just stored. On a tile's first
     * focus it attaches the key listener and clears the tile's entry, so the listener is attached
     * only once.
     */
    private void updateExitFocus() {
        focusedIndex = exitGridView.getChildViewHolder(focusedView).getLayoutPosition();
        if (focusedIndex >= 0 && exitItemFocused[focusedIndex]) {
            exitItemFocused[focusedIndex] = false;
            focusedView.setOnKeyListener(this);
        }
    }

    private CommonAdapter exitAdapter;

    /**
     * Both branches bind the same fields and differ only in the item layout. Both wrap
     * recommendList itself, so filling that list in place is how data reaches the grid.
     */
    private CommonAdapter createExitAdapter() {
        if (TestCommon.IsAutoRecommend) {
            return new CommonAdapter<ElementVo>
                    (context, recommendList, R.layout.item_video_exit_recommend) {
                @Override
                protected void convert(BaseViewHolder b, ElementVo bean, int i
                        , List<Object> objectList) {
                    bindExitItem(b, bean.getImageVA(), bean.getImgDesA(), bean.getEleValue(), bean.getEleType());
                }
            };
        } else {
            return new CommonAdapter<ElementVo>
                    (context, recommendList, R.layout.item_video_exit_menu) {
                @Override
                protected void convert(BaseViewHolder b, ElementVo bean, int i
                        , List<Object> objectList) {
                    bindExitItem(b, bean.getImageVA(), bean.getImgDesA(), bean.getEleValue(), bean.getEleType());
                }

            };
        }
    }


    /**
     * Focus starts the caption's scrolling and, in auto-recommend mode, may fetch the next page. A
     * click switches the launch values to the entry, empties the side list, loads the new list and
     * closes the popup.
     */
    private void bindExitItem(BaseViewHolder b, String bgUrl, String name
            , String value, String type) {
        ImageLoader.load(bgUrl, (ImageView) b.getView(R.id.image_view_menu),
                R.mipmap.img_default, true);
        ScrollTextView textView = (ScrollTextView) b.getView(R.id.tv_name);
        textView.setText(name);
        b.getView(R.id.ll_video_exit_menu).setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            textView.setMyFocus(true);
                            onExitItemFocus(v, hasFocus, b.getPosition());
                        } else {
                            textView.setMyFocus(false);
                        }

                    }
                });

        b.getView(R.id.ll_video_exit_menu).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyExitEntry(value, type);
                        if (videoPlayAdapter != null) {
                            videoPlayAdapter.clear();
                        }
                        loadMediaList(intentType, intentValue, intentPosition);
                        dismissExitPopup();
                    }
                });
    }

    private void onExitItemFocus(View v, boolean hasFocus, int p) {
        if (!TestCommon.IsAutoRecommend) return;
        if (hasFocus) {
            // Moves to the next page before fetching; shouldLoadMoreRecommend has already checked
            // that no fetch is running.
            if (shouldLoadMoreRecommend(p)) {
                recommendPageIndex = recommendPageIndex + 1;
                fetchRecommend(currentRes);
            }
        }
    }

    /**
     * Answers only for a newly focused position. Example: with 20 items loaded and a threshold of
     * 10, focus at 10 does nothing, and focus at 11 asks for the next page if more exist and none
     * is loading. Focusing 11 again asks nothing.
     */
    public boolean shouldLoadMoreRecommend(int p) {
        if (lastRecommendPosition == p) {
            return false;
        }
        lastRecommendPosition = p;
        if (!recommendHasMore) {
            return false;
        }
        if (p > recommendList.size() - loadMoreThreshold) {
            if (!recommendLoading) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps an element type to a list type. A plist entry maps by its value (history, collect, or
     * anything else as a menu list); album, res and tag map directly. An unknown type keeps the
     * old intentType but still replaces the value, and the position always restarts at 0.
     */
    private void applyExitEntry(String value, String type) {
        intentPosition = 0;

        if ("plist".equals(type)) {
            if ("history".equals(value)) {
                intentType = ResTypes.historyType;
            } else if ("collect".equals(value)) {
                intentType = ResTypes.collectType;
            } else {
                intentType = ResTypes.menuResType;
            }
        } else if ("album".equals(type)) {
            intentType = ResTypes.albumType;
        } else if ("res".equals(type)) {
            intentType = ResTypes.resType;
        } else if ("tag".equals(type)) {
            intentType = ResTypes.tagType;
        }
        intentValue = value;
    }


    /**
     * Runs only while the player is started and playing and no key seek is in progress, so a
     * seek's preview time is not overwritten. A position past a known duration shows the unknown
     * marker in place of the current time.
     */
    public void refreshTimeText() {
        if (playerController == null) return;
        if (playResVo == null) return;
        if (skipSeekUpdate || seeking) return;
        if (playerController.getState() != PlayerManager.STATE_STARTED) {
            return;
        }
        if (playerController.isPlaying()) {
            currentPosition = (int) playerController.getCurrentPosition();
            if (currentPosition > duration && duration > 0) {
                showTimeView.setText("未知 / " + CommonUtil.formatTime(duration));
                seekBar.setFocusable(false);
            } else {
                showTimeView.setText(CommonUtil.formatTime(currentPosition) + " / " + CommonUtil.formatTime(duration));
                seekBar.setFocusable(false);
            }
        }
    }

    /**
     * Stops while the user drags or a key seek is waiting. The maximum is applied again whenever
     * it is 0 or 1 or differs from duration, and buffered progress is drawn only from 3000 ms on.
     */
    public void refreshSeekProgress() {
        if (playerController == null) return;
        if (seekBar == null) return;
        if (playResVo == null) return;
        if (seekDragging) return;
        if (skipSeekUpdate || seeking) return;
        if (seekBar.getMax() <= 1
                || seekBar.getMax() != duration) {
            seekBar.setMax(duration);
        }
        if (playerController.isPlaying()) {
            seekBar.setProgress(currentPosition);
        }
        if (playerController.getBufferedPosition() >= 3000L) {
            seekBar.setSecondaryProgress((int) playerController.getBufferedPosition());
        }
    }

    /**
     * Asks for payment only in player state 4, when getFreeFlag2 is not 1, auth is not above 0,
     * IsFree is off, the position has reached historyThreshold and payState is 0 or below. After
     * the pay page was opened, the first such tick toggles play or pause once and clears the
     * pending mark instead of opening the page again.
     */
    public void checkFreeTrial() {
        if (playerController == null) return;
        int state = playerController.getState();
        if (state != 4) return;
        if (resListController.getFreeFlag2() == 1) return;
        if (ConstantCommon.auth > 0) return;
        if (TestCommon.IsFree) return;
        if (currentPosition < historyThreshold) return;
        if (payState > 0) return;
        if (payResumePending) {
            playOrPauseMedia();
            payResumePending = false;
            return;
        }
        HandlerUtils.sendMessage(handler, MSG_PAY);
    }


    /**
     * Set by MSG_PAY when the pay page opens.
     */
    private boolean payResumePending;


    /**
     * The loading UI is not drawn when playModel is 2.
     */
    public void showLoadingUi() {
        if (playModel == 2) return;
        pb_null_progressBar.setVisibility(View.VISIBLE);
        if (speedText.getVisibility() != View.VISIBLE) {
            speedText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fades the big icon over 800 ms. At the end it stays visible if the state is paused (11) and
     * disappears otherwise.
     */
    public void fadeBigIcon() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(800L);
        playIcon.startAnimation(animation);
        animation.start();
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (playStatus == 11) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
    }


    public void hideLoadingUi() {

        if (playModel == 2) return;
        if (pb_null_progressBar.getVisibility() != View.INVISIBLE) {
            pb_null_progressBar.setVisibility(View.INVISIBLE);
        }
        if (speedText.getVisibility() != View.INVISIBLE) {
            speedText.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Adds the loader's page for pagePos to the side list; a page not yet loaded, or one without
     * data, is skipped.
     */
    protected void loadPageBean(int pagePos) {
        PageBean<ResVo> pageBean = (PageBean) resListController.getPageMap().get(pagePos);
        if (pageBean == null) return;
        List<ResVo> dataList = pageBean.getDataList();
        if (dataList == null) return;
        if (videoPlayAdapter != null) {
            videoPlayAdapter.addPage(pageBean);
        }
    }

    private boolean isShowMenuUi, isShowTopUi;

    /**
     * Restarts the auto-hide timer on every key. At most one of menu, side list and progress bar
     * opens, in that priority, while the top bar opens on its own. The 600 ms showUiRunnable then
     * sets every panel still flagged open to visible. Returns true when anything opened.
     */
    protected boolean showUi(int keyCode) {
        LogUtil.log(TAG, "showUI:keyCode=  " + keyCode);
        if (handler != null)
            handler.removeCallbacks(showUiRunnable);
        HandlerUtils.removeMessages(handler, MSG_HIDE_UI);
        HandlerUtils.sendMessageDelayed(handler, MSG_HIDE_UI, hideDelay);
        boolean show = false;
        if (showMenuUi(keyCode)) {
            show = true;
        }
        if (!show && showRcvUi(keyCode)) {
            show = true;
        }
        if (!show && showControlUi(keyCode)) {
            show = true;
        }
        if (showTopUi(keyCode)) {
            show = true;
        }
        if (handler != null)
            handler.postDelayed(showUiRunnable, 600L);
        return show;
    }

    private void refreshMenuUi() {
        refreshCollectUi();
        refreshCirculationUi();
    }

    /**
     * Opens only when no other bottom panel is open, on down or menu, and then focuses the collect
     * button.
     */
    private boolean showMenuUi(int keyCode) {
        LogUtil.log(TAG, "showMenuUI: isShowMenuUi = " + isShowMenuUi + ",,,visi= " + menuLayout.getVisibility());
        if (isShowControlUi) return false;
        if (isShowRcv) return false;
        if (isShowMenuUi) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU) {
            LogUtil.log(TAG, "showMenuUI: " + isShowMenuUi);
            isShowMenuUi = true;
            if (menuLayout.getVisibility() != View.VISIBLE) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            refreshMenuUi();
            CommonUtil.requestFocus(collectImage);
            return true;
        }
        return false;
    }


    /**
     * Modes 1, 2 and 3 pick the sequence, random and single drawables and texts; any other value
     * leaves them unchanged.
     */
    private void refreshCirculationUi() {
        LogUtil.log(TAG, "refreshCirculationUI: ");
        int mode = resListController.getMode();
        if (mode == 2) {
            circulationImage.setImageResource(R.drawable.select_video_setting_circulation_random);
            circulationText.setText(getResources().getString(R.string.random_play));
        } else if (mode == 1) {
            circulationImage.setImageResource(R.drawable.select_video_setting_circulation_sequence);
            circulationText.setText(getResources().getString(R.string.order_play));
        } else if (mode == 3) {
            circulationImage.setImageResource(R.drawable.select_video_setting_circulation_single);
            circulationText.setText(getResources().getString(R.string.single_play));
        }
    }

    /**
     * Any flag above 0 shows the collected icon.
     */
    private void refreshCollectUi() {
        LogUtil.log(TAG, "refreshCollectUI: ");
        if (currentRes == null) return;
        if (currentRes.getFlag() > 0) {
            collectImage.setImageResource(R.drawable.select_video_setting_collect_ok);
        } else {
            collectImage.setImageResource(R.drawable.select_video_setting_collect_no);
        }
    }

    /**
     * Opens on left, right, center or enter. It hides the side list and the floating time label
     * and slides the bar up.
     */
    private boolean showControlUi(int keyCode) {
        if (isShowRcv) {
            return false;
        }

        if (isShowMenuUi) return false;
        if (isShowControlUi) {
            return false;
        }
        LogUtil.log(TAG, "showControlUI: isShowControlUi = " + isShowControlUi);
        if (isShowControlUi) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            isShowControlUi = true;
            if (positionText.getVisibility() != View.GONE) {
                positionText.setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.clearAnimation();
            rcvLayout.setVisibility(View.GONE);
            AnimUtils.translate(bottomLayout, "up", "start", null);
            return true;
        }
        return false;
    }

    /**
     * Up opens the side list, slides it in, scrolls to the playing item and closes the progress
     * bar.
     */
    private boolean showRcvUi(int keyCode) {
        LogUtil.log(TAG, "showRcvUI: isShowRcv = " + isShowRcv);
        if (isShowRcv) return false;
        if (isShowMenuUi) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            isShowRcv = true;
            rcvLayout.clearAnimation();
            if (rcvLayout.getVisibility() != View.VISIBLE) {
                rcvLayout.setVisibility(View.VISIBLE);
            }
            AnimUtils.translate(rcvLayout, "up", "start", null);
            scrollToCurrent();
            hideControlUi();
            if (isShowControlUi) {
                isShowControlUi = false;
                AnimUtils.translate(bottomLayout, "down", "end", null);
                if (handler != null)
                    handler.removeCallbacks(hideAllRunnable);
                if (handler != null)
                    handler.postDelayed(showUiRunnable, 600L);
            }
            return true;
        }
        return false;
    }

    /**
     * Slides the top bar out; hideAllRunnable sets it to GONE later.
     */
    private boolean hideTopUi() {
        LogUtil.log(TAG, "hideTopUI: isShowTopUI = " + isShowTopUi);
        if (isShowTopUi) {
            isShowTopUi = false;
            topLayout.clearAnimation();
            AnimUtils.translate(topLayout, "up", "end", null);
            return true;
        }
        return false;
    }

    /**
     * Any arrow, center, enter or menu key brings the bar in and moves to the next hint group.
     */
    private boolean showTopUi(int keyCode) {
        LogUtil.log(TAG, "showTopUI: " + isShowTopUi + ",,keyCode=  " + keyCode);
        if (isShowTopUi) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_MENU) {
            isShowTopUi = true;
            if (topLayout.getVisibility() != View.VISIBLE) {
                topLayout.setVisibility(View.VISIBLE);
            }
            cycleTopButtons();
            topLayout.clearAnimation();
            AnimUtils.translate(topLayout, "down", "start", null);
            return true;
        }
        return false;
    }

    private int topHintIndex;

    /**
     * Each opening shows the next group of top hints: children 0-1, then 2-3, then 4-7, then 0-1
     * again on the fourth opening.
     */
    private void cycleTopButtons() {
        for (int i = 0; i < topHintLayout.getChildCount(); i++) {
            View childAt = topHintLayout.getChildAt(i);
            if (topHintIndex == 0) {
                if (i == 0 || i == 1) {
                    childAt.setVisibility(View.VISIBLE);
                } else {
                    childAt.setVisibility(View.GONE);
                }
            } else if (topHintIndex == 1) {
                if (i == 2 || i == 3) {
                    childAt.setVisibility(View.VISIBLE);
                } else {
                    childAt.setVisibility(View.GONE);
                }
            } else {
                if (i == 4 || i == 5 || i == 6 || i == 7) {
                    childAt.setVisibility(View.VISIBLE);
                } else {
                    childAt.setVisibility(View.GONE);
                }
            }
        }
        topHintIndex++;
        if (topHintIndex >= 3) {
            topHintIndex = 0;
        }
    }

    /**
     * Focus moves 200 ms later, after the scroll has laid out the holder; if there is still no
     * holder, nothing gets focus.
     */
    public void scrollToCurrent() {
        final int relativePosition = resListController.getRelativePosition();
        rcvPlaylist.scrollToPosition(relativePosition);
        if (handler != null) {
            handler.postDelayed(() -> focusHolder(relativePosition), 200L);
        }
    }

    private void focusHolder(int position) {
        RecyclerView.ViewHolder holder = rcvPlaylist.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            CommonUtil.requestFocus(holder.itemView);
            if (focusedView == null) {
                focusedView = holder.itemView;
            }
        }
    }


    /**
     * Sets every panel still flagged open to visible again.
     */
    Runnable showUiRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.log(TAG, "run:isShowMenuUi = " + isShowMenuUi + ",,isShowControlUi = "
                    + isShowControlUi + ",,isShowRcv = " + isShowRcv + ",,isShowTopUI = " + isShowTopUi);
            if (isShowMenuUi) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            if (isShowControlUi) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (isShowRcv) {
                rcvLayout.setVisibility(View.VISIBLE);
            }
            if (isShowTopUi) {
                topLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Cancels the auto-hide message and any pending show, then slides the open panels out. 600 ms
     * later, hideAllRunnable sets the closed ones to GONE. Returns true when the side list,
     * progress bar or top bar was closed.
     */
    protected boolean hideUiAll() {
        LogUtil.log(TAG, "hideUI: ");
        if (handler != null)
            handler.removeMessages(MSG_HIDE_UI);
        if (handler != null)
            handler.removeCallbacks(showUiRunnable);
        boolean hide0 = hideMenuUi();
        boolean hide1 = hideRcvUi();
        boolean hide2 = hideControlUi();
        boolean hide3 = hideTopUi();
        boolean hide = hide0 || hide1 || hide2 || hide3;
        if (hide && handler != null) {
            handler.postDelayed(hideAllRunnable, 600L);
        }
        return hide;
    }

    private boolean hideMenuUi() {
        if (!isShowMenuUi) return false;
        isShowMenuUi = false;

        menuLayout.setVisibility(View.GONE);

        return false;
    }


    private boolean hideControlUi() {
        LogUtil.log(TAG, "hidePlayUI: isShowControlUi= " + isShowControlUi);
        if (!isShowControlUi) return false;
        isShowControlUi = false;
        bottomLayout.clearAnimation();
        AnimUtils.translate(bottomLayout, "down", "end", null);
        return true;
    }


    private boolean hideRcvUi() {

        if (isShowRcv) {
            isShowRcv = false;
            rcvLayout.clearAnimation();
            if (!isShowControlUi && topLayout.getVisibility() == View.VISIBLE) {
                if (handler != null) {
                    handler.removeCallbacks(showUiRunnable);
                }
            }
            AnimUtils.translate(rcvLayout, "down", "end", null);
            return true;
        }
        return false;

    }

    /**
     * Sets GONE only on panels whose flag is cleared, so a panel opened again in the meantime
     * stays.
     */
    Runnable hideAllRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isShowMenuUi) {
                menuLayout.clearAnimation();
                menuLayout.setVisibility(View.GONE);
            }
            if (!isShowTopUi) {
                topLayout.clearAnimation();
                topLayout.setVisibility(View.GONE);
            }
            if (!isShowControlUi) {
                bottomLayout.clearAnimation();
                bottomLayout.setVisibility(View.GONE);
            }
            if (!isShowRcv) {
                rcvLayout.clearAnimation();
                rcvLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * State 10 is playing and 11 paused; any other value leaves the icon alone.
     */
    public void showUiByState(int status) {
        if (status == 10) {
            showPlayIcon();
        } else if (status == 11) {
            hidePlayIcon();
        }
    }

    /**
     * Acts only while the icon is on screen, and then fades it out.
     */
    public void showPlayIcon() {
        if (playModel == 2) return;
        if (playIcon.getVisibility() != View.INVISIBLE && playIcon.getVisibility() != View.GONE) {
            playIcon.clearAnimation();
            playIcon.setVisibility(View.VISIBLE);
            fadeBigIcon();
        }
    }

    /**
     * Used for the paused state: it keeps the big icon steadily visible.
     */
    public void hidePlayIcon() {
        if (playModel == 2) return;
        playIcon.clearAnimation();
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between playing (10) and paused (11). Any other state is left as it is, but the icon
     * is still redrawn.
     */
    protected void playOrPauseMedia() {
        LogUtil.log(TAG, "playOrPauseMedia: ");
        if (playStatus == 10) {
            playStatus = 11;
            pausePlayback();
        } else if (playStatus == 11) {
            playStatus = 10;
            startPlayer();
        }
        showUiByState(playStatus);
    }


    /**
     * Sets up the side list: the adapter pages through the loader, and focusing an item plays it
     * at its absolute index. The load-more listener is attached only if the loader is idle at this
     * point.
     */
    public void initExitGrid() {
        int spacing = (int) getResources().getDimension(R.dimen.px8);
        rcvPlaylist.addItemDecoration(new GridItemSpacingDecoration(spacing));
        videoPlayAdapter = new VideoPlayAdapter(getContext());
        videoPlayAdapter.setPageLoader(resListController);
        videoPlayAdapter.setSelectionListener(new ExitMenuListener() {
            @Override
            public void onItemFocused(int bigPosition, int smallPosition) {
                // Example: with pageSize 100, page 2 and item 5 give index 205.
                int position = bigPosition * pageSize + smallPosition;
                playAtPosition(position);
            }

            @Override
            public void onItemSelected(int bigPosition) {

            }
        });
        rcvPlaylist.setItemAnimator(null);
        rcvPlaylist.setAdapter(videoPlayAdapter);
        if (!resListController.isLoading()) {
            VideoPlayLoadMoreListener moreListener = new VideoPlayLoadMoreListener(rcvPlaylist.getLayoutManager(),
                    this);
            rcvPlaylist.addOnScrollListener(moreListener);
            videoPlayAdapter.setLoadMoreListener(moreListener);
        }
    }


    /**
     * Left or right with no panel or popup open waits 600 ms to tell a double press from a single
     * one. The same key again within that time cancels the wait and switches track (left to the
     * previous item, right to the next) with a notice. Otherwise the delayed runnable opens the UI
     * as a normal key would. A different key during the wait cancels the first and starts its own
     * wait.
     */
    public boolean handleSideKey(int keyCode) {
        if (exitPopupShowing || isShowMenuUi || isShowRcv || isShowControlUi) return false;
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;

        // The pending single-press runnable is kept in a popText tag so it can be found and
        // cancelled here.
        Object top = popText.getTag(R.id.tag_pop_text_three);
        if (top != null && top instanceof Runnable) {
            if (handler != null)
                handler.removeCallbacks((Runnable) top);
            popText.setTag(R.id.tag_pop_text_three, null);
        }

        if (keyPending && keyCode == keyEvent) {
            keyPending = false;
            String msg = keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    ? "已切换至上一首" : "已切换至下一首";
            showPopText(msg, getString(R.string.dialog_tag_play_next));
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                playPrevOrNext(1);
            } else {
                playPrevOrNext(2);
            }
            return true;
        }

        keyEvent = keyCode;
        keyPending = true;
        Runnable sideRunnable = () -> handleSideKeyDelayed(keyCode);
        if (handler != null)
            handler.postDelayed(sideRunnable, 600L);
        popText.setTag(R.id.tag_pop_text_three, sideRunnable);
        return true;
    }

    /**
     * Set while a first left or right press waits for a possible second; keyEvent holds that first
     * key.
     */
    boolean keyPending = false;
    int keyEvent;

    /**
     * Single press: ends the wait and opens the UI, unless the exit popup appeared meanwhile.
     */
    private void handleSideKeyDelayed(int keyCode) {
        keyPending = false;
        Object top = popText.getTag(R.id.tag_pop_text_three);
        if (top != null && top instanceof Runnable) {
            if (handler != null)
                handler.removeCallbacks((Runnable) top);
            popText.setTag(R.id.tag_pop_text_three, null);
        }
        if (exitPopupShowing) return;
        showUi(keyCode);
    }

    /**
     * Handles key-down events; returning true consumes the key. In order: a showing guide takes
     * the key, back is handled, the sing panel gets raw keys, and down closes open overlays. Left
     * and right go to the double-press logic, center or enter toggles playback outside the menu
     * and side list, and any other key tries to open the UI.
     */
    @Override
    public boolean onPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (splashCounting && hideSplashTip()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedUi();
            return true;
        }
        if (singShowing) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !exitPopupShowing && hideUiAll()) {
            return true;
        }
        if (handleSideKey(keyCode)) {
            return true;
        }
        if (!exitPopupShowing
                && !isShowMenuUi
                && !isShowRcv
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER)) {
            playOrPauseMedia();
            return true;
        }
        if (!exitPopupShowing
                && showUi(keyCode)) {
            return true;
        }
        return false;
    }

    /**
     * The focused view shakes at an edge, and left or right may start a key seek.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (focusedView != null) {
            ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
        }
        if (handleSeekKeyDown(keyCode)) {
            return true;
        }
        return false;
    }

    /**
     * Releasing a key stops repeated shaking and finishes a key seek.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ShakeAnimationAssist.getInstance().stopRepeating();
        if (handleSeekKeyUp(keyCode)) {
            return true;
        }
        return false;
    }

    /**
     * Key-seek state: seeking is true while an arrow is held, and seekRepeatCount counts the 100
     * ms repeat steps.
     */
    boolean seeking = false;
    int seekRepeatCount;
    /**
     * A short press jumps by longSeekStep, 10000 ms.
     */
    int longSeekStep = 10 * 1000;
    int seekUnit = 1 * 1000;
    int seekStepSmall = seekUnit / 5;
    /**
     * While the arrow is held, it moves the bar every 100 ms by a step that grows by 100 ms each
     * time: 600, 700, 800 ms and so on, so three steps cover 2100 ms. Going to zero or below plays
     * the previous item and ends the loop; reaching the end plays the next item.
     */
    ValueRunnable seekRunnable = new ValueRunnable() {
        @Override
        public void run() {
            if (!seeking) return;
            if (handler == null) return;
            if (playResVo == null) return;
            if (currentRes == null) return;
            ++seekRepeatCount;
            int position;
            if (seekKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                position = seekBar.getProgress() - (seekRepeatCount * 100 + 500);
                checkSeekStart(position);
            } else {
                position = seekBar.getProgress() + (seekRepeatCount * 100 + 500);
                checkSeekEnd(position);
            }
            if (position <= 0) return;
            seekBar.setProgress(position);
            showSeekTime(position);
            showTimeView.setText(CommonUtil.formatTime(position)
                    + " / " + CommonUtil.formatTime(duration));
            if (handler != null)
                handler.postDelayed(this, 100L);
        }
    };

    /**
     * Performs the real seek to the position stored by postSeekTask and hides the floating label.
     */
    ValueRunnable seekCommitRunnable = new ValueRunnable() {
        @Override
        public void run() {
            if (handler == null) return;
            if (playResVo == null) return;
            if (currentRes == null) return;
            int position = (Integer) getValue();
            hideSeekTime();
            seekTo(position);
        }
    };

    private void checkSeekEnd(int position) {
        if (position >= duration) {
            playPrevOrNext(2);
        }
    }

    /**
     * Key seeking works only with the progress bar open and the menu and side list closed. The
     * first press returns false after scheduling seekRunnable 500 ms later; repeats while held
     * return true. Any pending commit is cancelled so an earlier seek does not land mid-hold.
     */
    public boolean handleSeekKeyDown(int keyCode) {
        if (playResVo == null) return false;
        if (isShowMenuUi) return false;
        if (isShowRcv) return false;
        if (!isShowControlUi) return false;
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        seekKeyCode = keyCode;
        bottomLayout.clearAnimation();
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (seeking) return true;
        seeking = true;
        if (handler != null) {
            handler.removeCallbacks(seekRunnable);
            handler.removeCallbacks(seekCommitRunnable);
            handler.postDelayed(seekRunnable, 500L);
        }
        return false;
    }

    /**
     * Ends a key seek. After 3 or more repeat steps the position reached by holding is kept; a
     * shorter press jumps 10 s instead, so a quick right press at 50000 gives 60000.
     * skipSeekUpdate freezes the tick updates until seekTo runs 300 ms later.
     */
    public boolean handleSeekKeyUp(int keyCode) {
        if (playResVo == null) return false;
        if (seeking) {
            seeking = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int position;
                if (handler != null)
                    handler.removeCallbacks(seekCommitRunnable);
                skipSeekUpdate = true;
                if (seekRepeatCount >= 3) {
                    position = seekBar.getProgress();
                } else {
                    if (seekKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        position = seekBar.getProgress() - longSeekStep;
                        checkSeekStart(position);
                    } else {
                        position = seekBar.getProgress() + longSeekStep;
                        checkSeekEnd(position);
                    }
                    seekBar.setProgress(position);
                    showSeekTime(position);
                    showTimeView.setText(CommonUtil.formatTime(position)
                            + " / " + CommonUtil.formatTime(duration));
                }
                seekRepeatCount = 0;
                postSeekTask(position);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the target on the shared commit runnable and runs it 300 ms later; the run reads
     * whatever value was stored last.
     */
    private void postSeekTask(int position) {
        seekCommitRunnable.setValue(Integer.valueOf(position));
        if (handler != null)
            handler.postDelayed(seekCommitRunnable, 300L);
    }

    private void checkSeekStart(int position) {
        if (position <= 0) {
            playPrevOrNext(1);
        }
    }

    /**
     * Places the time label above the bar at the matching spot: left margin = (bar width -
     * width_25) x position / getCurrentTime() - half the label width. Example: a 1000 px bar,
     * width_25 of 25 px, position 30000 of 60000 and an 80 px label give 487.5 - 40, cut to 447
     * px. The label hides 1200 ms after the last update.
     */
    private void showSeekTime(int position) {
        if (position <= 0) return;
        if (!isShowControlUi) return;
        if (getCurrentTime() <= 0) return;
        if (positionText.getVisibility() != View.VISIBLE) {
            positionText.setVisibility(View.VISIBLE);
        }
        positionText.setText(CommonUtil.formatTime(position));
        float seekBarWidth = seekBar.getWidth();
        int textWidth = positionText.getWidth();
        int leftMargin = (int) ((seekBarWidth - getResources().getDimension(R.dimen.width_25))
                * position / getCurrentTime() - textWidth / 2);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) positionText.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        positionText.setLayoutParams(layoutParams);
        Runnable hide = (Runnable) positionText.getTag();
        if (hide != null) {
            positionText.removeCallbacks(hide);
        } else {
            hide = new Runnable() {
                @Override
                public void run() {
                    positionText.setVisibility(View.INVISIBLE);
                    positionText.setTag(null);
                }
            };
        }
        positionText.setTag(hide);
        positionText.postDelayed(hide, 1200L);
    }

    private void hideSeekTime() {
        if (positionText.getVisibility() != View.INVISIBLE) {
            positionText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set when a key seek ends and cleared by seekTo; while it is true, the tick leaves the time
     * text and bar alone.
     */
    protected boolean skipSeekUpdate = false;

    @Override
    public void seekTo(int position) {
        skipSeekUpdate = false;
        super.seekTo(position);
    }

    /**
     * Drops every pending message and runnable, cuts the handler's reference to this fragment and
     * nulls the field. The guide's timers are stopped too.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.release();
            handler = null;
        }
        if (splashView != null)
            splashView.removeCallbacks(hideSplashRunnable);
        if (splashSecondText != null)
            splashSecondText.removeCallbacks(countdownRunnable);
        hideSplashRunnable = null;
    }


    public void finishActivity() {
        activity.finish();
    }


    /**
     * Guide state: splashCounting is true while the guide is on screen, and splashSecondsLeft
     * drives the countdown text.
     */
    View splashView;
    TextView splashSecondText;
    boolean splashCounting = false;
    int splashSecondsLeft = 5;

    /**
     * Inflates the guide only once and adds it to the root; without rootView it does nothing.
     */
    public void showSplashIfNeeded() {
        if (splashView == null) {
            if (rootView == null) return;
            ViewGroup viewGroup = (ViewGroup) rootView;
            splashView = LayoutInflater.from(context).inflate(R.layout.view_play_splash,
                    viewGroup,
                    false);

            splashSecondText = splashView.findViewById(R.id.tv_text_second);
            splashTextImage = splashView.findViewById(R.id.iv_text);
            splashRemoteImage = splashView.findViewById(R.id.iv_remote);
            viewGroup.addView(splashView);
        }
    }

    /**
     * Removes the guide and forgets its views, so the next showing inflates it again.
     */
    public void hideSplash() {
        if (splashView != null) {
            if (rootView == null) return;
            ((ViewGroup) rootView).removeView(splashView);
            splashView = null;
            splashSecondText = null;
            splashTextImage = null;
            splashRemoteImage = null;
        }
    }

    /**
     * Counts one showing toward today's limit and shows nothing once the limit is used up. The
     * stage picks the text and remote images. The guide slides in only if it is not already on
     * screen, and it hides itself 5 s later.
     */
    public boolean showSplashTip() {
        if (!viewCreated) return false;
        if (!checkSplashCount(true)) {
            hideSplash();
            return false;
        }
        showSplashIfNeeded();
        splashView.setVisibility(View.VISIBLE);
        if (splashStage == 0) {
            splashTextImage.setImageResource(R.drawable.video_text_tips_progressbar);
            ImageLoader.loadDrawable(splashRemoteImage,
                    R.drawable.video_click_right, false);
        } else if (splashStage == 1) {
            splashTextImage.setImageResource(R.drawable.video_text_tips_switch);
            ImageLoader.loadDrawable(splashRemoteImage,
                    R.drawable.video_double_click, false);
        } else {
            splashTextImage.setImageResource(R.drawable.video_text_tips_playlist);
            ImageLoader.loadDrawable(splashRemoteImage,
                    R.drawable.video_click_down, false);
        }
        if (!splashCounting) {
            splashView.clearAnimation();
            splashCounting = true;
            AnimationHelper.startSlideAnimation(splashView, "up", "start", null);
        }
        splashView.removeCallbacks(hideSplashRunnable);
        splashView.postDelayed(hideSplashRunnable, 5000L);
        startSplashCountdown();
        return true;
    }

    Runnable hideSplashRunnable = () -> hideSplashFromTimer();

    private void hideSplashFromTimer() {
        hideSplashTip();
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (splashSecondText == null) return;
            if (!splashCounting) return;
            splashSecondsLeft--;
            String updated = " " + splashSecondsLeft + "秒";
            splashSecondText.setText(updated);
            splashSecondText.postDelayed(this, 1000L);
        }
    };

    /**
     * Restarts the countdown at 5, but only while the guide is showing.
     */
    public void startSplashCountdown() {
        if (splashSecondText != null) {
            if (!splashCounting) return;
            splashSecondsLeft = 5;
            String updated = " " + splashSecondsLeft + "秒";
            splashSecondText.setText(updated);
            splashSecondText.removeCallbacks(countdownRunnable);
            splashSecondText.postDelayed(countdownRunnable, 1000L);
        }
    }

    /**
     * Returns true only when it actually hid a showing guide, so onPreIme consumes the key that
     * dismissed it.
     */
    public boolean hideSplashTip() {
        if (!viewCreated) return false;
        if (splashView == null) return false;
        if (splashCounting) {
            splashView.clearAnimation();
            splashCounting = false;
            AnimationHelper.startSlideAnimation(splashView, "down", "end", null);
            Log.i(TAG, "run: 隐藏播放引导提示");
            return true;
        }
        return false;
    }


    ImageView splashTextImage, splashRemoteImage;
    /**
     * splashStage holds today's stored show count; splashMaxCount allows three showings per day.
     */
    int splashStage = 0, splashMaxCount = 3;

    /**
     * The count is reset when the stored date is missing or not today, and the date is then
     * rewritten. With count true, the stored count is raised. Example: the third call today reads
     * 2, stores 3 and returns true; the fourth reads 3 and returns false, and later calls stop at
     * the early check. A date that cannot be parsed returns false.
     */
    public boolean checkSplashCount(boolean count) {
        if (splashStage >= splashMaxCount) {
            return false;
        }
        try {
            String lastTime = PreferenceUtil.get(AppCommon.getAppContext(), "LastTime", "");
            if (TextUtils.isEmpty(lastTime) || !DateUtil.isToday(lastTime)) {
                PreferenceUtil.put(AppCommon.getAppContext(), "splashCount", 0);
            }

            String nowTime = DateUtil.format(System.currentTimeMillis());
            PreferenceUtil.put(AppCommon.getAppContext(), "LastTime", nowTime);
            splashStage = PreferenceUtil.get(AppCommon.getAppContext(), "splashCount", 0);

            if (count) {
                PreferenceUtil.put(AppCommon.getAppContext(), "splashCount", splashStage + 1);
            }
            return splashStage < splashMaxCount;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean singShowing;
    private View singView;

    /**
     * Closes the overlays, then shows the sing panel centred in contentRoot at width_644 by
     * width_366, inflating it on first use. It fills in the current name and artist and focuses
     * the add button.
     */
    private void showSingUi() {
        hideUiAll();
        if (singView == null) {
            singView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_setting_sing,
                    null);
            singNameText = singView.findViewById(R.id.text_view_sing_name);
            singArtistText = singView.findViewById(R.id.text_view_sing_artist);
            addPointImage = singView.findViewById(R.id.image_view_add_point);
            addPointImage.setOnClickListener(this);

            singPointImage = singView.findViewById(R.id.image_view_sing_point);
            singPointImage.setOnClickListener(this::onClick);

            float width = getResources().getDimension(R.dimen.width_644);
            float height = getResources().getDimension(R.dimen.width_366);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width,
                    (int) height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentRoot.addView(singView, layoutParams);
        } else {
            singView.setVisibility(View.VISIBLE);
        }
        singNameText.setText(currentRes.getName());
        singArtistText.setText(currentRes.getArtistName());
        singShowing = true;
        CommonUtil.requestFocus(addPointImage);
    }

    private ImageView addPointImage;
    private TextView singNameText, singArtistText;
    private ImageView singPointImage;

    /**
     * Handles the sing panel. The add button calls addPoint; the other button sets
     * shouldShowExitPop, opens the karaoke page for playResVo's code and closes this screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_view_add_point) {
            addPoint();
        } else if (id == R.id.image_view_sing_point) {
            PageOpener controller = new PageOpener(getContext());
            KtvPlayFragment.shouldShowExitPop = true;
            controller.openKtv(playResVo.getCode());
            finishActivity();
        }
    }

    /**
     * Posts the current resource code with media type 1 for this user. Success and the
     * already-added code each get their own toast; any other code, or an error, gets the failure
     * toast.
     */
    private void addPoint() {
        if (currentRes == null) {
            return;
        }

        MediaResListOptRequest req = new MediaResListOptRequest();
        req.setMediaType(1);
        req.setUserId(ConstantCommon.userId);
        req.setResCode(currentRes.getCode());
        String addResUrl = ConstantArg.getInstant().add_res("");
        HttpUtils.post(context, addResUrl, "", req, new BeanResponseCallback(MediaAddResResponse.class) {
            @Override
            public void onSuccess(Object data) {
                onResult((MediaAddResResponse) data);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ToastUtil.show(VideoPlayFragment.this.context, getString(R.string.add_point_fail));
            }

            public void onResult(MediaAddResResponse mediaAddResResponse) {
                if (mediaAddResResponse.getCode() == ConstantCode.code_success) {
                    ToastUtil.show(VideoPlayFragment.this.context, getString(R.string.add_point_success));
                } else if (mediaAddResResponse.getCode() == ConstantCode.code_error_20000001) {
                    ToastUtil.show(VideoPlayFragment.this.context, getString(R.string.already_point_success));
                } else {
                    ToastUtil.show(VideoPlayFragment.this.context, getString(R.string.add_point_fail));
                }
            }

        }, true);
    }

    /**
     * Holds the fragment through its reference and ignores messages once the fragment is gone or
     * its view is not created.
     */
    public static class VideoPlayHandler extends WeakHandler<VideoPlayFragment> {

        VideoPlayHandler(VideoPlayFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final VideoPlayFragment fragment = reference.get();
            if (fragment == null || !fragment.viewCreated) return;
            int what = msg.what;
            switch (what) {
                case MSG_FINISH:
                    fragment.finishActivity();
                    break;
                case MSG_PLAY_NEXT:
                    fragment.playPrevOrNext(2);
                    break;
                case MSG_PLAY_RES:
                    fragment.playByResVo(fragment.currentRes, msg.arg1);
                    break;
                case MSG_PAY:
                    fragment.payResumePending = true;
                    new PageOpener(fragment.getContext()).openPay();
                    break;
                case MSG_HIDE_UI://隐藏UI
                    fragment.hideUiAll();
                    break;
                // Takes the new current resource from the loader and stops if checkResNull handled
                // a missing one. Otherwise it updates the sing button, recommendations, side-list
                // page (arg2), hint and title before playing index arg1.
                case MSG_RES_CHANGED:
                    fragment.currentRes = fragment.resListController.getCurrentRes();
                    if (fragment.checkResNull()) return;
                    if (fragment.currentRes == null) return;
                    fragment.setTypeIsPoint();
                    fragment.loadRecommend(fragment.currentRes);
                    fragment.loadPageBean(msg.arg2);
                    fragment.showRlHint();
                    fragment.refreshPlayName();
                    fragment.handlePlayPosition(msg.arg1);
                    break;
                case MSG_LOAD_PAGE:
                    fragment.loadPageBean(msg.arg2);
                    break;
                default:
                    break;
            }
        }

        /**
         * Clears and drops the reference so the handler no longer points at the fragment.
         */
        public void release() {
            reference.clear();
            reference = null;
        }
    }


}
