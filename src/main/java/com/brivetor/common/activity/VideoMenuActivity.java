/*
 * Shows a video category screen as up to three swipeable tabs built from a page fetched from the
 * server. onCreate sets the layout and calls init, which binds the ViewPager, reads the "value"
 * extra and requests that page through PageProcess. When the response arrives, resultPageResponse
 * stores it and builds the titles, then the fragments, then the navigation bar, in that order.
 * Fragments are made one per title, and the navigation layout needs the finished title lists and a
 * pager that already has its adapter.
 */
package com.brivetor.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.fragment.vmune.VideoMenuFragment_1;
import com.brivetor.common.view.navitation.NavitationLayout;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.PageProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类菜单页
 */
public class VideoMenuActivity extends BaseActivity {

    private ViewPager viewPager;

    private FragAdapter fragAdapter;

    private PageResponse pageResponse;

    /**
     * Used as the log tag in every Logger call of this class.
     */
    private final String simpleName = getClass().getSimpleName();

    /**
     * Only ever switched from false to true, by markLoaded.
     */
    private boolean pageLoaded;
    /**
     * Stays null when the intent carries no extras, in which case requestPage sends nothing and no
     * tabs appear.
     */
    String pageValue;

    /**
     * titleList, titleBarIdList and fragments are parallel: index i in each describes the same
     * tab. They are never cleared, so a second response would append a second set of tabs.
     */
    private List<String> titleList = new ArrayList<>();

    private List<Integer> titleBarIdList = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();

    private NavitationLayout navitationLayout;

    /**
     * titles has five entries and titleBarIds six; buildTitles reads only indices 0 to 2, so both
     * arrays are long enough.
     */
    String[] titles = {"推荐","场景", "心情",  "FM", "情感"};
    Integer[]  titleBarIds = {R.id.title_bar1,  R.id.title_bar2,  R.id.title_bar3, R.id.title_bar4, R.id.title_bar5, R.id.title_bar6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_mune);
        init();
    }

    /**
     * A bundle without the "value" key falls back to ConstantCommon.pageHome; no bundle at all
     * leaves pageValue null.
     */
    protected void loadIntentValue() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            pageValue = bundle.getString("value", ConstantCommon.pageHome);
        }
    }

    /**
     * A null or empty value sends no request. On success the result is cast to PageResponse and
     * handed to resultPageResponse, which builds the whole UI.
     */
    protected void requestPage(String pageValue) {

        Logger.debug(simpleName, "reqPageData: value = " + pageValue);

        if (!TextUtils.isEmpty(pageValue)) {
            PageProcess pageProcess = new PageProcess(context);
            pageProcess.get(pageValue, new ResponseCallback(PageResponse.class) {
                @Override
                public void onSuccess(Object obj) {
                    PageResponse pageResponse = (PageResponse) obj;
                    resultPageResponse(pageResponse);
                }
            }, false);
        }
    }

    /**
     * A null response leaves the screen empty, because all three build steps are skipped.
     */
    public void resultPageResponse(PageResponse response) {
        Logger.debug(simpleName, "resultPageResponse: ");

        pageResponse = response;

        if (pageResponse != null) {
            buildTitles();
            buildFragments();
            setupNavigation();
        }
    }

    @Override
    protected void init() {
        super.init();
        // Views are bound before the request is sent, so viewPager is set by the time the callback
        // builds fragments.
        bindViews();

        loadIntentValue();
        requestPage(pageValue);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.v_menu_viewpager);
    }

    private void buildTitles() {

        if (pageResponse != null) {

            // Assumes getPage() and its record list are non-null; a null there would throw on
            // size().
            List<ElementVo> elementVos = pageResponse.getPage().getPagerecs();
            // At most three tabs, and no more than the number of page records.
            for (int i = 0;i < 3 && i < elementVos.size();i++) {
                // For example, 5 records give 3 tabs (indices 0 to 2), and 2 records give 2 tabs.
                titleList.add(titles [i]);
                titleBarIdList.add(titleBarIds [i]);
            }
        }
    }

    private void buildFragments() {

        if (pageResponse != null) {
            final List<ElementVo> elementVos = pageResponse.getPage().getPagerecs();

            for (int i = 0; i < titleList.size(); i++) {
                if (i >= titleList.size()) {
                    return;
                } else {
                    // Index i is always a valid record index, because buildTitles made titleList
                    // no longer than the record list. Each fragment receives the eleValue of its
                    // record and its own position.
                    VideoMenuFragment_1 fragment = new VideoMenuFragment_1();
                    String value = elementVos.get(i).getEleValue();
                    Bundle bundle = new Bundle();
                    bundle.putString("elementVo_eleValue", value);
                    bundle.putInt("position", i);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }

            }

            fragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(fragAdapter);
            viewPager.setCurrentItem(0);
            // The limit equals the tab count, so with 3 tabs all three fragments stay alive when
            // the user swipes between them.
            viewPager.setOffscreenPageLimit(fragments.size());
        }
    }

    /**
     * Calling it again has no further effect.
     */
    private void markLoaded() {

        if (!pageLoaded) {
            pageLoaded = true;
        }
    }

    /**
     * Needs the title lists and a pager that already has its adapter, which is why it runs last in
     * resultPageResponse.
     */
    private void setupNavigation() {
        navitationLayout = (NavitationLayout) findViewById(R.id.navitationLayout);
        navitationLayout.setViewPager(this, titleList, titleBarIdList, viewPager, R.color.white, R.color.login_backgrand, 24, 26, 0, 0, true);
        // getDimension returns pixels as a float; the cast to int below drops the fraction and
        // gives the indicator line's height.
        float titleHeight = getResources().getDimension(R.dimen.px3);
        navitationLayout.setBgLine(this, 1, R.color.transparent);
        navitationLayout.setNavLine(this, (int) titleHeight, R.color.login_backgrand, 0);
    }
}
