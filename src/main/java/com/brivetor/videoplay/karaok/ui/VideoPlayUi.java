/*
 * Builds a full-screen karaoke playback screen in code as a ConstraintLayout: a video surface,
 * overlays on top of it (title, centre text, play icon, loading bar, seek bar, song mark, corner
 * hint), a right-hand fragment panel with top and bottom masks, a volume controller and a bottom
 * control bar. Each constructor runs initView. initView gives every child a fixed id, adds the
 * children, and positions them with one ConstraintSet pass. setControlsVisible slides the panel
 * and masks in or out with a cached TransitionSet. That set's listener raises the transitioning
 * flag, and while it is up, title, progress and background updates are skipped. Control-bar clicks
 * become EventBus events or panel switches. The context must be an Activity, and
 * setFragmentManager must be called before the panel is first opened.
 */
package com.brivetor.videoplay.karaok.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.DeviceIdHelper;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.common.listener.AnimationEndListener;
import com.brivetor.libvideoplay.R;
import com.brivetor.videoplay.karaok.PlayListFragment;
import com.brivetor.videoplay.karaok.event.CollectEvent;
import com.brivetor.videoplay.karaok.event.OptMediaEvent;
import com.brivetor.videoplay.karaok.picksong.PickSongFragment;
import com.brivetor.videoplay.karaok.picksong.VolumeController;
import tv.prisazo.cn.libfocuslayout.leanback.FocusLayoutHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

public class VideoPlayUi extends ConstraintLayout {

    /**
     * Fixed ids are needed because every view is created in code and ConstraintSet addresses views
     * only by id; each value must stay unique within this layout.
     */
    private static final int CONTAINER_ID = 780;
    private static final int VIDEO_VIEW_ID = 781;
    private static final int LOADING_BAR_ID = 782;//全局loading
    private static final int MARK_VIEW_ID = 783;
    private static final int BOTTOM_MASK_ID = 784;
    private static final int TOP_MASK_ID = 785;
    private static final int FRAGMENT_CONTAINER_ID = 786;
    private static final int CENTER_TEXT_ID = 787;//中间显示设备号
    private static final int TITLE_TEXT_ID = 788;
    private static final int PLAY_ICON_ID = 789;
    private static final int PROGRESS_SEEK_ID = 790;
    private static final int CORNER_HINT_ID = 791;

    private TextureView textureView;
    private SurfaceView surfaceView;
    private ProgressBar loadingBar;
    private View bottomMask;//底部蒙版
    private View topMask;//顶部蒙版
    private ImageView playIcon;//视频暂定时播放按钮
    private TextView titleText;//左下角标题
    private TextView centerText;//视频加载中设备号
    private ScrollTextView cornerHint;//顶部温馨提示条
    private MarkView markView;//正在播放的正版
    private FrameLayout fragmentContainer;//右侧fragment容器
    private SeekBar progressSeekBar;

    /**
     * Built on the first setControlsVisible call that changes state, then reused for both opening
     * and closing.
     */
    private TransitionSet transitionSet;
    /**
     * Stays null until setFragmentManager is called, and showFragment dereferences it without a
     * check.
     */
    private FragmentManager fragmentManager;//用来维护 已点和选歌的fragment对象
    /**
     * Created lazily by showFragment and reused afterwards, so the list fragment keeps the same
     * instance across openings.
     */
    private PlayListFragment playListFragment;
    private PickSongFragment pickSongFragment;
    private VolumeController volumeController;

    /**
     * Obtained from FocusLayoutHelper in initView; it paints the window-level backdrop shown while
     * the side panel is open.
     */
    private FocusLayoutHelper backgroundManager;//底层背景

    /**
     * Holds the most recent drawable given to setBackground, so a transition start can re-apply it
     * even if it arrived mid-transition.
     */
    private Drawable background;//当前背景图

    /**
     * True from onTransitionStart until onTransitionEnd or onTransitionCancel; setControlsVisible,
     * setTitle, updateProgress and setBackground check it.
     */
    private boolean transitioning = false;
    private DeviceIdHelper deviceIdHelper = new DeviceIdHelper();
    private ControlBarView controlBar; //底部控制条
    private KtvSplashView splashView;  //启动页

    public void setBackgroundManager(FocusLayoutHelper manager) {
        backgroundManager = manager;
    }

    @Override
    public void setBackground(final Drawable drawable) {
        background = drawable;
        if (!transitioning && backgroundManager != null ) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backgroundManager.setDrawable(drawable);
                }
            });
        }

    }

    public VideoPlayUi(Context context) {
        super(context);
        initView(context,null,0);
    }

    public VideoPlayUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public VideoPlayUi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs,defStyle);
    }

    /**
     * Order matters here. The root id must be set before constraints refer to CONTAINER_ID, and
     * every child must be added before applyConstraints, because ConstraintSet.clone copies only
     * the children that already exist.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle){
        initRootId();
        addChildViews(context);
        applyConstraints();
        setBackgroundManager(FocusLayoutHelper.getInstance((Activity) getContext()));
    }

    /** 设置根布局 */
    private void initRootId() {
        // CONTAINER_ID is the anchor for every edge that is tied to this layout itself.
        setId(CONTAINER_ID);
        setRootLayoutParams();
    }

    /** 添加子View */
    private void addChildViews(Context context) {
        // Children are added in drawing order: video first, at the bottom, then overlays.
        // Elevations set on the masks, panel, mark view and corner hint lift those above the rest
        // on API 21 and later.
        addVideoView(context);
        addLoadingBar(context);
        addTitleText(context);
        addCenterText(context);
        addPlayIcon(context);
        addFragmentContainer(context);
        addTopMask(context);
        addMarkView(context);
        addCornerHint(context);
        addBottomMask(context);
        addSeekBar(context);
        addVolumeController(context);
        addControlBar(context);
        // Created after all other children so that the splash view is added on top of them.
        splashView = new KtvSplashView(context,this);
        splashView.show(10);
    }

    /** 添加约束布局 */
    private void applyConstraints() {
        // clone snapshots the current children and their layout params. Each constrain method adds
        // its connections and sizes, and applyTo writes them all back in one pass.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        constrainVideoView(set);
        constrainLoadingBar(set);
        constrainTitleText(set);
        constrainPlayIcon(set);
        constrainCenterText(set);
        constrainFragmentContainer(set);
        constrainTopMask(set);
        constrainMarkView(set);
        constrainCornerHint(set);
        constrainBottomMask(set);
        constrainSeekBar(set);
        constrainVolumeController(set);
        constrainControlBar(set);
        set.applyTo(this);
    }

    /** 根布局参数 */
    private void setRootLayoutParams() {
        // -1 for both dimensions is MATCH_PARENT.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    /** 添加视频View */
    private void addVideoView(Context context) {
        // The ConstantCommon flag chooses SurfaceView or TextureView. Both get VIDEO_VIEW_ID, so
        // the constraints and transitions are the same either way. Only one field is ever
        // non-null, and the getter for the other returns null.
        if (ConstantCommon.isHuawei) {
            surfaceView = new SurfaceView(context);
            surfaceView.setId(VIDEO_VIEW_ID);
            addView(surfaceView);
        } else {
            textureView = new TextureView(context);
            textureView.setId(VIDEO_VIEW_ID);
            addView(textureView);
        }
    }

    /** 添加启动 loading 的 view */
    private void addLoadingBar(Context context) {
        loadingBar = new ProgressBar(context);
        loadingBar.setId(LOADING_BAR_ID);
        loadingBar.setIndeterminate(false);
        addView(loadingBar);
    }

    /** 添加 标题 的 text */
    private void addTitleText(Context context) {
        titleText = new TextView(context);
        titleText.setId(VideoPlayUi.TITLE_TEXT_ID);
        titleText.setTextColor(Color.WHITE);
        // The text size is given in raw pixels from a dimension resource, so the system font-scale
        // setting does not change it.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixels(R.dimen.width_24));
        addView(titleText);
    }

    /** 添加中间文字*/
    private void addCenterText(Context context) {
        centerText = new TextView(context);
        centerText.setId(CENTER_TEXT_ID);
        centerText.setGravity(Gravity.CENTER);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixels(R.dimen.width_68));
        addView(centerText);
    }

    /** 添加播放图标 */
    private void addPlayIcon(Context context) {
        playIcon = new ImageView(context);
        playIcon.setId(PLAY_ICON_ID);
        playIcon.setVisibility(GONE);
        playIcon.setImageResource(R.mipmap.img_play_icon);
        addView(playIcon);
    }

    private void addFragmentContainer(Context context) {
        fragmentContainer = new FrameLayout(context);
        fragmentContainer.setId(FRAGMENT_CONTAINER_ID);
        fragmentContainer.setVisibility(GONE);
        // An alpha of 154 out of 255 makes the panel background about 60% opaque black.
        fragmentContainer.setBackgroundColor(Color.argb(154, 0, 0, 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is only available from Lollipop; on older APIs the panel relies on drawing
            // order alone.
            fragmentContainer.setElevation(getDimenPixels(R.dimen.height_30));
        }
        addView(fragmentContainer);
    }

    private void addTopMask(Context context) {
        topMask = new View(context);
        // An alpha of 112 out of 255 gives roughly 44% black.
        topMask.setBackgroundColor(Color.argb(112, 0, 0, 0));
        topMask.setId(TOP_MASK_ID);
        topMask.setVisibility(GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topMask.setElevation(getDimenPixels(R.dimen.height_20));
        }
        addView(topMask);
    }

    /** 正在播放的 正版view */
    private void addMarkView(Context context) {
        markView = new MarkView(context);
        markView.setId(MARK_VIEW_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            markView.setElevation(getDimenPixels(R.dimen.height_30));
        }
        addView(markView);
    }

    private void addCornerHint(Context context) {
        cornerHint = new ScrollTextView(context);
        cornerHint.setTextColor(Color.WHITE);
        cornerHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixels(R.dimen.width_24));
        cornerHint.setId(CORNER_HINT_ID);
        cornerHint.setFocusable(false);
        cornerHint.setMyFocus(true);
        // A repeat limit of -1 makes the marquee scroll indefinitely.
        cornerHint.setMarqueeRepeatLimit(-1);
        cornerHint.setVisibility(GONE);
        cornerHint.setBackgroundColor(Color.BLACK);
        // The padding is on the left and bottom only, using the same dimension for both.
        cornerHint.setPadding(getDimenPixels(R.dimen.width_10), 0, 0, getDimenPixels(R.dimen.width_10));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cornerHint.setElevation(getDimenPixels(R.dimen.height_30));
        }
        addView(cornerHint);
    }

    private void addBottomMask(Context context) {
        bottomMask = new View(context);
        // An alpha of 127 out of 255 gives about 50% black.
        bottomMask.setBackgroundColor(Color.argb(127, 0, 0, 0));
        bottomMask.setId(BOTTOM_MASK_ID);
        bottomMask.setVisibility(GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomMask.setElevation(getDimenPixels(R.dimen.height_20));
        }
        addView(bottomMask);
    }

    /** 添加进度条*/
    private void addSeekBar(Context context) {
        progressSeekBar = new SeekBar(context);
        progressSeekBar.setId(PROGRESS_SEEK_ID);
        progressSeekBar.setProgressDrawable(loadDrawable(R.drawable.shape_seekbar_progress_drawable));
        // With no thumb and zero padding, only the progress drawable shows, and it fills the bar's
        // full height and width.
        progressSeekBar.setThumb(null);
        progressSeekBar.setPadding(0, 0, 0, 0);
        progressSeekBar.setFocusable(false);//让其不能获得焦点
        addView(progressSeekBar);
    }

    /** 添加音量调节 */
    private void addVolumeController(Context context){
        // The controller's view starts hidden; control-bar position 6 shows it.
        volumeController = new VolumeController(context,this);
        volumeController.getView().setVisibility(GONE);
        addView(volumeController.getView());
    }

    /** 添加控制栏*/
    private void addControlBar(Context context){
        // The bar's root view is what gets added, constrained and toggled; the bar itself starts
        // hidden.
        controlBar = new ControlBarView(context,this);
        controlBar.getRootView().setVisibility(GONE);
        addView(controlBar.getRootView());
        controlBar.setClickListener((v, action) -> onControlClicked(v,action));
    }

    /**
     * Maps the control-bar position to an action. Positions 0 to 2 post an OptMediaEvent with a
     * command string. Positions 3 and 4 open the side panel with the list or pick-song fragment.
     * Position 5 posts a CollectEvent, and position 6 shows the volume controller. Any other
     * position does nothing.
     */
    private void onControlClicked(View view, int position) {
        if (position == 0) {
            EventBus.getDefault().post(new OptMediaEvent("playNext"));
        } else if (position == 1) {
            EventBus.getDefault().post(new OptMediaEvent("reStart"));
        } else if (position == 2) {
            OptMediaEvent event = new OptMediaEvent("yuanOrban");
            EventBus.getDefault().post(event);
        } else if (position == 3) {
            // Passing false to setControlsVisible opens the panel. The control bar is hidden
            // afterwards, so focus is left to the panel.
            setControlsVisible(false,"已点");
            setCollectVisible(false);
        } else if (position == 4) {
            setControlsVisible(false,"点歌");
            setCollectVisible(false);
        } else if (position == 5) {
            CollectEvent collectEvent = new CollectEvent();
            collectEvent.action = "add_or_del_current_collect";
            EventBus.getDefault().post(collectEvent);
        } else if (position == 6){
            setVolumeVisible(true);
            setCollectVisible(false);
        }
    }

    /** 视频view 约束 */
    private void constrainVideoView(ConstraintSet set){
        // The video spans from the left edge to the panel's left edge and between the two masks,
        // with 0 meaning match-constraints. While the masks and panel are GONE, ConstraintLayout
        // collapses them to points at the layout edges, so the video fills the screen. When they
        // become visible the video shrinks, and the ChangeBounds in createTransition animates that
        // change.
        set.connect(VIDEO_VIEW_ID, ConstraintSet.LEFT, CONTAINER_ID, ConstraintSet.LEFT,0);
        set.connect(VIDEO_VIEW_ID, ConstraintSet.RIGHT, FRAGMENT_CONTAINER_ID, ConstraintSet.LEFT,0);
        set.connect(VIDEO_VIEW_ID, ConstraintSet.TOP, TOP_MASK_ID, ConstraintSet.BOTTOM,0);
        set.connect(VIDEO_VIEW_ID, ConstraintSet.BOTTOM, BOTTOM_MASK_ID, ConstraintSet.TOP,0);
        set.constrainWidth(VIDEO_VIEW_ID,0);
        set.constrainHeight(VIDEO_VIEW_ID,0);
    }

    /** 刚启动就转的loading*/
    private void constrainLoadingBar(ConstraintSet set){
        // Linking all four edges to the video with a fixed size centres the bar over the video,
        // and it follows the video when the video resizes.
        connectFill(set,LOADING_BAR_ID,VIDEO_VIEW_ID);
        loadingBar.setVisibility(GONE); // 暂时不显示
        set.constrainWidth(LOADING_BAR_ID,getDimenPixels(R.dimen.width_144));
        set.constrainHeight(LOADING_BAR_ID,getDimenPixels(R.dimen.height_144));
    }

    /** 标题 */
    private void constrainTitleText(ConstraintSet set){
        // The title is anchored to the video's bottom-left corner rather than the screen's, so it
        // moves with the video when the panel opens.
        set.connect(TITLE_TEXT_ID, ConstraintSet.LEFT, VIDEO_VIEW_ID, ConstraintSet.LEFT,getDimenPixels(R.dimen.width_20));
        set.connect(TITLE_TEXT_ID, ConstraintSet.BOTTOM, VIDEO_VIEW_ID, ConstraintSet.BOTTOM,getDimenPixels(R.dimen.width_26));
        set.constrainWidth(CENTER_TEXT_ID,LayoutParams.WRAP_CONTENT);
        set.constrainHeight(CENTER_TEXT_ID,LayoutParams.WRAP_CONTENT);
    }

    /** 中间暂停图标 */
    private void constrainPlayIcon(ConstraintSet set){
        // The play icon has a fixed size and is centred over the video through connectFill.
        connectFill(set,PLAY_ICON_ID,VIDEO_VIEW_ID);
        set.constrainWidth(PLAY_ICON_ID,getDimenPixels(R.dimen.width_144));
        set.constrainHeight(PLAY_ICON_ID,getDimenPixels(R.dimen.height_144));
    }

    /** 中间文字 */
    private void constrainCenterText(ConstraintSet set){
        // Width 0 between the video's left and right edges makes the text span the video. Its top
        // follows the loading bar's bottom, so it sits just below that bar.
        set.connect(CENTER_TEXT_ID, ConstraintSet.LEFT, VIDEO_VIEW_ID, ConstraintSet.LEFT,0);
        set.connect(CENTER_TEXT_ID, ConstraintSet.RIGHT, VIDEO_VIEW_ID, ConstraintSet.RIGHT,0);
        set.connect(CENTER_TEXT_ID, ConstraintSet.TOP, LOADING_BAR_ID, ConstraintSet.BOTTOM,0);
        set.constrainWidth(CENTER_TEXT_ID,0);
        set.constrainHeight(CENTER_TEXT_ID,LayoutParams.WRAP_CONTENT);
    }

    /** 右侧列表 */
    private void constrainFragmentContainer(ConstraintSet set){
        // The panel is pinned to the right edge at full height with a fixed width. The video,
        // masks and control area all take their right edge from the panel's left edge.
        set.connect(FRAGMENT_CONTAINER_ID, ConstraintSet.TOP, CONTAINER_ID, ConstraintSet.TOP,0);
        set.connect(FRAGMENT_CONTAINER_ID, ConstraintSet.BOTTOM, CONTAINER_ID, ConstraintSet.BOTTOM,0);
        set.connect(FRAGMENT_CONTAINER_ID, ConstraintSet.RIGHT, CONTAINER_ID, ConstraintSet.RIGHT,0);
        set.constrainHeight(FRAGMENT_CONTAINER_ID,0);
        set.constrainWidth(FRAGMENT_CONTAINER_ID,getDimenPixels(R.dimen.width_680));
    }

    /**
     * The top mask spans from the left edge to the panel's left edge with a fixed height. Its
     * bottom is the video's top, so showing the mask pushes the video down.
     */
    private void constrainTopMask(ConstraintSet set){
        set.connect(TOP_MASK_ID, ConstraintSet.TOP, CONTAINER_ID, ConstraintSet.TOP,0);
        set.connect(TOP_MASK_ID, ConstraintSet.LEFT, CONTAINER_ID, ConstraintSet.LEFT,0);
        set.connect(TOP_MASK_ID, ConstraintSet.RIGHT, FRAGMENT_CONTAINER_ID, ConstraintSet.LEFT,0);
        set.constrainHeight(TOP_MASK_ID,getDimenPixels(R.dimen.height_200));
        set.constrainWidth(TOP_MASK_ID,0);
    }

    private void constrainMarkView(ConstraintSet set){
        // The same height dimension is used for both the top and left margins.
        set.connect(MARK_VIEW_ID, ConstraintSet.TOP, CONTAINER_ID, ConstraintSet.TOP,getDimenPixels(R.dimen.height_34));
        set.connect(MARK_VIEW_ID, ConstraintSet.LEFT, CONTAINER_ID, ConstraintSet.LEFT,getDimenPixels(R.dimen.height_34));
        set.constrainWidth(MARK_VIEW_ID,getDimenPixels(R.dimen.width_420));
        set.constrainHeight(MARK_VIEW_ID,getDimenPixels(R.dimen.height_130));
    }

    private void constrainCornerHint(ConstraintSet set){
        // The corner hint sits directly under the mark view and takes the mark view's width
        // through the two side connections.
        set.connect(CORNER_HINT_ID, ConstraintSet.LEFT, MARK_VIEW_ID, ConstraintSet.LEFT,0);
        set.connect(CORNER_HINT_ID, ConstraintSet.RIGHT, MARK_VIEW_ID, ConstraintSet.RIGHT,0);
        set.connect(CORNER_HINT_ID, ConstraintSet.TOP, MARK_VIEW_ID, ConstraintSet.BOTTOM,0);
        set.constrainWidth(CORNER_HINT_ID,0);
        set.constrainHeight(CORNER_HINT_ID,getDimenPixels(R.dimen.height_40));
    }

    private void constrainBottomMask(ConstraintSet set){
        // The bottom mask mirrors the top mask; its top edge is the video's bottom limit.
        set.connect(BOTTOM_MASK_ID, ConstraintSet.BOTTOM, CONTAINER_ID, ConstraintSet.BOTTOM,0);
        set.connect(BOTTOM_MASK_ID, ConstraintSet.LEFT, CONTAINER_ID, ConstraintSet.LEFT,0);
        set.connect(BOTTOM_MASK_ID, ConstraintSet.RIGHT, FRAGMENT_CONTAINER_ID, ConstraintSet.LEFT,0);
        set.constrainHeight(BOTTOM_MASK_ID,getDimenPixels(R.dimen.height_200));
        set.constrainWidth(BOTTOM_MASK_ID,0);
    }

    private void constrainSeekBar(ConstraintSet set){
        // The seek bar hugs the video's bottom edge across its full width, so it resizes together
        // with the video.
        set.connect(PROGRESS_SEEK_ID, ConstraintSet.BOTTOM, VIDEO_VIEW_ID, ConstraintSet.BOTTOM,0);
        set.connect(PROGRESS_SEEK_ID, ConstraintSet.LEFT, VIDEO_VIEW_ID, ConstraintSet.LEFT,0);
        set.connect(PROGRESS_SEEK_ID, ConstraintSet.RIGHT, VIDEO_VIEW_ID, ConstraintSet.RIGHT,0);
        set.constrainHeight(PROGRESS_SEEK_ID,getDimenPixels(R.dimen.height_8));
        set.constrainWidth(PROGRESS_SEEK_ID,0);
    }

    private void constrainVolumeController(ConstraintSet set){
        // The volume controller's view is tied to all four edges of the layout, which centres it.
        // No size is set here, so it keeps the layout params it was added with.
        set.connect(volumeController.getView().getId(),ConstraintSet.LEFT,CONTAINER_ID,ConstraintSet.LEFT);
        set.connect(volumeController.getView().getId(),ConstraintSet.TOP,CONTAINER_ID,ConstraintSet.TOP);
        set.connect(volumeController.getView().getId(),ConstraintSet.RIGHT,CONTAINER_ID,ConstraintSet.RIGHT);
        set.connect(volumeController.getView().getId(),ConstraintSet.BOTTOM,CONTAINER_ID,ConstraintSet.BOTTOM);
    }

    private void constrainControlBar(ConstraintSet set){
        // The control bar is centred horizontally at the bottom, with a fixed width and a height
        // that wraps its content.
        set.connect(controlBar.getRootView().getId(),ConstraintSet.LEFT,CONTAINER_ID,ConstraintSet.LEFT);
        set.connect(controlBar.getRootView().getId(),ConstraintSet.BOTTOM,CONTAINER_ID,ConstraintSet.BOTTOM);
        set.connect(controlBar.getRootView().getId(),ConstraintSet.RIGHT,CONTAINER_ID,ConstraintSet.RIGHT);
        set.constrainWidth(controlBar.getRootView().getId(),getDimenPixels(R.dimen.width_1480));
        set.constrainHeight(controlBar.getRootView().getId(),LayoutParams.WRAP_CONTENT);
    }

    private int getDimenPixels(@DimenRes int dimenRes) {
        // getDimensionPixelOffset truncates the dimension to an int pixel count.
        return getResources().getDimensionPixelOffset(dimenRes);
    }

    private Drawable loadDrawable(@DrawableRes int dr) {
        // A null theme means any theme attributes inside the drawable are not resolved.
        return ResourcesCompat.getDrawable(getResources(), dr, null);
    }

    /**
     * The parameter is inverted: true hides the panel and masks, false shows them. The method acts
     * only on a real state change. For example, false with the panel GONE gives isControlsHidden()
     * true, and false != true, so the panel opens. Calls made during a running transition are
     * dropped, not queued.
     */
    public void setControlsVisible(final boolean visible,String fragmentType) {
        if (visible != isControlsHidden()) {
            if (transitioning) {
                return;
            }
            if (!visible) {
                // The fragment is committed before the panel becomes visible, so the panel has
                // content when it slides in.
                showFragment(fragmentType);
            }
            final int visibility = visible ? View.GONE : View.VISIBLE;

            // The cached set is shared by both directions, so its interpolator is reset on every
            // call: accelerate when closing and fast-out-slow-in when opening.
            TransitionSet transitionSet = createTransition(visible);
            transitionSet.setInterpolator(visible ? new AccelerateInterpolator()
                    : new FastOutSlowInInterpolator());
            // beginDelayedTransition must run before the visibility changes so that it captures
            // the starting layout to animate from.
            TransitionManager.beginDelayedTransition(this, transitionSet);
            fragmentContainer.setVisibility(visibility);
            topMask.setVisibility(visibility);
            bottomMask.setVisibility(visibility);
        }
    }

    public void setCollectVisible(final boolean visible) {
        if (visible) {
            // Default focus is set before the bar becomes visible, then an event asks listeners to
            // refresh the collect state shown on the bar.
            controlBar.setDefaultFocus();
            controlBar.getRootView().setVisibility(VISIBLE);
            CollectEvent collectEvent = new CollectEvent();
            collectEvent.action = "refresh_collect_view";
            EventBus.getDefault().post(collectEvent);
        } else {
            controlBar.getRootView().setVisibility(GONE);
        }
    }

    public void setVolumeVisible(final boolean visible){
        if(visible){
            volumeController.getView().setVisibility(VISIBLE);
        }else{
            volumeController.getView().setVisibility(GONE);
        }
    }

    /**
     * Tying all four edges to the target centres the source on it. With a fixed size the source is
     * centred; with size 0 it would fill the target.
     */
    private void connectFill(ConstraintSet set,int sourceView,int talrgetView){
        set.connect(sourceView, ConstraintSet.LEFT, talrgetView, ConstraintSet.LEFT,0);
        set.connect(sourceView, ConstraintSet.RIGHT, talrgetView, ConstraintSet.RIGHT,0);
        set.connect(sourceView, ConstraintSet.TOP, talrgetView, ConstraintSet.TOP,0);
        set.connect(sourceView, ConstraintSet.BOTTOM, talrgetView, ConstraintSet.BOTTOM,0);
    }

    public boolean isControlsHidden() {
        // The panel's visibility is the single source of truth for whether the controls are
        // hidden.
        return fragmentContainer.getVisibility() == View.GONE;
    }

    /**
     * "已点" selects the play-list fragment and any other value selects the pick-song fragment; both
     * are created once and kept. The canonical class name is the tag. If that tag is already in
     * the manager, nothing is committed. Otherwise replace swaps out whichever fragment is in the
     * container. For example, after a pick-song replace the list fragment is gone, so asking for
     * "已点" again replaces it back in.
     */
    private void showFragment(String type) {
        BaseFragment fragment;
        if ("已点".equals(type)) {
            if (playListFragment == null) {
                playListFragment = new PlayListFragment();
            }
            fragment = playListFragment;
        } else {
            if (pickSongFragment == null) {
                pickSongFragment = new PickSongFragment();
            }
            fragment = pickSongFragment;
        }
        Fragment check = fragmentManager.findFragmentByTag(fragment.getClass().getCanonicalName());
        if (check == null) {
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, at the risk of that change not being restored.
            fragmentManager
                    .beginTransaction()
                    .replace(
                            FRAGMENT_CONTAINER_ID,
                            fragment,
                            fragment.getClass().getCanonicalName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Built once and returned from the cache afterwards; the flag argument plays no part in the
     * result. The panel slides from the end edge and the masks from the top and bottom.
     * ChangeBounds animates the views whose constraints depend on the video's bounds.
     */
    @NonNull
    private TransitionSet createTransition(final boolean visible) {
        if (transitionSet != null) {
            return transitionSet;
        }

        transitionSet = new TransitionSet();
        TransitionSet transitionSet = this.transitionSet;
        transitionSet.addTransition(new Slide(Gravity.END).addTarget(fragmentContainer));
        transitionSet.addTransition(new Slide(Gravity.TOP).addTarget(topMask));
        transitionSet.addTransition(new Slide(Gravity.BOTTOM).addTarget(bottomMask));
        transitionSet.addTransition(new ChangeBounds()
                .addTarget(progressSeekBar)
                .addTarget(playIcon)
                .addTarget(titleText)
                .addTarget(loadingBar)
                .addTarget(ConstantCommon.isHuawei ? surfaceView : textureView));

        // The listener runs for every later use of the cached set, in both directions.
        transitionSet.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                transitioning = true;
                // By the time the transition starts the visibilities are already switched, so "not
                // hidden" means the panel is opening. The backdrop is attached to the window once,
                // then given the stored drawable and shown.
                if (!isControlsHidden() && background != null && backgroundManager != null ) {
                    if (!backgroundManager.isAttached()) {
                        backgroundManager.attach(((Activity) getContext()).getWindow());
                    }
                    backgroundManager.setDrawable(background);
                    backgroundManager.showBackground();
                }
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transitioning = false;
                // Hiding the backdrop waits until the closing slide has finished, so it disappears
                // after the panel is gone rather than while it is still moving.
                if (isControlsHidden() && background != null && backgroundManager != null) {
                    backgroundManager.hideBackground();
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                // Only the flag is reset on cancel; the backdrop is left as it was.
                transitioning = false;
            }
        });
        // Both open and close animations last 350 ms.
        transitionSet.setDuration(350);
        return transitionSet;
    }

    public void releaseVolumeController(){
        if(volumeController!=null){
            volumeController.saveVolumes();
        }
    }

    //底层音轨设置
    public float[] getVolumeYb() {
        if(volumeController!=null){
            // Without a controller, {1,1} is returned as the fallback pair.
            return volumeController.loadVolumes();
        }
        return new float[]{1,1};
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    public boolean isMarkShowing() {
        // isShown is true only when the mark view and every ancestor are visible and the view is
        // attached.
        return markView.isShown();
    }

    public void setOriginal(boolean isYuan) {
        markView.setOriginal(isYuan);
    }

    public void resetSeekBar(){
        // Setting max to 0 first means any stale progress is clamped before both progress values
        // are cleared.
        progressSeekBar.setMax(0);
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks in showCornerHint can cancel a
     * hide that is still pending.
     */
    private Runnable hideCornerHintRunnable = () -> hideCornerHint();

    public void showSong(ResVo vo) {
        markView.setName(vo.getName());
        markView.setCover(vo.getImage());
        markView.setStatus("正在播放");
        // A new song always hides the corner hint, with a fade.
        setCornerHintVisibility(GONE);
    }

    public void setCornerHintVisibility(int v) {
        // Returning early avoids starting a transition when the visibility would not change.
        if (cornerHint.getVisibility() == v) {
            return;
        }
        TransitionManager.beginDelayedTransition(this, getCornerHintTransition());
        cornerHint.setVisibility(v);
    }

    private Transition cornerHintTransition;

    @NonNull
    private Transition getCornerHintTransition() {
        // Built lazily and reused; the Fade targets only the corner hint, so other views are not
        // animated by these calls.
        if (cornerHintTransition != null) {
            return cornerHintTransition;
        }
        cornerHintTransition = new Fade().addTarget(cornerHint);
        return cornerHintTransition;
    }

    public void setTitle(String value) {
        // Titles set during a panel transition are dropped, not deferred.
        if (transitioning) {
            return;
        }
        titleText.setText(value);
    }

    private void showCenterText(String value) {
        centerText.setVisibility(VISIBLE);
        int size = getDimenPixels(R.dimen.width_60);
        // getTextSize returns a float in pixels and is compared with the int pixel size. The view
        // is restyled only on a mismatch, which undoes the dimmer style left by showDeviceId.
        if (centerText.getTextSize() != size) {
            centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            centerText.setTextColor(Color.WHITE);
        }
        centerText.setText(value);
    }

    public void showDeviceId() {
        int size = getDimenPixels(R.dimen.width_36);
        // The 0xB3 alpha is 179 of 255, about 70% opacity. The colour changes only together with
        // the size, so once this size is set the colour is not touched again.
        if (centerText.getTextSize() != size) {
            centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            // 半透明白色
            centerText.setTextColor(0xB3FFFFFF);
        }
        // The app's uid from its ApplicationInfo is what DeviceIdHelper receives to produce the
        // displayed id.
        centerText.setText(deviceIdHelper.getDeviceId(getContext().getApplicationInfo().uid));
    }

    public void setFragmentManager(FragmentManager value) {
        fragmentManager = value;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ProgressBar getNullBar() {
        return loadingBar;
    }

    public ControlBarView getControlBar(){
        return controlBar;
    }

    public KtvSplashView getSplashView(){
        return splashView;
    }

    public void setLoadingVisible(boolean b){
        // The loading bar and centre text are always shown and hidden together.
        if(b){
            loadingBar.setVisibility(VISIBLE);
            centerText.setVisibility(VISIBLE);
        } else {
            loadingBar.setVisibility(GONE);
            centerText.setVisibility(GONE);
        }
    }

    public ImageView getCenterIv() {
        return playIcon;
    }

    public void updateProgress(int duration, int position, long bufferedPosition) {
        // Progress updates are skipped during a panel transition so the seek bar's bounds can
        // animate undisturbed.
        if (transitioning) {
            return;
        }
        // A duration below 1 resets max every call. For example, 0 sets max to 0, which clamps the
        // progress to 0.
        if (duration < 1 || progressSeekBar.getMax() != duration) {
            progressSeekBar.setMax(duration);
        }
        progressSeekBar.setProgress(position);
        // Buffered values under 3000 are ignored, so the secondary bar keeps its previous value,
        // which is 0 after resetSeekBar. The long value is cast to int.
        if (bufferedPosition >= 3000) {
            progressSeekBar.setSecondaryProgress((int) bufferedPosition);
        }

    }

    public void showCornerHint(String value) {
        // Any pending hide is cancelled before a new one is posted, so each call restarts the
        // one-minute timer (60,000 ms).
        setCornerHintVisibility(VISIBLE);
        cornerHint.setText(value);
        removeCallbacks(hideCornerHintRunnable);
        // 一分钟后隐藏
        postDelayed(hideCornerHintRunnable, TimeUnit.MINUTES.toMillis(1));
    }

    private void hideCornerHint() {
        setCornerHintVisibility(GONE);
    }

    public boolean isCornerHintShowing() {
        return cornerHint.getVisibility() == VISIBLE;
    }

    public boolean isControlBarShowing(){
        return controlBar.getRootView().getVisibility() == VISIBLE;
    }

    public boolean isVolumeShowing(){
        return volumeController.getView().getVisibility() == VISIBLE;
    }

    public void setPlayerStartIcon() {
        // The method acts only when the icon is visible, which in practice means after
        // setPlayerPauseIcon. Otherwise there is nothing to fade out.
        if(playIcon.getVisibility() == INVISIBLE || playIcon.getVisibility() == GONE){
            return;
        }
        // Any running fade is cleared first so the new one starts from full opacity.
        playIcon.clearAnimation();
        playIcon.setVisibility(View.VISIBLE);
        // The animation is cached in the view's tag and reused across calls, but its end listener
        // is replaced each time. It fades from 1 to 0 over 800 ms and then sets the icon to GONE.
        AlphaAnimation animation = (AlphaAnimation) playIcon.getTag();
        if (animation == null) {
            animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(800L);
        }
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("PlayIcon", "onAnimationEnd: " );
                playIcon.setVisibility(View.GONE);
            }
        });
        playIcon.setTag(animation);
        playIcon.startAnimation(animation);
        animation.start();
    }

    public void setPlayerPauseIcon() {
        // The end listener is removed before clearAnimation, because clearing a running fade fires
        // onAnimationEnd. That callback would otherwise set the just-shown pause icon back to
        // GONE.
        AlphaAnimation animation = (AlphaAnimation) playIcon.getTag();
        if (animation != null) {
            animation.setAnimationListener(null);
        }
        playIcon.clearAnimation();
        Log.i("PlayIcon", "setPlayerPauseIcon: " );
        playIcon.setVisibility(View.VISIBLE);
    }

}
