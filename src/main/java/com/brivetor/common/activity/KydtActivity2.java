/*
 * Runs a TV home screen: three fixed poster slots and a two-row horizontal grid filled from a
 * PageResponse, plus member and search buttons, while a play list is requested and handed to the
 * media service. onCreate inflates the layout and finds the views; when the page arrives,
 * resultPageResponse builds the focus frame, swaps in the grid data, builds the grid, loads
 * posters, wires clicks and requests the play list, in that order. A global focus listener moves
 * the MainUpView frame to each newly focused view, using a wide frame on the menu buttons. A
 * Handler delays the first focus and repaints playback progress.
 */
package com.brivetor.common.activity;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.PageVo;
import com.github.mzule.activityrouter.annotation.Router;
import com.brivetor.log.LogUtil;
import com.brivetor.utils.KeyboardUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.constant.AppConfig;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.service.MediaSetting;
import com.brivetor.common.service.PlayListManager;
import com.brivetor.process.constant.Okhttps_host;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;
import com.zhy.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

@Router("KydtActivity2")
public class KydtActivity2 extends MediaServiceActivty {

    private static final String TAG = "KydtActivity2";
    /**
     * Handler message codes: MSG_PROGRESS repaints the playback time and schedules itself again,
     * and MSG_FOCUS_DELAY moves focus to the first poster slot.
     */
    private static final int MSG_PROGRESS = 0x02;
    private static final int MSG_FOCUS_DELAY = 0x03;

    private int spanCount = 2;
    // 播放进度/总时长
    private TextView durationText;
    private TextView titleText;


    private ImageView memberButton;
    private ImageView searchButton;

    /**
     * True while focus is on the member or search button; the animator listener reads it to hide
     * the frame widget when a move ends.
     */
    private boolean focusOnMenu;
    /**
     * Set by the click listener just before openActivity.
     */
    private String navTarget;
    private String navParams;
    /**
     * Frame drawable now applied to mainUpView, either focusRes or focusResWide; updateFocusRect
     * compares against it so the resource and paddings are reset only when the kind of target
     * changes.
     */
    protected int currentRectResource;
    // 上面rect资源包背景图 id
    protected int focusRes = R.drawable.focus_1;
    // 单个会员区域边框资源
    protected int focusResWide = R.drawable.focus_7;
    private ReflectItemView reflectItem1;
    private ReflectItemView reflectItem2;
    private ReflectItemView reflectItem3;
    /**
     * The three poster slots in order; slot i matches element i of the page's layrecs list in both
     * loadPosterImages and the click listener.
     */
    private List<ReflectItemView> reflectItems;
    // 界面数据
    private PageResponse pageResponse;

    private PlayListManager playListManager;

    // 服务器返回列表 播放列表
    private List<ListDetailVo> dataList;

    /**
     * RecyclerViewTV控件
     */
    private RecyclerViewTV recyclerView;
    /**
     * baseAdapter对象
     */
    private a_2<ElementVo> adapter;
    /**
     * 移动边框控件. 使用 MainUpView 边框
     */
    private MainUpView mainUpView;
    /**
     * 移动方法. RecyclerView 使用这个对象.
     */
    private RecyclerViewBridge effectBridge;
    /**
     * Starts empty so the size log and a first adapter have a list; refreshElements replaces the
     * reference with the page's dynrecs.
     */
    private List<ElementVo> dynamicElements = new ArrayList<>();

    // 边框移动动画时间.
    private int animDuration = 100;
    // 移动边框缩放倍数.
    private float focusScale = 1.0f;
    // 每个Item的八个点内边距，这会影响到移动边框的边距.
    Rect upRectPadding = new Rect(5, 5, 5, 5);
    /**
     * Padding for the wide menu-button frame, 8 on every side instead of 5.
     */
    Rect focusUpPadding = new Rect(8, 8, 8, 8);
    Rect shadowPadding = new Rect(5, 5, 5, 5);


    /**
     * Runs on the thread that creates the activity, so both messages touch views on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    updateProgress();
                    break;
                case MSG_FOCUS_DELAY:
                    // 延时让第一个推荐位获取焦点
                    KeyboardUtil.requestFocus(reflectItem1);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kydt_2);
        initMediaService();
        initViews();
        initBase();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log(TAG, "onStop: ");
    }


    @Override
    protected void init() {
        super.init();
    }

    private void initViews() {
        memberButton = (ImageView) findViewById(R.id.bt_member);
        searchButton = (ImageView) findViewById(R.id.bt_search);

        // The background image is optional, so it is loaded only when the layout has iv_bg.
        ImageView imageView = (ImageView) findViewById(R.id.iv_bg);
        if (imageView != null) {
            Glide.with(context).load(R.mipmap.bg_23_1).into(imageView);
            // A transparent background leaves only the loaded bitmap visible.
            imageView.setBackgroundResource(android.R.color.transparent);
        }
        reflectItem1 = (ReflectItemView) findViewById(R.id.riv_1);
        reflectItem2 = (ReflectItemView) findViewById(R.id.riv_2);
        reflectItem3 = (ReflectItemView) findViewById(R.id.riv_3);

        reflectItems = new ArrayList<>();
        reflectItems.add(reflectItem1);
        reflectItems.add(reflectItem2);
        reflectItems.add(reflectItem3);

    }

    /**
     * For slot i it takes layrecs element i. A missing page or a list with no element i ends the
     * loop, while a null element skips only that slot; for example, with two layrecs, slots 1 and
     * 2 get posters and click listeners and slot 3 gets neither.
     */
    private void loadPosterImages() {
        for (int i = 0; i < reflectItems.size(); i++) {
            ReflectItemView itemView = reflectItems.get(i);
            // The poster image is the slot's first child; if the slot has no children this is null
            // and only the image load is skipped.
            ImageView imageView = (ImageView) itemView.getChildAt(0);
            PageVo page = pageResponse.getPage();
            if (page == null) {
                break;
            }
            List<ElementVo> layrecs = page.getLayrecs();
            if (layrecs == null || layrecs.size() <= i) {
                break;
            }
            ElementVo vo = layrecs.get(i);
            if (vo == null) {
                continue;
            }
            if (imageView != null) {
                ImageLoader.loadPoster(context, Okhttps_host.Host_img + vo.getImageVA(), imageView);
            }
            itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void resultPageResponse(PageResponse pageResponse) {
        LogUtil.log(TAG, "resultPageResponse: ");
        this.pageResponse = pageResponse;
        super.resultPageResponse(pageResponse);
        if (pageResponse != null) {
            initMainUpView();
            refreshElements();
            initRecyclerView();
            loadPosterImages();
            bindClickListeners();
            requestMenuData();
        }
        // Sent even when the response is null; 500 ms later the first poster slot takes focus.
        handler.sendEmptyMessageDelayed(MSG_FOCUS_DELAY, 500);
    }

    private View mainLayout;

    /**
     * Builds the moving focus frame: a RecyclerViewBridge animates each move over 100 ms, starting
     * with the normal frame, padding and shadow.
     */
    private void initMainUpView() {
        mainUpView = (MainUpView) findViewById(R.id.kydt_mainUpView);
        mainUpView.setEffectBridge(new RecyclerViewBridge()); // 设置边框移动动画.
        effectBridge = (RecyclerViewBridge) mainUpView.getEffectBridge();
        effectBridge.setTranDurAnimTime(animDuration);
        mainLayout = findViewById(R.id.mainLayout);

        currentRectResource = focusRes;
        mainUpView.setUpRectResource(currentRectResource); // 设置边框资源
        mainUpView.setDrawUpRectPadding(upRectPadding); // 设置内边距.

        mainUpView.setShadowResource(R.drawable.focus_shadow); // 设置阴影资源
        mainUpView.setDrawShadowRectPadding(shadowPadding); // 设置阴影内边距


        effectBridge.setOnAnimatorListener(new OpenEffectBridge.NewAnimatorListener() {
            @Override
            public void onAnimationStart(OpenEffectBridge bridge, View oldFocus, Animator animator) {
                // The frame widget is shown at the start of every move and hidden at its end only
                // when focus is on a menu button.
                effectBridge.setVisibleWidget(true);
            }

            @Override
            public void onAnimationEnd(OpenEffectBridge bridge, View oldFocus, Animator animator) {
                if (focusOnMenu) effectBridge.setVisibleWidget(false);
            }
        });


        mainLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                LogUtil.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus);
                if (newFocus != null) {

                    // Children of ll_control_kydt hide the frame; every other focus target shows
                    // and moves it.
                    View parent = (View) newFocus.getParent();
                    if (parent != null && parent.getId() == R.id.ll_control_kydt) {
                        if (mainUpView.getVisibility() != View.INVISIBLE)
                            mainUpView.setVisibility(View.INVISIBLE);
                    } else {
                        LogUtil.log(TAG, "onGlobalFocusChanged: ");
                        if (mainUpView.getVisibility() != View.VISIBLE)
                            mainUpView.setVisibility(View.VISIBLE);
                        // Menu buttons get the wide frame and every other target the normal one;
                        // focusOnMenu is set here, before setFocusView starts the animation whose
                        // end listener reads it.
                        if (newFocus == memberButton || newFocus == searchButton) {
                            focusOnMenu = true;
                            updateFocusRect(false);
                        } else {
                            focusOnMenu = false;
                            updateFocusRect(true);
                        }
                        LogUtil.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + "," + "," + "oldFocus= " + oldFocus);
                        mainUpView.setFocusView(newFocus, oldFocus, focusScale);
                        // Raises the focused view above its siblings so the frame and scaled item
                        // are not covered.
                        newFocus.bringToFront();
                    }
                }
            }
        });
    }

    /**
     * true selects focusRes with the 5 px padding and the shadow; false selects focusResWide with
     * the 8 px padding. Only the normal branch sets the shadow, so a switch to wide keeps the
     * shadow set earlier.
     */
    private void updateFocusRect(boolean normal) {
        if (normal) {
            if (currentRectResource != focusRes) {
                LogUtil.log(TAG, "setRectResource: " + normal);
                currentRectResource = focusRes;
                mainUpView.setUpRectResource(currentRectResource); // 设置边框资源
                mainUpView.setDrawUpRectPadding(upRectPadding); // 设置内边距.

                mainUpView.setShadowResource(R.drawable.focus_shadow); // 设置阴影资源
                mainUpView.setDrawShadowRectPadding(shadowPadding); // 设置阴影内边距
            }
        } else {
            if (currentRectResource != focusResWide) {
                currentRectResource = focusResWide;
                mainUpView.setUpRectResource(currentRectResource); // 设置边框资源
                mainUpView.setDrawUpRectPadding(focusUpPadding); // 设置内边距.
            }
        }
    }


    /**
     * Lays out dynamicElements in a horizontal grid two rows high.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerViewTV) findViewById(R.id.kydt_recycler_view_tv);
        // 这里面有两个参数,一个Context 一个是要显示的Item个数(横向的时候是几行,竖向的是几列)
        GridLayoutManagerTV manager = new GridLayoutManagerTV(this, 2);
        manager.setOrientation(RecyclerViewTV.HORIZONTAL); // 设置横向
        recyclerView.setLayoutManager(manager);

        // 加载适配器.
        LogUtil.log(TAG, "initRecyclerViewTV: mDynrecs = " + dynamicElements.size());
        // For each bound position the element at that position gives the image path, joined to
        // Okhttps_host.Host_img; the click listener reads dynamicElements again at click time.
        adapter = new a_2<ElementVo>(this, R.layout.item_kydt_recyclerviewtv, dynamicElements) {
            @Override
            protected void a(com.zhy.a.a.a.c helper, ElementVo item, final int position) {
                ImageView imageView = (ImageView) helper.a(R.id.iv_a);
                ImageLoader.loadImage(KydtActivity2.this.context, Okhttps_host.Host_img + dynamicElements.get(position).getImageVA(), imageView);


                ReflectItemView reflectItemView = (ReflectItemView) helper.a(R.id.riv_a);
                reflectItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ElementVo elementVo = dynamicElements.get(position);
                        // Grid elements always open with resource type 2, while poster slots pass
                        // their element's own resType.
                        baseCommon.openElement(elementVo.getEleType(), elementVo.getEleValue(), 2, 0);


                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // Shows only the clicked position as a toast.
                ToastUtil.show(context, "" + position);
            }
        });
    }

    /**
     * Replaces the list reference only when the page and its dynrecs exist; otherwise the earlier
     * list stays. On the first response the adapter is still null here, and initRecyclerView
     * builds it with the new list.
     */
    private void refreshElements() {
        if (pageResponse.getPage() != null && pageResponse.getPage().getDynrecs() != null) {
            dynamicElements = pageResponse.getPage().getDynrecs();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by the two menu buttons and the poster slots. navParams is cleared first, so the
     * member page opens with an empty string while search adds fixed query parameters.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            navParams = "";
            if (v == searchButton) {
                navTarget = AppConfig.SEARCH_PAGE;
                navParams = "resType=2&search_or_point=1";
                baseCommon.openActivity(navTarget, navParams);
            } else if (v == memberButton) {
                navTarget = AppConfig.MEMBER_PAGE;
                baseCommon.openActivity(navTarget, navParams);
            } else {
                for (int i = 0; i < reflectItems.size(); i++) {
                    if (v == reflectItems.get(i)) {
                        // The slot's index picks the layrecs element with the same index.
                        ElementVo vo = pageResponse.getPage().getLayrecs().get(i);
                        baseCommon.openElement(vo.getEleType(), vo.getEleValue(), vo.getResType(), 0);
                        break;
                    }
                }
            }
        }
    };

    private void bindClickListeners() {
        memberButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }


    private void requestMenuData() {
        LogUtil.log(TAG, "reqMenuData: ");
        // The list key is the page's video field; a null page or an empty value falls back to a
        // fixed key.
        String key = pageResponse.getPage() != null ? pageResponse.getPage().getVideo() : null;
        if (TextUtils.isEmpty(key)) {
            // 数据为空时使用默认列表
            key = "ad_lxyy_hk";
        }
        // 从服务器上拉取新数据
        playListManager = PlayListManager.getInstance(context.getApplicationContext());
        // The result is cast to ListResponse; its pb data list becomes dataList and playback
        // starts at once.
        playListManager.reqMenuData(key, new PlayListManager.ResultListener() {
            @Override
            public void resultList(Object result) {
                onListLoaded((ListResponse) result);
            }

            public void onListLoaded(ListResponse result) {
                dataList = result.getPb().getDataList();
                playAllTracks();
            }
        });

    }


    @Override
    protected void playAllTracks() {
        if (dataList != null && dataList.size() > 0) {
            LogUtil.log(TAG, "msgServiceConnection: ");
            MediaSetting.playModel = 1;
            mediaService.playAll(dataList, 0, MediaSetting.playModel);
        }
    }

    @Override
    protected void onMediaPrepared() {


    }

    @Override
    protected void onPlayStateChanged(int playstate) {
    }

    @Override
    protected void onPlaybackStopped() {

    }

    @Override
    protected void msgPrepared() {

    }

    /**
     * Shows position/duration, each through KeyboardUtil.formatTime, only when both are positive,
     * and hides the text otherwise, for example before playback starts. It schedules the next call
     * after 1000 ms even when there is no media service.
     */
    private void updateProgress() {
        if (mediaService != null) {
            long position = mediaService.getCurrentDuration();
            long duration = mediaService.getDuration();
            if (position > 0 && duration > 0) {
                if (durationText.getVisibility() != View.VISIBLE) {
                    durationText.setVisibility(View.VISIBLE);
                }
                durationText.setText(KeyboardUtil.formatTime(position) + "/" + KeyboardUtil.formatTime(duration));
            } else {
                if (durationText.getVisibility() != View.INVISIBLE) {
                    durationText.setVisibility(View.INVISIBLE);
                }
            }
        }
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LogUtil.log(TAG, "onDestroy: ");
        super.onDestroy();
        mediaService.unbindToService(this);
        handler.removeMessages(MSG_PROGRESS);
        handler = null;
        MediaSetting.playModel = 1;

    }
}
