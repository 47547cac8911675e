/*
 * Drives a TV home screen from one page response: an auto-scrolling image banner with dot
 * indicators, a horizontal row of recommendations with a moving focus frame and edge arrows, and a
 * small video window that plays list entries one after another. Network callbacks and player
 * events pass their follow-up steps to one Handler by posting what-codes, and the Handler runs the
 * refresh, request and start methods. The video chain goes list request, then play-resource
 * request for the next entry, then data source, then the prepared callback, then start; completion
 * or error loops back to the resource request. Playback begins only once both the surface exists
 * and playState is playPaused, whichever happens second. Global focus changes choose the frame
 * padding and drawable, and the back key raises an exit dialog.
 */
package com.brivetor.common.activity.mytest;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.res.play.PlayResResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.PlayResVo;
import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.util.CommonUtil;
import com.brivetor.log.LogUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.adapter.BannerImgViewPagerAdapter;
import com.brivetor.common.adapter.LayrecsAdapter;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.config.CommonConfig;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.BannerItem;
import com.brivetor.common.util.MediaPlayTrackInfo;
import com.brivetor.common.view.ChildViewPager;
import com.brivetor.common.view.ExitDialog;
import com.brivetor.http.core.HttpCallback;
import com.brivetor.media.player.IPlayer;
import com.brivetor.media.IjkPlayer;
import com.brivetor.media.listener.OnCompletionListener;
import com.brivetor.media.listener.OnErrorListener;
import com.brivetor.media.listener.OnPreparedListener;
import com.brivetor.process.ListProcess;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.constant.ConstantCode;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Router("HomeActivity_test")
public class HomeActivity_test extends BaseActivity {

    private static final String TAG = "HomeActivity_test";

    // messages
    public static final int MSG_REFRESH_LAYRECS = 102;
    /**
     * Each what-code is handled by one case in the handler below, so the values must stay distinct
     * from each other.
     */
    public static final int MSG_REFRESH_BANNER = 103;
    public static final int MSG_AUTO_SCROLL = 104;
    public static final int MSG_REQUEST_LIST = 105;
    public static final int MSG_REQUEST_VIDEO_URL = 106;
    public static final int MSG_START_PLAY = 107;
    public static final int MSG_PLAY_URL_READY = 108;
    public static final int MSG_PLAY_URL = 109;

    /**
     * These fields are bound by bindViews in onCreate, so they are null until then; every init
     * step after it depends on them.
     */
    @BindView(com.brivetor.lxyy_ott.R.id.banner)
    ChildViewPager banner;
    @BindView(com.brivetor.lxyy_ott.R.id.ll_index)
    LinearLayout llIndex;
    @BindView(com.brivetor.lxyy_ott.R.id.rlv_home)
    RecyclerViewTV rlvHome;
    @BindView(com.brivetor.lxyy_ott.R.id.iv_left)
    ImageView ivLeft;
    @BindView(com.brivetor.lxyy_ott.R.id.iv_right)
    ImageView ivRight;
    @BindView(com.brivetor.lxyy_ott.R.id.home_mainUpView)
    MainUpView homeMainUpView;
    @BindView(com.brivetor.lxyy_ott.R.id.rl_viewpager)
    RelativeLayout rlViewpager;
    @BindView(com.brivetor.lxyy_ott.R.id.rl_small_video)
    RelativeLayout rlSmallVideo;
    @BindView(com.brivetor.lxyy_ott.R.id.sv_small_video)
    SurfaceView surfaceView;

    /**
     * These three buttons go to setCategoryClickListeners, and categoryClickListener tells them
     * apart by the same ids used in these bindings.
     */
    @BindView(R.id.ll_resvo_top)
    ImageButton btCollect;
    @BindView(com.brivetor.lxyy_ott.R.id.tv_cur)
    ImageButton btMember;
    @BindView(com.brivetor.lxyy_ott.R.id.ll_control)
    ImageButton btSearch;

    /**
     * Filled from the page's video code on the first requestList call and reused by every later
     * list request.
     */
    String listCode;
    protected String currentName;
    protected String currentTitle;
    /**
     * Position in listDetails of the entry last chosen by requestVideoUrl; it starts at 0 and is
     * passed to CommonUtil.nextIndex on each request.
     */
    int listIndex;

    /**
     * Holds the drawable currently set as the moving frame, so the animator listener calls
     * setUpRectResource only when the drawable actually changes.
     */
    int focusRectRes;

    GeneralAdapter adapter;
    /**
     * Shared by initFocusEffect, the global focus listener and the animator callbacks; every
     * padding and frame drawable change goes through it.
     */
    RecyclerViewBridge recyclerBridge = new RecyclerViewBridge();
    protected BannerImgViewPagerAdapter bannerAdapter;
    ListDetailVo currentList;
    PageResponse pageResponse;
    /**
     * The same list object is given to LayrecsAdapter, so refreshLayrecs must refill it in place
     * rather than assign a new list.
     */
    List<ElementVo> layrecs = new ArrayList<>();
    protected List<BannerItem> bannerItems = new ArrayList<>();
    /**
     * Replaced as a whole by listCallback; requestVideoUrl reads it to pick the next entry to
     * play.
     */
    List<ListDetailVo> listDetails = new ArrayList<>();

    MediaPlayer systemPlayer;
    View focusedView;
    View lastFocusedView;
    SurfaceHolder surfaceHolder;
    protected String playUrl;

    /**
     * Set to 1 while a view other than a FrameLayout has focus and to 2 while a FrameLayout has
     * it; the focus listener resets the padding only when this changes.
     */
    int focusMode = 1;
    Rect normalPadding = new Rect(5, 5, 5, 5);
    /**
     * Differs from normalPadding only in its bottom inset, 8 instead of 5.
     */
    Rect focusPadding = new Rect(5, 5, 5, 8);

    /**
     * State codes for playState. playPaused means prepared or paused and ready for startPlay to
     * call start. startPlay sets playStopped right after starting, so a repeated MSG_START_PLAY
     * does not call start again.
     */
    int playStopped = 2;
    int playPaused = 3;

    IPlayer mediaPlayer;
    PlayInfoProcess playInfoProcess;
    protected String query;
    protected String category;
    protected ExitDialog exitDialog;

    protected String playlistCode;
    // 自动滚动时间间隔
    protected long autoScrollInterval = 3000;
    protected long idleDelay = 1000;
    // 暂停时保存的播放进度
    protected long savedPosition = -1;
    /**
     * The list request always asks for the first page of up to 100 entries.
     */
    int pageNum = 1;
    int pageSize = 100;

    protected int bannerIndex = 0;
    /**
     * Starts as playStopped, so a MSG_START_PLAY from surfaceCreated that arrives before any
     * prepare callback does nothing.
     */
    int playState = playStopped;
    protected boolean prepared;
    protected boolean pendingReset;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPlay returns at once while it is
     * false.
     */
    boolean surfaceReady = false;
    // 消息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LAYRECS:
                    refreshLayrecs();
                    break;
                case MSG_REFRESH_BANNER:
                    refreshBanner();
                    break;
                case MSG_AUTO_SCROLL: // 自动滚动
                    autoScroll();
                    break;
                case MSG_REQUEST_LIST: // 请求小视频节目单编码
                    requestList();
                    break;
                case MSG_REQUEST_VIDEO_URL:
                    requestVideoUrl();
                    break;
                case MSG_START_PLAY: // 开始播放
                    startPlay();
                    break;
                case MSG_PLAY_URL_READY:
                    onPlayUrlReady();
                    break;
                case MSG_PLAY_URL:
                    playByUrl(playUrl);
                    break;

                default:
                    break;
            }
        }
    };
    // 请求小视频播放地址回调
    protected HttpCallback playResCallback = new HttpCallback(PlayResResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handlePlayResponse((PlayResResponse) o);
        }

        public void handlePlayResponse(PlayResResponse response) {
            // A non-success code returns without posting anything, so no further URL request
            // follows from this response.
            if (response.getCode() != ConstantCode.code_success) {
                return;
            }
            PlayResVo playres = response.getPlayres();
            // 测试接口
            if (CommonConfig.testMode && playres == null) {
                playres = new PlayResVo();
                playres.setAllTime(137);
                playres.setPlayurl(AppConfig.testPlayUrl);
            }
            if (playres == null) {
                ToastUtil.show(context, getResources().getString(R.string.playNext_because_play_error));
                return;
            }
            // playUrl is shared state read by onPlayUrlReady, where an empty value leads to a
            // request for the next entry instead of playback.
            playUrl = playres.getPlayurl();
            handler.sendEmptyMessage(MSG_PLAY_URL_READY);
        }
    };
    // 请求小视频节目单回调
    HttpCallback listCallback = new HttpCallback(ListResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handleListResponse((ListResponse) o);
        }

        public void handleListResponse(ListResponse response) {
            LogUtil.log(TAG, "ListResponse: \u5c0f\u89c6\u9891\u8282\u76ee\u5355\u8bf7\u6c42\u6570\u636e\u56de\u8c03");
            // The new list replaces the old one, but listIndex carries over and is applied to the
            // new list on the next URL request.
            listDetails = response.getPb().getDataList();
            handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);
        }
    };
    // 主界面推荐栏目
    HttpCallback pageCallback = new HttpCallback(PageResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handlePageResponse((PageResponse) o);
        }

        public void handlePageResponse(PageResponse page) {
            LogUtil.log(TAG, "onSuccess: \u4e3b\u754c\u9762\u6570\u636e\u56de\u8c03 bean = " + page);
            // A null page or a non-success code keeps the previous pageResponse and posts none of
            // the three steps.
            if (page == null || page.getCode() != ConstantCode.code_success) {
                return;
            }
            // Stored before posting because all three steps read it through getVideoCode,
            // getDynrecs and getLayrecs.
            pageResponse = page;
            // 小视频请求
            handler.sendEmptyMessage(MSG_REQUEST_LIST);
            // Banner刷新
            handler.sendEmptyMessage(MSG_REFRESH_BANNER);
            // recyclerView刷新
            handler.sendEmptyMessage(MSG_REFRESH_LAYRECS);
        }
    };
    RecyclerViewTV.OnItemListener itemListener = new RecyclerViewTV.OnItemListener() {
        @Override
        public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
            // isDialogShowing returns false in this class, so these guards never return early
            // here.
            if (isDialogShowing()) {
                return;
            }
            // Takes the frame off the item that held it before the new selection.
            homeMainUpView.setUnFocusView(focusedView);
        }

        @Override
        public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
            if (isDialogShowing()) {
                return;
            }
            LogUtil.log(TAG, "onItemSelected \u83b7\u53d6\u7126\u70b9" + position);
            // Row items are scaled by 1.15, while the global focus listener moves the frame onto
            // other views at 1.0.
            homeMainUpView.setFocusView(itemView, 1.15f);
            focusedView = itemView;
            // Arrow visibility follows the selected position, so the first and last items show
            // only one arrow.
            updateArrows(position);
        }

        @Override
        public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
            if (isDialogShowing()) {
                return;
            }
            LogUtil.log(TAG, "onReviseFocusFollow \u5931\u53bb\u7126\u70b9" + position);
            homeMainUpView.setFocusView(itemView, 1.15f);
            focusedView = itemView;
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // viewPagerClickListener reads bannerIndex to pick which dynrec to open.
            bannerIndex = position;
            int childCount = llIndex.getChildCount();
            // Assumes one dot per page, as initIndicator builds them; the dot at position gets the
            // selected image and every other dot the unselected one.
            for (int i = 0; i < childCount; i++) {
                View childAt = llIndex.getChildAt(i);
                if (i == position) {
                    childAt.setBackgroundResource(R.mipmap.roll_selected);
                } else {
                    childAt.setBackgroundResource(R.mipmap.roll_noselected);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            LogUtil.log(TAG, "surfaceCreated: surface\u6210\u529f\u521b\u5efa\u7684\u56de\u8c03");
            // Posting MSG_START_PLAY here handles the case where the player was prepared before
            // the surface existed.
            surfaceReady = true;
            handler.sendEmptyMessage(MSG_START_PLAY);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            LogUtil.log(TAG, "surfaceChanged: width = " + width);
            LogUtil.log(TAG, "surfaceChanged: height = " + height);
            holder.setFixedSize(width, height);
            // Needs mediaPlayer to be non-null; init creates it in initMediaPlayer before
            // initSurface registers this callback.
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.log(TAG, "surface: surfaceDestroyed: ");
            holder.setKeepScreenOn(false);
            // With surfaceReady false, startPlay does nothing until the surface is created again.
            surfaceReady = false;
        }
    };
    protected boolean canExit = true;
    /**
     * category and query are fields, so router.open receives whatever values they hold after the
     * switch.
     */
    protected View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_resvo_top:
                    category = AppConfig.collectPage;
                    query = "resType=1";
                    break;
                case com.brivetor.lxyy_ott.R.id.tv_cur:
                    category = AppConfig.memberPage;
                    break;
                case com.brivetor.lxyy_ott.R.id.ll_control:
                    category = AppConfig.searchPage;
                    query = "resType=1&search_or_point=1";
                    break;
                default:
                    break;
            }
            router.open(category, query);
        }
    };
    /**
     * onOk only closes the dialog and leaves the activity open; onCancel closes it and finishes
     * the activity.
     */
    ExitDialog.OnExitListener exitDialogListener = new ExitDialog.OnExitListener() {
        @Override
        public void onOk() {
            LogUtil.log(TAG, "onOK: \u5f39\u51fadialog\u7684\u76d1\u542c");
            exitDialog.dismiss();
        }

        @Override
        public void onCancel() {
            LogUtil.log(TAG, "onCancel: \u5f39\u51fadialog\u7684\u76d1\u542c");
            exitDialog.dismiss();
            finish();
        }
    };
    protected RecyclerViewTV.OnItemClickListener itemClickListener = new RecyclerViewTV.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerViewTV parent, View view, int position) {
            // position indexes the page's layrecs directly, the same list refreshLayrecs copies
            // into the adapter, so the row and the page must match.
            ElementVo vo = pageResponse.getPage().getLayrecs().get(position);
            router.openElement(vo.getEleType(), vo.getEleValue(), vo.getResType());
        }
    };

    View.OnClickListener viewPagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both clicks are ignored until a page with at least one dynrec has arrived, the small
            // video click included.
            if (pageResponse == null || pageResponse.getPage().getDynrecs().size() <= 0) {
                return;
            }
            switch (v.getId()) {
                case R.id.rl_viewpager:
                    ElementVo vo = pageResponse.getPage().getDynrecs().get(bannerIndex);
                    router.openElement(vo.getEleType(), vo.getEleValue(), vo.getResType());
                    break;
                case R.id.rl_small_video:
                    if (currentList != null) {
                        // Opens the list entry now playing in the small window, as element type
                        // "res" with resource type 1.
                        router.openElement("res", currentList.getCode(), 1);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindViews();
        init();
        CommonUtil.requestFocus(btMember);
    }

    @Override
    protected void init() {
        initBanner();
        initMediaPlayer();
        initSurface();
        initRecycler(LinearLayoutManager.HORIZONTAL);
        initFocusEffect();
        initFocusListener();
        initListeners();
    }

    // 获取视频地址
    protected void requestVideoUrl() {
        if (listDetails != null && listDetails.size() > 0) {
            listIndex = CommonUtil.nextIndex(listIndex, listDetails.size());
            currentList = listDetails.get(listIndex);
        }
        if (currentList == null) {
            return;
        }
        LogUtil.log(TAG, "reqVideoUrl: \u83b7\u53d6\u5c0f\u89c6\u9891\u8def\u5f84");
        // Created on first use and reused for every later request.
        if (playInfoProcess == null) {
            playInfoProcess = new PlayInfoProcess(this);
        }
        playInfoProcess.getPlayRes(currentList.getCode(),
                1,
                AppConfig.userId, playResCallback, false);
    }

    public void initListeners() {
        rlViewpager.setOnClickListener(viewPagerClickListener);
        rlSmallVideo.setOnClickListener(viewPagerClickListener);
        setCategoryClickListeners(btMember, btCollect, btSearch);
    }

    /**
     * Expects at least three views. Only the first three get the listener, and fewer than three
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setCategoryClickListeners(View... views) {
        views[0].setOnClickListener(categoryClickListener);
        views[1].setOnClickListener(categoryClickListener);
        views[2].setOnClickListener(categoryClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log(TAG, "onResume: ");
        // Removing first keeps a single scroll loop; the first scroll happens at once and later
        // ones every autoScrollInterval.
        handler.removeMessages(MSG_AUTO_SCROLL);
        handler.sendEmptyMessage(MSG_AUTO_SCROLL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause: ");
        // Stops the banner loop while the activity is not visible; onResume starts it again.
        handler.removeMessages(MSG_AUTO_SCROLL);
        savePlayState();
    }

    /**
     * Setting playPaused lets startPlay call start again once the surface is recreated;
     * savedPosition records where playback was when paused.
     */
    protected void savePlayState() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            savedPosition = mediaPlayer.getCurrentPosition();
            playState = playPaused;
        }
    }

    // 开始播放
    protected void startPlay() {
        // Both a ready surface and playState equal to playPaused are needed. Example: if the
        // player is prepared first, playState stays at playPaused, and the later message from
        // surfaceCreated starts playback.
        if (!surfaceReady) {
            return;
        }
        if (mediaPlayer == null) {
            initMediaPlayer();
        }

        if (playState == playPaused) {
            mediaPlayer.start();
            mediaPlayer.setDisplay(surfaceHolder);
            playState = playStopped;
        }
    }

    // 收到url后回调
    public void onPlayUrlReady() {
        // An empty URL skips this entry and asks for the next one instead of playing.
        if (TextUtils.isEmpty(playUrl)) {
            handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);
        } else {
            playByUrl(playUrl);
        }
    }

    // 设置左右声道
    protected void applyTrackInfo(MediaPlayer player, int channel) {
        MediaPlayTrackInfo mediaPlayTrackInfo = new MediaPlayTrackInfo();
        mediaPlayTrackInfo.playLeft(player, channel);
    }

    /**
     * Returns without effect when no player exists.
     */
    protected void playByUrl(String url) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            LogUtil.log(TAG, "playMediaByUrl: \u5df2\u62ff\u5230url\uff0c\u64ad\u653e\u89c6\u9891 url = " + url);
            // Only the data source is set here. Playback starts from onPrepared through
            // MSG_START_PLAY. An IOException goes on to the next video as a playback error does.
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }
    }

    // 请求小视频列表
    protected void requestList() {
        // listCode is read from the page once and reused by every later call.
        if (TextUtils.isEmpty(listCode)) {
            listCode = getVideoCode();
        }
        // A new ListProcess is made for each request; its response goes to listCallback.
        ListProcess process = new ListProcess(context);
        process.getResList(listCode, AppConfig.userId, pageNum, pageSize, listCallback, true);
    }

    // 焦点监听
    protected void initFocusListener() {
        // mainView上面获取到焦点
        surfaceView.getViewTreeObserver()
                .addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        // Focus leaving all views changes nothing and keeps lastFocusedView as it
                        // was.
                        if (newFocus == null)
                            return;
                        LogUtil.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus);

                        // Recorded for the animator listener, which compares its id with the top
                        // button ids to pick the frame drawable.
                        lastFocusedView = newFocus;
                        // 小视频获取焦点
                        if (newFocus instanceof FrameLayout) {
                            if (focusMode != 2) {
                                focusMode = 2;
                                recyclerBridge.setDrawUpRectPadding(focusPadding);
                            }
                        } else {
                            // 其他view获取焦点
                            if (focusMode != 1) {
                                focusMode = 1;
                                recyclerBridge.setDrawUpRectPadding(normalPadding);
                            }
                            homeMainUpView.setFocusView(newFocus, oldFocus, 1.0f);
                        }
                    }
                });
    }

    // 初始化surface使用ijkplayer
    protected void initSurface() {
        LogUtil.log(TAG, "initSurface: ");
        // The holder keeps surfaceCallback, which sets surfaceReady and attaches the player to the
        // display.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceCallback);
    }

    // 初始化mediaPlayer
    protected void initMediaPlayer() {
        LogUtil.log(TAG, "initMediaPlayer:");
        // The null check means repeated calls from init and startPlay build one IjkPlayer and
        // register its listeners once.
        if (mediaPlayer == null) {
            LogUtil.log(TAG, "initPlay: IjkMediaPlayer_M");
            mediaPlayer = new IjkPlayer(context);
            setPlayerListeners();
        }
    }

    // 初始化播放器事件回调
    protected void setPlayerListeners() {
        // 播放完成
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public <T> void onCompletion(T mediaPlayer) {
                HomeActivity_test.this.onCompletion(mediaPlayer);
            }
        });
        // 发生错误
        mediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public <T> void onError(T player, int what, int msg) {
                HomeActivity_test.this.onError();
            }
        });
        // Each wrapper forwards to the activity's protected onCompletion, onError or onPrepared,
        // which hold the actual handling.
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public <T> void onPrepared(T mediaPlayer) {
                HomeActivity_test.this.onPrepared(mediaPlayer);
            }
        });
    }

    /**
     * Marks the player as prepared and ready, then posts MSG_START_PLAY, which starts playback
     * only if the surface already exists.
     */
    protected <T> void onPrepared(T player) {
        trackEvent("preparePlay", this);
        prepared = true;
        playState = playPaused;
        // Channel setup applies only when the callback delivers an android.media.MediaPlayer; any
        // other player type skips it.
        if (player instanceof MediaPlayer) {
            systemPlayer = (MediaPlayer) player;
            applyTrackInfo(systemPlayer, 0);
        }
        handler.sendEmptyMessage(MSG_START_PLAY);
    }

    protected void initFocusEffect() {
        // 设置背景边框，渲染 背景效果要在 AdapterView.setAdapter() 方法之前.
        homeMainUpView.setEffectBridge(recyclerBridge);
        // 设置过渡动画时间.
        recyclerBridge.setTranDurAnimTime(200);
        // 设置移动边框, 需要放入Drawable 类型的资源.
        focusRectRes = R.drawable.focus_kuang;
        recyclerBridge.setUpRectResource(focusRectRes);
        focusMode = 1;
        // Same insets as normalPadding, matching focusMode 1.
        recyclerBridge.setDrawUpRectPadding(new Rect(5, 5, 5, 5));

        // 顶部按钮获取焦点时使用透明边框
        recyclerBridge.setOnAnimatorListener(new OpenEffectBridge.NewAnimatorListener() {

            @Override
            public void onAnimationStart(OpenEffectBridge bridge, View oldView, Animator animation) {

                // At animation start, focus on any view other than the three top buttons gets the
                // standard frame drawable back.
                if (lastFocusedView != null
                        && lastFocusedView.getId() != R.id.bt_member
                        && lastFocusedView.getId() != R.id.bt_collect
                        && lastFocusedView.getId() != R.id.bt_search
                        && focusRectRes != R.drawable.focus_kuang) {
                    focusRectRes = R.drawable.focus_kuang;
                    recyclerBridge.setUpRectResource(focusRectRes);
                }
            }

            @Override
            public void onAnimationEnd(OpenEffectBridge bridge, View oldView, Animator animation) {
                // At animation end, focus on one of the top buttons switches to the transparent
                // drawable, so no visible frame shows on them.
                if (lastFocusedView != null
                        && (lastFocusedView.getId() == R.id.bt_member
                        || lastFocusedView.getId() == R.id.bt_collect
                        || lastFocusedView.getId() == R.id.bt_search)
                        && focusRectRes != R.drawable.shape_rectangle_transparency) {
                    focusRectRes = R.drawable.shape_rectangle_transparency;
                    recyclerBridge.setUpRectResource(focusRectRes);
                }
            }
        });

    }

    // 初始化HorizontalRecycler
    protected void initRecycler(int orientation) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(orientation);
        rlvHome.setLayoutManager(linearLayoutManager);
        // With the list itself unfocusable, key focus lands on its items.
        rlvHome.setFocusable(false);
        adapter = new GeneralAdapter(new LayrecsAdapter(this, layrecs));
        rlvHome.setAdapter(adapter);
        rlvHome.setOnItemListener(itemListener);
        rlvHome.setOnItemClickListener(itemClickListener);
    }

    // 刷新推荐栏目
    public void refreshLayrecs() {
        // Clearing and refilling the shared list keeps the adapter's reference valid;
        // notifyDataSetChanged then redraws every item.
        layrecs.clear();
        layrecs.addAll(getLayrecs());
        LogUtil.log(TAG, "layrecsData\u7684\u6570\u91cf" + layrecs.size());
        adapter.notifyDataSetChanged();
    }

    protected boolean isDialogShowing() {
        return false;
    }

    /**
     * 更新箭头方法，当边界时隐藏
     */
    public void updateArrows(int adapterPosition) {
        // With 5 recommendations, position 0 shows only the right arrow, position 4 only the left,
        // and 1 to 3 show both. With a single item, position 0 matches the first branch.
        if (adapterPosition == 0) {
            setArrowVisibility(ivRight);
            shakeArrow(ivRight);
        } else if (adapterPosition == getLayrecs().size() - 1) {
            setArrowVisibility(ivLeft);
            shakeArrow(ivLeft);
        } else {
            setArrowVisibility(null);
            shakeArrow(ivLeft);
            shakeArrow(ivRight);
        }
    }

    /**
     * 设置箭头隐藏显示
     */
    public void setArrowVisibility(ImageView view) {
        // A null argument, or any view other than the two arrows, shows both arrows.
        if (view == ivLeft) {
            ivRight.setVisibility(View.GONE);
            ivLeft.setVisibility(View.VISIBLE);
        } else if (view == ivRight) {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 箭头抖动效果
     */
    public void shakeArrow(ImageView view) {
        // Shifts 5 pixels left and back with overshoot; a repeat count of 2 plays it three times,
        // about 900 ms in total.
        TranslateAnimation translateAnim = new TranslateAnimation(0.0f, -5.0f, 0.0f, 0.0f);
        translateAnim.setInterpolator(new OvershootInterpolator());
        translateAnim.setDuration(300);
        translateAnim.setRepeatCount(2);
        view.startAnimation(translateAnim);
        translateAnim.start();
    }

    protected void initBanner() {
        // Runs its body only once; later calls with an adapter already set do nothing.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerImgViewPagerAdapter(this, bannerItems);
            banner.setAdapter(bannerAdapter);
            // 初始化变色点
            initIndicator();
            // viewpager监听
            banner.setOnPageChangeListener(pageChangeListener);
        }
    }

    // banner刷新
    public void refreshBanner() {
        // 拿到Banner数据
        for (int i = 0; i < getDynrecs().size(); i++) {
            // One BannerItem per dynrec, holding its image URL, added to the end of bannerItems.
            BannerItem bannerItem = new BannerItem();
            // 获取图片链接
            bannerItem.setUrl(getDynrecs().get(i).getImageVA());
            bannerItems.add(bannerItem);
        }

        if (bannerAdapter == null) {
            initBanner();
        } else {
            // Hands the list to the adapter and rebuilds the dots so their count matches.
            bannerAdapter.setItems(bannerItems);
            initIndicator();
        }
        // Restarts the scroll loop with a full interval, so the banner stays on its current page
        // for 3000 ms before the first scroll.
        handler.removeMessages(MSG_AUTO_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, autoScrollInterval);
    }

    protected void autoScroll() {
        // Needs bannerAdapter to be set, which initBanner does during init.
        int count = bannerAdapter.getCount();
        // An empty adapter returns without rescheduling, so the loop stays stopped until the
        // banner is refreshed or the next onResume.
        if (count == 0) {
            return;
        }
        // With 3 pages, index 0 moves to 1, 1 moves to 2, and 2 wraps to 0.
        int curIndex = banner.getCurrentItem();
        if (curIndex < count - 1) {
            banner.setCurrentItem(++curIndex);
        } else {
            banner.setCurrentItem(0);
        }
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL,
                autoScrollInterval);
    }

    // 初始化Banner切换小点
    public void initIndicator() {

        // 删除所有子view
        llIndex.removeAllViews();

        // 设置需要显示的子view
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView childAt = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 8 on the left and right of every dot.
            layoutParams.setMargins(8, 0, 8, 0);
            childAt.setLayoutParams(layoutParams);

            // 第0个view显示选中状态,其他显示未选中状态
            if (i == 0) {
                childAt.setBackgroundResource(R.mipmap.roll_selected);
            } else {
                childAt.setBackgroundResource(R.mipmap.roll_noselected);
            }

            // 添加循环生成的点
            llIndex.addView(childAt);
        }
    }

    public String getVideoCode() {
        // Needs pageResponse to be set; a response without a page gives null, and requestList then
        // passes that null code on.
        return pageResponse.getPage() == null ? null : pageResponse.getPage().getVideo();
    }

    public List<ElementVo> getDynrecs() {
        List<ElementVo> list = new ArrayList<>();
        // A missing page gives a new empty list, so loops and size checks see zero items;
        // pageResponse itself must not be null.
        return pageResponse.getPage() == null ? list : pageResponse.getPage().getDynrecs();
    }

    public List<ElementVo> getLayrecs() {
        List<ElementVo> list = new ArrayList<>();
        return pageResponse.getPage() == null ? list : pageResponse.getPage().getLayrecs();
    }

    // 播放完成回调
    protected <T> void onCompletion(T mediaPlayer) {
        LogUtil.log(TAG, "onCompletion: \u64ad\u653e\u7ed3\u675f");
        // Resets the player before asking for the next entry's URL, so the chain moves on to the
        // following video.
        this.mediaPlayer.reset();
        handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);
    }

    // 播放错误回调
    protected void onError() {
        mediaPlayer.reset();
        handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log(TAG, "\u6309\u952ekeyCode = " + keyCode);
        // Only the first press counts, so holding the key does not open more dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // canExit is false while the dialog is showing, so another back press is consumed; the
            // dismiss listener sets it to true again.
            if (!canExit) return true;
            exitDialog = new ExitDialog(context, exitDialogListener, R.style.UpdateDialog);
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    canExit = true;
                }
            });
            exitDialog.show();
            canExit = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing every queued message first keeps a pending start, scroll or request from
        // running after the player is released.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }

    protected void releasePlayer() {
        LogUtil.log(TAG, "release: 1");
        if (mediaPlayer != null) {
            // Pause and stop run only if the player is playing; release runs either way, and the
            // field is set to null so later checks see no player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



}
