/*
 * Runs a screen that shows three fixed banner tiles, a horizontal two-row grid of elements, member
 * and search buttons, and a background playlist through the media service. The page named by the
 * intent's "value" extra is requested once, and its response feeds the tiles (layrecs), the grid
 * (dynrecs) and the playlist id (video). A global focus listener moves one shared focus frame over
 * whatever gains focus and switches its shape and padding for the two buttons. Playback starts
 * only when both the page response and the service connection exist, whichever comes last.
 */
package com.brivetor.common.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.recycler.ItemAdapter;
import com.brivetor.common.adapter.recycler.holder.ItemViewHolder;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.service.media.MediaService;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.common.util.GlideUtils;
import com.brivetor.common.view.media.DefaultMediaControlView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.Okhttps_host;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.List;

public class KydtActivity extends MediaServiceActivty {

    private static final String TAG = KydtActivity.class.getSimpleName();
    /**
     * Message code handled by handler below; it moves focus to the first banner tile once the page
     * response has been processed.
     */
    private static final int MSG_FOCUS_DELAY = 3;
    /**点击日志**/
    private ClickLogUtil clickLogUtil;
    private String clickLogOne;
    private String clickLogTwo;
    private RecyclerViewTV recyclerView;
    private List<ElementVo> elements = new ArrayList<ElementVo>();
    private ItemAdapter<ElementVo> elementAdapter;
    private RecyclerViewBridge effectBridge;
    private View mainLayout;
    private MainUpView mainUpView;
    private ImageView memberButton, //会员按钮
            searchButton; //搜索按钮
    /**
     * Stays null when the intent carries no extras, and loadPageData then sends no request at all.
     */
    String pageValue;
    View focusedView;
    protected int currentRectResource;
    /** 焦点框默认的 padding **/
    Rect upPadding = new Rect(5, 5, 5, 5),
            /** 按钮获得焦点时焦点框的 padding **/
            focusPadding = new Rect(8, 8, 8, 8),
            defaultPadding = new Rect(5, 5, 5, 5);
    /** 焦点框默认的背景 **/
    protected int focusShape = R.drawable.focus_shape_1,
            /** 按钮获得焦点时焦点框的背景 **/
            focusShapeSelected = R.drawable.focus_shape_3;
    private PageResponse pageResponse;
    private ReflectItemView firstItem, secondItem, thirdItem;
    private List<ReflectItemView> itemViews;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FOCUS_DELAY: // 延迟设置默认焦点
                    FocusUtil.requestFocus(firstItem);
                    break;
            }
        }
    };

    /**
     * Shared by both buttons and the three banner tiles. Only the two button paths set
     * isPauseMedia to true and stop playback before leaving the screen.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPauseMedia = false;
            if (v == searchButton) {//搜索
                isPauseMedia = true;
                stopMediaIfPlaying();
                Bundle bundle = new Bundle();
                bundle.putInt("resType", 2);
                navigator.openActivity(PointSearchActivity.class, bundle);
                return;
            } else if (v == memberButton) {//会员
                isPauseMedia = true;
                stopMediaIfPlaying();
                if (TestCommon.IsPersonalcenterActivity) {
                    navigator.openActivity(PersonalCenterActivity.class);
                } else {
                    navigator.openAction(ActionConstant.action_PayActivity);
                }
                return;
            } else {
                //轮播图点击
                for (int i = 0; i < itemViews.size(); i++) {
                    if (v == itemViews.get(i)) {
                        ElementVo elementVo = pageResponse.getPage().getLayrecs().get(i);
                        navigator.openElement(elementVo.getEleType(), elementVo.getEleValue(), elementVo.getResType(), 0);
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kydt);
        initMediaComponents();
    }

    /**
     * Order matters: the base call creates mediaControlView, the views must be found before
     * listeners are bound to them, and elementAdapter must exist before a page response reaches
     * addElements and calls notifyDataSetChanged.
     */
    @Override
    protected void initMediaComponents() {
        super.initMediaComponents();
        initClickLog();
        initViews();
        initIntentData();
        initMainUpView();
        bindClickListeners();
        initRecyclerView();
        loadPageData(pageValue);
    }

    private void initClickLog() {
        clickLogUtil = ClickLogUtil.getInstan();
        clickLogOne = clickLogUtil.getOne(ClickLogUtil.KydtActivity);
        clickLogTwo = clickLogUtil.getTwo(0);
    }

    protected void initIntentData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // The default page is used only when extras exist but lack the "value" key. With no
            // extras at all, pageValue stays null.
            pageValue = data.getString("value", ConstantCommon.pageHome);
        }
    }

    protected void loadPageData(String value) {
        Logger.debug(TAG, "reqPageData: value = " + value);
        // A null or empty page value skips the network request, so the tiles, grid and playlist
        // stay empty.
        if (!TextUtils.isEmpty(value)) {
            PageProcess pageProcess = new PageProcess(context);
            pageProcess.get(value, new ResponseCallback(PageResponse.class) {
                @Override
                public void onSuccess(Object result) {
                    resultPageResponse((PageResponse) result);
                }

                public void resultPageResponse(PageResponse response) {
                    Logger.debug(TAG, "resultPageResponse: ");
                    // Scheduled 200 ms after every response, including a null one. A response
                    // that arrives after onDestroy (which nulls the handler) is dropped.
                    if (handler == null) {
                        return;
                    }
                    handler.sendEmptyMessageDelayed(MSG_FOCUS_DELAY, 200);
                    pageResponse = response;
                    if (pageResponse != null) {
                        addElements();
                        bindItemImages();
                        requestMenuData();
                    }
                }
            }, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume: isPauseMedia =" + isPauseMedia);
        // mediaControlView is built by createMediaControlView and set to null by the base
        // onDestroy, hence the check.
        if (mediaControlView != null) {
            mediaControlView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "pause: isPauseMedia = " + isPauseMedia);
    }

    private void initViews() {
        memberButton = (ImageView) findViewById(R.id.bt_member);
        searchButton = (ImageView) findViewById(R.id.bt_search);
        firstItem = (ReflectItemView) findViewById(R.id.riv_1);
        secondItem = (ReflectItemView) findViewById(R.id.riv_2);
        thirdItem = (ReflectItemView) findViewById(R.id.riv_3);
        itemViews = new ArrayList<>();
        itemViews.add(firstItem);
        itemViews.add(secondItem);
        itemViews.add(thirdItem);
    }

    /**
     * Binds at most the three tiles. It stops at once when the page or its layrecs are missing or
     * empty. Entry i is fetched for tile i, and tiles beyond the end of layrecs are left unbound. A
     * null entry leaves that tile with no image and no click listener.
     */
    private void bindItemImages() {
        for (int i = 0; i < itemViews.size(); i++) {
            ReflectItemView reflectItem = itemViews.get(i);
            ImageView imageView = (ImageView) reflectItem.getChildAt(0);

            PageVo page = pageResponse.getPage();
            if (page == null) {
                break;
            }

            List<ElementVo> layrecs = page.getLayrecs();
            if (layrecs == null || layrecs.size() <= i) {
                break;
            }

            ElementVo elementVo = layrecs.get(i);
            if (elementVo == null) {
                continue;
            }

            if (imageView != null) {
                GlideUtils.simpleLoadPicture(context, Okhttps_host.Host_img + elementVo.getImageVA(), imageView, true);
            }
            reflectItem.setOnClickListener(itemClickListener);
        }
    }

    /**
     * 初始化焦点框
     */
    private void initMainUpView() {
        mainUpView = (MainUpView) findViewById(R.id.kydt_mainUpView);
        mainUpView.setEffectBridge(new RecyclerViewBridge());
        effectBridge = (RecyclerViewBridge) mainUpView.getEffectBridge();
        effectBridge.setTranDurAnimTime(ConstantCommon.tranDurAnimTime);
        effectBridge.setMoveHide(true);
        mainLayout = findViewById(R.id.mainLayout);
        currentRectResource = focusShape;
        mainUpView.setUpRectResource(currentRectResource);
        mainUpView.setDrawUpRectPadding(upPadding);
        // Fires for any focus move inside mainLayout. It remembers the new view, picks the frame
        // style, and decides whether the bridge's extra widget is drawn before animating the frame
        // to the new view at scale tranDurAnimScale_105.
        mainLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger.debug(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus= " + oldFocus);
                if (newFocus != null) {
                    focusedView = newFocus;
                    // The two buttons take the selected frame with 8-pixel padding. Every other
                    // view takes the default frame with 5-pixel padding.
                    if (newFocus == memberButton || newFocus == searchButton) {
                        updateFocusRect(false);
                    } else {
                        updateFocusRect(true);
                    }
                    // The widget is shown for image views other than the buttons. The rel_name
                    // check below turns it back on for that one view id, whatever its type.
                    if (newFocus instanceof ImageView && newFocus != memberButton && newFocus != searchButton) {
                        effectBridge.setVisibleWidget(true);
                    } else {
                        effectBridge.setVisibleWidget(false);
                    }
                    if (newFocus.getId() == R.id.rel_name){
                        effectBridge.setVisibleWidget(true);
                    }
                    mainUpView.setFocusView(newFocus, oldFocus, ConstantCommon.tranDurAnimScale_105);
                }
            }
        });
    }

    /**
     * Passing true selects focusShape with upPadding, and false selects focusShapeSelected with
     * focusPadding. Comparing against currentRectResource skips resetting the frame when focus
     * moves between views of the same kind.
     */
    private void updateFocusRect(boolean isRun) {
        if (isRun) {
            if (currentRectResource != focusShape) {
                Logger.debug(TAG, "setRectResource: " + isRun);
                currentRectResource = focusShape;
                mainUpView.setUpRectResource(currentRectResource);
                mainUpView.setDrawUpRectPadding(upPadding);
            }
        } else {
            if (currentRectResource != focusShapeSelected) {
                currentRectResource = focusShapeSelected;
                mainUpView.setUpRectResource(currentRectResource);
                mainUpView.setDrawUpRectPadding(focusPadding);
            }
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerViewTV) findViewById(R.id.kydt_recycler_view_tv);
        // Two spans with horizontal orientation lay the elements out in two rows that scroll
        // sideways, filled column by column.
        GridLayoutManagerTV manager = new GridLayoutManagerTV(this, 2);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        Logger.debug(TAG, "initRecyclerViewTV: mDynrecs = " + elements.size());
        elementAdapter = new ItemAdapter<ElementVo>(this, elements, R.layout.item_kydt_recyclerviewtv) {
            @Override
            protected void convert(ItemViewHolder h, ElementVo item, final int position) {
                ImageView imageView = (ImageView) h.getView(R.id.iv_a);
                GlideUtils.loadPicture(context, Okhttps_host.Host_img + elements.get(position).getImageVA(), imageView, true);
                ReflectItemView reflectItem = (ReflectItemView) h.getView(R.id.riv_a);
                reflectItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ElementVo elementVo = elements.get(position);
                        // Grid items always open with resource type 2, while banner tiles pass the
                        // element's own resType.
                        navigator.openElement(elementVo.getEleType(), elementVo.getEleValue(), 2, 0);
                    }
                });
            }
        };
        recyclerView.setAdapter(elementAdapter);
    }

    /**
     * Appends rather than replaces, so every response adds its dynrecs after those already shown.
     * Does nothing for a null page or null dynrecs.
     */
    private void addElements() {
        PageVo page = pageResponse.getPage();
        if (page == null || page.getDynrecs() == null) {
            return;
        }
        elements.addAll(page.getDynrecs());
        elementAdapter.notifyDataSetChanged();
    }

    private void bindClickListeners() {
        memberButton.setOnClickListener(itemClickListener);
        searchButton.setOnClickListener(itemClickListener);
    }

    //播放菜单
    private void requestMenuData() {
        // Called both when the page arrives and when the service connects. Each call plays only if
        // both are present, so the second of the two events starts playback: for example, if the
        // service connects first, the call made then is skipped and the later page response starts
        // it.
        Logger.debug(TAG, "reqMenuData: mPageResponse =" + pageResponse + ",,isServiceConnection =" + serviceConnected);
        if (pageResponse != null && serviceConnected) {
            String video = null;
            PageVo page = pageResponse.getPage();
            if (page != null) {
                video = page.getVideo();
            }

            if (TextUtils.isEmpty(video)) {
                // A page with no video id falls back to this fixed playlist id.
                video = "ad_lxyy_hk";
            }
            mediaPlayer.playTypePList("plist", video, 2, -1, 0);
        }
    }

    @Override
    protected void onMediaServiceReady() {
        requestMenuData();
    }

    @Override
    protected void msgReqUrlFromId() {
    }

    @Override
    protected void msgCompletion() {
    }

    @Override
    protected void msgPrepared() {
    }

    @Override
    protected void msgBufferingUpdate(int percent) {
    }

    @Override
    protected void msgPlayInfo(int what, int extra) {
    }

    @Override
    protected void createMediaControlView() {
        mediaControlView = new DefaultMediaControlView(this, mediaPlayer);
    }

    private void stopMediaIfPlaying() {
        // Stops playback only when the player reports state 4. Any other state is left untouched.
        if (mediaPlayer.getPlayState() == 4) mediaControlView.stopPlay();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        super.onDestroy();
        mediaPlayer.relese();
        mediaPlayer.unbindToService(this);
        handler = null;
        // Resets the shared static repeat mode on MediaService to 1 as this screen closes.
        MediaService.playModel_REPEAT=1;
    }
}
