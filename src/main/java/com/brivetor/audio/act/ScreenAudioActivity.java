/*
 * Runs a full-screen audio playback page with a paged song list, a seek bar, scrolling lyrics and
 * a rotating background slideshow, all driven by the media service player inherited from
 * MediaServiceActivity. Intent extras choose what to play once the service is bound. The player's
 * page data then fills the nine-row list, and its prepare callback starts the background and lyric
 * loads for the current track. One Handler runs the timed work: a progress refresh each second,
 * hiding the list and bottom controls after four seconds without keys, and a background image
 * change every eight seconds. Key presses reveal the hidden panels and page the list when it has
 * focus, while back hides the panels before it finishes the activity.
 */
package com.brivetor.audio.act;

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

import com.zhy.http.okhttp.callback.StringCallback;
import com.dr.iptv.msg.res.play.PlayBgListResponse;
import com.dr.iptv.util.PageBean;
import com.brivetor.audio.R;
import com.brivetor.audio.control.ScreenAudioControl;
import com.brivetor.audio.lrc.LrcView;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.adapter.CommonAdapter;
import com.brivetor.util.adapter.ViewHolder;
import com.brivetor.util.Logger;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.constant.TestPlayUrl;
import com.brivetor.common.util.AnimUtils;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.ContextUtil;
import com.brivetor.http.helper.HttpHelper;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PlayInfoProcess;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Overrides the MediaServiceActivity hooks for service binding and player events, and draws the UI
 * from the player's current page and track.
 */
public class ScreenAudioActivity extends MediaServiceActivity {

    /**
     * What codes handled by the handler below; MSG_UPDATE_PROGRESS reposts itself each second, so
     * removing it (as onPause does) ends that chain.
     */
    private final static int MSG_UPDATE_PROGRESS = 2;
    private final static int MSG_HIDE_LIST = 4;
    private final static int MSG_HIDE_CONTROLS = 5;
    private final static int MSG_BG_IMAGE = 6;
    private final static int MSG_SEEK_TO = 7;

    private PlayInfoProcess playInfoProcess;
    private ResVoAll playResVo;
    private LrcView lrcView;
    private RelativeLayout rel_root;

    private boolean lrcLoaded;//歌词加载完成后才随播放进度滚动
    private ListView mShowListView;
    private List<ResVoAll> mShowList = new ArrayList<>();
    private RelativeLayout ll_lv;
    /**
     * True when the list panel was last shown, false once a hide slide starts; handleBackPress
     * reads it.
     */
    private boolean mShowLvLeft = true;

    /**
     * True while the bottom control block is shown or sliding in, so show and hide each animate
     * once per change of state.
     */
    private boolean mHint = true;

    private ImageSwitcher bgSwitcher;
    private RelativeLayout rel_bottom_control;
    private SeekBar seekBar;

    /**
     * Lets setBgImage skip image changes while paused and keep polling instead.
     */
    private boolean resumed;
    /**
     * Milliseconds before MSG_HIDE_LIST hides both panels; onResume, msgPrepared and every key
     * through showBottomControl restart this timer.
     */
    private long mHideDelayThreadShold = 4000;
    //------------------------------------------

    private int curPage = 1;// 当前窗口的页数
    /**
     * Set by updatePageInfo from pageBean; totalPages is derived from it with pageSize.
     */
    private int totalCount; // 歌曲总条数
    private int totalPages;// 总页数
    private int pageSize = 9;// 9首歌曲为单位

    /**
     * Index in the whole song list, not in the visible page, since it is compared with
     * player.getPositionAll().
     */
    private int playPosition;//歌曲播放位置
    /**
     * Value of the last intent acted on, so a later onResume with the same extras only redraws
     * instead of resubmitting the list.
     */
    private String playValue;
    private String playType;

    /**
     * True while the list view holds focus; onKeyDown only pages the list in that state.
     */
    private boolean sr_mShow = false;// 列表是否获得焦点
    /**
     * Number label of the selected row, hidden while selected and made visible again when
     * selection or focus moves.
     */
    private TextView ruoKongBean;

    private PageBean<ResVoAll> pageBean;

    private CommonAdapter<ResVoAll> adapter;

    /**
     * True while the user drags the seek bar, so updateSeekBar does not pull the thumb back during
     * the drag.
     */
    private boolean seeking;
    private TextView cur;

    private View mBottomControl;


    private ImageView ivCirculation;
    /**
     * Last focused view, focused again when the bottom control reappears.
     */
    private View currentFocus;
    /**
     * Image paths from the background list response, shown in turn by setBgImage using
     * bgImageIndex.
     */
    private List<String> bgImages = new ArrayList<>();
    /**
     * Builds the ImageSwitcher's child views; each fills the switcher and stretches its image with
     * FIT_XY.
     */
    ViewSwitcher.ViewFactory imageViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            ImageView imageView = new ImageView(ScreenAudioActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    };
    private ImageView ivBg_up;

    private String logTag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initViews looks views up by id.
        setContentView(R.layout.activity_screen_audio);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Logger.log(logTag, "onResume: ");
        // The list goes to the player only once the service is bound: onMediaServiceReady
        // handles the intent the first time.
        if (serviceConnected) {
            handleIntent();
        }

        // Restarts the hide timer so panels left visible on return slide away after the delay.
        handler.removeMessages(MSG_HIDE_LIST);
        handler.sendEmptyMessageDelayed(MSG_HIDE_LIST, mHideDelayThreadShold);
        if (mediaControl != null) {
            mediaControl.onResume();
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

        // Stops the progress chain while paused; loadPageAndRefresh, msgPrepared, msgReqUrlFromId
        // or seekTo start it again.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(logTag, "onStop: ");
    }

    @Override
    protected void onMediaServiceReady() {
        // First handling of the intent, because onResume can run before the service is bound.
        handleIntent();
    }

    @Override
    protected void init() {
        // Views must exist before the visibility checks and listeners, and initViews casts
        // mediaControl, so it must already be set when initViews runs.
        super.init();
        initViews();       // 初始化声音播放页面VIEW
        updateViewVisibility();
        setupListeners();
        bindPlayerCallback();
    }

    private void bindPlayerCallback() {
        // The player reports a page number here; that page's data replaces pageBean and the list,
        // numbering and page label are redrawn.
        player.setOnEndResultListener(new MediaServicePlayer.OnEndResultListener() {
            @Override
            public void endResult(int reqCur) {
                Logger.log(logTag, "endResult: reqCur = "+reqCur);
                pageBean = player.getPageBean(reqCur);
                refreshAll();
            }
        });
    }

    @Override
    protected void initMediaControl() {
        mediaControl = new ScreenAudioControl(this, player);
    }

    /**
     * 获取上个页面传入的参数
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        String value = bundle.getString("value");
        playType = bundle.getString("type");
        playPosition = bundle.getInt("position");
        if (!TextUtils.isEmpty(value) && !value.equals(playValue)) {
            playValue = value;
            Logger.log(logTag, "getIntentId: ");
            if (value.equals(player.getValue())) {
                if (playPosition == player.getPositionAll()) {
                    loadPageAndRefresh();
                } else {
                    player.playPosition(playPosition, false);
                }
            } else {
                //音乐数据提交到播放器中播放
                player.playTypePList(playType, playValue, 2, -1, playPosition);
            }
        } else {
            loadPageAndRefresh();
        }
    }

    private void loadPageAndRefresh() {
        // Starts the progress chain, loads the background and lyrics if the player is prepared,
        // then redraws the list from the player's current page.
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        checkResVo();
        pageBean = player.getPageBean();
        refreshAll();
    }

    private void refreshAll() {
        // updatePageInfo must run first: it sets curPage, which the page label and the row numbers
        // in convert depend on. pageBean must be non-null here, since updatePageInfo reads it
        // directly.
        updatePageInfo();
        refreshShowList();
        notifyListChanged();
    }


    /**
     * 将链表数据交给适配器
     */
    private void notifyListChanged() {
        // The adapter is created on the first refresh and bound to mShowList, which is refilled in
        // place, so later refreshes only notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            setupListView();
        }
    }

    private void initViews() {
        bgSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
        bgSwitcher.setFactory(imageViewFactory);

        lrcView = (LrcView) findViewById(R.id.lrc_view);
        ivBg_up = (ImageView) findViewById(R.id.ivBg_up);
        rel_root = (RelativeLayout) findViewById(R.id.rel_root);
        ll_lv = (RelativeLayout) findViewById(R.id.ll_lv);
        rel_bottom_control = (RelativeLayout) findViewById(R.id.rel_bottom_control);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        ((ScreenAudioControl) mediaControl).setLrcView(lrcView,ivBg_up);
    }

    private void updateViewVisibility() {
        // Syncs the show flags with the layout's initial visibility; ivBg_up follows the lyric
        // view.
        if (ll_lv.getVisibility() == View.VISIBLE) {
            mShowLvLeft = true;
        }
        if (rel_bottom_control.getVisibility() == View.VISIBLE) {
            mHint = true;
        }
        if (lrcView.getVisibility() == View.VISIBLE) {
            ivBg_up.setVisibility(View.VISIBLE);
        } else {
            ivBg_up.setVisibility(View.INVISIBLE);
        }
    }

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from updateSeekBar pass fromUser false, which
                // also clears the flag.
                seeking = fromUser;
                if (fromUser) {
                    Logger.log(logTag, "onProgressChanged: progress = "+progress);
                    long duration = player.getDuration();
                    // Progress and max are milliseconds, since updateSeekBar sets max to the
                    // duration. With a duration of 200000, dragging to 200000 skips to the next
                    // song instead of seeking.
                    if (progress >= duration && duration > 0) {
                        // 当按住进度条拖动到末尾时，直接播放下一首歌曲
                        seeking = false;
                        player.next();
                    } else {
                        // Each drag step posts one MSG_SEEK_TO carrying the target milliseconds in
                        // arg1.
                        Message msg = handler.obtainMessage(MSG_SEEK_TO);
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Tracks focus across the whole layout, so that sr_mShow, currentFocus and the selected
        // row's number stay in step with focus.
        rel_root.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus == null) {
                    return;
                }
                Logger.log(logTag, "onGlobalFocusChanged: newFocus = "+newFocus);
                //新获得焦点 ，数字显示
                if (ruoKongBean != null) {
                    ruoKongBean.setVisibility(View.VISIBLE);
                }


                // A move from the list to iv_circulation is ignored, so currentFocus and sr_mShow
                // still point at the list and focus returns to the list when the controls
                // reappear.
                if (currentFocus != null
                        && currentFocus.getId() == R.id.screenAudioListView
                        && newFocus.getId() == R.id.iv_circulation) {
                    return;
                }
                currentFocus = newFocus;

                if (newFocus.getId() == R.id.screenAudioListView) {
                    sr_mShow = true;
                    //列表获得焦点时隐藏选中项的序号
                    if (sr_mShow && ruoKongBean != null) {
                        ruoKongBean.setVisibility(View.INVISIBLE);
                    }

                } else {
                    sr_mShow = false;
                }
            }
        });
    }

    private void setupListView() {
        mShowListView = (ListView) findViewById(R.id.screenAudioListView);
        adapter = new CommonAdapter<ResVoAll>(this, mShowList, R.layout.item_screen_audio_listview) {
            @Override
            public void convert(final ViewHolder holder, final ResVoAll resVo) {
                // Row numbers run across pages: on page 3, row index 2 gives pos 2 + 2 * 9 = 20,
                // shown as 21, and it is highlighted when it equals the player's overall position.
                int pos = holder.getPosition() + (curPage - 1) * pageSize;
                holder.setText(R.id.tv_number, pos + 1 + "");
                holder.setText(R.id.tv_name, resVo.getName() + "--" + resVo.getArtistName());
                if (pos == player.getPositionAll()) {
                    holder.setTextColorRes(R.id.tv_name, R.color.login_backgrand);
                } else {
                    holder.setTextColorRes(R.id.tv_name, R.color.white);
                }
            }
        };
        mShowListView.setAdapter(adapter);

        // 监听选中item，隐藏选中项的序号
        mShowListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Restores the previous row's number before hiding the new one, so only the
                // selected row lacks its number.
                TextView numberTv = (TextView) view.findViewById(R.id.tv_number);
                if (ruoKongBean != null) {
                    ruoKongBean.setVisibility(View.VISIBLE);
                }
                //选中后隐藏序号
                numberTv.setVisibility(View.INVISIBLE);
                ruoKongBean = numberTv;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log(logTag, "onNothingSelected: ");
                if (ruoKongBean != null) {
                    ruoKongBean.setVisibility(View.VISIBLE);
                }
            }
        });


        mShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Logger.log(logTag, "onItemClick: "+position);
                // position is the row within the visible page; the player takes the position in
                // the whole list, as the row numbers show it.
                player.playPosition(position + (curPage - 1) * pageSize, true);
                // Redraws the rows so the highlight moves to the clicked song.
                notifyListChanged();
            }
        });
    }

    @Override
    protected void msgReqUrlFromId() {
        Logger.log(logTag, "msgReqUrlFromId: ");
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        pageBean = player.getPageBean();
        refreshAll();
    }

    @Override
    protected void msgBufferingUpdate(int percent) {
        // Converts the buffered percent to milliseconds to match the seek bar's max: 40 percent of
        // 180000 gives 72000. With an unknown duration (0 or less) the bar is left alone.
        long duration = player.getDuration();
        if (duration <= 0) {
            return;
        }
        seekBar.setSecondaryProgress((int) (percent * duration / 100));
    }

    @Override
    protected void msgPrepared() {
        // Restarts the hide timer and the progress chain (first tick after 500 ms), then loads the
        // background and lyrics now that the player is prepared.
        Logger.log(logTag, "msgPrepared: ");
        handler.removeMessages(MSG_HIDE_LIST);
        handler.sendEmptyMessageDelayed(MSG_HIDE_LIST, mHideDelayThreadShold);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);

        checkResVo();
    }


    @Override
    protected void msgCompletion() {

    }

    @Override
    protected void msgPlayInfo(int status, int cause) {

    }

    /**
     * All timed UI work runs through this handler on the thread that created the activity; arg1 is
     * only read as a position for MSG_SEEK_TO.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int pos = msg.arg1;
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    refreshProgressUi();
                    break;
                case MSG_HIDE_LIST:
                    // One timeout hides both the bottom control block and the list panel.
                    hideBottomControl();
                    hideListPanel();
                    break;
                case MSG_BG_IMAGE:
                    setBgImage();
                    break;
                case MSG_SEEK_TO:
                    seekTo(pos);
                    break;
                default:
                    break;
            }
            ;
        }
    };


    private long mReqImageTime = 1000;

    /**
     * Each tick updates the lyrics, seek bar and time labels, then schedules the next tick one
     * second later, which forms the progress chain.
     */
    private void refreshProgressUi() {

        updateLrcTime();

        updateSeekBar();

        mediaControl.updateTimeUi();

        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);//1s

    }


    private void checkResVo() {
        Logger.log(logTag, "checkResVo: ");
        // Track details come from the player, so nothing loads until playback is prepared.
        if (player == null || !player.isPlayPrepared) {
            return;
        }
        setBgImageFromResVo();

    }

    private void setBgImageFromResVo() {
        // Sends the background list request and starts the lyric load for the same track.
        playResVo = player.getResVoAll();
        requestBgList();
        loadLrc();
    }

    private void seekTo(int progress) {
        Logger.log(logTag, "seekTO: arg1 = " + progress);
        // Clears the drag flag so the next tick can move the thumb, moves the lyrics to the new
        // time and replaces any pending tick with an immediate one.
        seeking = false;
        player.seek(progress);
        lrcView.onDrag(progress);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * 获取链表中的数据
     */
    private void updatePageInfo() {
        curPage = pageBean.getCur();
        totalCount = pageBean.getTotalCount();
        // Ceiling division: 20 songs give 19 / 9 + 1 = 3 pages, 18 give 2, and 0 give 1, because
        // -1 / 9 truncates to 0.
        totalPages = (totalCount - 1) / pageSize + 1;
        Logger.log(logTag, "refreshTotalDate: mShowCur = " + curPage);
    }


    /**
     * Only a success code replaces the image list; any other response keeps the previous images
     * cycling.
     */
    ResponseCallback playBgListCallback = new ResponseCallback(PlayBgListResponse.class) {
        @Override
        public void onSuccess(Object o) {
            handleBgList((PlayBgListResponse) o);
        }

        public void handleBgList(PlayBgListResponse bean) {
            if (bean.getCode() == ConstantCode.code_success) {
                bgImages.clear();
                bgImageIndex = 0;
                bgImages.addAll(bean.getImages());
                // Shows the first new image at once; setBgImage then schedules each later change.
                handler.sendEmptyMessage(MSG_BG_IMAGE);
            }
        }
    };

    private void requestBgList() {
        if (playResVo == null) {
            return;
        }
        if (playInfoProcess == null) {
            // Created once, on the first background request.
            playInfoProcess = new PlayInfoProcess(context);
        }
        playInfoProcess.getPlayBgList(playResVo.getArtistCode(), playResVo.getCode(), playBgListCallback, false);
    }

    private int bgImageIndex = 0;

    /**
     * 设置背景图
     */
    public void setBgImage() {
        // With no images, while paused, or with an out-of-range index, it only polls again in 8
        // seconds, which keeps the slideshow chain alive.
        if (bgImages == null || bgImages.size() <= 0 || !resumed || bgImageIndex >= bgImages.size()) {
            handler.removeMessages(MSG_BG_IMAGE);
            handler.sendEmptyMessageDelayed(MSG_BG_IMAGE, 1000 * 8);
            return;
        }

        String url = bgImages.get(bgImageIndex);
        // Wraps around: with 3 images, showing index 2 resets the index to 0 for the next round.
        bgImageIndex++;
        if (bgImageIndex >= bgImages.size()) {
            bgImageIndex = 0;
        }

        // Relative paths are prefixed with the image host; full http or https URLs are used as
        // they are.
        if (!url.contains("http://") && !url.contains("https://")) {
            url = Okhttps_host.Host_img + url;
        }
        Log.d(logTag, "setBgImage: url = " + url);

        // The image loads into the hidden child, then showNext swaps the children using the in and
        // out animations.
        bgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.anim_in1));
        bgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.anim_out1));
        ImageLoader.loadImage(context, url, ((ImageView) bgSwitcher.getNextView()), true);
        bgSwitcher.setBackgroundResource(android.R.color.transparent);
        bgSwitcher.showNext();

        handler.removeMessages(MSG_BG_IMAGE);
        handler.sendEmptyMessageDelayed(MSG_BG_IMAGE, 1000 * 8);
    }


    /**
     * 当反馈数据需要修改 页数显示的时候  调用
     */
    private void refreshShowList() {
        if (pageBean == null) {
            return;
        }
        // Refilled in place because the adapter keeps this same list object.
        mShowList.clear();
        mShowList.addAll(pageBean.getDataList());
        if (!mShowList.isEmpty()) {
            Logger.log(logTag, "refreshShowListDate: mShowList.get(0).getName = " + mShowList.get(0).getName());
        }

        updatePageText();
    }


    /**
     * 展示页数 3/10
     */
    private void updatePageText() {
        // Looked up once and cached; the text reads like "3/10" for page 3 of 10.
        if (cur == null) {
            cur = (TextView) findViewById(R.id.tv_cur);
        }
        cur.setText(curPage + "/" + totalPages);
    }


    private void loadLrc() {
        //播放信息为空时不加载歌词
        if (player.getPlayResVo() == null) {
            return;
        }
        // Shows the searching label and clears lrcLoaded, so updateLrcTime stops scrolling until
        // the new lyrics arrive.
        lrcView.loadLrc(getString(R.string.search_lrc));
        lrcLoaded = false;

        String url = player.getPlayResVo().getLrc();

        // The test lyric URL is used only when the test flag is on and the track has no lyric
        // path; otherwise the path is appended to the file host.
        if (TestCommon.TestPlayLrc && TextUtils.isEmpty(url)) {
            url = TestPlayUrl.testLrc;
        } else {
            url = Okhttps_host.Host_file + url;
        }
        loadLrcFromUrl(url);
    }

    private void loadLrcFromUrl(String url) {
        // Asynchronous: on success the lyrics replace the label and enable scrolling; on error the
        // no-lyrics label is shown and lrcLoaded stays false.
        HttpHelper.get(context, url, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                onLrcLoaded(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.log(logTag, "onError: ");
                lrcView.setLabel(getString(R.string.none_lrc));
            }

            public void onLrcLoaded(String response, int id) {
                lrcView.loadLrc(response);
                lrcLoaded = true;
            }
        });
    }

    /**
     * 更新歌词时间
     */
    public void updateLrcTime() {
        // Skips the update until lyrics are loaded and while the lyric view is invisible.
        if (!lrcLoaded){
            return;
        }
        if (lrcView.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (player != null && lrcView != null) {
            long time = player.getCurrentDuration();
            lrcView.updateTime(time);
        }
    }


    private void updateSeekBar() {
        // Skips the update during a drag. A negative position leaves the bar unchanged; otherwise
        // max is set to the duration in milliseconds on each tick.
        if (seeking) {
            return;
        }
        if (null == seekBar || null == player) {
            return;
        }

        long current = player.getCurrentDuration();// 当前播放的时间

        if (current < 0) {
            return;
        }
        long duration = player.getDuration();// 总时长
        seekBar.setProgress((int) current);
        seekBar.setMax((int) duration);
    }

    /**
     * 隐藏右边列表页
     */
    protected void hideListPanel() {
        // listAnimating blocks a new slide while one is running; the panel only becomes invisible
        // when the slide ends.
        if (ll_lv.getVisibility() == View.VISIBLE && !listAnimating) {
            mShowLvLeft = false;
            AnimUtils.slide(ll_lv, "right", new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    listAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_lv.setVisibility(View.INVISIBLE);
                    listAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * True from the start to the end of a list panel slide.
     */
    private boolean listAnimating;

    /**
     * 展示右边的页面
     */
    protected void showListPanel() {
        // The panel is made visible as the slide starts so it can be seen sliding in.
        if (ll_lv.getVisibility() == View.INVISIBLE && !listAnimating) {
            mShowLvLeft = true;
            AnimUtils.slide(ll_lv, "left", new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ll_lv.setVisibility(View.VISIBLE);
                    listAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 展示底部控制块
     *
     * @return 是否展示了底部控制块
     */
    protected boolean showBottomControl() {
        // Every key restarts the hide timer and brings back the list. The method returns true only
        // when the bottom block was hidden, so dispatchKeyEvent consumes the key that reveals it.
        handler.removeMessages(MSG_HIDE_LIST);
        handler.sendEmptyMessageDelayed(MSG_HIDE_LIST, mHideDelayThreadShold);

        showListPanel();

        if (mHint) {
            return false;
        }
        mHint = true;


        AnimUtils.slide(rel_bottom_control, "up", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rel_bottom_control.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (currentFocus != null) {
            // Puts focus back where it was before the controls hid.
            CommonUtil.requestFocus(currentFocus);
        }
        return true;
    }

    /**
     * 隐藏底部控制块
     */
    private void hideBottomControl() {

        // mHint is cleared before the slide, so a key during the slide shows the block again. The
        // seek bar is removed from layout at the start and the block hidden at the end.
        if (!mHint) {
            return;
        }
        mHint = false;

        AnimUtils.slide(rel_bottom_control, "down", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                seekBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rel_bottom_control.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private double exitTime = 0;

    /**
     * @return 应用UI级别上已经处理了返回键事件，不用再向下处理。
     */
    public boolean handleBackPress() {
        // While the bottom block is shown, back hides both panels through MSG_HIDE_LIST and is
        // consumed. Otherwise the activity finishes. It returns true in every case.
        if (mShowLvLeft) {
            handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        }

        if (mHint) {
            handler.sendEmptyMessage(MSG_HIDE_LIST);
            return true;
        }

        if (exitTime == 0) {
            ToastUtil.cancel();
            finish();
        }
        return true;
    }

    /**
     * 所有监听的遥控器都通过这个方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here because dispatchKeyEvent passes it straight through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        }

        if (sr_mShow && totalPages > 0) {
            // When the list has focus, a result other than curPage means the key asked for another
            // page, which is requested from the player and the key is consumed.
            int result = ContextUtil.clampKeyIndex(keyCode, curPage, totalPages);
            if (result != curPage) {// 如果点击到上一页下一页
                player.getPageBeanFromCur(result);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys pass through without waking the controls.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {// 返回事件
            // Runs for key down and key up events alike, so both restart the hide timer.
            if (showBottomControl()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private final static int MSG_UNUSED = 8;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, "cancelRequest: ");
        // Removes every pending progress, seek, hide and background message so none runs after
        // destruction, then stops the media service.
        handler.removeCallbacksAndMessages(null);
        stopMediaService();
    }
}
