/*
 * Builds the home screen: a four-page ViewPager driven by a PagerSlidingTabStrip, three header
 * icons, and focus handling between them for key-driven navigation. setupFragments must run first
 * in initViews, because it creates the tabs and gives them ids from rangeStart to rangeEnd, which
 * the focus logic tests. Each focus change in the window reaches onGlobalFocusChanged. It restyles
 * the strip, redirects or follows focus among the tabs and scales the header icons. focusedId2
 * there holds the id of the view focused before the change.
 */
package com.brivetor.libmain.lxyyhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.view.PagerSlidingTabStrip;
import com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity;
import com.brivetor.ksong.act.LckHistoryActivity;
import com.brivetor.libmain.R;
import com.brivetor.libmain.act.PersonalCenter;
import com.brivetor.libmain.delegate.HomeKeyDelegate;
import com.brivetor.libmain.lxyyhome.fragment.ChildFragment;
import com.brivetor.libmain.lxyyhome.fragment.HomeFourFragment2;
import com.brivetor.libmain.lxyyhome.fragment.TrendFragmentV2;
import com.brivetor.libmain.lxyyhome.fragment_first.view.FirstFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class HomeActivity_lxyy extends BaseActivity {


    /**
     * Set true when a tab gains focus and false when focus moves from a tab to a non-tab view;
     * being static, it is shared by every instance of this activity.
     */
    public static boolean tabFocused;
    private View firstLayout;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    FragAdapter pagerAdapter;

    List<Fragment> fragments;

    ImageView headIcon;
    ImageView searchIcon;
    ImageView serviceIcon;

    View bottomView;

    HomeKeyDelegate backKeyHandler;
    /**
     * Id of the previously focused view, because onGlobalFocusChanged updates it only at its end;
     * it starts at rangeStart, so the first focus on a tab counts as a move between tabs.
     */
    private int focusedId2;

    public static void launch(Context context) {
        Intent intent = new Intent(context, HomeActivity_lxyy.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_lxyy);
        firstLayout = findViewById(R.id.first_layout);

        initViews();


        this.focusMode = 1;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onStop, so the view holds no background drawable while the
        // activity is stopped and gets it back on each return.
        firstLayout.setBackgroundResource(R.mipmap.bg_lxyy_30);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        firstLayout.setBackground(null);
    }


    public void initViews() {
        // 初始化ui
        this.viewPager = findViewById(R.id.view_pager);
        this.tabStrip = findViewById(R.id.tab_layout);
        this.headIcon = findViewById(R.id.iv_head);
        this.searchIcon = findViewById(R.id.iv_search);
        this.serviceIcon = findViewById(R.id.iv_service);


        setupFragments();
        setupNavigation();
        setupFocusListener();

        // Set after setupNavigation, this replaces the shared header listener on headIcon: a click
        // calls keyHandler.open with PersonalCenter and then starts LckHistoryActivity, and
        // onHeaderClick no longer sees this icon.
        this.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyHandler.open(PersonalCenter.class);
                startActivity(new Intent(HomeActivity_lxyy.this, LckHistoryActivity.class));
            }
        });
    }
    public void setupFocusListener() {
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            dispatchFocusChange(oldFocus, newFocus);
        });
    }

    private void dispatchFocusChange(View oldFocus, View newFocus) {
        Log.i(tag, "initAllFocusChange: newFocus = " + newFocus + ",  oldFocus = " + oldFocus);
        onGlobalFocusChanged(oldFocus, newFocus);
    }

    // 设置页眉上几个icon的焦点跳转
    public void setupNavigation() {
        this.headIcon.setNextFocusDownId(R.id.tab_layout);
        this.searchIcon.setNextFocusDownId(R.id.tab_layout);
        this.serviceIcon.setNextFocusDownId(R.id.tab_layout);

        View.OnClickListener listener = v -> onHeaderClick(v);
        this.headIcon.setOnClickListener(listener);
        this.searchIcon.setOnClickListener(listener);
        this.serviceIcon.setOnClickListener(listener);
    }

    // 页眉图标的单击处理
    private void onHeaderClick(View v) {
        if (v == this.headIcon) {
            keyHandler.open(PersonalCenter.class);
        } else if (v == this.searchIcon) {
            this.keyHandler.openSearch(1);
        } else if (v == this.serviceIcon) {
            startActivity(new Intent(HomeActivity_lxyy.this, FeedBackActivity.class));
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldView, View newView) {
        // A null new focus changes nothing, and focusedId2 keeps its old value.
        if (newView == null) {
            return;
        }

        if (newView instanceof RecyclerView) {
            this.focusedView = null;
        } else {
            this.focusedView = newView;
        }


        // The strip is restyled only on crossing its edge. Entering from a non-tab gives white
        // selected text, a drawable background and no indicator. Leaving for a non-tab restores
        // blue text, a height_6 indicator and no background.
        if (isTabView(newView)) {
            tabFocused = true;
            if (!isTabView(oldView)) {
                this.tabStrip.setTabSelectedTextColor(R.color.white);
                this.tabStrip.setIndicatorHeight(0);
                this.tabStrip.setTabSelectedBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.shape_tab_lxyy, null));
            }
            // Previous focus outside the tab id range means focus is entering the strip, so it is
            // sent to the current page's tab. With ids 3001000 to 3001003 and page 2 shown, it
            // lands on 3001002. A move between tabs instead switches the page.
            if (focusedId2 < rangeStart || focusedId2 > rangeEnd) {
                View tab = ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(viewPager.getCurrentItem());
                if (tab != null) {
                    tab.requestFocus();
                }
            } else {
                runOnUiThread(() -> selectTab(newView));
            }
        } else if (isTabView(oldView)) {

            tabFocused = false;

            this.tabStrip.setTabSelectedTextColor(R.color.blue_00baff);
            this.tabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.height_6));
            this.tabStrip.setTabSelectedBackground(null);
        }
        focusedId2 = newView.getId();


        // Header icons grow to 1.08 while focused and return to full size when focus leaves them.
        if (oldView != null && (oldView == this.headIcon || oldView == this.searchIcon || oldView == this.serviceIcon)) {

            oldView.animate().scaleX(1f).scaleY(1f).start();
        }
        if (newView == this.headIcon || newView == this.searchIcon || newView == this.serviceIcon) {

            newView.animate().scaleX(1.08f).scaleY(1.08f).start();
        }
    }

    private void selectTab(View v) {
        // The tab's index within the strip's tab container is used as the page index, tabs being
        // created one per page in order.
        int idx = ((ViewGroup) v.getParent()).indexOfChild(v);
        viewPager.setCurrentItem(idx);
    }

    public void setupFragments() {

        final FirstFragment fragmentFirst = new FirstFragment();

        final TrendFragmentV2 trendFragment = TrendFragmentV2.newInstanceWithColorCode("");
        final ChildFragment childFragment = ChildFragment.newInstanceWithColor("");

        final HomeFourFragment2 fourFragment = HomeFourFragment2.newInstance();


        fragments = new ArrayList<>();

        fragments.add(fragmentFirst);
        fragments.add(trendFragment);
        fragments.add(childFragment);
        fragments.add(fourFragment);


        pagerAdapter = new FragAdapter(getSupportFragmentManager(), fragments, getTabTitles());
        this.viewPager.setAdapter(pagerAdapter);


        this.tabStrip.setViewPager(viewPager);
        // A limit of 4 is at least the page count minus one, so all four fragments stay alive
        // while switching pages.
        this.viewPager.setOffscreenPageLimit(4);


        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                focusIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Relies on setViewPager having built one tab per page under the strip's first child. Four
        // pages get ids 3001000 to 3001003, so rangeEnd is 3001003; with no pages it would stay 0.
        int count = pagerAdapter.getCount();
        // set view id for tabs
        rangeStart = 3001000;
        focusedId2 = rangeStart;
        int id = 0;
        for (int i = 0; i < count; i++) {
            id = rangeStart + i;
            ((ViewGroup) this.tabStrip.getChildAt(0)).getChildAt(i).setId(id);
        }
        rangeEnd = id;
    }

    boolean isTabView(View v) {
        // A tab is a direct child of the strip's tab container, found by its parent's parent being
        // the strip; null or detached views never count.
        return v != null && v.getParent() != null && v.getParent().getParent() instanceof PagerSlidingTabStrip;
    }


    private List<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("精彩推荐");
        titles.add("潮流速递");
        titles.add("童乐园");
        titles.add("岁月留声");
        return titles;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleBackKey(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean handleBackKey(int keyCode, KeyEvent event) {
        // Only the first event of a back press goes to the delegate, created on first use, and its
        // result decides consumption; held-key repeats and other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (backKeyHandler == null) {
                backKeyHandler = new HomeKeyDelegate();
            }
            return backKeyHandler.onKeyDown(this, keyCode, event);
        }
        return false;
    }


}
