/*
 * Full-screen audio player screen that shows a paged playlist, a lyric view, a rotating background
 * and a seek bar, all on top of the media player provided by MediaServiceActivty. On each resume,
 * handleIntent reads the launch extras and decides whether to start a new playlist, jump within
 * the current one, or only refresh. The player then reports back through msgReqUrlFromId,
 * msgPrepared and the end listener, and each of these reloads the page data into showList and the
 * adapter. One Handler runs a one-second polling loop for lyrics and the seek bar, an eight-second
 * background rotation, and a four-second auto-hide of the list and control panels. Any key press
 * restarts that hide timer and brings the panels back.
 */
package com.brivetor.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dr.iptv.msg.res.play.PlayBgListResponse;
import com.dr.iptv.util.PageBean;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.utils.adapter.CommonAdapter;
import com.brivetor.utils.adapter.ViewHolder;
import com.brivetor.common.R;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.constant.TestPlayUrl;
import com.brivetor.common.service.media.MediaServicePlayer;
import com.brivetor.common.util.ActivityUtils;
import com.brivetor.common.util.AnimUtils;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.view.media.MediaControlView;
import com.brivetor.common.view.lrc.LrcView;
import com.brivetor.http.net.HttpRequestHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ScreenAudioActivity extends MediaServiceActivty {

    /**
     * Codes for handler messages: MSG_UPDATE_PROGRESS runs one polling tick, MSG_HIDE_CONTROLS
     * slides both panels away, MSG_SWITCH_BG shows the next background, and MSG_SEEK_TO carries
     * the target progress in arg1.
     */
    private static final int MSG_UPDATE_PROGRESS = 2;
    private static final int MSG_HIDE_CONTROLS = 4;
    private static final int MSG_SHOW_LIST = 5;
    private static final int MSG_SWITCH_BG = 6;
    private static final int MSG_SEEK_TO = 7;
    private static final int MSG_RESERVED = 8;

    private String logTag = getClass().getSimpleName();

    private RelativeLayout rootLayout;
    private RelativeLayout listLayout;
    /**
     * True while a list panel slide is running; hideListPanel and showListPanel ignore calls until
     * the current animation ends, so a show and a hide cannot overlap.
     */
    private boolean animating;
    private RelativeLayout bottomControl;
    private ImageView bgImageUp;
    private ImageView coverImage;

    private LrcView lrcView;
    private ImageSwitcher bgSwitcher;
    private TextView pageText;

    private SeekBar progressBar;
    private View placeholderView;

    private ListView listView;

    /**
     * Rows per page; convert and onItemClick use it to turn a row index into an absolute playlist
     * position, and refreshPageInfo uses it for the page count.
     */
    private int pageSize = 9;
    private List<ResVoAll> showList = new ArrayList<ResVoAll>();
    private CommonAdapter<ResVoAll> listAdapter;
    // 控制列表面板显示与否
    private boolean listVisible = true;
    // 控制播放控制面板显示与否
    private boolean controlsVisible;
    // 4秒后自动隐藏控制面板时间
    private long controlHideDelay = 4000L;
    // 当前的页码
    private int curPage = 1;
    // 分页的总记录数
    private int totalCount;
    // 查询到的列表数据
    private PageBean<ResVoAll> pageBean;
    // 查询播放背景图
    private PlayInfoProcess playInfoProcess;
    // 总页数
    private int pageCount;
    // 当前播放的作品
    private ResVoAll playResVo;
    // 当前背景图片数组中位置
    private int bgIndex;
    // 播放资源的类型
    private String playType;
    /**
     * 控制歌词是否已经加载
     */
    private boolean lrcLoaded;
    /**
     * 跳转时传入的播放位置
     */
    private int startPosition;
    /**
     * 播放的资源参数
     */
    private String resValue;
    /**
     * 控制是否展示切换播放背景图的消息
     */
    private boolean resumed;
    /**
     * 控制进度条是否开始拖动
     */
    private boolean seeking;

    /**
     * Number label of the currently selected list row; it is hidden while its row is selected and
     * made visible again when focus or selection moves.
     */
    private TextView lastNumberView;

    /**
     * True while the playlist itself holds focus; onKeyDown only pages the list in that state.
     */
    private boolean listFocused;

    /**
     * Read by handleBack: the activity is finished on back only when this is zero and the control
     * bar is hidden.
     */
    private double progressRatio;
    /**
     * 记录最近获取到焦点的view
     */
    private View focusedView;

    /**
     * Created on the activity's thread, so every UI update posted through it runs on the main
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is only meaningful for MSG_SEEK_TO, where it holds the seek bar progress chosen
            // by the user.
            int arg1 = msg.arg1;
            int id = msg.what;
            switch (id) {
                // 更新主页的展示
                case MSG_UPDATE_PROGRESS:
                    scheduleTick();
                    break;
                // 隐藏控制面板
                case MSG_HIDE_CONTROLS:
                    hideControlBar();
                    hideListPanel();
                    break;
                // 切换背景
                case MSG_SWITCH_BG:
                    switchBgImage();
                    break;
                // 切换歌词时间
                case MSG_SEEK_TO:
                    seekTo(arg1);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_audio);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets switchBgImage actually change images; while the activity is paused it only
        // reschedules itself.
        resumed = true;
        Logger.log(logTag, "onResume: ");
        // This runs on every resume, not only on create. The launch extras are applied once, and
        // later resumes only refresh the UI.
        handleIntent();
        // Restart the auto-hide countdown so that panels visible on return disappear after
        // controlHideDelay.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
        if (mediaControlView != null) {
            mediaControlView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(logTag, "onStart: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Logger.log(logTag, "pause: ");
        // Stop the polling loop while hidden. refreshPage, msgReqUrlFromId, msgPrepared
        // and seekTo start it again. Background-switch messages keep being posted.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(logTag, "onStop: ");
    }

    @Override
    protected void init() {
        super.init();
        // Views must be bound before updateVisibility and setListeners read them; mediaControlView
        // must already exist here because bindViews hands it the lyric and background views.
        bindViews();
        updateVisibility();
        setListeners();
        setPlayEndListener();
    }

    private void setPlayEndListener() {
        // The player reports a page number reqCur through this listener; the matching page bean is
        // fetched, and the page counters, the shown list and the adapter are all rebuilt from it.
        mediaPlayer.setOnEndResultListener(new MediaServicePlayer.OnEndResultListener() {
            @Override
            public void endResult(int reqCur) {
                Logger.log(logTag, "endResult: reqCur = " + reqCur);
                pageBean = mediaPlayer.getPageBean(reqCur);
                refreshAll();
            }
        });
    }

    @Override
    protected void createMediaControlView() {
        mediaControlView = new MediaControlView(this, mediaPlayer);
    }

    // 处理跳转携带的参数
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String value = bundle.getString("value");
                // The type and position extras are read on every resume, even after value has been
                // removed, so startPosition keeps the launch value unless the intent is replaced.
                playType = bundle.getString("type");
                startPosition = bundle.getInt("position");
                if (!TextUtils.isEmpty(value)) {
                    resValue = value;
                    intent.removeExtra("value");
                    Logger.log(logTag, "getIntentId: ");
                    // The same resource is already loaded: only refresh when the player is already
                    // at the requested position, otherwise jump within the current playlist
                    // without rebuilding it.
                    if (value.equals(mediaPlayer.getValue())) {
                        if (startPosition == mediaPlayer.getPositionAll()) {
                            refreshPage();
                        } else {
                            mediaPlayer.playPosition(startPosition, false);
                        }
                    } else {
                        // A different resource: hand the type, value and start position to the
                        // player so it builds a new playlist.
                        mediaPlayer.playTypePList(playType, resValue, 2, -1, startPosition);
                    }

                } else {
                    refreshPage();
                }
            }
        }
    }

    private void refreshPage() {
        // Polling starts first so the seek bar and lyrics catch up at once; resource details load
        // only if the player already reports that it is prepared.
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        checkResVo();
        pageBean = mediaPlayer.getPageBean();
        refreshAll();
    }

    /**
     * The order matters: refreshPageInfo sets curPage and pageCount, which refreshShowList prints
     * and which the adapter's convert uses for row numbering.
     */
    private void refreshAll() {
        refreshPageInfo();
        refreshShowList();
        refreshList();
    }

    private void refreshList() {
        // 刷新数据 加载页面
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        } else {
            initListView();
        }
    }


    // 绑定布局及对应的view
    private void bindViews() {
        // 背景ImageSwitcher
        bgSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
        // The factory must be set before the switcher is used; it creates the two full-screen
        // ImageViews that switchBgImage alternates between.
        bgSwitcher.setFactory(viewFactory);
        // 歌词view
        lrcView = (LrcView) findViewById(R.id.lrc_view);
        bgImageUp = (ImageView) findViewById(R.id.ivBg_up);

        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        listLayout = (RelativeLayout) findViewById(R.id.ll_lv);
        bottomControl = (RelativeLayout) findViewById(R.id.rel_bottom_control);
        progressBar = (SeekBar) findViewById(R.id.seek_bar);
        ((MediaControlView) mediaControlView).setViews(lrcView, bgImageUp);
    }

    private void updateVisibility() {
        // 控制列表面板显示
        if (listLayout.getVisibility() == View.VISIBLE) {
            listVisible = true;
        }
        // 控制播放面板显示
        if (bottomControl.getVisibility() == View.VISIBLE) {
            controlsVisible = true;
        }
        // 控制歌词显示状态
        if (lrcView.getVisibility() == View.VISIBLE) {
            bgImageUp.setVisibility(View.VISIBLE);
        } else {
            bgImageUp.setVisibility(View.INVISIBLE);
        }
    }

    private void setListeners() {
        // 快进快退监听
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mark a user drag so that updateSeekBar stops overwriting the thumb until seekTo
                // clears the flag.
                seeking = fromUser;
                if (fromUser) {
                    Logger.log(logTag, "onProgressChanged: progress = " + progress);
                    long total = mediaPlayer.getDuration();
                    // Dragging to the end, for example progress 180000 with duration 180000, skips
                    // to the next item instead of seeking; a duration of zero or less never takes
                    // this branch.
                    if (progress >= total && total > 0) {
                        seeking = false;
                        mediaPlayer.next();
                    } else {
                        // 发送进度条拖动变化的消息
                        Message message = handler.obtainMessage(MSG_SEEK_TO);
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 记录焦点变化
        rootLayout.getViewTreeObserver()
                .addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        // A focus change to null is ignored, which keeps the last remembered view.
                        if (newFocus != null) {
                            Logger.log(logTag, "onGlobalFocusChanged: newFocus = " + newFocus);
                            // Reveal the previously hidden row number whenever focus moves; it is
                            // hidden again below if focus lands on the list.
                            if (lastNumberView != null) {
                                lastNumberView.setVisibility(View.VISIBLE);
                            }
                            // Moving from the playlist to the iv_circulation view does not update
                            // focusedView, so showControlBar later returns focus to the list
                            // rather than to that view.
                            if (focusedView == null || !(focusedView.getId() == R.id.screenAudioListView
                                    && newFocus.getId() == R.id.iv_circulation)) {
                                focusedView = newFocus;
                                if (newFocus.getId() == R.id.screenAudioListView) {
                                    listFocused = true;
                                    if (lastNumberView != null) {
                                        lastNumberView.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    listFocused = false;
                                }
                            }

                        }
                    }
                });
    }

    // 初始化播放列表
    private void initListView() {
        listView = (ListView) findViewById(R.id.screenAudioListView);
        listAdapter = new CommonAdapter<ResVoAll>(this, showList, R.layout.item_screen_audio_listview) {

            @Override
            public void convert(ViewHolder holder, ResVoAll item) {
                // holder gives a page-relative position; for example row 2 on page 3 with pageSize
                // 9 is playlist index 2 + 2 * 9 = 20, shown as 21.
                int position = holder.getPosition();
                position = position + (curPage - 1) * pageSize;
                // 计算list实际位置（当可以切换页面时）
                holder.setText(R.id.tv_number, "" + (position + 1));
                holder.setText(R.id.tv_name, item.getName() + "--" + item.getArtistName());
                // The highlight compares absolute indexes, so the playing item is tinted only on
                // the page that contains it.
                if (position == mediaPlayer.getPositionAll()) {
                    holder.setTextColor(R.id.tv_name, R.color.login_backgrand);
                } else {
                    holder.setTextColor(R.id.tv_name, R.color.white);
                }
            }
        };
        listView.setAdapter(listAdapter);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row hides its own number and restores the previous row's, so at
                // most one number is hidden at a time.
                TextView textView = (TextView) view.findViewById(R.id.tv_number);
                if (lastNumberView != null) lastNumberView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);

                lastNumberView = textView;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log(logTag, "onNothingSelected: ");
                if (lastNumberView != null) lastNumberView.setVisibility(View.VISIBLE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(logTag, "onItemClick: " + position);
                // Clicks give page-relative positions; they are converted to the absolute playlist
                // index the same way as in convert before playing, and the list is redrawn to move
                // the highlight.
                mediaPlayer.playPosition(position + (curPage - 1) * pageSize, true);
                refreshList();
            }
        });
    }

    @Override
    protected void onMediaServiceReady() {
    }

    @Override
    protected void msgReqUrlFromId() {
        Logger.log(logTag, "msgReqUrlFromId: ");
        // 通过主动轮询刷新页面
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        // The list is rebuilt from whatever page bean the player currently holds.
        pageBean = mediaPlayer.getPageBean();
        refreshAll();
    }


    @Override
    protected void msgBufferingUpdate(int percent) {
        long duration = mediaPlayer.getDuration();
        if (duration > 0) {
            // duration is a long, so duration * percent is computed as a long before dividing; for
            // example 240000 at 25 percent gives a secondary progress of 60000.
            int progresss = (int) (duration * percent / 100);
            progressBar.setSecondaryProgress(progresss);
        }
    }

    @Override
    protected void msgPlayInfo(int what, int extra) {

    }

    @Override
    protected void msgCompletion() {

    }

    @Override
    protected void msgPrepared() {
        Logger.log(logTag, "msgPrepared: ");
        // Restart both timers: the panels hide after controlHideDelay, and the first poll runs
        // after 500 ms and then every second through scheduleTick.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        // Loads resource details now that preparation has been reported; checkResVo still checks
        // isPlayPrepared itself.
        checkResVo();
    }

    // 主动轮询机制
    private void scheduleTick() {
        // Each tick updates the lyrics and the seek bar, refreshes the control view, and posts
        // itself again one second later; the loop runs until onPause or onDestroy removes the
        // message.
        updateLrcTime();
        updateSeekBar();
        mediaControlView.prepareUi();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
    }


    // 检查播放资源并加载相关信息
    private void checkResVo() {
        Logger.log(logTag, "checkResVo: ");
        // Loading is skipped until the player reports isPlayPrepared; both refreshPage and
        // msgPrepared call this, so loading happens on whichever call comes after preparation.
        if (mediaPlayer != null && mediaPlayer.isPlayPrepared) {
            loadResVo();
        }
    }

    // 加载相关播放内容信息
    private void loadResVo() {
        // loadBgList reads the resource stored here, while loadLyric reads
        // mediaPlayer.getPlayResVo() directly.
        playResVo = mediaPlayer.getResVoAll();
        loadBgList();
        loadLyric();
    }

    // 进度条变化时对歌词变化的消息处理
    private void seekTo(int progress) {
        Logger.log(logTag, "seekTO: arg1 = " + progress);
        // The drag flag is cleared first so that the immediate poll below can move the seek bar
        // again.
        seeking = false;
        mediaPlayer.seek(progress);
        // The lyrics jump straight to the new position instead of waiting for the next tick.
        lrcView.seekLrc(progress);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    // 刷新页面信息
    private void refreshPageInfo() {
        // Page values come from the player's PageBean and not from local state, so paging keys
        // have no visible effect until a new bean is read.
        curPage = pageBean.getCur();
        totalCount = pageBean.getTotalCount();
        // 获取到总页数
        pageCount = (totalCount - 1) / pageSize + 1;
        Logger.log(logTag, "refreshTotalDate: mShowCur = " + curPage);
    }

    // 请求背景图片
    private void loadBgList() {
        if (playResVo != null) {
            // Created on first use and reused for later requests.
            if (playInfoProcess == null) playInfoProcess = new PlayInfoProcess(context);
            playInfoProcess.getPlayBgList(playResVo.getArtistCode(), playResVo.getCode(), bgListCallback, false);
        }
    }

    ResponseCallback bgListCallback = new ResponseCallback(PlayBgListResponse.class) {
        @Override
        public void onSuccess(Object result) {
            handleResponse((PlayBgListResponse) result);
        }

        public void handleResponse(PlayBgListResponse response) {
            // A non-success code keeps the previous images; on success the list is replaced and
            // the first switch is posted at once.
            if (response.getCode() == ConstantCode.code_success) {
                // 更新bgImages
                bgImages.clear();
                bgImages.addAll(response.getImages());
                handler.sendEmptyMessage(MSG_SWITCH_BG);
            }
        }
    };

    private long seekStepMs = 1000;

    private List<String> bgImages = new ArrayList<>();



    // 切换背景图片
    public void switchBgImage() {
        // With no images, or while paused, nothing is shown and the check repeats every 8 seconds,
        // so rotation starts by itself once images arrive or the activity resumes.
        if (bgImages == null || bgImages.size() <= 0 || !resumed) {
            handler.removeMessages(MSG_SWITCH_BG);
            handler.sendEmptyMessageDelayed(MSG_SWITCH_BG, 8000L);
            return;
        }
        // bgIndex can be past the end when a new, shorter list arrives; the else branch then
        // resets it to 0 for the next switch.
        if (bgIndex < bgImages.size()) {
            String url = bgImages.get(bgIndex);
            // Advance with wrap-around: with 3 images the index goes 0, 1, 2, 0.
            bgIndex = bgIndex + 1;
            if (bgIndex >= bgImages.size()) {
                bgIndex = 0;
            }
            // Relative paths get the image host prefix; absolute http or https URLs are used as
            // given.
            if (!url.contains("http://") && !url.contains("https://")) {
                url = Okhttps_host.Host_img + url;
            }
            Log.d(logTag, "setBgImage: url = " + url);
            bgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.anim_in1));
            bgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.anim_out1));
            // The image loads into the hidden view first; showNext then animates it in with
            // anim_in1 while the current view leaves with anim_out1.
            GlideUtils.simpleLoadPicture(context, url, (ImageView) bgSwitcher.getNextView(), true);

            // 设置透明背景
            bgSwitcher.setBackgroundResource(android.R.color.transparent);

            bgSwitcher.showNext();
            handler.removeMessages(MSG_SWITCH_BG);
            handler.sendEmptyMessageDelayed(MSG_SWITCH_BG, 8000L);
        } else {
            bgIndex = 0;
            handler.removeMessages(MSG_SWITCH_BG);
            handler.sendEmptyMessageDelayed(MSG_SWITCH_BG, 8000L);
        }
    }

    ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            // The switcher calls this to create its two child views; each one fills the switcher
            // and stretches the image with FIT_XY.
            ImageView imageView = new ImageView(ScreenAudioActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);//这里使用了全屏参数
            imageView.setLayoutParams(matchParent);
            return imageView;
        }
    };

    // 处理列表数据 对应所需展示 pageSize条
    private void refreshShowList() {
        // A null page bean leaves the current list and page text unchanged.
        if (pageBean != null) {
            // showList is the adapter's backing list, so it is cleared and refilled in place
            // rather than replaced.
            showList.clear();
            showList.addAll(pageBean.getDataList());
            if (!showList.isEmpty()) {
                Logger.log(logTag, "refreshShowListDate: mShowList.get(0).getName = " + showList.get(0).getName());
            }
            refreshCurText();
        }
    }

    // 刷新页码
    private void refreshCurText() {
        if (pageText == null) pageText = (TextView) findViewById(R.id.tv_cur);
        // Shows text such as 2/5, using the values set by refreshPageInfo.
        pageText.setText(curPage + "/" + pageCount);
    }

    private void loadLyric() {
        if (mediaPlayer.getPlayResVo() != null) {
            // Show a searching placeholder and stop time updates until the real lyrics arrive.
            lrcView.loadLrc(getString(R.string.search_lrc));
            lrcLoaded = false;
            String lrcCode = mediaPlayer.getPlayResVo().getLrc();
            // With the test flag on and an empty lyric code, the test lyric value is used; in
            // every other case the code is appended to the file host.
            if (TestCommon.TestPlayLrc && TextUtils.isEmpty(lrcCode)) {
                lrcCode = TestPlayUrl.testLrc;
            } else {
                lrcCode = Okhttps_host.Host_file + lrcCode;
            }

            requestLyric(lrcCode);
        }
    }

    private void requestLyric(String lrcUrl) {
        HttpRequestHelper.get(context, lrcUrl, new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                showLyric(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.log(logTag, "onError: ");
                // On failure the placeholder is replaced by a no-lyrics label and lrcLoaded stays
                // false, so updateLrcTime keeps skipping.
                lrcView.setLabel(getString(R.string.none_lrc));
            }

            public void showLyric(String lrc, int id) {
                lrcView.loadLrc(lrc);
                // Polls start moving the lyric position only after a successful load.
                lrcLoaded = true;
            }
        });
    }

    // 更新歌词位置
    public void updateLrcTime() {
        if (lrcLoaded && lrcView.getVisibility() != View.INVISIBLE && mediaPlayer != null && lrcView != null) {
            long curtime = mediaPlayer.getCurrentDuration();
            lrcView.updateTime(curtime);
        }
    }

    // 更新进度条
    private void updateSeekBar() {
        // During a drag the bar is left to the user; a negative current time is skipped so the bar
        // does not jump back.
        if (seeking || progressBar == null || mediaPlayer == null) return;
        long curtime = mediaPlayer.getCurrentDuration();
        if (curtime < 0) {
            return;
        }
        long duration = mediaPlayer.getDuration();
        // Progress and max share the units of getCurrentDuration and getDuration, which also reach
        // mediaPlayer.seek through the drag listener and seekTo.
        progressBar.setProgress((int) curtime);
        progressBar.setMax((int) duration);
    }

    protected void hideListPanel() {
        //需要判断是否展示状态更改状态
        if (listLayout.getVisibility() == View.VISIBLE && !animating) {
            listVisible = false;
            AnimUtils.translAnim(listLayout, "right", new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel becomes INVISIBLE only when the slide ends, and that is the state
                    // showListPanel checks before sliding it back.
                    listLayout.setVisibility(View.INVISIBLE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    protected void showListPanel() {
        // The panel only slides in from INVISIBLE; a panel that is mid-hide is still VISIBLE and
        // animating, so it is left alone.
        if (listLayout.getVisibility() == View.INVISIBLE && !animating) {
            listVisible = true;
            AnimUtils.translAnim(listLayout, "left", new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel is made visible at the start of the animation so that it is drawn
                    // while sliding in.
                    listLayout.setVisibility(View.VISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Returns true only when the bar was hidden and starts sliding in now; even when the bar is
     * already visible, it still restarts the hide timer and brings back the list panel.
     */
    protected boolean showControlBar() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlHideDelay);
        showListPanel();
        if (controlsVisible) {
            return false;
        }
        controlsVisible = true;
        AnimUtils.translAnim(bottomControl, "up", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomControl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Focus goes back to the last remembered view, so the user continues where they left off
        // once the panels reappear.
        if (focusedView != null) FocusUtil.requestFocus(focusedView);
        return true;
    }

    // 隐藏下方控制面板
    private void hideControlBar() {
        // A second hide message does nothing once the flag has been cleared.
        if (!controlsVisible) {
            return;
        }
        controlsVisible = false;
        AnimUtils.translAnim(bottomControl, "down", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The seek bar is removed at the start of the slide down, and showControlBar
                // restores it only when its own slide finishes.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomControl.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 在activity页面的点击返回事件
     */
    public boolean handleBack() {
        if (listVisible) {
            handler.sendEmptyMessage(MSG_SHOW_LIST);
        }
        // With the control bar up, back only posts a hide; only a press with the bar already
        // hidden can finish the activity, and then only when progressRatio is zero.
        if (controlsVisible) {
            handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        } else {
            if (progressRatio == 0) {
                // Cancel any pending toast so it does not linger after the screen closes.
                ToastUtil.cancel();
                finish();
            }
        }
        // Always true, so the default back handling never runs from here.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to handleBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
        } else {
            // ActivityUtils computes a target page from keyCode, curPage and pageCount; the key is
            // consumed only if that page differs from curPage.
            if (listFocused && pageCount > 0) {
                int nextTotal = ActivityUtils.changeDataHorizontalKey(keyCode, curPage, pageCount);
                if (nextTotal != curPage) {
                    // This only asks the player for that page; curPage and the list change later,
                    // when a new page bean is read through refreshAll.
                    mediaPlayer.getPageBeanFromCur(nextTotal);
                    return true;
                }
            }

            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume and back keys bypass the control-bar logic.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        // For any other key, showing the bar consumes the event when the bar was hidden, so the
        // first press only reveals the controls; once the bar is visible, keys reach the normal
        // dispatch.
        return showControlBar() || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, "onDestroy: ");
        // All pending ticks, hide messages and background messages are dropped so none runs after
        // the activity is gone; the media service is then stopped.
        handler.removeCallbacksAndMessages(null);
        stopMediaService();
    }
}
