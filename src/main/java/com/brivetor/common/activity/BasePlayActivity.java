/*
 * Drives a full-screen playback screen built on a media-service activity. Once the service is
 * ready it reads the launch extras, hands the surface to the player and asks it to play a typed
 * list from a start position. One PlayHandler runs the timed work: a one-second progress loop,
 * debounced seek-bar seeks, auto-hiding of the control bar and side list, and skipping to the next
 * item. Player callbacks (URL request, prepared, completion, list end) update the loading state
 * and the paged side list, whose pages come from the player's PageBean. Key dispatch first wakes
 * hidden controls, then routes back, paging, media and seek keys.
 */
package com.brivetor.common.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dr.iptv.msg.vo.PlayResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.Logger;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.base.adapter.CommonAdapter;
import com.brivetor.base.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.service.media.MediaServicePlayer;
import com.brivetor.common.util.ActivityUtils;
import com.brivetor.common.util.AnimUtils;
import com.brivetor.common.view.control.PlayControlView;
import com.brivetor.lib_view.text.ScTextview;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面
 */
public abstract class BasePlayActivity extends MediaServiceActivty {

    private String TAG = "BasePlayActivity";

    //隐藏UI消息
    private static final int MSG_HIDE_CONTROLS = 51;
    //快进快退消息
    private static final int MSG_SEEK = 52;
    //更新进度消息
    private static final int MSG_PROGRESS = 54;
    //切换下一首
    private static final int MSG_NEXT = 55;

    //播放界面VideoView
    protected SurfaceView surfaceView;
    /**
     * Holds the inflated video layout; initVideoView clears it before adding, so only one video
     * view is attached.
     */
    private FrameLayout videoContainer;
    protected SurfaceHolder surfaceHolder;
    protected SeekBar seekBar;
    private RelativeLayout playListLayout;
    private RelativeLayout controlLayout;

    private TextView pageIndicator;         //当前页指示

    private ProgressBar loadingBar;         //加载中进度条
    protected PlayResVo playResVo;          //当前节目视频VO
    /**
     * While true, updateProgress skips its work so the bar is not pulled back under the user's
     * drag; seekTo clears it once the seek is sent.
     */
    protected boolean userSeeking = false;           //手动拖动刷新进度标志
    protected boolean surfaceReady;                  //视频Surface创建标志

    /**
     * Holds only the current page, not the whole playlist; the adapter shares this list, so it is
     * cleared and refilled in place, never replaced.
     */
    private List<ResVoAll> dataList = new ArrayList<>();//播放预览列表数据
    private ListView playListView;//播放预览列表
    private CommonAdapter<ResVoAll> playListAdapter;//预览列表adapter

    /**
     * The row number hidden for the selected row; it is shown again when selection moves or focus
     * leaves the list.
     */
    private TextView lastNumberView;    //上次数字提示TextView
    private String filePath;
    private String mediaValue;
    private String mediaTypeName;
    private RelativeLayout rootLayout;
    private int startPosition;
    private boolean isPoint;
    private int totalCount;
    private int totalPage;
    /**
     * Used with curPage to turn a row into a playlist index: page 2, zero-based row 3 gives 1 * 9
     * + 3 = 12.
     */
    private int pageSize = 9;
    private int curPage = 1;
    private boolean playListVisible;//playList是否显示
    /**
     * Guards hidePlayList against starting a second slide-out while one is running.
     */
    private boolean playListAnimating;  //playList是否正在进行显示隐藏动画
    private PageBean<ResVoAll> pageBean;
    /**
     * Built when the activity object is created, so its messages run on that thread's looper, the
     * UI thread.
     */
    protected PlayHandler handler = new PlayHandler();
    /**
     * Last view that gained focus, restored by showControls; a move from the list to
     * iv_circulation is not recorded.
     */
    private View focusedView;
    private AnimUtils animUtils;
    /**
     * True only while the list view itself has focus; enables horizontal paging in onKeyDown and
     * hiding of the selected row's number.
     */
    private boolean playListFocused;
    /**
     * Starts true, so the first hide message really slides the bar out.
     */
    private boolean controlsVisible = true;    //当前播放控制UI显示隐藏状态
    /**
     * Last buffering percentage from the player, turned into the seek bar's secondary progress.
     */
    private int bufferPercent;
    private int mediaType;
    /**
     * These two detect a position that stops moving near the end; see updateProgress.
     */
    private int lastDuration;
    private int stuckCount;
    /**
     * Debounce for seek-bar drags: only the last position inside 500 ms reaches the player.
     */
    private long seekDelay = 500;
    private int currentPosition;
    /**
     * Item length in milliseconds; reset to 0 when a new URL is requested.
     */
    private int totalTime;
    /**
     * Controls hide 4 s after the last key press or after playback is prepared.
     */
    private long hideDelay = 4000;

    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Used as a flag, not a time: 0 means the next back press shows the exit hint, 1 means a
     * second press within 3 s finishes.
     */
    private long lastBackTime;
    private ImageView toastImage;
    private View toastView;

    //快进快退相关
    private int seekStep = 15 * 1000;
    private int seekStepSmall = 5 * 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMediaComponents, because findViews looks its views up.
        setContentView(R.layout.act_media_service);
        initMediaComponents();
    }

    /**
     * Order matters: findViews binds the fields that inflating the surface, building the list and
     * attaching listeners all use.
     */
    @Override
    protected void initMediaComponents() {
        super.initMediaComponents();
        findViews();
        initVideoView();
        initPlayList();
        initListeners();
    }


/********************************* Messages ************************************/

    @Override
    protected void onMediaServiceReady() {
        // Playback starts only here, once the service's player exists, because startPlay calls
        // into mediaPlayer.
        Logger.log(TAG, "msgServiceConnection: ");
        startPlayback();
    }

    private void startPlayback() {
        // Extras are read first so startPlay has the list type, value, media type and start
        // position.
        readIntentExtras();
        startPlay();
    }

    @Override
    protected void msgReqUrlFromId() {
        Logger.log(TAG, "msgReqUrlFromId: getPositionAll = " + mediaPlayer.getPositionAll());
        // Starts the progress loop and shows loading until msgPrepared hides it.
        handler.sendEmptyMessage(MSG_PROGRESS);
        loadingBar.setVisibility(View.VISIBLE);
        // Clearing playResVo halts updateProgress until msgPrepared loads the new item's VO.
        resetProgress();
        // Takes the player's current page so refreshList shows the page holding the new item.
        curPage = mediaPlayer.getShowCur();
        refreshList();
    }

    private void resetProgress() {
        totalTime = 0;
        playResVo = null;
    }

    @Override
    protected void msgBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    @Override
    protected void msgCompletion() {
        // Loading stays visible between items until the next msgPrepared hides it.
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void msgPrepared() {
        Logger.log(TAG, "msgPrepared: ");
        // Restarts the auto-hide countdown, so controls stay up 4 s after a new item starts.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, hideDelay);
        loadingBar.setVisibility(View.INVISIBLE);
        // Kicks the progress loop; scheduleProgressUpdate clears any pending tick before posting
        // its own, so loops never pile up.
        handler.sendEmptyMessage(MSG_PROGRESS);

        // Filled only when null, which resetProgress ensures for each new URL request.
        if (playResVo == null) {
            playResVo = mediaPlayer.getPlayResVo();
        }
    }

    @Override
    protected void msgPlayInfo(int what, int extra) {
    }


    /**********************************界面操作部分***********************************/
    private void initListeners() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // userSeeking follows fromUser, so setProgress calls made by updateProgress clear
                // it again.
                userSeeking = fromUser;

                if (fromUser) {
                    Logger.log(TAG, "onProgressChanged: progress = " + progress);
                    // Dragging to or past the end skips to the next item instead of seeking.
                    if (progress >= totalTime) {
                        userSeeking = false;
                        mediaPlayer.next();
                    } else {
                        // Each drag step cancels the pending seek and reschedules it: drags to 60
                        // 000 then 65 000 ms within half a second cause one seek, to 65 000.
                        handler.removeMessages(MSG_SEEK);
                        Message msg = handler.obtainMessage(MSG_SEEK, progress, 0);
                        handler.sendMessageDelayed(msg, seekDelay);
                    }
                }
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver
                .OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Log.i(TAG, "onGlobalFocusChanged: newFocus = " + newFocus);

                if (newFocus != null) {

                    // Any focus change first restores the hidden row number; it is hidden again
                    // below only if the list gained focus.
                    if (lastNumberView != null) {
                        lastNumberView.setVisibility(View.VISIBLE);
                    }

                    // Skips only the move from the list to iv_circulation, leaving focusedView and
                    // playListFocused unchanged; every other move is recorded.
                    if (focusedView == null || (focusedView.getId() != R.id.screenAudioListView
                            || newFocus.getId() != R.id.iv_circulation)) {
                        focusedView = newFocus;

                        if (newFocus == playListView) {//播放列表获得焦点
                            playListFocused = true;
                            if (lastNumberView != null) {
                                lastNumberView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            playListFocused = false;
                        }
                    }
                }
            }
        });

    }

/******************************* B-UI 各界面模块相关初始化及操作接口 **********************************/


    /**
     * 读取意图携带的参数
     */
    protected void readIntentExtras() {
        // With no extras every field keeps its default: null strings, zero position and type,
        // false point flag.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            filePath = bun.getString("file");

            mediaValue = bun.getString("value");
            mediaTypeName = bun.getString("type");
            startPosition = bun.getInt("position");//起始播放位置
            mediaType = bun.getInt("mediaType");//音视频音乐类型
            isPoint = bun.getBoolean("typeIsPoint");
            // The flag is pushed to the control view only when true; false leaves the view's own
            // setting.
            if (isPoint) {
                ((PlayControlView) mediaControlView).setTypeIsPoint(isPoint);
            }
        }
    }


    /**
     * 执行播放
     */
    private void startPlay() {
        initEndListener();

        // The surface callback may not have fired yet; calling this directly hands the holder to
        // the player before the play request, and the callback repeats it once the surface exists.
        onSurfaceCreated(surfaceHolder);  //直接调用surface创建方法

        // Asks the player to play the list named by type and value, starting at startPosition.
        mediaPlayer.playTypePList(mediaTypeName, mediaValue, 1, mediaType, startPosition);//根据playpisition播放
        mediaPlayer.setActivity(this);
    }

    /**
     * 播放结束监听
     */
    protected void initEndListener() {
        mediaPlayer.setOnEndResultListener(new MediaServicePlayer.OnEndResultListener() {
            @Override
            public void endResult(int reqCur) {
                // Each end result only refreshes the list; reqCur is logged but not used.
                Logger.log(TAG, "endResult: reqCur = " + reqCur);
                onPlayEnded();
            }
        });
    }

    @Override
    protected void createMediaControlView() {
        // Later casts to PlayControlView depend on this being the concrete type.
        mediaControlView = new PlayControlView(this, mediaPlayer);

        mediaControlView.requestDefaultFocus();
    }


    /**
     * bind VIEWS
     */
    private ScTextview nameView;

    private void findViews() {
        // Each lookup expects act_media_service to hold the id; a missing one leaves the field
        // null.
        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        controlLayout = (RelativeLayout) findViewById(R.id.rel_control);
        playListLayout = (RelativeLayout) findViewById(R.id.rel_list);
        videoContainer = (FrameLayout) findViewById(R.id.frameLayout);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        playListView = (ListView) findViewById(R.id.screenAudioListView);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        pageIndicator = (TextView) findViewById(R.id.tv_cur);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        nameView = (ScTextview) findViewById(R.id.sc_tv_name);
    }

    /**
     * 将SurfaceView填充到videoPanel容器
     */
    protected void initVideoView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added, so the container supplies the layout params.
        View videoView = inflater.inflate(R.layout.activity_video, null);
        // Cleared first so repeated calls do not stack surfaces.
        videoContainer.removeAllViews();
        videoContainer.addView(videoView);

        surfaceView = (SurfaceView) videoView.findViewById(R.id.surface_view);
        bindSurface(surfaceView);
        // playListVisible starts from the layout: GONE means hidden, VISIBLE or INVISIBLE count as
        // shown.
        if (playListLayout.getVisibility() == View.GONE) {
            playListVisible = false;
        } else {
            playListVisible = true;
        }
    }

    /**
     * 刷新预览列表、展示的数据和分页指示
     */
    private void refreshList() {
        Logger.log(TAG, "refreshListAdapter: isShowPlayList = " + playListVisible);

        // Order matters: totals set pageBean and curPage, the data step copies that page, and
        // notify then redraws rows and indicator.
        refreshTotalData();

        refreshListData();

        notifyPlayList();
    }


    /**
     * 初始化播放预览列表
     */
    private void initPlayList() {

        playListView = (ListView) findViewById(R.id.screenAudioListView);

        playListAdapter = new CommonAdapter<ResVoAll>(BasePlayActivity.this, dataList, R.layout.item_screen_audio_listview) {
            @Override
            public void convert(ViewHolder viewHolder, ResVoAll item) {
                // Rows hold one page, so the row index is shifted by earlier pages: page 3, row 0
                // with 9 per page is index 18, shown as 19.
                int position = viewHolder.getPosition() + (curPage - 1) * pageSize;

                viewHolder.setText(R.id.tv_number, "" + (position + 1));
                viewHolder.setText(R.id.tv_name, item.getName() + "--" + item.getArtistName());

                // The row of the item now playing, by the player's overall position, gets the
                // highlight color; the rest are white.
                if (position == mediaPlayer.getPositionAll()) {
                    viewHolder.setTextColor(R.id.tv_name, R.color.login_backgrand);
                    viewHolder.setTextColor(R.id.tv_number, R.color.login_backgrand);
                } else {

                    viewHolder.setTextColor(R.id.tv_name, R.color.white);
                    viewHolder.setTextColor(R.id.tv_number, R.color.white);

                }
            }
        };

        playListView.setAdapter(playListAdapter);

        playListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row numbers are hidden only while the list has focus, so selection changes made
                // during layout leave them visible.
                if (playListFocused) {
                    TextView numberView = (TextView) view.findViewById(R.id.tv_number);
                    if (lastNumberView != null) {
                        lastNumberView.setVisibility(View.VISIBLE);
                    }
                    numberView.setVisibility(View.INVISIBLE);
                    lastNumberView = numberView;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log(TAG, "onNothingSelected: ");
                if (lastNumberView != null) {
                    lastNumberView.setVisibility(View.VISIBLE);
                }
            }
        });

        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same row-to-playlist mapping as the adapter; the list is refreshed so the
                // highlight moves to the clicked item.
                int realPosition = (curPage - 1) * pageSize + position;
                Logger.log(TAG, "onItemClick: " + position);
                mediaPlayer.playPosition(realPosition, true);
                refreshList();
            }
        });
    }


    /**
     * 播放结束
     */
    private void onPlayEnded() {
        //刷新预览列表当前播放节目选中状态
        refreshList();
    }


    protected void updateVideoSize() {
        adjustVideoSize();
    }

    protected void seekTo(int progress) {
        // Runs from the handler after the drag debounce; clearing userSeeking lets updateProgress
        // move the bar again.
        Logger.log(TAG, "seekTO: arg1 = " + progress);
        userSeeking = false;
        mediaPlayer.seek(progress);
    }


    /**
     * 随UI隐藏而隐藏侧边的预览列表
     */
    private void hidePlayList() {
        Logger.log(TAG, "hidePlyerLV: ");

        // Does nothing if the list is already hidden or mid-slide; the flag is set at animation
        // start and cleared at its end.
        if (playListLayout.getVisibility() != View.VISIBLE || playListAnimating) {
            return;
        }
        // The visibility flag drops at once, while the view becomes GONE only when the slide ends.
        playListVisible = false; // 状态显示隐藏
        AnimUtils.translAnim(playListLayout, "right", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playListAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playListLayout.setVisibility(View.GONE);
                playListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 显示侧边预览列表
     */
    protected void showPlayList() {
        Logger.log(TAG, "showPlyerLV: ");
        // Acts only from GONE, the state hidePlayList leaves behind; an INVISIBLE list is not
        // animated in.
        if (playListLayout.getVisibility() == View.GONE) {
            // Rows are redrawn before the slide-in so the list appears current.
            notifyPlayList();// 更新当前列表的数据显示状态
            playListVisible = true;
            AnimUtils.translAnim(playListLayout, "left", new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    playListLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 当列表内容有修改时刷新数据
     */
    private void notifyPlayList() {
        Logger.log(TAG, "notifyPlayList: " + playListVisible);

        // Skipped while playListVisible is false; see refreshPageIndicator.
        refreshPageIndicator();

        playListAdapter.notifyDataSetChanged();
    }


    /**
     * 隐藏播放界面UI
     */
    private void hideControls() {
        Logger.log(TAG, "hideUI: ");

        // Repeated hide messages do nothing once hidden.
        if (!controlsVisible) {
            return;
        }

        controlsVisible = false;  // 状态显示隐藏

        mediaControlView.setUiVisible(controlsVisible);

        AnimUtils.translAnim(controlLayout, "down", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The seek bar vanishes at once; the bar ends INVISIBLE, not GONE, so its layout
                // space is kept.
                seekBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controlLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 显示播放界面UI
     *
     * @return true in case of controls were successfully showed,false otherwise
     */
    protected boolean showControls() {

        boolean willHandle = true;

        // Every call, even when already visible, restarts the 4 s timer, so any key press keeps
        // the controls up.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, hideDelay);

        if (controlsVisible) {
            // False when already shown, so dispatchKeyEvent lets the key through; true means the
            // key only woke the UI and is consumed.
            willHandle = false;
        } else {
            controlsVisible = true;
            // The side list slides in together with the controls.
            showPlayList();

            AnimUtils.translAnim(controlLayout, "up", new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    controlLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    seekBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Focus returns to the last recorded view, or the control view's default when none is
            // recorded.
            if (focusedView == null) {
                mediaControlView.requestDefaultFocus();
            } else {
                FocusUtil.requestFocus(focusedView);
            }
        }

        return willHandle;
    }

    protected void onLayoutChanged(int left, int top, int right, int bottom) {
        adjustVideoSize();
    }

    /**
     * 刷新当前节目列表总体信息
     */
    private void refreshTotalData() {
        // The bean comes from the player for its current page, and curPage is overwritten with the
        // bean's own page number.
        pageBean = mediaPlayer.getPageBean(mediaPlayer.getShowCur());

        curPage = pageBean.getCur();
        totalCount = pageBean.getTotalCount();
        totalPage = pageBean.getTotalPage();
        Logger.log(TAG, "refreshTotalDate: mShowCur = " + curPage + ",,mTotalCount = " + totalCount + ",,mTotalPage = " + totalPage);
    }


    /**
     * 刷新当前页预览列表数据
     */
    private void refreshListData() {
        // Cleared and refilled in place because the adapter holds this list; the log line reads
        // the first item, so a non-empty page is expected.
        dataList.clear();
        dataList.addAll(pageBean.getDataList());
        Logger.log(TAG, "refreshShowListData: " + dataList.get(0).toString());
    }

    /**
     * 刷新预览列表分页指示信息
     */
    private void refreshPageIndicator() {

        if (playListVisible) {
            if (pageIndicator == null) {
                pageIndicator = (TextView) findViewById(R.id.tv_cur);
            }

            pageIndicator.setText(curPage + "/" + totalPage);

            // One AnimUtils is created lazily and reused for both arrows.
            if (animUtils == null) {
                animUtils = new AnimUtils();
            }

            //当前页指示箭头
            if (curPage == 1) {
                leftArrow.clearAnimation();
                leftArrow.setVisibility(View.INVISIBLE);
            }
            if (curPage == totalPage) {
                rightArrow.clearAnimation();
                rightArrow.setVisibility(View.INVISIBLE);
            }

            if (curPage > 1) {
                leftArrow.setVisibility(View.VISIBLE);
                animUtils.setComeBack(leftArrow);
            }
            if (curPage < totalPage) {
                rightArrow.setVisibility(View.VISIBLE);
                animUtils.setComeBack(rightArrow);
            }
        }

    }


/**********************************播放进度部分***********************************/

    /**
     * 更新进度
     */
    private void scheduleProgressUpdate() {
        updateProgress();

        if (mediaControlView != null) {
            mediaControlView.refreshProgress(); // 播放界面播放进度UI更新
        }

        // Reschedules itself every second; removing any pending tick first keeps a single loop
        // even when several callers kick it.
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }


    private void updateProgress() {

        // Nothing is updated until playResVo is set, which happens in msgPrepared when it
        // is still null.
        if (userSeeking || mediaPlayer == null || playResVo == null) {
            return;
        }

        // getAllTime is scaled by 1000 to match the player's millisecond position: 245 becomes 245
        // 000.
        totalTime = playResVo.getAllTime() * 1000;
        currentPosition = (int) mediaPlayer.getCurrentDuration();

        //进度与上次相同且剩余3秒内，连续多次后直接切换下一首
        if (ConstantCommon.app.equals("gdca") && lastDuration == currentPosition
                && mediaPlayer.getPlayState() == 4 && totalTime - currentPosition <= 3 * 1000) {
            // Counts ticks where, for this app build, the position is unchanged, the play state is
            // 4 and at most 3 s remain: stuck at 243 000 of 245 000, the position is recorded,
            // then four identical ticks raise the count to 4 and call next.
            stuckCount++;
            if (stuckCount > 3) {
                mediaPlayer.next();//直接切换

                return;
            }
        } else {
            // Any tick that fails the test records the position and resets the count.
            lastDuration = currentPosition;
            stuckCount = 0;
        }


        // The bar is touched only while controls show and the position is inside the item.
        if (controlsVisible && currentPosition < totalTime) {
            seekBar.setProgress(currentPosition);
            if (bufferPercent > 0) {
                // Percent becomes milliseconds through long math so the product cannot overflow
                // int: 40% of 245 000 ms gives 98 000.
                seekBar.setSecondaryProgress((int) ((long) bufferPercent * totalTime / 100));
            }

            seekBar.setMax(totalTime);
            if (currentPosition > totalTime) {
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                if (controlsVisible) {
                    seekBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }


/**********************************Surface View && Video部分***********************************/

    /**
     * 调整VideoView和SurfaceView
     */
    public void adjustVideoSize() {

        if (mediaPlayer == null) {
            return;
        }

        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();

        // A zero size means the video's dimensions are not known yet; nothing changes until they
        // are.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        //获取屏幕分辨率

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        int width = (int) screenWidth;
        int height = (int) screenHeight;


        // A relatively wider video fills the width and scales height: 1920x800 on 1280x720 gives
        // 1280 * 800 / 1920 = 533.
        if (videoWidth / screenWidth > videoHeight / screenHeight) {
            height = (int) (screenWidth * videoHeight / videoWidth);
        } else {
            // Otherwise height stays at screen height and width comes from the aspect ratio:
            // 640x480 on 1280x720 takes this branch, giving 1280 / (640 / 480) = 960.
            width = (int) (videoWidth > videoHeight ? (screenWidth / (videoWidth / videoHeight)) : (screenWidth * (videoWidth / videoHeight)));
        }

        RelativeLayout.LayoutParams params = null;
        // Chooses the scaled size or full screen; the SHIFT_LEFT key toggles this flag.
        if (TestCommon.VideGeometricCenter) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            params = new RelativeLayout.LayoutParams((int) screenWidth, (int) screenHeight);

        }

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }


/**********************************delegate部分***********************************/

    public boolean handleBack() {
        // With controls showing, back only hides them; when hidden, the first press shows the exit
        // hint and opens a 3 s window in which a second press finishes.
        if (controlsVisible) {
            handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        } else {
            if (lastBackTime == 0) {
                showToast(R.mipmap.exit_play_bg);
                lastBackTime += 1;
                // A Handler made on the UI thread resets the flag after 3 s, closing the window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastBackTime = 0;
                    }
                }, 3000);
            } else {
                ToastUtil.cancel();
                finish();
            }
        }
        // Back is always reported as handled.
        return true;
    }


    /**
     * 获取ISurface并添加监听
     */
    public void bindSurface(SurfaceView surface) {
        surfaceHolder = surface.getHolder();
        // setType is deprecated and ignored on newer Android versions, where the type is set
        // automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());
    }


    /**
     * Surface监听
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        /**
         * Each callback forwards to an overridable method so subclasses can react to surface
         * changes.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log(TAG, "surfaceChanged: " + "width = " + width + ",,,height = " + height);
            BasePlayActivity.this.onSurfaceChanged(holder, format, width, height);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Logger.log(TAG, "surfaceCreated: ");
            BasePlayActivity.this.onSurfaceCreated(holder);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.log(TAG, "surfaceDestroyed: ");
            BasePlayActivity.this.onSurfaceDestroyed(holder);
        }
    }

    protected void onSurfaceChanged(final SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    protected void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceReady = false;
    }

    protected void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        // Also called directly from startPlay; the holder goes to the player only when both player
        // and holder are non-null.
        this.surfaceReady = true;

        if (mediaPlayer != null && surfaceHolder != null) {
            Logger.log(TAG, "surfaceCreated: setDisplay(holder) = " + surfaceHolder);
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**************************************************************************/

    @Override
    protected void onResume() {
        super.onResume();

        // Messages handled out of the foreground are dropped without rescheduling, so the progress
        // loop must be restarted here.
        restartProgress();

        if (mediaControlView != null) {
            mediaControlView.resume();
        }
    }


    private void restartProgress() {
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    /**
     * 保存播放进度
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.updatePlayProgress();
        }

        if (mediaControlView != null) {
            mediaControlView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        Logger.log(TAG, "relese: ");

        // Pending messages are removed first so no queued seek or progress tick reaches the
        // released player.
        handler.removeMessages(MSG_PROGRESS);
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.removeMessages(MSG_SEEK);
        handler.removeMessages(2000);

        mediaPlayer.relese();

        if (mediaControlView != null) {
            mediaControlView.release();
        }
    }


    /**************Message Handler****************/

    public class PlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message is dropped while the activity is not in the foreground, including
            // MSG_PROGRESS, which ends the loop until onResume restarts it.
            if (!BasePlayActivity.this.isForeground) {
                return;
            }

            int msgWhat = msg.what;
            int arg1 = msg.arg1;

            switch (msgWhat) {
                case MSG_NEXT:
                    mediaPlayer.next();
                    break;
                case MSG_SEEK:
                    seekTo(arg1);
                    break;
                case MSG_PROGRESS:
                    scheduleProgressUpdate();
                    break;
                // Hiding the controls also slides the side list out.
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    hidePlayList();
                    break;
                default:
                    break;
            }

        }
    }

    //Toast show
    protected void showToast(@DrawableRes int resId) {
        // The toast view and image are inflated once and reused; only the image changes per call.
        if (toastView == null) {
            toastView = LinearLayout.inflate(context, R.layout.toast_show_one, null);
        }
        if (toastImage == null) {
            toastImage = (ImageView) toastView.findViewById(R.id.iv_toast);
        }
        toastImage.setBackgroundResource(resId);
        ToastUtil.show(context, toastView);
    }

/********************** system key action ************************/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean flag;

        int keyCode = event.getKeyCode();
        // Volume keys bypass all player handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            flag = super.dispatchKeyEvent(event);
        } else {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // OK or Enter with hidden controls toggles play and pause without showing the UI.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && !controlsVisible) {
                    mediaControlView.togglePlayPause();
                    return true;
                }
                // 除返回键外，按键先唤出播放控制UI
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && showControls()) {//key down
                    return true;
                }
            }
            flag = super.dispatchKeyEvent(event);
        }

        return flag;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
        } else {

            if (playListFocused) {
                // ActivityUtils picks the new page; if it differs the key is consumed here and
                // never reaches handleKey.
                int newCur = ActivityUtils.changeDataHorizontalKey(keyCode, curPage, totalPage);

                if (newCur != curPage) {
                    mediaPlayer.getPageBeanFromCur(newCur);
                    return true;
                }

            }


            // SHIFT_LEFT flips between scaled and full-screen surface size, then still falls
            // through to handleKey.
            if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                TestCommon.VideGeometricCenter = !TestCommon.VideGeometricCenter;
                adjustVideoSize();
            }

            // Keys handleKey does not recognize go to the default activity handling.
            b = handleKey(keyCode, event);

            if (!b) {
                b = super.onKeyDown(keyCode, event);
            }

        }

        return b;
    }


    public boolean handleKey(int keyCode, KeyEvent event) {
        boolean shouldHandle = true;

        // True for each recognized media key whatever its action, so those keys never reach the
        // default handling.
        if (isHandledKey(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        ((PlayControlView) mediaControlView).togglePlayPause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        mediaPlayer.next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        mediaPlayer.up();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        seekBackward();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        seekForward();
                        break;
                    default:
                        break;
                }
            }
        } else {
            shouldHandle = false;
        }

        return shouldHandle;
    }


    private void seekForward() {
        if (seekStep > 0) {
            long duration = mediaPlayer.getDuration();
            long seekPosition = mediaPlayer.getCurrentDuration() + seekStep;
            System.out.println(seekPosition);
            // Clamped to the duration: at 230 000 of 240 000 ms a 15 s jump seeks to 240 000.
            mediaPlayer.seek(Math.min(seekPosition, duration));
        }
    }

    private void seekBackward() {
        if (seekStepSmall > 0) {
            long seekPosition = mediaPlayer.getCurrentDuration() - seekStep;
            System.out.println(seekPosition);
            // Steps back seekStep and clamps at 0: at 8 000 ms it seeks to 0.
            mediaPlayer.seek(Math.max(seekPosition, 0L));
        }
    }

    @SuppressLint("InlinedApi")
    private static boolean isHandledKey(int keyCode) {
        // The seven media keys routed through handleKey; all other keys fall back to the activity
        // default.
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

}
