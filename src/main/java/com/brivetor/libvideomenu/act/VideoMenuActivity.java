/*
 * Loads one page's layout data and shows its records as swipeable tabs with a navigation bar.
 * initLogo finds the ViewPager, reads the page ID from the intent extras and requests the page
 * through PageProcess. The success callback stores the response, then builds the tab titles and
 * IDs, creates one VideoMenuFragment_1 per tab, and binds the navigation bar to the ViewPager, in
 * that order. After that the activity listens for global focus changes, so it always has a focused
 * view that key presses can shake. The listener is removed in onDestroy.
 */
package com.brivetor.libvideomenu.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.navitation.NavitationLayout;
import com.brivetor.libmain.R;
import com.brivetor.common.fragment.vmune.VideoMenuFragment_1;
import com.brivetor.process.PageProcess;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private final String logTag = getClass().getSimpleName();
    private List<Fragment> fragments = new ArrayList<>();
    private FragAdapter fragAdapter;
    private ViewPager viewPager;

    //controls
    String[] tabNameArray = {"推荐", "场景", "心情", "FM", "情感"};//预设tab数组
    /**
     * Entry i pairs with tabTitles entry i and with fragment position i.
     */
    Integer[] titleBarIds = {R.id.title_bar1, R.id.title_bar2, R.id.title_bar3, R.id.title_bar4, R.id.title_bar5, R.id.title_bar6};//导航tab按钮ID列表
    private NavitationLayout navigationLayout;

    //data
    String pageValue;//当前页ID
    /**
     * Null until a request succeeds, and also when the callback receives a null response.
     */
    private PageResponse pageResponse;
    /**
     * tabTitles and tabIds grow together in initTabs, so they always have the same length, and
     * that length sets the fragment count.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Integer> tabIds = new ArrayList<>();
    private boolean pageInitialized;//页面是否初始化过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_mune);
        initLogo();
    }

    @Override
    protected void onDestroy() {
        // navigationLayout is assigned only in initNavigation after a successful response, so it
        // is still null if the request failed or never returned.
        if (navigationLayout != null) {
            navigationLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
        super.onDestroy();
    }

    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, pageValue stays null, and reqPageData then returns without sending a
        // request.
        if (bundle == null) {
            return;
        }
        // Falls back to the home page constant when the extras have no "value" key.
        pageValue = bundle.getString("value", ConstantCommon.pageHome);
    }

    protected void reqPageData(String value) {
        Logger.debug(logTag, "reqPageData: value = " + value);
        // A null or empty ID leaves the screen with no tabs and no fragments.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        new PageProcess(null).get(value, new BeanResponseCallback<PageResponse>(PageResponse.class) {
            @Override
            public void onSuccess(PageResponse responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(PageResponse responseInfo) {
                Logger.debug(logTag, "resultPageResponse: ");
                pageResponse = responseInfo;
                // A null response stops here, before any tab, fragment or navigation setup.
                if (pageResponse == null) return;

                // initTabs must come first, because setupFragments creates one fragment per entry
                // in tabTitles.
                initTabs();
                setupFragments();
                initNavigation();
            }
        }, false);
    }

    @Override
    protected void initLogo() {
        super.initLogo();

        // The ViewPager has to be found before the request, because the callback's setupFragments
        // sets its adapter, and pageValue has to be read before reqPageData uses it.
        initViewPager();
        readIntentExtras();
        reqPageData(pageValue);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus != null) {
            // A RecyclerView taking focus is ignored, so focusedView keeps the last focused item
            // rather than its container.
            if (newFocus instanceof RecyclerView) return;
            focusedView = newFocus;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (focusedView != null) {
            // Runs on every key-down, including repeats, and the event still continues to the
            // superclass handler.
            ShakeAnimationAssist.getInstance().shakeAtEdge(focusedView, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up ends whatever repeating ShakeAnimationAssist started on key-down.
        ShakeAnimationAssist.getInstance().stopRepeating();

        return super.onKeyUp(keyCode, event);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.v_menu_viewpager);
    }

    private void initTabs() {
        if (pageResponse == null) return;
        List<ElementVo> elementVos = pageResponse.getPage().getPagerecs();
        // Only the first three preset names and title bar IDs are used, although the arrays hold
        // five and six, and no more than there are page records (none when the list is missing).
        for (int i = 0; elementVos != null && i < 3 && i < elementVos.size(); i++) {
            tabTitles.add(tabNameArray[i]);
            tabIds.add(titleBarIds[i]);
        }
    }

    private void setupFragments() {
        if (pageResponse == null) return;

        List<ElementVo> elementVos = pageResponse.getPage().getPagerecs();
        // The bound is tabTitles.size(), which is at most 3 and at most the number of records, so
        // elementVos.get(i) stays in range; for example, 5 records give fragments for records 0 to
        // 2, and 2 records give 2 fragments.
        for (int i = 0; i < tabTitles.size(); i++) {
            if (i >= tabTitles.size()) return;

            VideoMenuFragment_1 fragment = new VideoMenuFragment_1();
            String value = elementVos.get(i).getEleValue();
            Bundle bundle = new Bundle();
            // Each fragment receives only its record's element value and its tab index, not the
            // record itself.
            bundle.putString("elementVo_eleValue", value);
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        fragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragAdapter);
        viewPager.setCurrentItem(0);
        // The off-screen limit equals the fragment count, so with 3 tabs every page stays created.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void markInitialized() {
        if (pageInitialized)
            return;
        pageInitialized = true;
    }

    private void initNavigation() {
        navigationLayout = (NavitationLayout) findViewById(R.id.navitationLayout);
        navigationLayout.setViewPager(this, tabTitles, tabIds, viewPager, R.color.white, R.color.login_backgrand, 24, 26, 0, 0, true);

        // The px3 dimension is converted to pixels and truncated to an int for the width of the
        // navigation line.
        float width = getResources().getDimension(R.dimen.px3);
        navigationLayout.setBgLine(this, 1, R.color.transparent);
        navigationLayout.setNavLine(this, (int) width, R.color.login_backgrand, 0);

        // Seeds focusedView with the ViewPager's focused child, which may be null before anything
        // has focus.
        focusedView = viewPager.getFocusedChild();
        // Registered only after the navigation bar exists, and removed in onDestroy.
        navigationLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }
}
