/*
 * Abstract playback screen built on MediaServiceActivity: it binds its views, puts a video surface
 * into the frame, and sets up a paged play list and listeners; once the media service reports
 * ready it reads the intent extras and asks the player for a typed play list. A single Handler
 * runs all timed work: one-second progress ticks, delayed seeks from the seek bar, auto-hiding of
 * controls and list, and skipping to the next item, and it ignores messages while isResumed is
 * false. Player callbacks reload the current page of items from the player's PageBean and restart
 * the progress ticks. Keys show the controls, page the list when it has focus, and drive the
 * player through media keys. Leaving the screen takes two back presses within three seconds.
 */
package com.brivetor.audio.act;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.WindowManager;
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
import com.brivetor.audio.R;
import com.brivetor.audio.control.VideoControl;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.audio.service.media.MediaServicePlayer;
import com.brivetor.util.Logger;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.util.adapter.CommonAdapter;
import com.brivetor.util.adapter.ViewHolder;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.util.AnimationHelper;
import com.brivetor.common.util.ContextUtil;
import com.brivetor.common.view.ScrollTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页面基类
 */
public abstract class BasePlayActivity extends MediaServiceActivity {
    private String logTag = "BasePlayActivity";

    private RelativeLayout rootLayout;
    private RelativeLayout controlLayout;
    private RelativeLayout listLayout;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;


    private ListView audioListView;
    /**
     * Adapter bound to mediaList, which only ever holds the items of the current page.
     */
    private CommonAdapter<ResVoAll> listAdapter;

    /**
     * Number label of the selected list row, hidden while that row is selected and made visible
     * again when selection or focus moves.
     */
    private TextView selectedNumberView;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView currentPageView;

    protected SeekBar seekBar;
    private ScrollTextView titleText;

    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    /**
     * Set true and false by the surface callbacks through onSurfaceCreated and onSurfaceDestroyed.
     */
    protected boolean surfaceReady;
    protected PlayResVo playResVo;

    /**
     * The adapter keeps this same instance, so refreshListData clears and refills it rather than
     * replacing it.
     */
    private List<ResVoAll> mediaList = new ArrayList<>();


    /**
     * Last focused view, given focus back when the controls reappear.
     */
    private View focusedView;
    /**
     * True only while the list view itself has focus; gates hiding of the row number and key
     * paging in onKeyDown.
     */
    private boolean listHasFocus;
    private boolean typeIsPoint;

    /**
     * Hides both controls and play list; every showControls and msgPrepared call moves it
     * hideUiDelayMs into the future.
     */
    private static final int MSG_HIDE_UI = 51;

    /**
     * arg1 carries the target position in milliseconds.
     */
    private static final int MSG_SEEK = 52;

    private static final int MSG_PROGRESS = 54; // 开始播放视频时，定时及更新播放进度

    private static final int MSG_NEXT = 55;

    /**
     * True while the user drags the seek bar; keeps updateProgressBar from overwriting the drag
     * until the delayed seek clears it.
     */
    protected boolean userSeeking;

    private String type;
    private String value;
    private String fileName;
    private int position;

    /**
     * Rows per page used to turn a row into an absolute index: row 2 on page 3 is (3 - 1) * 9 + 2
     * = 20.
     */
    private int pageSize = 9;

    private int totalCount;

    private int totalPage;

    private int mediaType;


    /**
     * One-based page number, taken from the player's page data.
     */
    private int currentPage = 1;
    protected MessageHandler messageHandler = new MessageHandler();

    public class MessageHandler extends Handler {
        
      
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving while not resumed are dropped, which also ends the MSG_PROGRESS
            // chain; onResume restarts it through startProgressUpdates.
            if (! isResumed) {
                return;
            }
            
            int what = msg.what;
            int arg1 = msg.arg1;
            switch (what) {
            case MSG_HIDE_UI:
                hideControls();
                hidePlayList();
                break;
            case MSG_SEEK:
                seekTo(arg1);
                break;
            case MSG_PROGRESS:
                onProgressTick();
                break;
            case MSG_NEXT:
                player.next();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Starts true, so the first MSG_HIDE_UI runs the hide animation.
     */
    private boolean controlsVisible = true;
    private boolean playListShowing;
    /**
     * Set while the list slides out, so a second hide request does not start another animation.
     */
    private boolean listAnimating;
    /**
     * Milliseconds; zeroed for each new item until updateProgressBar recomputes it.
     */
    private int durationMs;

    /**
     * Debounce for seek bar drags; only the last position held this long is sought.
     */
    private long seekDelayMs = 500;
    private long hideUiDelayMs = 4000;
    private int forwardSeekMs = 15000;
    private int rewindSeekMs = 5000;

    private int currentPosition;
    private AnimationHelper animationHelper;

    private PageBean<ResVoAll> pageBean ;
    /**
     * Buffering percent, 0 to 100, reported by msgBufferingUpdate.
     */
    private int bufferProgress;
    /**
     * Consecutive progress ticks with an unchanged position near the end; see updateProgressBar.
     */
    private int stuckCount;
    private int lastPosition;

    /**
     * Used as a flag: 0 means no recent back press, set to 1 on the first press and back to 0
     * three seconds later.
     */
    private long exitPressTime;
    /**
     * Toast layout inflated once and reused for every icon toast.
     */
    private View toastView;
    private ImageView toastImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init finds every view by id.
        setContentView(R.layout.act_media_service);
        
        init();
    }
    
    /**
     * bindViews must run first: initSurface uses frameLayout and listLayout, and initListeners
     * uses seekBar and rootLayout.
     */
    @Override
    protected void init() {
        super.init();
        
        bindViews();
        initSurface();
        initListView();
        initListeners();
    }

    /**
     * Playback starts from this callback, not from onCreate, so the play list is requested only
     * after the service is connected.
     */
    @Override
    protected void onMediaServiceReady() {
        Logger.log(logTag, "msgServiceConnection: ");
        initPlayback();
    }

    /**
     * readIntentExtras fills type, value, mediaType and position, which startPlayback passes to
     * the player, so the order matters.
     */
    private void initPlayback() {
        readIntentExtras();
        startPlayback();
    }
    
    /**
     * Runs when the player starts fetching an item: it starts progress ticks, shows the spinner,
     * clears the old duration and syncs the list to the page the player is showing.
     */
    @Override
    protected void msgReqUrlFromId() {
        Logger.log(logTag, "msgReqUrlFromId: getPositionAll = " + player.getPositionAll());
        messageHandler.sendEmptyMessage(MSG_PROGRESS); //开始进度

        progressBar.setVisibility(View.VISIBLE);
        resetDuration();
        currentPage = player.getShowCur();
        refreshListAdapter();
    }

    private void resetDuration() {
        durationMs = 0;
    }

    @Override
    protected void msgBufferingUpdate(int percent) {
        bufferProgress = percent;
    }

    @Override
    protected void msgCompletion() {
        // Spinner stays up between the end of one item and the next item's prepare.
        progressBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void msgPlayInfo(int statusCode, int totalDurationSeconds) {
    }
    
    /**
     * On prepare the spinner is hidden, the auto-hide timer re-armed and progress ticks restarted.
     */
    @Override
    protected void msgPrepared() {
        Logger.log(logTag, "msgPrepared: ");
        messageHandler.removeMessages(MSG_HIDE_UI);
        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_UI, hideUiDelayMs);
        progressBar.setVisibility(View.INVISIBLE);
        messageHandler.sendEmptyMessage(MSG_PROGRESS);
        // playResVo is taken from the player each time playback starts; until it is set,
        // updateProgressBar does nothing.
        playResVo = player.getPlayResVo();
    }
    
    private void initListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // b is the from-user flag, so programmatic setProgress calls leave userSeeking false.
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                userSeeking = b;
                if (b) {
                	Logger.log(logTag, "onProgressChanged: progress = " + i);
                	// Dragging to or past the end skips to the next item instead of seeking.
                	if (i >= durationMs) {
                		userSeeking = false;
                		player.next();
                	} else {

                		// Each drag step cancels the pending seek, so dragging 10000, 12000, 14000
                		// in quick succession sends one seek to 14000.
                		messageHandler.removeMessages(MSG_SEEK);
                		Message msg = messageHandler.obtainMessage(MSG_SEEK, i, 0);
                		messageHandler.sendMessageDelayed(msg, seekDelayMs);
                	}
                }
            }
        });
        
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Log.i(logTag, "onGlobalFocusChanged: newFocus = " + newFocus);
                if (newFocus == null) {
                    return;
                }

                // Any focus change first restores the number hidden in the previously selected
                // row.
                if (selectedNumberView != null) {
                    selectedNumberView.setVisibility(View.VISIBLE);
                }
                // Moving focus from the list to iv_circulation keeps focusedView on the list, so
                // showControls returns focus to the list.
                if (focusedView != null && focusedView.getId() == R.id.screenAudioListView  &&  newFocus.getId() == R.id.iv_circulation) {
                    return;
                }

                focusedView = newFocus;

                if (newFocus == audioListView) {
                    listHasFocus = true;
                    if (selectedNumberView != null) {
                        selectedNumberView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    listHasFocus = false;
                }
            }
        });
        
    }

    protected void readIntentExtras(){

        Bundle extras = getIntent().getExtras();
        // Without extras the fields keep their defaults: null strings, 0 and false.
        if (extras == null) {
            return;
        }
        
        fileName = extras.getString("file");
        value = extras.getString("value");
        type = extras.getString("type");
        position = extras.getInt("position");
        mediaType = extras.getInt("mediaType");
        typeIsPoint = extras.getBoolean("typeIsPoint");
        // mediaControl is created as a VideoControl in initMediaControl, which makes this cast
        // hold.
        if (typeIsPoint) {
            ((VideoControl)mediaControl).showYuan(typeIsPoint);
        }

    }

    /**
     * The end listener is registered and the display bound to the current holder before the play
     * list request goes to the player.
     */
    private void startPlayback() {
        initEndListener();
        onSurfaceCreated(surfaceHolder);
        player.playTypePList(type, value, 1, mediaType, position);
        player.setActivity(this);
    }




    protected void initEndListener() {
        player.setOnEndResultListener(new MediaServicePlayer.OnEndResultListener() {
            @Override
            public void endResult(int arg1) {
                // arg1 is only logged; every end result reloads the list page.
                Logger.log(logTag, "endResult: reqCur = " + arg1);
                onEndResult();
            }
        });
    }

    @Override
    protected void initMediaControl() {
        mediaControl = new VideoControl(this, player);
        mediaControl.setDefaultFocus();
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        controlLayout = (RelativeLayout) findViewById(R.id.rel_control);
        listLayout = (RelativeLayout) findViewById(R.id.rel_list);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        audioListView = (ListView) findViewById(R.id.screenAudioListView);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        currentPageView =(TextView) findViewById(R.id.tv_cur);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        titleText = (ScrollTextView) findViewById(R.id.sc_tv_name);
    }

    /**
     * Replaces the frame's children with the inflated video layout and seeds playListShowing from
     * the list layout's current visibility.
     */
    protected void initSurface() {
        LayoutInflater inflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_video,null);

        frameLayout.removeAllViews();
        frameLayout.addView(view);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        initSurfaceHolder(surfaceView);
        if (listLayout.getVisibility() == View.GONE) {
            playListShowing = false;
        } else {
            playListShowing = true;
        }
    }

    /**
     * refreshTotalData must come first: it loads pageBean, which refreshListData copies from.
     */
    private void refreshListAdapter() {
        Logger.log(logTag, "refreshListAdapter: isShowPlayList = " + playListShowing);
        refreshTotalData();
        refreshListData();
        notifyPlayList();
    }

    private void initListView() {
        audioListView = (ListView) findViewById(R.id.screenAudioListView);
        listAdapter = new CommonAdapter<ResVoAll>(this, mediaList, R.layout.item_screen_audio_listview) {
            @Override
            public void convert(ViewHolder holder, ResVoAll audio) {

                // Row numbers and the highlight use the absolute index: row 0 on page 2 is index 9
                // and shows "10".
                int offset = holder.getPosition();
                int position = offset + (currentPage - 1) * pageSize;
                holder.setText(R.id.tv_number, "" + ( position + 1) );
                holder.setText(R.id.tv_name, audio.getName() + "--" + audio.getArtistName());
                int compareN = position;
                // Highlights the row whose absolute index equals the player's current position.
                if (compareN == player.getPositionAll()) {
                    holder.setTextColorRes(R.id.tv_name, R.color.login_backgrand);
                    holder.setTextColorRes(R.id.tv_number, R.color.login_backgrand );

                } else {
                    holder.setTextColorRes(R.id.tv_name, R.color.white);
                    holder.setTextColorRes(R.id.tv_number, R.color.white );
                }
            }
        };

        audioListView.setAdapter(listAdapter);

        audioListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Selection changes while the list lacks focus are ignored, so numbers stay
                // visible.
                if (! listHasFocus) {
                    return;
                }
                TextView textView = (TextView) view.findViewById(R.id.tv_number);
                if (selectedNumberView != null) {
                    selectedNumberView.setVisibility(View.VISIBLE);
                }
                // The selected row hides its own number after the previous one is shown again.
                textView.setVisibility(View.INVISIBLE);
                selectedNumberView = textView;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Logger.log(logTag, "onNothingSelected: ");
                if (selectedNumberView != null) {
                    selectedNumberView.setVisibility(View.VISIBLE);
                }
            }
        });

        audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Absolute index of the clicked row: page 2, row 3 gives 12.
                int viewType = (currentPage - 1) * pageSize + position;
                Logger.log(logTag, "onItemClick: " + position);
                player.playPosition(viewType, true);
                refreshListAdapter();
            }
        });
    }

	private void onEndResult() {
        refreshListAdapter();
    }
    
    protected void onMediaPlayerEnd() {
        adjustVideoSize();
    }
 
    /**
     * Clears userSeeking so progress updates resume after the seek.
     */
    protected void seekTo(int arg1) {
    	Logger.log(logTag, "seekTO: arg1 = " + arg1);
        userSeeking = false;
        player.seek(arg1);
    }

	private void hidePlayList() {
		Logger.log(logTag, "hidePlyerLV: ");
        // Skipped when the list is not visible or already sliding out.
        if (listLayout.getVisibility() != View.VISIBLE || listAnimating) {
            return;
        }
        // Cleared at once, while the view only becomes GONE when the animation ends.
        playListShowing = false;

        AnimationHelper.slide(listLayout, "right", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listLayout.setVisibility(View.GONE);
                listAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void showPlayList() {
    	Logger.log(logTag, "showPlyerLV: ");
        // Only a GONE list is slid in; a visible or invisible one is left as is.
        if (listLayout.getVisibility() != View.GONE) {
            return;
        }
        notifyPlayList();

        playListShowing = true;

        AnimationHelper.slide(listLayout, "left", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void notifyPlayList() {
        Logger.log(logTag, "notifyPlayList: " + playListShowing);
        updatePageIndicator();
        listAdapter.notifyDataSetChanged();
    }


	/**
	 * Does nothing if already hidden; the seek bar disappears at animation start and the panel at
	 * animation end.
	 */
	private void hideControls() {
    	Logger.log(logTag, "hideUI: ");
        if (!controlsVisible) {
            return;
        }

        controlsVisible = false;
        mediaControl.setShowControl(controlsVisible);
        AnimationHelper.slide(controlLayout, "down", new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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
     * Re-arms the auto-hide timer on every call, so each key press postpones hiding. Returns true
     * only when it actually revealed the controls, which lets dispatchKeyEvent consume that key;
     * it also slides in the play list.
     */
    protected boolean showControls() {
        messageHandler.removeMessages(MSG_HIDE_UI);
        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_UI, hideUiDelayMs);
        if (controlsVisible) {
            return false;
        }

        controlsVisible = true;
        showPlayList();

        AnimationHelper.slide(controlLayout, "up", new Animation.AnimationListener() {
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
        // With no remembered focus the controller's default focus is used.
        if (focusedView == null) {
        	mediaControl.setDefaultFocus();
        } else {
            CommonUtil.requestFocus(focusedView);
        }
        return true;
    }
    
    
	protected void onLayoutChanged(int left, int top, int right, int bottom) {
        adjustVideoSize();
    }

    /**
     * Loads the page the player is showing and takes the current page, item count and page count
     * from it.
     */
    private void refreshTotalData() {
        pageBean = player.getPageBean(player.getShowCur());
        currentPage = pageBean.getCur();
        totalCount = pageBean.getTotalCount();
        totalPage = pageBean.getTotalPage();
        Logger.log(logTag, "refreshTotalDate: mShowCur = " + currentPage + ",,mTotalCount = " + totalCount + ",,mTotalPage = " + totalPage);
    }
    
    private void refreshListData() {
        mediaList.clear();
        mediaList.addAll(pageBean.getDataList());
        if (!mediaList.isEmpty()) {
            Logger.log(logTag, "refreshShowListData: " + mediaList.get(0).toString());
        }
    }
    
    /**
     * Runs only while the list is showing. Page 1 of 3 hides the left arrow and animates the right
     * one; page 3 of 3 does the reverse; page 1 of 1 hides both.
     */
    private void updatePageIndicator() {
        if (!playListShowing) {
            return;
        }
        if (currentPageView == null) {
            currentPageView = (TextView) findViewById(R.id.tv_cur);
        }
        currentPageView.setText(currentPage + "/" + totalPage);

        if (animationHelper == null) {
            animationHelper = new AnimationHelper();
        }
        if (currentPage == 1) {
            leftArrow.clearAnimation();
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (currentPage == totalPage) {
            rightArrow.clearAnimation();
            rightArrow.setVisibility(View.INVISIBLE);

        }
        if (currentPage > 1) {
            leftArrow.setVisibility(View.VISIBLE);
            animationHelper.animateArrow(leftArrow);
        }
        if (currentPage < totalPage) {
            rightArrow.setVisibility(View.VISIBLE);

            animationHelper.animateArrow(rightArrow);
        }
    }
    
	/**
	 * Runs once a second while resumed, updating the seek bar and the controller's time display.
	 */
	private void onProgressTick() {
    	updateProgressBar();
        
        if (mediaControl != null) {
        	mediaControl.updateTimeUi();
        }
        // Removing before reposting keeps at most one MSG_PROGRESS pending, so the extra sends
        // from msgReqUrlFromId and msgPrepared collapse into a single one-second tick.
        messageHandler.removeMessages(MSG_PROGRESS);
        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    // 更新控制条中的播放进度
    private void updateProgressBar() {
        // Nothing to show while the user drags or before msgPrepared has set playResVo.
        if (userSeeking || player == null || playResVo == null) {
            return;
        }
        
        // getAllTime is scaled by 1000 into the millisecond unit of getCurrentDuration.
        durationMs = playResVo.getAllTime() * 1000;
        currentPosition = (int) player.getCurrentDuration();

        // 进度停滞且接近结尾时，切到下一首
        if (ConstantCommon.app.equals("gdca") && lastPosition == currentPosition && player.getPlayState() == MediaService.player_state_play && durationMs - currentPosition <= 3000) {
        	// Needs more than three consecutive matching ticks: with duration 180000 and position
        	// stuck at 178000 (2000 ms from the end), the fourth matching tick calls next.
        	stuckCount++;
        	if (stuckCount > 3) {
        		player.next();
        		return;
        	}
        } else {
        	// Any movement, other state or other app value resets the stall count.
        	lastPosition = currentPosition;
        	stuckCount = 0;
        }

        // Stall detection above runs even when controls are hidden; the seek bar itself is only
        // updated while shown.
        if (!controlsVisible) {
            return;
        }

        if (currentPosition >= durationMs) {
            return;
        }

        seekBar.setProgress(currentPosition);

        if (bufferProgress > 0) {
            // Multiplied as long so the product cannot overflow int: 100 × 25,000,000 ms is above
            // the int range.
            seekBar.setSecondaryProgress((int) ((long) bufferProgress * durationMs / 100));
        }
        
        seekBar.setMax(durationMs);
        
        if (currentPosition > durationMs) {
            seekBar.setVisibility(View.INVISIBLE);
        } else if (controlsVisible) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }
	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys always go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // With controls hidden, center or enter toggles play and pause without showing the
            // controls.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (!controlsVisible) {
                    mediaControl.onClickPlayOrPause();
                    return true;
                }
            }

            // Any other key down except back shows the controls; it is consumed only when they
            // were hidden, so that first press just wakes the UI.
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                if (showControls()) {
                    return true;
                }
            }
        };

        return super.dispatchKeyEvent(event);
    }

    /**
     * Sizes the surface for the video. Video 1920×800 in a 1280×720 window: 1.5 > 1.11, ratio 2.4,
     * so height is 720 / 2.4 = 300 and the size is 1280×300. These sizes apply only when
     * TestCommon.VideGeometricCenter is set; otherwise the surface fills the window.
     */
    public void adjustVideoSize() {
        if (player == null) {
            return;
        }
        float sizeW = player.getVideoWidth();
        float sizeH = player.getVideoHeight();

        // No size is known yet; returning here also avoids dividing by zero.
        if (sizeW == 0 || sizeH == 0) {
            return;
        }
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        float windowWidth = metrics.widthPixels;
        float windowHeight = metrics.heightPixels;

        float daobiSize = sizeW / sizeH;

        RelativeLayout.LayoutParams relParams ;
        int W, H;
        if (sizeW / windowWidth > sizeH / windowHeight) {
            float realH = 0;
            if (daobiSize > 1) {//横
                realH = windowHeight / daobiSize;
            } else { //竖
                realH = windowHeight * daobiSize;
            }
            W = (int) windowWidth;
            H = (int) realH;

        } else {
            float realW = 0;
            if (daobiSize > 1) {//横
                realW = windowWidth/ daobiSize;
            } else { //竖
                realW = windowWidth * daobiSize;
            }

            W = (int) realW;
            H = (int) windowHeight;
        }
        if (TestCommon.VideGeometricCenter) {
            relParams= new RelativeLayout.LayoutParams(W, H);
        } else {
            relParams = new RelativeLayout.LayoutParams((int)windowWidth, (int) windowHeight);
        }
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(relParams);

    }

    /**
     * Back first hides visible controls; with controls hidden, the first press shows the exit
     * toast and a second press within three seconds cancels it and finishes. Always returns true.
     */
    public boolean handleBackKey() {
        if (controlsVisible) {
            messageHandler.sendEmptyMessage(MSG_HIDE_UI);
            return true;
        }
        if (exitPressTime == 0 ){
            showIconToast(R.mipmap.exit_play_bg);
            exitPressTime++;

            new android.os.Handler().postDelayed(new Runnable()  {
                @Override
                public void run() {
                    exitPressTime = 0;
                }
            }, 3000);

            return true;
        } else {
            ToastUtil.cancel();

        }
        finish();
        return true;
    }


    /**
     * Every surface event on this holder is forwarded to the overridable onSurface hooks.
     */
    public void initSurfaceHolder(SurfaceView mPreview) {
        surfaceHolder = mPreview.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log(logTag, "surfaceChanged: " + "width = " + width+ ",,,height = " + height);
            onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.log(logTag, "surfaceCreated: ");
            onSurfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.log(logTag, "surfaceDestroyed: ");
            onSurfaceDestroyed(holder);
        }
    }
    
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
    }


    /**
     * Marks the surface ready and hands the holder to the player when both are present.
     */
    protected void onSurfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        if (player != null && holder != null) {
            Logger.log(logTag, "surfaceCreated: setDisplay(holder) = " + holder);
            player.setDisplay(holder);
        
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Needed because the handler drops ticks while not resumed, which stops the progress
        // chain.
        startProgressUpdates();
        
        if (mediaControl != null) {
            mediaControl.onResume();
        }
    }


    private void startProgressUpdates() {
        // Removing first keeps a single progress chain running.
        messageHandler.removeMessages(MSG_PROGRESS);
        messageHandler.sendEmptyMessage(MSG_PROGRESS);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.updatePlayProgress();
        }
        
        if (mediaControl != null) {
            mediaControl.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
    }
    
    @Override
    protected void onDestroy() {
        // Released before super so pending messages and the player are cleaned up while the
        // activity is still intact.
        releaseAll();
        
        super.onDestroy();
    }

    private void releaseAll() {
        Logger.log(logTag, "relese: ");
        // Pending messages are removed before the player is released.
        messageHandler.removeMessages(MSG_PROGRESS);
        messageHandler.removeMessages(MSG_HIDE_UI);
        messageHandler.removeMessages(MSG_SEEK);
        messageHandler.removeMessages(2000);

        player.relese();
        
        if (mediaControl != null) {
            mediaControl.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getKeyCode();

        // Back is always consumed here and handled by handleBackKey.
        if (action == KeyEvent.KEYCODE_BACK ) {
            handleBackKey();
            return true;
        }
        if (listHasFocus) {
            // With the list focused, the key is mapped to a target page; only a change of page
            // consumes the key and asks the player for that page.
            int targetPage = ContextUtil.clampKeyIndex(keyCode, currentPage, totalPage);
            if (targetPage != currentPage) {
                player.getPageBeanFromCur(targetPage);
                return true;
            }
        }

        // Toggles the centering flag used by adjustVideoSize and reapplies the size.
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            TestCommon.VideGeometricCenter = !TestCommon.VideGeometricCenter;
            adjustVideoSize();
        }

       boolean handler = handleMediaKey(keyCode, event) ;

        if (handler || super.onKeyDown(keyCode, event)) {
            return true;
        }

        return false;
    }


    /**
     * Any media key is reported handled on both down and up, though it acts only on down, so media
     * keys never reach super.
     */
    public boolean handleMediaKey(int keyCode, KeyEvent event) {
        if (isMediaKey(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    seekForward();
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    seekBackward();
                    break;

                // Play, pause and play/pause all toggle through the same controller method.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    ((VideoControl) mediaControl).onClickPlayOrPause();
                    break;
                case  KeyEvent.KEYCODE_MEDIA_PLAY:
                    ((VideoControl) mediaControl).onClickPlayOrPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    ((VideoControl) mediaControl).onClickPlayOrPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    player.next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    player.up();
                    break;
                default:
                    break;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Clamped to the duration: at 170000 of 180000 the target 185000 becomes 180000.
     */
    private void seekForward() {
        if (forwardSeekMs <= 0) {
            return;
        }
        long durationMs = player.getDuration();
        long seekTimeMs = player.getCurrentDuration() + forwardSeekMs;
        System.out.println(seekTimeMs);
        player.seek(Math.min(seekTimeMs, durationMs));
    }

    /**
     * Clamped to zero: at 3000 the target -2000 becomes 0.
     */
    private void seekBackward() {
        if (rewindSeekMs <= 0) {
            return;
        }
        long seekTimeMs = player.getCurrentDuration() - rewindSeekMs;
        System.out.println(seekTimeMs);
        player.seek(Math.max(seekTimeMs, 0));
    }

    @SuppressLint("InlinedApi")
    private static boolean isMediaKey(int keyCode) {
        return (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE  ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY  ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS );
    }

    /**
     * Shows the given drawable in the shared toast layout, inflating the view and finding its
     * image only on first use.
     */
    protected void showIconToast(@DrawableRes int resId) {

        if (toastView == null) {
             toastView = LinearLayout.inflate(context, R.layout.toast_show_one, null);
        }
        if (toastImage == null) {
            toastImage = (ImageView) toastView.findViewById(R.id.iv_toast);
        }
        toastImage.setBackgroundResource(resId);
        ToastUtil.show(context, toastView);
    }

}
