/*
 * Shows an album's items split over the pages of a ViewPager, with buttons that play the whole
 * list in order or at random. init binds the views, reads the "value" and "typeIsPoint" extras,
 * attaches listeners and requests the item list through ListProcess. resultListResponse works out
 * how many pages of pagerSize items are needed, and buildFragments creates one Fragment1 per page.
 * setupViewPager then installs the adapter, a page transformer and a replacement scroller, plus a
 * listener that keeps the "n / total" label and the buttons' focusability in step with the pager.
 * The play buttons store the chosen repeat mode in MediaService and in preferences before starting
 * playback.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.fragment.Fragment1;
import com.brivetor.common.service.media.MediaService;
import com.brivetor.common.transformer.BreviaryPageTransformer;
import com.brivetor.common.transformer.FixedSpeedScroller;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.ListProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频专辑详情页
 */
public class VideoMenuDetailsActivity extends BaseActivity {

    /**
     * Bundle key under which each Fragment1 receives its page index.
     */
    public static String fragmentsPositionKey = "Fragments_position";

    /**
     * The list identifier; the request, every fragment's arguments and navigator.play all use this
     * same value.
     */
    public String menuValue;
    private boolean isPointType;

    private ImageView playAllButton;
    private ImageView playRandomButton;

    private FragAdapter fragAdapter;

    private TextView pageText;

    private ViewPager viewPager;

    private final String simpleName = getClass().getSimpleName();

    private ListProcess listProcess;

    /**
     * Only page 1 is requested, with a page size of 1000, so at most one server page of items is
     * fetched.
     */
    private int pageIndex = 1;

    private int pageSize = 1000;

    /**
     * Number of pager pages, derived from the item count in resultListResponse.
     */
    private int pageCount;

    public List<ResVoAll> resVoList = new ArrayList<>();

    protected List<Fragment> fragments = new ArrayList<>();

    /**
     * Items per pager page. It is used for pageCount and passed to each fragment as "mPagerSize".
     */
    public int pagerSize = 14;

    public int resType = 1;

    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail_video);
        init();
    }

    @Override
    protected void init() {
        super.init();
        bindViews();
        // Extras must be loaded before requestMenuData reads menuValue, and views must be bound
        // before bindListeners uses them.
        loadIntentExtras();
        bindListeners();
        requestMenuData(menuValue);
    }

    /**
     * Without extras, menuValue stays null and isPointType false, so no request is made.
     */
    protected void loadIntentExtras() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            menuValue = bundle.getString("value");
            isPointType = bundle.getBoolean("typeIsPoint");
        }
    }

    private void bindListeners() {
        playAllButton.setOnClickListener(playModeClickListener);
        playRandomButton.setOnClickListener(playModeClickListener);
        // This global focus listener only logs each focus change.
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger.debug(simpleName, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
            }
        });
    }

    private void bindViews() {

        playAllButton = (ImageView) findViewById(R.id.menu_detail_play_all);
        playRandomButton = (ImageView) findViewById(R.id.menu_detail_play_random);
        viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
        pageText = (TextView) findViewById(R.id.tv_page);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_video_menu);
    }

    /**
     * Clearing fragments first means a later response replaces the pages instead of adding to
     * them. With pageCount 0 the label reads "1 / 0" and the pager is left empty.
     */
    private void buildFragments() {

        pageText.setText("1 / " + pageCount);
        fragments.clear();

        for (int i = 0; i < pageCount; i++) {

            Fragment1 fragment1 = new Fragment1();
            Bundle bundle = new Bundle();
            bundle.putInt("mPagerSize", pagerSize);
            bundle.putString("value", menuValue);
            bundle.putBoolean("typeIsPoint", isPointType);
            bundle.putInt("resType", resType);
            // Every fragment gets the same list value and type; only this index differs between
            // them.
            bundle.putInt(fragmentsPositionKey, i);

            fragment1.setArguments(bundle);
            fragments.add(fragment1);
        }

        setupViewPager();
    }

    /**
     * Each call creates a new adapter and adds another page-change listener to the same ViewPager.
     */
    private void setupViewPager() {

        fragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragAdapter);
        viewPager.setPageTransformer(true, new BreviaryPageTransformer());

        //替换 ViewPager 的 Scroller，设置切页滚动时长
        try {
            Field mScroller;
            // Reads ViewPager's private mScroller field by reflection. If the field can't be found
            // or set, the exception is logged and the default scroller stays in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller mFixedSpeedScroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPager, mFixedSpeedScroller);
            mFixedSpeedScroller.setDuration(100);
        } catch (Exception e) {
            Logger.error(simpleName, "Exception" + e);
        }

        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(simpleName, "onPageSelected: " + position);
                // For example, with 3 pages, selecting position 0 shows "1 / 3".
                pageText.setText((position + 1) + " / " + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // The play buttons can't take focus while the pager is settling and can again once
                // it is idle. The dragging state falls to default and leaves their focusability as
                // it was.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        Logger.debug(simpleName, "onPageScrollStateChanged: SCROLL_STATE_IDLE");

                        playAllButton.setFocusable(true);
                        playRandomButton.setFocusable(true);

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        /** 松手后自动滑动定位中. */
                        Logger.debug(simpleName, "onPageScrollStateChanged: SCROLL_STATE_SETTLING");

                        playAllButton.setFocusable(false);
                        playRandomButton.setFocusable(false);

                        break;
                    default:
                        break;
                }

            }
        });
    }

    protected void requestMenuData(String menuValue) {

        // A null or empty value sends no request. listProcess is created on first use and reused
        // afterwards.
        if (!TextUtils.isEmpty(menuValue)) {

            Log.i(simpleName, "reqMenuData: 请求节目单数据 value= " + this.menuValue);

            if (listProcess == null) {
                listProcess = new ListProcess(this);
            }

            listProcess.getResList(menuValue, ConstantCommon.userId, pageIndex, pageSize, new ResponseCallback(ListResponse.class) {
                @Override
                public void onSuccess(Object obj) {
                    ListResponse response = (ListResponse) obj;
                    resultListResponse(response);
                }
            }, false);
        }
    }

    public void resultListResponse(ListResponse response) {
        // Assumes the response is non-null, since getPb() is called on it directly. A null
        // PageBean or a null data list means the pages are not rebuilt.
        PageBean<ResVoAll> pageBean = ResVoUtils.getPageBean(response.getPb());
        if (pageBean != null) {
            resVoList = pageBean.getDataList();
            if (resVoList != null) {
                if (resVoList.size() <= 0) {
                    pageCount = 0;
                    ToastUtil.showToast(context, getResources().getString(R.string.no_song));
                } else {
                    // Ceiling division: 30 items with pagerSize 14 give 29 / 14 + 1 = 3 pages,
                    // while 28 items give 27 / 14 + 1 = 2.
                    pageCount = (resVoList.size() - 1) / pagerSize + 1;
                }
                // Also runs for an empty list, so any previous pages are cleared.
                buildFragments();
            }

        }
    }

    /**
     * 播放模式
     */
    View.OnClickListener playModeClickListener = new View.OnClickListener() {
        // Both buttons make the same navigator.play call. They differ only in the repeat mode
        // stored beforehand, 1 for the in-order button and 2 for the random one.
        @Override
        public void onClick(View v) {

            if (v == playAllButton) {

                //顺序循环
                MediaService.playModel_REPEAT = 1;
                // The mode is written to MediaService and the "playCirculation" preference before
                // navigator.play is called.
                PreferenceUtil.putInt(context, "playCirculation", 1);
                navigator.play("plist", menuValue, resType, 0, isPointType);

            } else if (v == playRandomButton) {

                // 随机
                MediaService.playModel_REPEAT = 2;
                PreferenceUtil.putInt(context, "playCirculation", 2);
                navigator.play("plist", menuValue, resType, 0, isPointType);
            }
        }
    };
}
