/*
 * Shows an artist's home page built for focus-driven navigation. The artist code from the "value"
 * extra feeds both pager fragments and the presenter request. onCreate builds the pager, fetches
 * artist info, moves focus to the detail view after the first layout and registers a window-wide
 * focus listener. The presenter reports back through onGetDataSuccess or onFailed. The listener
 * moves focus into and across the tab strip, switches pages, and collapses or expands the app bar
 * as focus crosses fixed list positions.
 */
package tv.prisazo.cn.artistinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.util.image.BlurImageLoader;
import com.brivetor.common.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.datasource.remote.MvpArtistInfoDataSource;
import tv.prisazo.cn.artistinfo.entity.MvpArtistInfoRequest;
import tv.prisazo.cn.artistinfo.entity.MvpArtistInfoResponse;
import tv.prisazo.cn.artistinfo.fragment.ArtistResListFragment;
import tv.prisazo.cn.artistinfo.fragment.SimilarityArtFragment;
import tv.prisazo.cn.artistinfo.presenter.MvpArtistInfoPresenter;
import tv.prisazo.cn.artistinfo.util.DebouchActivityManager;
import tv.prisazo.cn.artistinfo.view.ArtistPersonalHeadView;
import tv.prisazo.cn.libfocuslayout.mvp.DataView;

/**
 * 歌手个人主页
 *
 */
public class ArtistPersonalActivity extends AppCompatActivity implements DataView<MvpArtistInfoResponse> {
    private static final String TAG = "ArtistPersonalActivity";
    private Toolbar mToolbar;
    private TextView mExpandNameTv;
    private ArtistPersonalHeadView mHeadView;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Created with the field but without a view or request; initPresenter must supply both before
     * any getData call.
     */
    private MvpArtistInfoPresenter mPresenter = new MvpArtistInfoPresenter(new MvpArtistInfoDataSource());
    private AppBarLayout mAppBarLayout;
    /**
     * True while the header shows and the toolbar is hidden. collapseAppbar and expandAppbar flip
     * it and return early when it already matches.
     */
    private boolean mExpanded = true;
    private ArtistResListFragment mArtistResListFragment;
    private SimilarityArtFragment mSimilarityArtFragment;
    private ArtistPersonalOnGlobalFocusChangeListener mGlobalFocusChangeListener;
    private ViewPager mViewPager;
    private ImageView mBgIv;
    /**
     * Read in initView before setViewPager, because the fragments and the request are both built
     * from it.
     */
    private String mArtistCode;
    /**
     * Set by the first successful reply. onPause uses it to decide whether the next onResume
     * fetches again.
     */
    private boolean mDataLoaded;
    private boolean mReloadOnResume;

    public static void start(Context context, String value) {
        Intent intent = new Intent(context, ArtistPersonalActivity.class);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_personal);
        initView();
        initData();
        // Runs after initView, so the layout exists when the one-shot layout listener fires.
        setDefaultFocus(getWindow().getDecorView());
        mGlobalFocusChangeListener = new ArtistPersonalOnGlobalFocusChangeListener();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusChangeListener);
        // Registers this activity class with the manager, passing 5. onBackPressed later hands
        // back to the same manager.
        DebouchActivityManager.getInstance().onActivityCreate(this.getClass(), 5);
    }

    /**
     * 初始化View
     */
    private void initView() {
        Intent intent = getIntent();
        // With no intent, mArtistCode stays null and is passed to the fragments and the request as
        // null.
        if (intent != null){
            mArtistCode = intent.getStringExtra("value");
        }

        // Must come first: setSupportActionBar, mToolbar.setTitle and setViewPager all use views
        // it binds.
        findViews();
        //用Toolbar代替ActionBar
        setSupportActionBar(mToolbar);
        //隐藏自带的title
        mToolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        //设置视图分页
        setViewPager();
    }

    private void initData() {
        // The view and request must be set before getData. Resuming after a pause fetches again
        // only if the data had not arrived yet.
        initPresenter();
        mPresenter.getData();
    }

    /**
     * 设置初始焦点
     */
    private void setDefaultFocus(final View decorView) {
        if (decorView != null) {
            // Waits for the first layout pass, when the detail view can take focus. The listener
            // then removes itself, so later layouts do not pull focus back.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View view = findViewById(R.id.tv_artist_personal_detail);
                    if (view != null) {
                        view.requestFocus();
                    }
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 找到View
     */
    private void findViews() {
        mBgIv = findViewById(R.id.iv_artist_personal_bg);
        mToolbar = findViewById(R.id.toolbar);
        mExpandNameTv = findViewById(R.id.tv_artist_name_expand);
        mHeadView = findViewById(R.id.cl_artist_personal_head);
        mTabStrip = findViewById(R.id.tab_layout);
        mAppBarLayout = findViewById(R.id.appbar_layout);
        mViewPager = findViewById(R.id.viewpager);
    }

    private void setViewPager() {
        // Fragments and titles are matched by index. Page 0 holds the works list under "TA的作品" and
        // page 1 the similar artists under "相似歌手". The focus listener checks these same page
        // indexes for its thresholds.
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), getFragments(), getPageTitles());
        mViewPager.setAdapter(adapter);
        // The tab strip is bound after the adapter is set, because it reads its pages from the
        // pager.
        mTabStrip.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    private void initPresenter() {
        mPresenter.setView(this);
        mPresenter.setRequest(getRequest());
    }

    /**
     * 获取Fragment
     *
     * @return 返回Fragment的List
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Both fragments are kept in fields because finish and onGetDataSuccess call them
        // directly.
        mArtistResListFragment = ArtistResListFragment.getInstance(mArtistCode);
        mSimilarityArtFragment = SimilarityArtFragment.start(mArtistCode);
        fragmentList.add(mArtistResListFragment);
        fragmentList.add(mSimilarityArtFragment);
        return fragmentList;
    }


    /**
     * 获取PageTitle
     *
     * @return title的字符串List
     */
    private List<String> getPageTitles() {
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("TA的作品");
        titleList.add("相似歌手");
        return titleList;
    }

    /**
     * 获取请求
     */
    @NonNull
    private MvpArtistInfoRequest getRequest() {
        MvpArtistInfoRequest request = new MvpArtistInfoRequest();
        request.setArtistCode(mArtistCode);
        return request;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when the view's grandparent is the tab strip, that is, a tab inside the container the
     * listener reaches as mTabStrip.getChildAt(0).
     */
    boolean isInTabLayout(View view) {
        return view != null
                && view.getParent() != null
                && view.getParent().getParent() instanceof PagerSlidingTabStrip;
    }

    /**
     * Swaps the full header for the compact toolbar and collapses the app bar. The early return
     * keeps repeated calls from re-running the swap.
     */
    private void collapseAppbar() {
        if (!mExpanded) {
            return;
        }

        mExpanded = false;
        mHeadView.setVisibility(View.GONE);
        mToolbar.setVisibility(View.VISIBLE);
        mAppBarLayout.setExpanded(false);
    }

    private void expandAppbar() {
        if (mExpanded) {
            return;
        }

        mExpanded = true;
        mToolbar.setVisibility(View.GONE);
        mHeadView.setVisibility(View.VISIBLE);
        mAppBarLayout.setExpanded(true);
    }

    /**
     * After super.finish, notifies both fragments through onBackPressed, cancels pending presenter
     * requests, detaches the focus listener and destroys the shared blur loader. The listener
     * field is nulled so a second finish skips the removal.
     */
    @Override
    public void finish() {
        super.finish();
        if (mArtistResListFragment != null) {
            mArtistResListFragment.onBackPressed();
        }

        if (mSimilarityArtFragment != null){
            mSimilarityArtFragment.onBackPressed();
        }
        if (mPresenter != null) {
            mPresenter.cancelAllRequest();
        }
        if (mGlobalFocusChangeListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(
                    mGlobalFocusChangeListener);
            mGlobalFocusChangeListener = null;
        }
        BlurImageLoader.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the manager for this class; super.onBackPressed is not called here.
        DebouchActivityManager.getInstance().onBackPressed(this.getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled on every pause. If the pause comes before the first reply,
        // mDataLoaded is false and the next resume fetches again; after a success there is no
        // refetch.
        mPresenter.cancelAllRequest();
        BlurImageLoader.getInstance().clear();
        mReloadOnResume = !mDataLoaded;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReloadOnResume) {
            mReloadOnResume = false;
            mPresenter.getData();
        }
    }
    @Override
    public void onGetDataSuccess(MvpArtistInfoResponse data) {
        mDataLoaded = true;
        // The name and background are set only when the reply carries an artist; getBackgroundUrl
        // also guards its own nulls.
        if (data.getArtist() != null) {
            mExpandNameTv.setText(data.getArtist().getName());
            BlurImageLoader.getInstance().load(this,getBackgroundUrl(data), mBgIv);
        }

        // Without detail, focus goes to the works fragment and then to the tab strip instead of
        // the detail view targeted at startup.
        if (!data.hasDetail()) {
            mArtistResListFragment.setDefaultFocus(true);
        }

        // The header is filled between the two hasDetail checks, so the fragment's default focus
        // is set before the header changes and the tab strip asks for focus after.
        mHeadView.setInfo(data);
        if (!data.hasDetail()){
            mTabStrip.requestFocus();
        }
        mHeadView.setOnFocusChangeListener((view, hasFocus) -> Log.d(TAG,"onFocusChange: " + hasFocus));
    }

    @Override
    public void onAddDataSuccess(MvpArtistInfoResponse data){}

    /**
     * Returns "" for null data. A null artist or null image becomes "" before
     * ImageLoader.getImageUrl builds the URL.
     */
    private String getBackgroundUrl(MvpArtistInfoResponse data) {
        if (data == null) {
            return "";
        }
        return ImageLoader.getImageUrl(data.getArtist() == null
                ? ""
                : data.getArtist().getImage() == null ? "" : data.getArtist().getImage());
    }

    @Override
    public void onFailed(String msg) {
        Log.d(TAG,"onFailed: " + msg);
    }

    private class ArtistPersonalOnGlobalFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Focus arriving from nowhere or going nowhere is ignored.
            if (oldFocus == null || newFocus == null) {
                return;
            }

            // Moves that end on a tab are handled only here and skip the shrink and app-bar checks
            // below.
            if (isInTabLayout(newFocus)) {
                OnFocusChangeInTabLayout(oldFocus, newFocus);
                return;
            }

            // Leaving the strip for another view restores the transparent indicator and scales the
            // strip back to 1.0. The scale check keeps this from running when the strip was never
            // enlarged.
            if (isInTabLayout(oldFocus) && mTabStrip.getScaleX() != 1.0f) {
                mTabStrip.setIndicatorDrawable(getResources()
                        .getDrawable(R.drawable.transparency));
                mTabStrip.animate().scaleX(1.0f).scaleY(1.0f).start();
            }

            // Both views must sit inside list items for the position comparison to apply.
            if (isInRecyclerView(oldFocus) && isInRecyclerView(newFocus)) {
                OnFocusChangeInFragments(oldFocus, newFocus);
            }
        }

        private void OnFocusChangeInTabLayout(View oldFocus, View newFocus) {
            if (isInTabLayout(oldFocus)) {
                // Moving between tabs selects the page at the new tab's index among its siblings;
                // focusing the second tab selects page 1.
                mViewPager.setCurrentItem(((ViewGroup) newFocus.getParent()).indexOfChild(newFocus));
            } else {
                // Entering the strip from outside sends focus to the current page's tab rather
                // than the nearest tab. The strip is then enlarged to 1.06 with the blue
                // indicator, unless it is already scaled.
                View curView = ((ViewGroup) mTabStrip.getChildAt(0))
                        .getChildAt(mViewPager.getCurrentItem());
                if (curView != null) {
                    curView.requestFocus();
                }

                if (mTabStrip.getScaleX() == 1.0f) {
                    mTabStrip.animate().scaleX(1.06f).scaleY(1.06f).start();
                    mTabStrip.setIndicatorDrawable(getResources()
                            .getDrawable(R.drawable.shape_tab_blue));
                }
            }
        }

        boolean isInRecyclerView(View view) {
            return view != null
                    && view.getParent() != null
                    && view.getParent().getParent() instanceof RecyclerView;
        }

        private void OnFocusChangeInFragments(View oldFocus, View newFocus) {
            RecyclerView newRecyclerView = getRecyclerView(newFocus);
            // A move between two different lists, such as one list per page, changes nothing.
            if (getRecyclerView(oldFocus) != newRecyclerView) {
                return;
            }

            // Positions come from the item views, which are the parents of the focused views.
            int oldPos = newRecyclerView.getChildAdapterPosition((View) oldFocus.getParent());
            int newPos = newRecyclerView.getChildAdapterPosition((View) newFocus.getParent());

            // On page 0 the boundary is 4. Moving from position 3 to 4 collapses the app bar,
            // moving from 4 back to 3 expands it, and moves that stay on one side change nothing.
            if (mViewPager.getCurrentItem() == 0) {
                if (oldPos < 4 && newPos >= 4) {
                    collapseAppbar();
                    return;
                }

                if (oldPos >= 4 && newPos < 4) {
                    expandAppbar();
                }
            }

            // Page 1 uses 6 in the same way, so a move from 5 to 6 collapses the app bar.
            if (mViewPager.getCurrentItem() == 1) {
                if (oldPos < 6 && newPos >= 6) {
                    collapseAppbar();
                    return;
                }

                if (oldPos >= 6 && newPos < 6) {
                    expandAppbar();
                }
            }
        }

        RecyclerView getRecyclerView(View view) {
            // Call only on a view for which isInRecyclerView returned true; for any other view the
            // cast fails.
            return (RecyclerView) view.getParent().getParent();
        }
    }


}
