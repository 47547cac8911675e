/*
 * Fetches one menu's resource list and splits it across ViewPager pages. initLogo finds the views,
 * reads the menu ID and point-type flag from the extras, attaches the button listener, then
 * requests up to requestSize items. On success the list is stored, pageCount is computed, and one
 * Fragment1 is built per page. Each fragment receives the page size, menu ID, type flag, resType
 * and its own index rather than the items themselves. The pager gets a page transformer, a
 * scroller installed by reflection, and an "n / count" indicator that follows page changes.
 */
package com.brivetor.libvideomenu.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.util.PageBean;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.transformer.BreviaryPageTransformer;
import com.brivetor.common.transformer.FixedSpeedScroller;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.libmain.R;
import com.brivetor.libvideomenu.fragment.Fragment1;
import com.brivetor.process.ListProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one menu's resources split into pages of pagerSize items, one Fragment1 per page, with
 * play-all and random-play buttons.
 */
public class VideoMenuDetailsActivity extends BaseActivity {

    private final String logTag = getClass().getSimpleName();
    /**
     * Never changed here, so every request asks for page 1.
     */
    private int pageNo = 1;
    private int requestSize = 1000; // 请求最大数量
    public String menuValue;        // 当前节目单分类ID
    /**
     * Stays false when the extras lack "typeIsPoint", because getBoolean defaults to false.
     */
    private boolean isPointType;    // 是否为点播类
    private ImageView playAllView, playRandomView;
    private ViewPager viewPager;
    /**
     * Replaced by the response's data list; a null list is caught in the callback, before any page
     * is built.
     */
    public List<ResVoAll> resList = new ArrayList<>();  // 当前界面数据结果集
    protected List<Fragment> fragments = new ArrayList<>();

    /**
     * Used both to compute pageCount and as each fragment's "mPagerSize" argument, so the two
     * always agree.
     */
    public int pagerSize = 14; // 每页数据条数
    public int resType = 1;
    private FragAdapter adapter;
    /**
     * Remains 0 until a response arrives, and is also 0 when the list is empty.
     */
    private int pageCount;
    private TextView pageIndicator;
    private ListProcess listProcess;
    /**
     * The Bundle key under which each fragment receives its page index, from 0 to pageCount - 1.
     */
    public static String fragmentPositionKey = "Fragments_position";
    private RelativeLayout rootLayout;

    /**
     * Both buttons make the same play call; they differ only in the playCirculation value stored
     * first, 1 for play-all and 2 for random.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == playAllView) {
                PreferenceUtil.putInt(context, "playCirculation", 1);
                keyHandler.play("plist", menuValue, isPointType, 0);

            } else if (v == playRandomView) {
                PreferenceUtil.putInt(context, "playCirculation", 2);
                keyHandler.play("plist", menuValue, isPointType, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail_video);
        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();

        findViews();
        readIntentExtras();
        bindClickListeners();
        // findViews must run before bindClickListeners and setupFragments use the views, and
        // readIntentExtras must run before menuValue is passed here.
        reqMenuData(menuValue);
    }

    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, menuValue stays null, so reqMenuData returns and no pages are built.
        if (bundle == null) {
            return;
        }
        menuValue = bundle.getString("value");
        isPointType = bundle.getBoolean("typeIsPoint");
    }

    private void bindClickListeners() {
        playAllView.setOnClickListener(clickListener);
        playRandomView.setOnClickListener(clickListener);
    }

    private void findViews() {
        playAllView = (ImageView) findViewById(R.id.menu_detail_play_all);
        playRandomView = (ImageView) findViewById(R.id.menu_detail_play_random);
        viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
        pageIndicator = (TextView) findViewById(R.id.tv_page);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_video_menu);
    }

    private void setupFragments() {
        // Shows "1 / n" for the first page, or empty text when there are no pages.
        pageIndicator.setText(pageCount > 0 ? "1 / " + pageCount : "");

        // Clearing first keeps a rebuild from appending new pages after the old ones.
        fragments.clear();
        // For example, 30 items with pagerSize 14 give pageCount 3, so the fragments get positions
        // 0, 1 and 2.
        for (int i = 0; i < pageCount; i++) {
            Fragment1 fragmentVideo = new Fragment1();
            Bundle bundle = new Bundle();
            bundle.putInt("mPagerSize", pagerSize);
            bundle.putString("value", menuValue);
            bundle.putBoolean("typeIsPoint", isPointType);
            bundle.putInt("resType", resType);
            bundle.putInt(fragmentPositionKey, i);
            fragmentVideo.setArguments(bundle);
            fragments.add(fragmentVideo);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new BreviaryPageTransformer());

        // 通过反射替换 ViewPager 的滚动器，控制翻页速度
        try {
            // Replaces the ViewPager's private mScroller field; if the field is missing or cannot
            // be set, the exception is only logged and the default scroller stays in place.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, mScroller);
            // The duration is set on the scroller object after it is installed, so the pager picks
            // it up through the shared reference.
            mScroller.setScrollDuration(100);
        } catch (Exception e) {
            Logger.error(logTag, "Exception" + e);
        }
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(logTag, "onPageSelected: " + position);
                // The expression is evaluated left to right, so position + 1 is added as a number
                // first; position 2 with 5 pages shows "3 / 5".
                pageIndicator.setText(position + 1 + " / " + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //正在滚动
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        Logger.debug(logTag, "onPageScrollStateChanged: SCROLL_STATE_IDLE");
                        playAllView.setFocusable(true);
                        playRandomView.setFocusable(true);
                        break;
                    // While a page is settling, the play buttons cannot take focus, and they
                    // become focusable again at SCROLL_STATE_IDLE.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        Logger.debug(logTag, "onPageScrollStateChanged: SCROLL_STATE_SETTLING");
                        playAllView.setFocusable(false);
                        playRandomView.setFocusable(false);
                        break;
                }
            }
        });
    }

    protected void reqMenuData(String value) {
        // A null or empty menu ID sends no request and leaves the pager empty.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Log.i(logTag, "reqMenuData: 请求节目单数据 value= " + menuValue);
        // Created on the first request and reused after that.
        if (listProcess == null) {
            listProcess = new ListProcess(this);
        }

        // Asks for page 1 with up to 1000 items, so all pages are cut locally from this one
        // result.
        listProcess.getResList(value, ConstantCommon.userId, pageNo, requestSize,
                new BeanResponseCallback<ListResponse>(ListResponse.class) {
                    @Override
                    public void onSuccess(ListResponse responseInfo) {
                        handleMenuResponse(responseInfo);
                    }

                    public void handleMenuResponse(ListResponse rs) {

                        PageBean<ResVoAll> pb = ResVoUtils.getPageBean(rs.getPb());
                        if (pb != null) {
                            resList = pb.getDataList();
                            // A null data list returns without touching pageCount or the
                            // fragments.
                            if (null == resList) return;

                            // Pages are rounded up: 14 items give (13 / 14) + 1 = 1 page, and 15
                            // items give (14 / 14) + 1 = 2 pages.
                            if (resList.size() <= 0) {
                                pageCount = 0;
                                ToastUtil.show(context, getResources().getString(R.string.no_song));
                            } else {
                                // 按每页条数向上取整计算页数
                                pageCount = (resList.size() - 1) / pagerSize + 1;
                            }
                            // Also runs when the list is empty; with pageCount 0 it clears the
                            // fragments and blanks the indicator.
                            setupFragments();
                        }
                    }
                }, false);
    }



}
