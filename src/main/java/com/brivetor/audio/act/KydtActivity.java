/*
 * Shows a page fetched by the intent's value: three fixed top items bound to the page's layrecs
 * and a two-row horizontal grid of its dynrecs, each click passing the element to keyHandler.skip.
 * The page's playlist is started by requestMenuData, which both the page response and the service
 * connection call, and which does nothing until both have arrived, so either may come first. After
 * a response, focus moves to the first top item through messageHandler, and onDestroy nulls that
 * handler to drop responses that arrive later. The search and member buttons pause playing audio
 * before opening their screens.
 */
package com.brivetor.audio.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.PageVo;
import com.brivetor.audio.R;
import com.brivetor.audio.control.MenuDetailAudioControl;
import com.brivetor.audio.service.media.MediaService;
import com.brivetor.util.Logger;
import com.brivetor.util.CommonUtil;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ImageTextView;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;
import com.brivetor.process.constant.Okhttps_host;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

/**
 * Page screen with three fixed top items and a horizontal grid of dynamic items,
 * playing the page's playlist in the background.
 */

public class KydtActivity extends MediaServiceActivity {

    private static final String TAG = "KydtActivity";
    String pageValue;
    private ClickLogUtil prefs;
    private String lastPlayedKey;
    private String lastIndex;

    private PageResponse pageResponse;
    private View mainLayout;
    private RecyclerViewTV recyclerView;
    private BaseAdapter2<ElementVo> adapter;
    private List<ElementVo> elements = new ArrayList<>();
    private List<ImageTextView> topItems;
    private ImageTextView topItemOne, topItemTwo, topItemThree;
    private ImageView memberButton, searchButton;

    private static final int MSG_UPDATE_FOCUS = 3;
    // Moves focus to the first top item once the page data has arrived
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_FOCUS) {
                // Focus goes to the item's inner container rather than the ImageTextView itself,
                // and it is stored in focusedView as well.
                focusedView = topItems.get(0).getGflContainer();
                CommonUtil.requestFocus(focusedView);
            }
        }
    };

    /**
     * One listener serves the member button, the search button and the top items. isPauseMedia is
     * reset to false on every click and set to true only on the two paths that pause playback.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPauseMedia = false;
            if (v == searchButton) {
                isPauseMedia = true;
                // Pauses only if audio is currently playing (see togglePlayPause), so a paused
                // player stays paused.
                togglePlayPause();
                keyHandler.openSearch(2);
            } else if (v == memberButton) {
                isPauseMedia = true;
                togglePlayPause();
                keyHandler.openAction(ActionConstant.action_PayActivity, null);
            } else {

                // The clicked view is compared with both the item and its container, so a click
                // from either resolves to the same index. That index selects the layrec: a click
                // on the third top item opens layrecs.get(2).
                for (int i = 0; i < topItems.size(); i++) {
                    View itemView = topItems.get(i);
                    View view = itemView;
                    if (itemView instanceof ImageTextView) {
                        View realContainer = ((ImageTextView) itemView).getGflContainer();
                        view = realContainer;
                    }
                    if (v == itemView || v == view) {

                        PageVo page = pageResponse.getPage();
                        List<ElementVo> layrecs = page.getLayrecs();
                        ElementVo layrec = layrecs.get(i);
                        // The resource type comes from the layrec itself, whereas grid items
                        // always pass 2.
                        keyHandler.skip(layrec.getEleType(), layrec.getEleValue(), layrec.getResType(), 0);
                        return;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kydt);
        init();
    }

    @Override
    protected void init() {
        super.init();
        initPrefs();
        initViews();
        readIntentValue();
        initFocusListener();
        bindClickListeners();
        initRecyclerView();
        requestPageData(pageValue);
    }

    private void initPrefs() {
        prefs = ClickLogUtil.getInstan();
        lastPlayedKey = prefs.getOne(ClickLogUtil.KydtActivity);
        lastIndex = prefs.getTwo(0);
    }

    /**
     * With no extras at all, pageValue stays null and requestPageData sends nothing. With extras
     * but no "value" key, the home page constant is used.
     */
    protected void readIntentValue() {
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        pageValue = data.getString("value", ConstantCommon.pageHome);
    }

    protected void requestPageData(final String pageValue) {
        Logger.log(TAG, "reqPageData: value = " + pageValue);
        // A null or empty value skips the request, so neither the focus move nor playback is ever
        // triggered from here.
        if (TextUtils.isEmpty(pageValue)) {
            return;
        }
        PageProcess pageProcess = new PageProcess(context);
        pageProcess.get(pageValue, new ResponseCallback(PageResponse.class) {
            @Override
            public void onSuccess(Object object) {
                PageResponse response = (PageResponse) object;
                handleResponse(response);
            }

            public void handleResponse(PageResponse response) {
                Logger.log(TAG, "resultPageResponse: ");

                // A response that arrives after onDestroy (which nulls the handler) is dropped.
                // Posted before the null check, so focus still moves to the first top item when
                // the response is null.
                if (messageHandler == null) {
                    return;
                }
                messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_FOCUS, 200);

                pageResponse = response;
                if (pageResponse == null) {
                    return;
                }
                // Does nothing for a null page. Records are appended to the list the adapter already
                // holds, so a repeated response would duplicate them.
                loadDynamicRecords();
                bindTopItems();

                requestMenuData();
            }
        }, false);
    }

    private void initViews() {
        memberButton = (ImageView) findViewById(R.id.bt_member);
        searchButton = (ImageView) findViewById(R.id.bt_search);
        topItemOne = (ImageTextView) findViewById(R.id.riv_1);
        topItemTwo = (ImageTextView) findViewById(R.id.riv_2);
        topItemThree = (ImageTextView) findViewById(R.id.riv_3);
        topItems = new ArrayList<>();
        topItems.add(topItemOne);
        topItems.add(topItemTwo);
        topItems.add(topItemThree);
    }

    private void bindTopItems() {
        // Each top item i reads layrecs.get(i); items beyond the end of layrecs, or every item
        // for a null page, are left without image or click listener.
        for (int i = 0; i < topItems.size(); i++) {
            ImageTextView imageTextView = topItems.get(i);
            PageVo page = pageResponse.getPage();
            if (null == page) {
                return;
            }
            List<ElementVo> layrecs = page.getLayrecs();
            if (layrecs == null || layrecs.size() <= i) {
                return;
            }
            ElementVo layrec = layrecs.get(i);
            if (layrec != null) {
                if (imageTextView != null) {
                    // The image URL is the image host prefix joined to the element's image path.
                    ImageLoader.displayImage(context, Okhttps_host.Host_img + layrec.getImageVA(), imageTextView.getImageView(), true);
                }
                imageTextView.setOnClickListener(clickListener);
            }
        }
    }

    private void initFocusListener() {
        mainLayout = findViewById(R.id.mainLayout);
        ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
        // The activity is registered as a global focus listener on the decor view; onDestroy
        // removes it.
        vto.addOnGlobalFocusChangeListener(this);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerViewTV) findViewById(R.id.kydt_recycler_view_tv);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManagerTV gridLayoutManagerTV = new GridLayoutManagerTV(this, 2);
        gridLayoutManagerTV.setOrientation(GridLayoutManagerTV.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManagerTV);
        Logger.log(TAG, "initRecyclerViewTV: mDynrecs = " + elements.size());
        // The adapter is given the same elements list instance, so loadDynamicRecords can add to
        // that list and notify the adapter without replacing its data.
        adapter = new BaseAdapter2<ElementVo>(this, elements, R.layout.item_kydt_recyclerviewtv) {
            @Override
            protected void bindItem(ListViewHolder holder, ElementVo item, final int position) {
                final ImageTextView imageTextView = (ImageTextView) holder.getView(R.id.riv_a);

                ImageLoader.loadImage(context, Okhttps_host.Host_img + elements.get(position).getImageVA(), imageTextView.getImageView(), true);
                imageTextView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Records the view that receives keys as focusedView. Returning false lets
                        // the key event continue to normal handling.
                        focusedView = v;
                        return false;
                    }
                });

                imageTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ElementVo layrec = elements.get(position);
                        // position is captured when the item is bound, and the resource type is
                        // always 2 for grid items.
                        keyHandler.skip(layrec.getEleType(), layrec.getEleValue(), 2, 0);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void loadDynamicRecords() {
        PageVo page = pageResponse.getPage();
        if (page == null || page.getDynrecs() == null) {
            return;
        }
        elements.addAll(page.getDynrecs());
        adapter.notifyDataSetChanged();
    }

    private void bindClickListeners() {
        memberButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: isPauseMedia =" + isPauseMedia);
        if (mediaControl != null) {
            // mediaControl is null until init has run, and again after the base onDestroy.
            mediaControl.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, "pause: isPauseMedia = " + isPauseMedia);
    }

    @Override
    protected void onMediaServiceReady() {
        // Called from the service connection and from MSG_SERVICE_READY. It does nothing until the
        // page response has arrived.
        requestMenuData();
    }

    @Override
    protected void initMediaControl() {
        mediaControl = new MenuDetailAudioControl(this, player);
    }

    // Starts the page's playlist once both the page data and the service are available
    private void requestMenuData() {
        Logger.log(TAG, "reqMenuData: mPageResponse =" + pageResponse + ",,isServiceConnection =" + serviceConnected);
        // For example, if the service connects first, this returns because pageResponse is null;
        // the later response then calls this again and playback starts.
        if (pageResponse == null || !serviceConnected) {
            return;
        }
        String playUrl = null;
        PageVo page = pageResponse.getPage();
        if (page != null) {
            playUrl = page.getVideo();
        }
        if (TextUtils.isEmpty(playUrl)) {
            // This fallback playlist id is used when the page is null or has no video value.
            playUrl = "ad_lxyy_hk";
        }
        // The playlist type "plist" is played with the chosen value; the remaining arguments are
        // fixed.
        player.playTypePList("plist", playUrl, 2, -1, 0);
    }

    private void togglePlayPause() {
        int playState = player.getPlayState();
        // Any state other than playing leaves the player untouched, so this never resumes
        // playback.
        if (playState == MediaService.player_state_play) {
            mediaControl.onClickPlayOrPause();
        }
    }

    @Override
    protected void msgBufferingUpdate(int percent) {
    }

    @Override
    protected void msgPlayInfo(int what, int duration) {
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
    protected void onDestroy() {
        Logger.log(TAG, "cancelRequest: ");
        // The focus listener added in initFocusListener is removed before teardown.
        ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
        vto.removeOnGlobalFocusChangeListener(this);

        // The base onDestroy destroys mediaControl and unbinds from the service before the player
        // is released here.
        super.onDestroy();
        player.relese();
        player.unbindToService(this);
        // Nulling the handler makes handleResponse return early for any page response that arrives
        // later.
        messageHandler = null;
        // Resets the shared static repeat mode of the media service when this screen closes.
        MediaService.playModel_REPEAT = 1;
    }
}
