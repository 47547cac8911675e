/*
 * Shows a playlist as a paged grid, with play-in-order and shuffle buttons. onCreate sets the
 * layout and calls initLogo, which finds the views, reads the playlist value and point flag from
 * the intent, wires the buttons and a window-wide focus listener, then requests the list. A
 * response stores its items in resList, derives the page count from itemsPerPage and builds one
 * Fragment1 per page for the ViewPager. A page listener keeps the "n / total" indicator current
 * and blocks button focus while a page settles.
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
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.util.PageBean;
import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.request.ResRequester;
import com.brivetor.common.util.ResVoUtils;
import com.brivetor.common.transformer.BreviaryPageTransformer;
import com.brivetor.common.transformer.FixedSpeedScroller;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.libvideomenu.R;
import com.brivetor.libvideomenu.fragment.Fragment1;
import com.brivetor.process.ListProcess;
import com.brivetor.process.constant.ConstantValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐内容页
 */

public class RecommendActivity extends BaseActivity {

    /**
     * Argument key under which each page fragment receives its zero-based page index.
     */
    public static String fragmentPositionKey = "Fragments_position";
    // 推荐单专辑信息
    public String mediaValue;
    private final String logTag = getClass().getSimpleName();
    /**
     * Each successful response replaces this list outright rather than appending to it. It stays
     * empty until the first response.
     */
    public List<ResVoAll> resList = new ArrayList<>();
    protected List<Fragment> fragments = new ArrayList<>();
    /**
     * Passed to each page as mPagerSize, and also the divisor used to compute pageCount.
     */
    public int itemsPerPage = 14;
    public int resType = 1;
    private TextView pageIndicator;
    private ViewPager viewPager;
    private FragAdapter fragmentAdapter;
    /**
     * Number of ViewPager pages. It is 0 when the response list is empty, and that also blanks the
     * indicator text.
     */
    private int pageCount;
    private ListProcess listProcess;
    /**
     * Both request methods send these values unchanged, so every request asks for page 1 with a
     * limit of 1000.
     */
    private int pageNumber = 1;
    private int pageLimit = 1000;
    private ImageView playAllButton;
    private ImageView playRandomButton;
    private RelativeLayout rootLayout;
    /**
     * Read from the intent's "typeIsPoint" extra, false when absent. It is passed to the play
     * calls and to every page.
     */
    private boolean isPointType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initLogo, because initViews looks its views up in this layout and would
        // get null otherwise.
        setContentView(R.layout.activity_menu_detail_video);
        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        // Order matters: the buttons must be found before bindListeners attaches to them, and the
        // extras must be read before the request uses mediaValue.
        initViews();
        readIntentExtras();
        bindListeners();
        // The playlist is requested with mediaValue from the intent, or this fixed value when none was given.
        loadPlaylistData(TextUtils.isEmpty(mediaValue) ? "xs_sy_ott" : mediaValue);
    }

    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, mediaValue stays null and isPointType stays false, so the fixed fallback
        // value is requested.
        if (bundle == null) {
            return;
        }
        mediaValue = bundle.getString("value");
        isPointType = bundle.getBoolean("typeIsPoint", false);
    }

    private void bindListeners() {
        playAllButton.setOnClickListener(playClickListener);
        playRandomButton.setOnClickListener(playClickListener);
        // The activity itself is registered as the global focus listener, and onDestroy removes
        // that same instance.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    //点击事件
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two buttons differ only in the playCirculation value stored before the identical
            // skip call: 1 for in order, 2 for shuffle. Both start at index 0.
            if (v == playAllButton) {
                //顺序播放
                PreferenceUtil.putInt(context, "playCirculation", 1);
                keyHandler.skip("plist", mediaValue, resType, 0, isPointType);
            } else if (v == playRandomButton) {
                //随机播放
                PreferenceUtil.putInt(context, "playCirculation", 2);
                keyHandler.skip("plist", mediaValue, resType, 0, isPointType);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in bindListeners.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    private void initViews() {
        playAllButton = (ImageView) findViewById(R.id.menu_detail_play_all);
        playRandomButton = (ImageView) findViewById(R.id.menu_detail_play_random);
        viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
        pageIndicator = ((TextView) findViewById(R.id.tv_page));
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_video_menu);
    }

    private void populateFragments() {
        // 分页器按钮显示：1/2
        pageIndicator.setText(pageCount > 0 ? "1" + " / " + pageCount : "");
        // Cleared first so a later response replaces the pages instead of adding more.
        fragments.clear();
        for (int i = 0; i < pageCount; i++) {
            Fragment1 fragment = new Fragment1();
            Bundle bundle = new Bundle();
            bundle.putInt("mPagerSize", itemsPerPage); //每页条数
            bundle.putString("value", mediaValue); //推荐单value
            bundle.putBoolean("typeIsPoint", isPointType);
            bundle.putInt("resType", resType);
            // No item data goes into the bundle. Each page gets only the page size, playlist
            // value, flags and this index.
            bundle.putInt(fragmentPositionKey, i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // A new adapter is built on every call, over the fragments list that was just filled.
        fragmentAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setPageTransformer(true, new BreviaryPageTransformer());
        Field mScroller = null;
        try {
            //让ViewPaper滑动慢点，自定义滑动速度
            mScroller = ViewPager.class.getDeclaredField("mScroller"); // 通过Java反射机制反射出ViewPager类中mScroller属性
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, scroller); //通过set()方法修改mScroller属性为scroller，即我们自定义的Scroller
            scroller.setScrollDuration(100); //修改mDuration参数的值，100毫秒
        } catch (Exception e) {
            Logger.error(logTag, "Exception" + e);
        }
        //重置ViewPager的当前页面为0，对应左上角的page值
        viewPager.setCurrentItem(0);
        //监听左右滑动改变page值的事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(logTag, "onPageSelected: " + position);
                // 更新分页器: 1/3 --> 2/3, ...
                pageIndicator.setText((position + 1) + " / " + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 翻页过程中禁止播放按钮获取焦点，停止后恢复
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE://停止
                        Logger.debug(logTag, "onPageScrollStateChanged: SCROLL_STATE_IDLE");
                        playAllButton.setFocusable(true);
                        playRandomButton.setFocusable(true);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING://滑动
                        // Dragging leaves focusability unchanged. Only settling disables it, and
                        // only idle restores it.
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://滑动后
                        Logger.debug(logTag, "onPageScrollStateChanged: SCROLL_STATE_SETTLING");
                        playAllButton.setFocusable(false);
                        playRandomButton.setFocusable(false);
                        break;
                }
            }
        });
    }

    /**
     * 加载推荐单数据
     */
    protected void loadRecommendData(String mediaValue) {
        // A null or empty value makes no request and leaves the current pages as they are.
        if (TextUtils.isEmpty(mediaValue)) {
            return;
        }
        Log.i(logTag, "reqRecommendData: 请求推荐单数据 value= " + this.mediaValue);
        ResRequester resRequester = new ResRequester();
        // Unlike the playlist request, this one is keyed by the project and user id, not by the
        // value.
        resRequester.requestRecommend(
                ConstantValue.project, ConstantValue.userId, pageNumber, pageLimit,
                new ResponseCallback(ResListResponse.class) {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((ResListResponse) data);
                    }

                    public void handleResponse(ResListResponse response) {
                        PageBean<ResVoAll> pb = ResVoUtils.getPageBeanResVo(response.getPb());
                        // A null page bean changes nothing. A null data list also returns early,
                        // but only after resList has been set to null.
                        if (pb != null) {
                            resList = pb.getDataList();
                            if (resList == null) {
                                return;
                            }
                            if (resList.size() <= 0) {
                                pageCount = 0;
                                ToastUtil.show(RecommendActivity.this.context, getResources().getString(R.string.no_song));
                            } else {
                                // Ceiling division in integers: 28 items give 27/14+1 = 2 pages,
                                // and 29 items give 28/14+1 = 3.
                                pageCount = (resList.size() - 1) / itemsPerPage + 1;
                            }
                            // Runs for the empty case too, so the old pages are cleared and the
                            // indicator is blanked.
                            populateFragments();
                        }
                    }
                }
        );
    }

    /**
     * 加载节目单数据
     */
    protected void loadPlaylistData(String mediaValue) {
        if (TextUtils.isEmpty(mediaValue)) {
            return;
        }
        Log.i(logTag, "reqRecommendData: 请求节目单数据 value= " + this.mediaValue);
        // Created on the first request and reused by every later one.
        if (listProcess == null) {
            //中转Process,对象创建
            listProcess = new ListProcess(this);
        }
        // Requested by the playlist value with the common user id. The response is handled like
        // the recommend response, except that it goes through a different page-bean converter.
        listProcess.getResList(mediaValue, ConstantCommon.userId, pageNumber, pageLimit,
                new ResponseCallback(ListResponse.class) {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((ListResponse) data);
                    }

                    public void handleResponse(ListResponse response) {
                        PageBean<ResVoAll> pb = ResVoUtils.getPageBean(response.getPb());
                        if (pb != null) {
                            resList = pb.getDataList();
                            if (resList == null) {
                                return;
                            }
                            if (resList.size() <= 0) {
                                pageCount = 0;
                                ToastUtil.show(RecommendActivity.this.context, getResources().getString(R.string.no_song));
                            } else {
                                // Same page arithmetic as the recommend path: 14 items give
                                // exactly one page, 15 give two.
                                pageCount = (resList.size() - 1) / itemsPerPage + 1;
                            }
                            populateFragments();
                        }
                    }
                }, false);
    }

}
