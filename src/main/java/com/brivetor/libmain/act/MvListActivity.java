/*
 * Shows a tab strip over a ViewPager, with one MvListFragment per page record of the home page.
 * Page data comes from the presenter's cache when its pageId equals the home page id; otherwise a
 * network request delivers it to onSecondPageDataSuccess, and both paths end in setupViewPager.
 * Focusing a tab selects its page: onGlobalFocusChanged pushes the tab index into a PublishSubject
 * observed on the main thread, which moves the pager. Tabs are renumbered with ids from 3001000,
 * so the focus handler can tell focus moving between tabs from focus entering the strip from
 * elsewhere. The entry transition is postponed in onCreate and started after the tabs are set up.
 */
package com.brivetor.libmain.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.PagerSlidingTabStrip;
import com.brivetor.libmain.R;
import com.brivetor.libmain.entity.TagGroup;
import com.brivetor.libmain.presenter.HomePresenter;
import com.brivetor.libmain.view.HomeView;
import com.brivetor.libmain.entity.response.HomeMoreDataMergeResponse;
import com.brivetor.libmain.fragment.MvListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class MvListActivity extends BaseActivity implements HomeView {
    private static final String TAG = "MvListActivity";
    public static final String EXTRA_POSITION = "KEY_MV_LIST_POSITION";
    public static final String EXTRA_NAME = "KEY_MV_LIST_NAME";
    public static final String EXTRA_IS_FULL = "KEY_MV_IS_FULL";
    private int startPosition;
    private String startName;
    private PagerSlidingTabStrip tabStrip;    //页卡标题
    private ViewPager viewPager;
    /**
     * Created with no view and used only for getCachedPage; it is replaced by one bound to this
     * activity before a network request.
     */
    private HomePresenter presenter = new HomePresenter();
    private PageResponse pageResponse;
    private Disposable positionDisposable;
    private PublishSubject<Integer> positionSubject;
    /**
     * Id of the previously focused view, compared with the tab id range to see where focus came
     * from.
     */
    private int lastFocusId; //记录上一焦点
    private boolean fullScreen;
    /** Set by the list fragments while a list moves or a page is loading. */
    public boolean scrolling;

    /**
     * The empty name makes selectStartPosition keep the given index.
     */
    public static void startAtPosition(Context context, int position) {
        launch(context, "", position, false);
    }
    public static void launch(Context context, String name, int position, boolean isFull) {
        Intent intent = new Intent(context, MvListActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_IS_FULL, isFull);
        context.startActivity(intent);
    }

    /**
     * Position 0 lets selectStartPosition look the tab up by name.
     */
    public static void startWithName(Context context, String name) {
        launch(context, name, 0, false);
    }

    //这里推迟了过渡动画
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //第1步：调用父类方法
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_list);
        //第2步：初始化工作
        configureGlide();
        initPositionSubject();
        readIntentExtras();
        initViews();
        loadPageData();
        //第3步：注册监听器, 控制焦点范围
        focusLimited = true;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        // Only setupTabStrip starts the transition again, so it waits until page data has arrived
        // and the tabs are built.
        ActivityCompat.postponeEnterTransition(this);
    }

    /**
     * Any exception is printed and ignored, so the screen still opens with Glide's default
     * settings.
     */
    private void configureGlide() {
        try {
            ImageLoader.init();
            Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPositionSubject() {
        positionSubject = PublishSubject.create();
        // Errors are only printed; the subscription is disposed in onDestroy.
        positionDisposable = positionSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) integer -> onPositionSelected(integer), (Consumer<Throwable>) Throwable::printStackTrace);
    }

    private void onPositionSelected(Integer position) {
        Log.d(TAG, "start set ViewPager: " + position);
        // Skips pages already shown. Since observeOn already delivers on the main thread,
        // runOnUiThread runs the change immediately.
        if (viewPager.getCurrentItem() != position) {
            runOnUiThread(() -> setPagerItem(position));
        }
    }

    private void setPagerItem(Integer position) {
        viewPager.setCurrentItem(position);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // The defaults when extras are absent are position 0, a null name and not full screen.
            startPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
            startName = getIntent().getStringExtra(EXTRA_NAME);
            fullScreen = getIntent().getBooleanExtra(EXTRA_IS_FULL, false);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.tab_layout);
        // In full screen the tab strip gets side margins from dimension resources; the cast
        // assumes a LinearLayout parent.
        if (fullScreen) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabStrip.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = (int) getResources().getDimension(R.dimen.width_369);
                lp.rightMargin = (int) getResources().getDimension(R.dimen.width_391);
            }
            tabStrip.setLayoutParams(lp);
        }
    }

    private void loadPageData() {
        pageResponse = presenter.getCachedPage(this);
        // A cached page is used only if its pageId is the home page id, and any other cached page
        // triggers a fresh request.
        if (pageResponse != null && pageResponse.getPage().getPageId().equals(ConstantCommon.pageHome)) {
            setupViewPager();
        } else {
            presenter = new HomePresenter(MvListActivity.this);
            presenter.requestPageData(this);
        }
    }

    public void setupViewPager() {
        selectStartPosition();
        List<Fragment> fragments = createFragments();
        List<String> titles = createTitles();
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Keeps every page alive by using the record count as the offscreen limit, with 3 when the
        // list is null.
        int pSize = pageResponse.getPage().getPagerecs() == null ?
                3 : pageResponse.getPage().getPagerecs().size();
        viewPager.setOffscreenPageLimit(pSize);
        // Posted so the tab strip is wired up after the pager has been laid out.
        viewPager.post(() -> setupTabStrip(adapter));
    }

    private void setupTabStrip(final FragAdapter adapter) {
        // Both this check and the one inside the runnable stop the work when onDestroy has already
        // nulled viewPager.
        if (viewPager == null) {
            return;
        }
        // The start tab gets focus only when startPosition is a valid tab index, since getChildAt
        // returns null past the last tab.
        tabStrip.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewPager == null) {
                    return;
                }
                tabStrip.setViewPager(viewPager);
                assignTabIds(adapter);
                // With startPosition 2, page 2 is shown and the third tab of the strip's inner
                // container takes focus.
                viewPager.setCurrentItem(startPosition);
                ViewGroup childView = (ViewGroup) tabStrip.getChildAt(0);
                View startTab = childView.getChildAt(startPosition);
                if (startTab != null) {
                    startTab.requestFocus();
                }
                // The entry transition starts 200 ms after the tabs are focused, 250 ms after this
                // method posts its work.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.startPostponedEnterTransition(MvListActivity.this);
                    }
                }, 200);
            }
        }, 50);
    }

    private void selectStartPosition() {
        // The name is used only when a name is given and no explicit nonzero position was passed.
        // It is matched against each record's eleValue; with no match, startPosition stays 0.
        if (TextUtils.isEmpty(startName) || startPosition != 0) {
            return;
        }
        List<ElementVo> records = pageResponse.getPage().getPagerecs();
        for (int i = 0; records != null && i < records.size(); i++) {
            if (TextUtils.equals(records.get(i).getEleValue(), startName)) {
                startPosition = i;
                break;
            }
        }
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        List<ElementVo> records = pageResponse.getPage().getPagerecs();
        int size = records == null ? 0 : records.size();
        for (int i = 0; i < size; i++) {
            //标记首尾页签
            String type = i == 0 ? "start" : (i == size - 1) ? "end" : "0";
            // The third argument is true when the record's eleType is "tag".
            fragments.add(MvListFragment.newInstance(records.get(i).getEleValue(),
                    type, TextUtils.equals(records.get(i).getEleType(), "tag"), fullScreen));
        }
        return fragments;
    }
    //获取 标签名字
    private List<String> createTitles() {
        List<ElementVo> records = pageResponse.getPage().getPagerecs();
        List<String> titles = new ArrayList<>();
        for (ElementVo record : records == null ? new ArrayList<ElementVo>() : records) {
            if (record != null) {
                // An empty description is shown as the placeholder title.
                titles.add(TextUtils.isEmpty(record.getImgDesA()) ? "空标题" : record.getImgDesA());
            }
        }
        return titles;
    }
    /**
     * Gives tabs consecutive ids: 4 tabs get 3001000 to 3001003, and rangeEnd becomes 3001003.
     * lastFocusId starts at rangeStart, so the first tab focus after setup counts as a move
     * between tabs.
     */
    private void assignTabIds(final FragAdapter adapter) {
        int count = adapter.getCount();
        int id = 0;
        rangeStart = 3001000;
        lastFocusId = rangeStart;
        // 重新设置每个tab的id;
        for (int i = 0; i < count; i++) {
            id = rangeStart + i;
            ViewGroup childView = (ViewGroup) tabStrip.getChildAt(0);
            childView.getChildAt(i).setId(id);
        }
        rangeEnd = id;
        focusIndex = 0;
        lastIndex = adapter.getCount() - 1;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no remembered focus, the tab of the current page becomes the focus target.
        if (focusedView == null) {
            ViewGroup childView = (ViewGroup) tabStrip.getChildAt(0);
            focusedView = childView.getChildAt(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        positionDisposable.dispose();
        presenter = null;
        // Nulling viewPager makes pending runnables from setupTabStrip return early.
        viewPager.removeAllViews();
        viewPager = null;
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus on a RecyclerView clears focusedView, so onResume falls back to the current page's
        // tab.
        if (newFocus == null) {
            return;
        }
        if (newFocus instanceof RecyclerView) {
            focusedView = null;
        } else {
            focusedView = newFocus;
        }
        if (isTabView(newFocus)) {
            // If focus enters the strip from outside the tab id range, for example from a list on
            // page 1 onto tab 3, tab 1 is focused again instead. A move between tabs emits the new
            // tab's index.
            if (lastFocusId < rangeStart || lastFocusId > rangeEnd) {
                ViewGroup childView = (ViewGroup) tabStrip.getChildAt(0);
                View child = childView.getChildAt(viewPager.getCurrentItem());
                if (child != null) {
                    child.requestFocus();        //强行聚焦当前页签
                }
            } else {
                ViewGroup parent = ((ViewGroup) newFocus.getParent());
                positionSubject.onNext(parent.indexOfChild(newFocus));
            }
        }
        // Recorded last so the next change can compare against this one.
        lastFocusId = newFocus.getId();
    }

    boolean isTabView(View view) {
        // A tab's parent is the strip's inner container, whose parent is the strip itself.
        return view != null && view.getParent() != null && view.getParent().getParent() instanceof PagerSlidingTabStrip;
    }

    @Override
    public void onFirstPageDataSuccess(PageResponse pageResponse) {

    }

    @Override
    public void onSecondPageDataSuccess(PageResponse pageResponse) {
        // The only data callback used here; it delivers the result of requestPageData.
        this.pageResponse = pageResponse;
        setupViewPager();
    }

    @Override
    public void onThirdPageDataSuccess(PageResponse pageResponse) {

    }

    @Override
    public void onMoreDataSuccess(HomeMoreDataMergeResponse moreDataResponse) {

    }

    @Override
    public void onTagsDataSuccess(List<TagGroup> tags) {

    }

    @Override
    public void onDataFail(int code, String msg) {
        // A failure is only logged, and the pager stays empty.
        Log.d(TAG, "onDataFail: " + msg);
    }

    @Override
    public void updateNewSongData(NewSongResListResponse response) {

    }

    @Override
    public void onAlbumDataSuccess(PageResponse pageResponse) {

    }
}
