/*
 * Full-screen TV page that lists artists in a six-column grid, filtered by the options chosen in a
 * header view. The header's letter switch starts a search through ArtistInfoPresenter, which
 * reports back through onGetDataSuccess and onAddDataSuccess. A LoadMoreScrollListener then pulls
 * further pages while the presenter reports hasMore. A global focus listener swaps the header for
 * a one-line toolbar summary when focus moves from the filter row into the grid, and swaps it back
 * when focus returns. HintHandler shows a throttled back-to-top toast and handles scrolling back
 * up when back is pressed deep in the list.
 */
package tv.prisazo.cn.artistinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetor.common.base.PageNavigator;

import java.util.List;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.adapter.AnimatorAdapter;
import tv.prisazo.cn.artistinfo.adapter.ArtistInfoAdapter;
import tv.prisazo.cn.artistinfo.adapter.SlideInBottomAnimatorAdapter;
import com.dr.iptv.msg.vo.ArtistVo;
import tv.prisazo.cn.artistinfo.entity.SearchArtistInfo;
import tv.prisazo.cn.artistinfo.iview.ArtistInfoView;
import tv.prisazo.cn.artistinfo.presenter.ArtistInfoPresenter;
import tv.prisazo.cn.artistinfo.util.ArtistInfoDivider;
import tv.prisazo.cn.artistinfo.util.ArtistSearchOptionMapper;
import tv.prisazo.cn.artistinfo.view.ArtistInfoHeadView;
import tv.prisazo.cn.artistinfo.viewholder.ArtistInfoRemoteDataSource;
import tv.prisazo.cn.artistinfo.viewholder.ArtistInfoViewHolder;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class ArtistInfoActivity extends AppCompatActivity implements ArtistInfoView, ArtistInfoHeadView.OnSearchListener, LoadMoreHandler {

    private static final String TAG = "ArtistInfoActivity";

    private PrisazoVerticalGridView mRecyclerView;
    private View mEmptyView;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mSearchInfoTv;
    private TextView mSearchInfoTitleTv;
    /**
     * Created at field init so it exists when initRecyclerView wraps it. The grid shows the
     * wrapping mAnimationAdapter, not this adapter directly.
     */
    private ArtistInfoAdapter mAdapter = new ArtistInfoAdapter();
    private AnimatorAdapter<ArtistInfoViewHolder> mAnimationAdapter;
    private ArtistInfoHeadView mHeadView;
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener;
    private LoadMoreScrollListener mLoadMoreScrollListener;
    private ArtistInfoPresenter mPresenter;
    /**
     * Used only when letter, type and source are all set, giving for example "B·T·F".
     */
    private static final String searchInfoTemplate = "%s·%s·%s";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_artist_info);
        // Must exist before initData, which calls startSearch on it. Results come back through the
        // ArtistInfoView methods of this activity.
        mPresenter = new ArtistInfoPresenter(new ArtistInfoRemoteDataSource(), this);
        findView();
        initRecyclerView();
        // Depends on findView having set mHeadView, whose current selection is the first search.
        initData();
        setDefaultFocus(window.getDecorView());
    }

    private void findView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmptyView = findViewById(R.id.no_result_tv);
        mAppBarLayout = findViewById(R.id.appbar_layout);
        mToolbar = findViewById(R.id.toolbar);
        mSearchInfoTv = findViewById(R.id.search_info_tv);
        mSearchInfoTitleTv = findViewById(R.id.search_info_title_tv);
        mHeadView = findViewById(R.id.artist_info_head);
        mHeadView.setSearchListener(this);
        setOnFocusChangeListener();
    }

    private void initRecyclerView() {
        mAnimationAdapter = new SlideInBottomAnimatorAdapter<>(mAdapter,mRecyclerView);
        PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setFocusOutAllowed(true,false);
        // Each item key event posts WHAT_HINT. The handler decides whether a toast is actually
        // shown.
        mAdapter.setOnArtistItemKeyListener(() -> {
                mHintHandler.sendEmptyMessage(HintHandler.WHAT_HINT);
        });
        mRecyclerView.setNumColumns(6);
        mRecyclerView.setAdapter(mAnimationAdapter);
        mRecyclerView.addItemDecoration(new ArtistInfoDivider(this));
        // The handler needs the grid for the toast context and for scrolling, so this must be set
        // before any WHAT_* message arrives.
        mHintHandler.setRecyclerView(mRecyclerView);
    }

    private void initData() {
        mPresenter.startSearch(mHeadView.getSearchArtistInfo());
    }

    private void setDefaultFocus(View decorView) {
        if (decorView != null){
            // One-shot listener: after the first layout pass it focuses the letter index view and
            // then removes itself, so later layouts do not steal focus.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    View v = findViewById(R.id.artist_letter_index_view);
                    if (v != null){
                        v.requestFocus();
                    }
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void setOnFocusChangeListener() {
        // Moving down from the filter row to the first item collapses the header into the toolbar,
        // but only when the grid has items. The early return skips the second check. Moving onto
        // the filter row from a view whose next-up target is that row restores the header and
        // expands the app bar.
        mOnGlobalFocusChangeListener = ((oldFocus,newFocus) -> {
            if (oldFocus != null && newFocus != null){
                if (oldFocus.getId() == R.id.artist_from_index_view
                        && newFocus.getId() == R.id.artist_item_start){
                    if (mAdapter.getItemCount() > 0)
                        switchAppBar(View.VISIBLE,false);
                    return;
                }
                if (newFocus.getId() == R.id.artist_from_index_view
                        && oldFocus.getNextFocusUpId() == R.id.artist_from_index_view){
                    switchAppBar(View.GONE,true);
                }
            }
        });
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    /**
     * VISIBLE shows the toolbar summary and hides the header; any other value hides the header's
     * replacement and shows the header again. The toolbar always receives the same visibility
     * value that was passed in.
     */
    private void switchAppBar(int visibility,boolean expanded) {
        if (visibility == View.VISIBLE){
            mHeadView.setVisibility(View.GONE);
            String info = getSearchInfoText(mHeadView.getSearchArtistInfo());
            // The summary is empty only when no letter is chosen and both type and source are 全部
            // (all), so the title label is hidden then.
            if (TextUtils.isEmpty(info)){
                mSearchInfoTitleTv.setVisibility(View.GONE);
            } else {
                mSearchInfoTitleTv.setVisibility(View.VISIBLE);
            }
            mSearchInfoTv.setText(info);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
        }
        mAppBarLayout.setExpanded(expanded);
        mToolbar.setVisibility(visibility);
    }

    /**
     * Builds the toolbar summary from the letter, type and source, leaving out every part that is
     * 全部 (all). For example, letter "A", type 全部 and source "X" gives "A·X"; an empty letter with
     * type "T" and source 全部 gives "T".
     */
    private String getSearchInfoText(SearchArtistInfo searchArtistInfo) {
        String type = ArtistSearchOptionMapper.getTypeMap().get(searchArtistInfo.getType());
        String from = ArtistSearchOptionMapper.getFromMap().get(searchArtistInfo.getFrom());
        String letter = searchArtistInfo.getLetter();
        if ("".equals(letter)){//无子母索引
            if ("全部".equals(type)){
                if ("全部".equals(from)){
                    return "";
                }
                return from;
            } else {
                if (!"全部".equals(from)){
                    return String.format("%s·%s",type,from);
                }
                return type;
            }
        } else {
            if ("全部".equals(type)){
                if ("全部".equals(from)){
                    return letter;
                }
                return String.format("%s·%s",letter,from);
            } else {
                if ("全部".equals(from)){
                    return String.format("%s·%s",letter,type);
                }
                return String.format(searchInfoTemplate,letter,type,from);
            }
        }
    }

    @Override
    public void onSearch(SearchArtistInfo searchArtistInfo) {
        //这里跳转下一级
        PageNavigator pageNavigator = new PageNavigator(this);
        pageNavigator.openSearch(1);
    }

    @Override
    public void onSwitchLetter(SearchArtistInfo searchArtistInfo) {
        // Down-focus from the filter row is pointed back at the letter index until results arrive.
        // switchFocusDown then retargets it to the first item if the list is non-empty.
        findViewById(R.id.artist_from_index_view).setNextFocusDownId(R.id.artist_letter_index_view);
        if (mPresenter.isDelayLoading()){
            mPresenter.setDelayLoading(false);
        }
        mPresenter.startSearch(searchArtistInfo);
    }

    @Override
    public void onGetDataSuccess(List<ArtistVo> vos) {
        switchFocusDown(vos);
        // Runs before resetData, so resetAnimation's item-count check sees the previous list; on
        // the first load the adapter is empty and no reset happens.
        resetAnimation();
        mAdapter.resetData(vos);
        if (mPresenter.hasMore()){
            // On a repeat search, the old listener is detached and the next page is requested at
            // once. The first search only attaches the listener.
            if (mLoadMoreScrollListener != null){
                mRecyclerView.removeOnScrollListener(mLoadMoreScrollListener);
                loadMore();
            }
            // The listener calls back hasMore and loadMore on this activity as the user scrolls.
            mLoadMoreScrollListener = new LoadMoreScrollListener(mRecyclerView.getLayoutManager(),this);
            mRecyclerView.addOnScrollListener(mLoadMoreScrollListener);
        }
    }

    private void switchFocusDown(List<ArtistVo> vos) {
        if (vos == null || vos.isEmpty()){
            this.findViewById(R.id.artist_from_index_view).setNextFocusDownId(R.id.artist_letter_index_view);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.artist_from_index_view).setNextFocusDownId(R.id.artist_item_start);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void resetAnimation() {
        //如果是重置数据，则重置动画状态，重新显示出动画
        if (mAdapter.getItemCount() > 0 && mAnimationAdapter.getViewAnimator() != null) {
            mAnimationAdapter.getViewAnimator().enableAnimations();
            mAnimationAdapter.getViewAnimator().reset();
        }
    }

    @Override
    public void onAddDataSuccess(List<ArtistVo> vos) {
        if (mAnimationAdapter.getViewAnimator() != null) {
            //如果是加载更多，则不重置动画状态，加载更多的数据是不可见的，不显示动画
            mAnimationAdapter.getViewAnimator().disableAnimations();
        }
        mAdapter.addData(vos);
        // Once the last page has arrived, scrolling no longer triggers loads.
        if (!mPresenter.hasMore()){
            mRecyclerView.removeOnScrollListener(mLoadMoreScrollListener);
        }
    }

    @Override
    public void onFailed(String msg) {
        Log.d(TAG,"onFailed: " + msg);
    }

    @Override
    public void onBackPressed() {
        View focusChild = mRecyclerView.getFocusedChild();
        if (focusChild != null){
            int position = mRecyclerView.getChildAdapterPosition(focusChild);
            // With six columns, positions 0 to 11 are the first two rows. From position 12 onward,
            // back scrolls to the top instead of leaving the page.
            if (position > 11){
                mHintHandler.sendEmptyMessage(HintHandler.WHAT_SCROLL);
            } else {
                clearResource();
                super.onBackPressed();
            }
        } else {
            clearResource();
            // Glide's memory cache is cleared only on this path, where the grid holds no focused
            // child.
            Glide.get(this).clearMemory();
            super.onBackPressed();
        }

    }

    private void clearResource() {
        if (mHintHandler != null){
            mHintHandler.onDestroy();
        }
        // After this, mHintHandler is null, so the page must be leaving. The item key listener
        // that posts to the handler is detached below.
        mHintHandler = null;

        if (mPresenter != null){
            mPresenter.cancelAllRequest();
        }

        View view = getWindow().getDecorView();
        if (view != null){
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
            mOnGlobalFocusChangeListener = null;
        }

        if (mAdapter != null){
            // The item key listener posts to mHintHandler, which is now null, so it has to be
            // removed.
            mAdapter.setOnArtistItemKeyListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean hasMore() {
        return mPresenter.hasMore();
    }

    @Override
    public void loadMore() {
        // Guards against scroll events that arrive after the last page, which then do nothing.
        if (mPresenter.hasMore()){
            mPresenter.getMoreData();
        }
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so initRecyclerView can
     * already use it.
     */
    private HintHandler mHintHandler = new HintHandler();
    /**
     * Static nested handler, so it holds no implicit reference to the activity. It gets the grid
     * through setRecyclerView and drops it again in onDestroy.
     */
    private static class HintHandler extends Handler{
        private PrisazoVerticalGridView mRecyclerView;
        /**
         * -1 means no hint has been shown yet.
         */
        private long mLastHintTime = -1;
        private static final int HINT_INTERVAL = 5 * 1000;
        static final int WHAT_SCROLL = 0x01;
        static final int WHAT_HINT = 0x02;
        static final int WHAT_FOCUS = 0x03;
        private static final int mThreshold = 16;

        public void setRecyclerView(PrisazoVerticalGridView recyclerView){
            mRecyclerView = recyclerView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_SCROLL:
                    scrollToTop();
                    break;
                case WHAT_HINT:
                    long currentTime = System.currentTimeMillis();
                    // The timestamp updates on every key event, not only when a toast is shown. So
                    // a hint at 0 ms, then keys at 3000 ms and 7000 ms, shows no second toast:
                    // 7000 minus 3000 is not over 5000. A toast needs a 5-second gap between key
                    // events.
                    if (mLastHintTime == -1 || currentTime - mLastHintTime > HINT_INTERVAL){
                        showHint();
                    }
                    mLastHintTime = currentTime;
                    break;
                // Focuses the first item and then the filter row, so focus ends on the filter row.
                // The filter row is only focused if the first item was found.
                case WHAT_FOCUS:
                    if (mRecyclerView != null){
                        View firstItem = mRecyclerView.findViewById(R.id.artist_item_start);
                        if (firstItem != null){
                            firstItem.requestFocus();
                            // Assumes the grid's parent is a ViewGroup that also contains the
                            // filter row.
                            View topIndexView = ((ViewGroup)mRecyclerView.getParent()).findViewById(R.id.artist_from_index_view);
                            if (topIndexView != null){
                                topIndexView.requestFocus();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void showHint() {
            Toast.makeText(mRecyclerView.getContext(),"按返回可快速返回顶部",Toast.LENGTH_LONG).show();
        }

        /**
         * Position 70 is over 64, so it jumps straight to 0 with no animation. Position 30 is over
         * 16, so it jumps to 15 and smooth-scrolls the rest. Position 14 only smooth-scrolls. Each
         * case refocuses after 300 ms, once the scroll has had time to settle.
         */
        private void scrollToTop() {
            View focusView = mRecyclerView.getFocusedChild();
            if (focusView != null){
                int focusPosition = mRecyclerView.getChildAdapterPosition(focusView);
                if (focusPosition > 64){
                    mRecyclerView.setSelectedPosition(0);
                    sendEmptyMessageDelayed(WHAT_FOCUS,300);
                    return;
                }
                if (focusPosition > mThreshold){
                    mRecyclerView.setSelectedPosition(15);
                }
                mRecyclerView.smoothScrollToPosition(0);
                sendEmptyMessageDelayed(WHAT_FOCUS,300);
            }
        }

        public void onDestroy() {
            // Later messages find a null grid. WHAT_FOCUS checks for this, but the other two cases
            // do not.
            mRecyclerView = null;
        }
    }



}
