/*
 * Runs a TV home screen. When pageCallback gets a successful PageResponse, it stores it and posts
 * messages to a main-thread Handler, which fill a horizontal RecyclerViewTV, build an
 * auto-scrolling image banner with page dots, and fetch a short-video list. Playback then runs in
 * a loop: requestVideoUrl picks an entry and asks PlayInfoProcess for its play resource,
 * playResCallback stores playUrl and posts MSG_START_PLAY, and the prepared callback posts
 * MSG_INIT_PLAYER. startPlayback plays only once the SurfaceView's surface exists, and completion
 * or error requests the next video. A MainUpView border follows focus, changing padding and
 * drawable with the focused view.
 */
package com.brivetor.common.activity;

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
import com.brivetor.common._base.helper.PlayerHelper;
import com.brivetor.common.config.AppConfig;
import com.brivetor.common.config.FeatureFlags;
import com.brivetor.common.adapter.BannerImgViewPagerAdapter;
import com.brivetor.common.adapter.LayrecAdapter;
import com.brivetor.common.bean.BannerItem;
import com.brivetor.common.view.ChildViewPager;
import com.brivetor.common.view.ExitDialog;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.media.DefaultMediaPlayer;
import com.brivetor.media.player.BasePlayer;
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

/**
 * Registers this activity with the activity router under the name HomeActivity.
 */
@Router("HomeActivity")
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";


    //刷新布局的消息
    public static final int MSG_REFRESH_LAYREC = 102;
    //创建banner数据
    public static final int MSG_BUILD_BANNER = 103;
    //自动滑动banner的消息
    public static final int MSG_AUTO_SCROLL = 104;
    //请求节目单的消息
    public static final int MSG_REQUEST_LIST = 105;
    //获取视频url
    public static final int MSG_REQUEST_VIDEO_URL = 106;
    /**
     * Posted by preparePlay and surfaceCreated; handled by startPlayback, which starts only once
     * both the prepared player and a ready surface exist.
     */
    public static final int MSG_INIT_PLAYER = 107;
    /**
     * Handled by playPendingUrl, which requests a new URL when playUrl is empty.
     */
    public static final int MSG_START_PLAY = 108;
    /**
     * Handled by playing the stored playUrl directly, without the empty check of MSG_START_PLAY.
     */
    public static final int MSG_PLAY_URL = 109;

    @BindView(com.brivetor.lxyy_ott.R.id.home_mainUpView)
    MainUpView homeMainUpView;
    //移动边框的drawable资源id
    int upRectResId;
    @BindView(com.brivetor.lxyy_ott.R.id.rlv_home)
    RecyclerViewTV rlvHome;
    @BindView(com.brivetor.lxyy_ott.R.id.iv_left)
    ImageView ivLeft;
    @BindView(com.brivetor.lxyy_ott.R.id.iv_right)
    ImageView ivRight;
    /**
     * buttonClickListener picks its target by these bound ids, not by field name: song_singer_tv
     * opens the collect page, bt_member the search page and iv_bg the member page.
     */
    @BindView(R.id.song_singer_tv)
    ImageButton btCollect;
    @BindView(com.brivetor.lxyy_ott.R.id.iv_bg)
    ImageButton btMember;
    @BindView(com.brivetor.lxyy_ott.R.id.bt_member)
    ImageButton btSearch;
    @BindView(com.brivetor.lxyy_ott.R.id.rl_viewpager)
    RelativeLayout rlViewpager;
    @BindView(com.brivetor.lxyy_ott.R.id.rl_small_video)
    RelativeLayout rlSmallVideo;
    @BindView(com.brivetor.lxyy_ott.R.id.ll_index)
    LinearLayout llIndex;
    @BindView(com.brivetor.lxyy_ott.R.id.banner)
    ChildViewPager banner;
    @BindView(com.brivetor.lxyy_ott.R.id.sv_small_video)
    SurfaceView surfaceView;

    //点击跳转的目标地址
    protected String targetUrl;
    //点击跳转的查询参数
    protected String queryParams;
    protected String contentId;
    //用于拉取小视频节目单的id
    String videoId;
    //节目单列表
    List<ListDetailVo> videoList = new ArrayList<>();
    //获取小视频播放地址
    PlayInfoProcess playInfoProcess;
    //小视频当前播放的节目
    ListDetailVo currentVideo;
    int resIndex;//获取小视频地址时使用的索引
    //上一个选中的item view
    View lastFocusView;
    //当前焦点view
    View currentFocusView;
    //主界面数据
    PageResponse pageResponse;

    //播放器初始化专用变量start<<<================================
    //surface是否就绪的标志位
    boolean surfaceReady = false;
    /**
     * Set only when the prepared callback hands over an Android MediaPlayer; configured from
     * position 0.
     */
    MediaPlayer mediaPlayer;
    SurfaceHolder surfaceHolder;
    BasePlayer player;
    protected boolean pendingRelease;
    protected boolean playPrepared;//播放准备好了的标志
    /**
     * Latest URL from playResCallback; playPendingUrl requests a new one when this is empty.
     */
    protected String playUrl;
    protected String contentType;
    //播放器初始化专用变量end<<<================================

    //数据分页专用变量start<<<==========================================
    int pageNo = 1;
    /**
     * pageNo is never advanced here, so each list request asks for page 1 of up to 100 entries.
     */
    int pageSize = 100;
    //数据分页专用变量end<<<==========================================

    //调取播放器总开关start<<<==============================
    int statePlaying = 2;
    int statePaused = 3;
    /**
     * startPlayback acts only when playState equals statePaused. preparePlay and pausePlayback set
     * paused and a start sets playing, so starting at statePlaying means nothing plays until a
     * player has been prepared.
     */
    int playState = statePlaying;
    //调取播放器总开关end<<<==============================

    //刷新界面数据
    List<ElementVo> layrecItems = new ArrayList<>();
    /**
     * Wraps a LayrecAdapter over layrecItems, so refreshLayrecs must refill that same list object
     * rather than replace it.
     */
    GeneralAdapter adapter;

    /**
     * Shared with bannerAdapter and buildIndicators, which makes one page dot per item.
     */
    protected List<BannerItem> bannerItems = new ArrayList<>();
    protected BannerImgViewPagerAdapter bannerAdapter;
    //banner控制专用变量start<<<=================================
    protected int currentPage = 0;
    //banner自动翻页间隔
    protected long bannerDelay = 3000;
    //banner控制专用变量end<<<=================================

    //播放控制逻辑专用变量start<<<=====================================
    protected long playPosition = -1;
    protected String contentName;
    protected long transitionDelay = 1000;
    //播放控制逻辑专用变量end<<<=====================================
    RecyclerViewBridge focusBridge = new RecyclerViewBridge();
    int focusType = 1;//1代表普通焦点框 2代表FrameLayout焦点框
    /**
     * Normal padding is used for non-FrameLayout focus; the small variant, used for FrameLayout
     * focus, only differs by a bottom padding of 8.
     */
    Rect upRectPaddingNormal = new Rect(5, 5, 5, 5);
    Rect upRectPaddingSmall = new Rect(5, 5, 5, 8);
    /**
     * Cleared when an exit dialog is shown and set again when it is dismissed, so Back cannot
     * stack dialogs.
     */
    protected boolean canShowExitDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init works on the view fields, so the layout is set before it runs.
        setContentView(R.layout.activity_home);
        initBase();
        init();
        // Initial focus goes to btMember, the view bound to iv_bg.
        CommonUtil.requestFocus(btMember);
    }

    @Override
    protected void init() {
        initBanner();
        // The player must exist before the surface callback is added, because surfaceChanged calls
        // player.setDisplay without a null check.
        initMediaPlayer();
        initSurface();
        initRecyclerView(LinearLayoutManager.HORIZONTAL);
        initFocusEffect();
        bindFocusListener();
        bindListeners();
    }

    //==================================start=============rlv===================================
    protected void initRecyclerView(int orientation) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(orientation);
        rlvHome.setLayoutManager(manager);
        // The list itself does not take focus, so focus lands on its item views.
        rlvHome.setFocusable(false);
        adapter = new GeneralAdapter(new LayrecAdapter(this, layrecItems));
        rlvHome.setAdapter(adapter);
        // itemListener scales the focused item and updates the arrows; itemClickListener opens the
        // clicked element.
        rlvHome.setOnItemListener(itemListener);
        rlvHome.setOnItemClickListener(itemClickListener);
    }

    public void refreshLayrecs() {
        // The list is cleared and refilled in place because the adapter holds this exact list.
        layrecItems.clear();
        layrecItems.addAll(getLayrecItems());
        LogUtil.log(TAG, "layrecsData的数量" + layrecItems.size());
        adapter.notifyDataSetChanged();
    }

    public List<ElementVo> getDynamicItems() {
        List<ElementVo> emptyArray = new ArrayList<ElementVo>();
        // pageResponse must already be set; only a missing page yields the empty list.
        return pageResponse.getPage() != null ? pageResponse.getPage().getDynrecs() : emptyArray;
    }

    public List<ElementVo> getLayrecItems() {
        List<ElementVo> emptyArray = new ArrayList<ElementVo>();
        return pageResponse.getPage() != null ? pageResponse.getPage().getLayrecs() : emptyArray;
    }

    public String getVideoId() {
        // Null when the page is missing, which leaves requestResList with a null id.
        return pageResponse.getPage() == null ? null : pageResponse.getPage().getVideo();
    }
    //================================end=============rlv===================================

    //==================================start=============banner===================================
    protected void initBanner() {
        // The adapter and page listener are created once; later refreshes reuse them through
        // setItems.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerImgViewPagerAdapter(this, bannerItems);
            banner.setAdapter(bannerAdapter);
            buildIndicators();
            banner.setOnPageChangeListener(pageChangeListener);
        }
    }

    public void refreshBanner() {
        // Appends one BannerItem per dynamic element, using its VA image URL, to bannerItems.
        for (int i = 0; i < getDynamicItems().size(); i++) {
            BannerItem item = new BannerItem();
            item.setUrl(getDynamicItems().get(i).getImageVA());
            bannerItems.add(item);
        }
        if (bannerAdapter == null) {
            initBanner();
        } else {
            // Pushes the items to the existing adapter and rebuilds the dots to match their count.
            bannerAdapter.setItems(bannerItems);
            buildIndicators();
        }
        // Removing first keeps a single auto-scroll chain; the first step runs after bannerDelay,
        // 3000 ms.
        handler.removeMessages(MSG_AUTO_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, bannerDelay);
    }

    /**
     * Wraps around: with 3 pages, page 0 goes to 1, 1 to 2, and 2 back to 0. With no pages it does
     * not reschedule, so scrolling stays stopped until refreshBanner or onResume posts again.
     */
    protected void autoScrollBanner() {
        int count = bannerAdapter.getCount();
        if (count != 0) {
            int currentItem = banner.getCurrentItem();
            if (currentItem < count - 1) {
                banner.setCurrentItem(currentItem + 1);
            } else {
                banner.setCurrentItem(0);
            }
            handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, bannerDelay);
        }
    }

    /**
     * 创建banner的页码指示点
     */
    public void buildIndicators() {
        // Old dots are removed so rebuilding does not add to them.
        llIndex.removeAllViews();
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView view = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            view.setLayoutParams(params);
            // The first dot starts selected to match page 0; onPageSelected keeps the dots in step
            // after that.
            if (i == 0) {
                view.setBackgroundResource(R.mipmap.roll_selected);
            } else {
                view.setBackgroundResource(R.mipmap.roll_noselected);
            }
            llIndex.addView(view);
        }
    }
    //================================end=============banner===================================


    //--------------------------start******Focus相关*******----------------------------------
    /**
     * 设置跟随移动框
     */
    protected void initFocusEffect() {
        //设置移动边框和焦点动画
        homeMainUpView.setEffectBridge(focusBridge);
        //设置移动边框从一个view到另一个view的移动时间
        focusBridge.setTranDurAnimTime(200);
        // focus_kuang is the default border drawable; the animator listener swaps it with a
        // transparent one.
        upRectResId = R.drawable.focus_kuang;
        focusBridge.setUpRectResource(upRectResId);
        focusType = 1;
        // Same values as upRectPaddingNormal, matching focusType 1.
        focusBridge.setDrawUpRectPadding(new Rect(5, 5, 5, 5));
        // When the border starts moving off one of the three button ids, it switches back to
        // focus_kuang. When it finishes arriving on one of them, it switches to the transparent
        // shape. Checking upRectResId first avoids setting the same resource again.
        focusBridge.setOnAnimatorListener(new OpenEffectBridge.NewAnimatorListener() {
            @Override
            public void onAnimationStart(OpenEffectBridge openEffectBridge, View view, Animator animator) {
                //焦点不在三个按钮上时，边框恢复为普通焦点框
                if (currentFocusView != null && currentFocusView.getId() != R.id.bt_member
                        && currentFocusView.getId() != R.id.bt_collect
                        && currentFocusView.getId() != R.id.bt_search
                        && upRectResId != R.drawable.focus_kuang) {
                    upRectResId = R.drawable.focus_kuang;
                    focusBridge.setUpRectResource(upRectResId);
                }
            }

            @Override
            public void onAnimationEnd(OpenEffectBridge optionBridge, View oldView, Animator animation) {
                //焦点在三个按钮上时，边框设置为透明框
                if (currentFocusView != null && (currentFocusView.getId() == R.id.bt_member ||
                        currentFocusView.getId() == R.id.bt_collect ||
                        currentFocusView.getId() == R.id.bt_search)) {
                    if (upRectResId != R.drawable.shape_rectangle_transparency) {
                        upRectResId = R.drawable.shape_rectangle_transparency;
                        focusBridge.setUpRectResource(upRectResId);
                    }
                }
            }
        });
    }

    /**
     * 添加焦点变化监听
     */
    protected void bindFocusListener() {
        // Registered on the whole view tree through surfaceView, so it sees every focus change in
        // the window.
        surfaceView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    LogUtil.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus);
                    // Kept for the animator listener, which decides the border drawable from this
                    // view's id.
                    currentFocusView = newFocus;
                    // A focused FrameLayout only switches the padding here; this listener moves
                    // the border, at scale 1.0, only onto other views.
                    if (newFocus instanceof FrameLayout) {
                        if (focusType != 2) {
                            focusType = 2;
                            focusBridge.setDrawUpRectPadding(upRectPaddingSmall);
                        }
                    } else {
                        if (focusType != 1) {//如果焦点框之前不为默认状态,设置为默认焦点框状态和大小
                            focusType = 1;
                            focusBridge.setDrawUpRectPadding(
                                    upRectPaddingNormal);
                        }
                        homeMainUpView.setFocusView(newFocus, oldFocus, 1.0f);
                    }
                }
            }
        });
    }
    //--------------------------end******Focus相关*******----------------------------------

    protected void initSurface() {
        LogUtil.log(TAG, "initSurface: ");
        //surface初始化
        surfaceHolder = surfaceView.getHolder();
        // Push buffers are required for video surfaces on old Android versions; newer versions set
        // the type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // surfaceCallback sets surfaceReady, which startPlayback checks before starting.
        surfaceHolder.addCallback(surfaceCallback);
    }

    protected void initMediaPlayer() {//播放器初始化
        LogUtil.log(TAG, "initMediaPlayer:");
        // Created once; callbacks are bound right away so completion, error and prepared events
        // reach this class.
        if (player == null) {
            LogUtil.log(TAG, "initPlay: IjkMediaPlayer_M");
            player = new DefaultMediaPlayer(context);
            bindPlayerCallbacks();
        }
    }

    /**
     * Marks the player as prepared and forces playState to paused so startPlayback will start it.
     * Posting MSG_INIT_PLAYER instead of starting directly means that, if the surface is not ready
     * yet, surfaceCreated's own MSG_INIT_PLAYER starts playback later.
     */
    protected <T> void preparePlay(T player) {
        logTime("preparePlay", this);
        //保存播放中的实例和状态
        playPrepared = true;
        playState = statePaused;
        if (player instanceof MediaPlayer) {
            mediaPlayer = (MediaPlayer) player;
            configurePlayer(mediaPlayer, 0);
        }
        handler.sendEmptyMessage(MSG_INIT_PLAYER);
    }



    //---------------------------------------start-----------播放专用------------------------------------------
    protected void playUrl(String playUrl) {
        // Does nothing after releasePlayer has nulled the player.
        if (player == null) {
            return;
        }
        try {
            LogUtil.log(TAG, "playMediaByUrl: 已拿到url，播放视频 url = " + playUrl);
            player.play(playUrl);
        } catch (IOException e) {
            // An IOException is treated like a playback error: the player is reset and the next
            // video is requested.
            e.printStackTrace();
            onPlayError();
        }
    }

    protected void configurePlayer(MediaPlayer player, int position) {
        new PlayerHelper().setup(player, position);
    }

    /**
     * currentVideo changes only when videoList has items; otherwise the previous video, if any, is
     * requested again. CommonUtil.pickIndex chooses the index from the last one and the list size.
     */
    protected void requestVideoUrl() {
        if (videoList != null && videoList.size() > 0) {
            resIndex = CommonUtil.pickIndex(resIndex, videoList.size());
            currentVideo = videoList.get(resIndex);
        }
        // With an empty list and no earlier video, the play loop stops here.
        if (currentVideo == null) {
            return;
        }
        LogUtil.log(TAG, "reqVideoUrl: 获取小视频路径");
        if (playInfoProcess == null) {
            playInfoProcess = new PlayInfoProcess(this);
        }
        // The result arrives in playResCallback, which stores the URL and posts MSG_START_PLAY.
        playInfoProcess.getPlayRes(currentVideo.getCode(), 1, AppConfig.userId, playResCallback,false);
    }

    protected void pausePlayback() {
        if (player != null) {
            player.pause();
            // Saves the position and marks paused, so a later startPlayback resumes this player.
            playPosition = player.getCurrentPosition();
            playState = statePaused;
        }
    }

    protected void startPlayback() {
        // Without a surface nothing happens; surfaceCreated posts MSG_INIT_PLAYER to retry.
        if (surfaceReady) {
            if (player == null) {
                initMediaPlayer();
            }
            if (playState == statePaused) {
                player.start();
                // Attaches the current holder on each start, since the surface may have been
                // recreated while paused.
                player.setDisplay(surfaceHolder);
                playState = statePlaying;
            }
        }
    }

    public void playPendingUrl() {
        // An empty URL fetches a fresh one; otherwise the stored URL is played.
        if (TextUtils.isEmpty(playUrl)) {
            handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);
        } else {
            playUrl(playUrl);
        }
    }

    protected <T> void onPlayCompletion(T player) {
        LogUtil.log(TAG, "onCompletion: 播放结束");
        handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);//播完后播下一个
    }

    protected void onPlayError() {
        // Requires a non-null player; the reset lets it take the next URL.
        player.reset();
        handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);//播错后播下一个
    }


    /**
     * Adapts the library's generic listeners to this class's methods; error codes are not
     * inspected.
     */
    protected void bindPlayerCallbacks() {
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public <T> void onCompletion(T player) {
                onPlayCompletion(player);
            }
        });
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public <T> void onError(T player, int percent, int extra) {
                onPlayError();
            }
        });
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public <T> void onPrepared(T player) {
                preparePlay(player);
            }
        });
    }

    protected void releasePlayer() {
        LogUtil.log(TAG, "release: 1");
        if (player != null) {
            // Pause and stop are called only while playing; release always follows when a player
            // exists.
            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }
            player.release();
            // Nulling the player makes playUrl return early and lets startPlayback create a new
            // one.
            player = null;
        }
    }
    //---------------------------------------end-----------播放专用------------------------------------------


    protected boolean isFocusBlocked() {
        // Returns false here; an override returning true stops itemListener from moving or scaling
        // the border.
        return false;
    }

    /**
     * For 5 items, position 0 shows and nudges only the right arrow, position 4 only the left, and
     * position 2 both. With one item, position 0 takes the first case.
     */
    public void updateArrows(int position) {
        if (position == 0) {
            setArrowVisibility(ivRight);
            animateArrow(ivRight);
        } else if (position == getLayrecItems().size() - 1) {
            setArrowVisibility(ivLeft);
            animateArrow(ivLeft);
        } else {
            setArrowVisibility((ImageView) null);
            animateArrow(ivLeft);
            animateArrow(ivRight);
        }

    }

    /**
     * 隐藏相关的箭头
     */
    public void setArrowVisibility(ImageView iv) {
        // The argument picks the single arrow left visible; any other value, such as null, shows
        // both.
        if (iv == ivLeft) {
            ivRight.setVisibility(View.GONE);
            ivLeft.setVisibility(View.VISIBLE);
        } else if (iv == ivRight) {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 左右箭头动画
     *
     * @param view
     */
    public void animateArrow(ImageView view) {
        // Nudges the arrow 5 px left with overshoot for 300 ms; a repeat count of 2 runs it three
        // times.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -5, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatCount(2);
        view.startAnimation(translateAnimation);
        translateAnimation.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.log(TAG, "按键keyCode = " + keyCode);
        // Only the first Back event opens a dialog, so holding the key does not reopen it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!canShowExitDialog) {
                // Back is consumed while a dialog is showing.
                return true;
            }
            // A new dialog is built on each press, and its dismiss listener re-enables the next
            // one.
            exitDialog = new ExitDialog(context, exitDialogListener, R.style.UpdateDialog);
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    canShowExitDialog = true;
                }
            });
            exitDialog.show();
            canShowExitDialog = false;
            return true;
        }
        // Other keys and repeated Back events get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    //----------------------------------------------------退出Dialog start------------------------------------
    protected ExitDialog exitDialog;


    /**
     * Created on the main thread, so its Looper runs every message on the UI thread. Network
     * callbacks post here instead of touching views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LAYREC:
                    refreshLayrecs();
                    break;
                case MSG_BUILD_BANNER:
                    refreshBanner();
                    break;
                case MSG_AUTO_SCROLL:
                    autoScrollBanner();
                    break;
                case MSG_REQUEST_VIDEO_URL:
                    requestVideoUrl();
                    break;
                case MSG_REQUEST_LIST:
                    requestResList();
                    break;
                case MSG_INIT_PLAYER:
                    startPlayback();
                    break;
                case MSG_START_PLAY:
                    playPendingUrl();
                    break;
                case MSG_PLAY_URL:
                    playUrl(playUrl);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log(TAG, "onResume: ");
        // Removing first keeps a single chain; sending with no delay scrolls one page at once on
        // resume.
        handler.removeMessages(MSG_AUTO_SCROLL);
        handler.sendEmptyMessage(MSG_AUTO_SCROLL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause: ");
        // Stops the banner chain and pauses video while the screen is hidden.
        handler.removeMessages(MSG_AUTO_SCROLL);
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // Queued messages are dropped before release so none can touch the released player.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }

    //----------------------start------ 网络请求回调处理模块--------------------------------
    protected ResponseCallback playResCallback = new ResponseCallback(PlayResResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handleResponse((PlayResResponse) o);
        }

        public void handleResponse(PlayResResponse response) {
            // Only a success code is handled; other codes end the play loop without a message.
            if (response.getCode() == ConstantCode.code_success) {
                PlayResVo playres = response.getPlayres();
                // With the mock flag on, a missing play resource is replaced by the configured
                // test URL.
                if(FeatureFlags.mockPlayRes && playres == null){
                    playres = new PlayResVo();
                    playres.setAllTime(137);
                    playres.setPlayurl(AppConfig.testPlayUrl);
                }
                if(playres  == null){
                    // With no play resource, a toast is shown and no next video is requested.
                    String warn = getResources().getString(R.string.playNext_unFind_playRes_path);
                    ToastUtil.show(context,warn);
                }else{
                    // Stores the URL for playPendingUrl and starts it through the Handler.
                    playUrl = playres.getPlayurl();
                    handler.sendEmptyMessage(MSG_START_PLAY);
                }
            }
        }
    };

    ResponseCallback listCallback = new ResponseCallback(ListResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handleResponse((ListResponse) o);

        }

        public void handleResponse(ListResponse response) {
            LogUtil.log(TAG, "ListResponse: 小视频节目单请求数据回调");
            // Replaces the whole list with the returned page, then picks a video from it.
            videoList = response.getPb().getDataList();
            handler.sendEmptyMessage(MSG_REQUEST_VIDEO_URL);
        }
    };
    ResponseCallback pageCallback = new ResponseCallback(PageResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handleResponse((PageResponse) o);
        }

        public void handleResponse(PageResponse response) {
            LogUtil.log(TAG, "onSuccess: 主界面数据回调 bean = " + response);
            if (response.getCode() == ConstantCode.code_success) {
                if (response != null) {
                    pageResponse = response;
                    // Messages run in posting order: video list request, then banner, then layout
                    // items.
                    handler.sendEmptyMessage(MSG_REQUEST_LIST);
                    handler.sendEmptyMessage(MSG_BUILD_BANNER);
                    handler.sendEmptyMessage(MSG_REFRESH_LAYREC);
                }
            }
        }
    };
    RecyclerViewTV.OnItemListener itemListener = new RecyclerViewTV.OnItemListener() {
        @Override
        public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
            // Restores the previous item's scale before the new one is enlarged.
            if (!isFocusBlocked()) {
                //还原上一个选中view的放大效果
                homeMainUpView.setUnFocusView(lastFocusView);
            }
        }

        @Override
        public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
            if (!isFocusBlocked()) {
                LogUtil.log(TAG, "onItemSelected 获取焦点" + position);
                // The selected item is enlarged to 1.15 and remembered, so it can be restored when
                // focus leaves it.
                homeMainUpView.setFocusView(itemView, 1.15f);
                lastFocusView = itemView;
                updateArrows(position);//设置箭头的样式和显示
            }
        }

        @Override
        public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
            if (!isFocusBlocked()) {
                LogUtil.log(TAG, "onReviseFocusFollow 失去焦点" + position);
                homeMainUpView.setFocusView(itemView, 1.15f);
                lastFocusView = itemView;
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentPage tells videoClickListener which dynamic element the visible banner page
            // shows.
            currentPage = position;
            int count = llIndex.getChildCount();
            // The loop covers the dots from the last buildIndicators call and marks only the
            // selected page.
            for (int i = 0; i < count; i++) {
                View child = llIndex.getChildAt(i);
                if (i == position) {
                    child.setBackgroundResource(R.mipmap.roll_selected);
                } else {
                    child.setBackgroundResource(R.mipmap.roll_noselected);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.log(TAG, "surfaceChanged: width = " + width);
            LogUtil.log(TAG, "surfaceChanged: height = " + height);
            // Fixes the buffer to the reported size before the player is attached.
            holder.setFixedSize(width, height);
            //添加播放器和显示核心
            player.setDisplay(holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.log(TAG, "surfaceCreated: surface成功创建的回调");
            // Marks the surface ready and retries startPlayback, so a player prepared earlier
            // starts now.
            surfaceReady = true;
            handler.sendEmptyMessage(MSG_INIT_PLAYER);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.log(TAG, "surface: surfaceDestroyed: ");
            holder.setKeepScreenOn(false);
            // startPlayback waits until the next surfaceCreated.
            surfaceReady = false;
        }
    };

    public void bindListeners() {
        // The banner and the small-video area share one listener that branches on view id.
        rlViewpager.setOnClickListener(videoClickListener);
        rlSmallVideo.setOnClickListener(videoClickListener);
        setButtonListeners(btMember, btCollect, btSearch);
    }

    public void setButtonListeners(View... btns) {
        // Needs at least three views; only the first three get the listener.
        btns[0].setOnClickListener(buttonClickListener);
        btns[1].setOnClickListener(buttonClickListener);
        btns[2].setOnClickListener(buttonClickListener);
    }

    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.song_singer_tv:
                    if(FeatureFlags.useAltCollectPage){
                        targetUrl = AppConfig.collectPageUrlAlt;
                    }else{
                        targetUrl = AppConfig.collectPageUrl;
                    }
                    queryParams = "resType=1";
                    break;
                case com.brivetor.lxyy_ott.R.id.bt_member:
                    targetUrl = AppConfig.searchPageUrl;
                    queryParams = "resType=1&search_or_point=1";
                    break;
                case com.brivetor.lxyy_ott.R.id.iv_bg:
                    targetUrl = AppConfig.memberPageUrl;
                    break;
            }

            // targetUrl and queryParams are fields, so the iv_bg case keeps queryParams from the
            // previous click, or null before any.
            baseCommon.openPage(targetUrl, queryParams);
        }
    };

    View.OnClickListener videoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Needs a loaded page with at least one dynamic element.
            if (pageResponse != null && pageResponse.getPage().getDynrecs().size() > 0) {
                switch (view.getId()) {
                    case R.id.rl_viewpager:
                        // Banner pages come from dynrecs in the same order, so currentPage indexes
                        // the element shown.
                        ElementVo bean = pageResponse.getPage().getDynrecs().get(currentPage);
                        baseCommon.openElement(bean.getEleType(), bean.getEleValue(), bean.getResType());
                        break;
                    case R.id.rl_small_video:
                        if (currentVideo != null) {
                            // Opens the video now playing as a res element with type 1; nothing
                            // happens before one is chosen.
                            baseCommon.openElement("res", currentVideo.getCode(), 1);
                        }
                        break;
                }
            }
        }
    };
    /**
     * 退出弹窗的监听
     */
    ExitDialog.Listener exitDialogListener = new ExitDialog.Listener() {

        @Override
        public void onOk() {
            // OK only closes the dialog and keeps the app open.
            LogUtil.log(TAG, "onOK: 弹出dialog的监听");
            exitDialog.dismiss();
        }

        @Override
        public void onCancel() {
            LogUtil.log(TAG, "onCancel: 弹出dialog的监听");
            exitDialog.dismiss();
            // Cancel closes the dialog and finishes the activity.
            finish();
        }
    };
    /**
     * 界面点击事件
     */
    protected RecyclerViewTV.OnItemClickListener itemClickListener = new RecyclerViewTV.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
            // Positions match layrecItems, which is refilled from this same layrecs list.
            ElementVo bean = pageResponse.getPage().getLayrecs().get(position);
            baseCommon.openElement(bean.getEleType(), bean.getEleValue(), bean.getResType());
        }
    };

    protected void requestResList() {
        // The id is taken from the page only the first time, then reused on later requests.
        if (TextUtils.isEmpty(videoId)) {
            videoId = getVideoId();
        }
        // The list comes back in listCallback, which starts the video URL request.
        new ListProcess(context).getResList(videoId, AppConfig.userId, pageNo, pageSize, listCallback,true);
    }


}
