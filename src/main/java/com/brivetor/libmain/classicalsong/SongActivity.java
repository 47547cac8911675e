/*
 * Shows a TV screen with a horizontal banner row above a vertical song grid, both inside a
 * ScrollView, plus an ImageSwitcher background that changes as banner items take focus. onCreate
 * builds the presenter, views, animations and adapters in that order. It then requests the page
 * data that fills the banner and asks the presenter for the first page of songs. The presenter
 * answers through the ResListView callbacks: the first batch replaces the grid's songs and may
 * attach a load-more scroll listener, and later batches are appended. A global focus listener and
 * item clicks scroll the ScrollView between the image, the title and the bottom, using offsets
 * measured once at runtime.
 */
package com.brivetor.libmain.classicalsong;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.libmain.R;
import com.brivetor.libmain.view.ResListView;
import com.brivetor.libmain.classicalsong.adapter.ElementAdapter;
import com.brivetor.libmain.classicalsong.adapter.NewSongAdapter;
import com.brivetor.libmain.classicalsong.contract.NewSongModelImpl;
import com.brivetor.libmain.classicalsong.presenter.NewSongPresenter;
import com.brivetor.libmain.data.DataCallback;
import com.brivetor.libmain.data.HomeDataSource;
import com.brivetor.libmain.data.HomePageDataSource;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.listener.LoadMoreHandler;
import tv.prisazo.cn.libfocuslayout.listener.LoadMoreScrollListener;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class SongActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener, ResListView,
        NewSongAdapter.OnItemClickListener, ElementAdapter.OnItemFocusListener, LoadMoreHandler{
    private static final String TAG = "SongActivity";

    private HomeDataSource dataSource;
    private PageResponse pageResponse;

    private String value;
    private int type;

    private NewSongPresenter presenter;
    private ScrollView scrollView;
    /**
     * Set by a click in the first half of the list and cleared after one scroll to the bottom, so
     * only the first second-half click after a first-half click scrolls down.
     */
    private boolean scrollDownArmed;
    /**
     * Top offsets of the title and the image switcher, captured the first time focus moves from
     * the banner into the grid; 0 means not yet measured.
     */
    private int titleScrollY ;
    private int imageScrollY ;
    private RecyclerView bannerRecycler;
    private PrisazoVerticalGridView gridView;
    private TextView titleView;
    private ImageSwitcher imageSwitcher;
    private RequestOptions requestOptions;
    private ElementAdapter bannerAdapter = new ElementAdapter(this);
    private NewSongAdapter listAdapter = new NewSongAdapter();
    private LoadMoreScrollListener loadMoreScrollListener;

    private int gridId;
    private int bannerRecyclerId;
    /**
     * Size of the first batch only; appended batches do not change it, so the half-way point in
     * onItemClick comes from the first page.
     */
    private int totalCount;
    private int defaultImageRes = R.mipmap.img_default;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_song);
        // The presenter must exist before loadData, whose callback returns early on a null
        // presenter, and before loadNextPage; initViews must run before initAnimations and
        // initLists, which use the views it looks up.
        initPresenter();
        initViews();
        initAnimations();
        initLists();
        loadData(savedInstanceState);
        // First page of songs; the result comes back through onDataLoaded.
        presenter.loadNextPage();

        // Registered on the whole window's view tree, so every focus move in this screen passes
        // through onGlobalFocusChanged; onDestroy removes it again.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    private void initAnimations() {
        imageSwitcher.setOutAnimation(context, R.anim.anim_out1);
        imageSwitcher.setInAnimation(context, R.anim.anim_in1);
        // The factory supplies the views the switcher alternates between; onItemFocus loads into
        // the hidden one before showing it.
        imageSwitcher.setFactory(SongActivity.this::createImageView);
    }

    private View createImageView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    public void loadData(Bundle bundle){
        if (bundle != null) {
            value = bundle.getString("value", "ad_xsyy_home_xgsd");
            type = bundle.getInt("type", 1);
        }

        // the fixed new-song page is always used, whatever the bundle holds
        value = "ad_xsyy_home_xgsd";
        type = 1;


        // Asynchronous: on success the response is kept for bindDynrecs and also handed to the
        // presenter through savePage.
        dataSource = new HomePageDataSource();
        dataSource.requestPageData(context, value, new DataCallback<PageResponse>() {
            @Override
            public void onSuccess(PageResponse response) {
                // release sets the presenter to null, so a response that arrives after onDestroy
                // is dropped here.
                if (presenter == null) {
                    return;
                }
                pageResponse = response;
                Log.e(TAG, "getHomepageDataFirst, onSuccess ");
                presenter.savePage(context, response);
                bindDynrecs();
            }

            @Override
            public void onWarning(String message) {
                Log.e(TAG, " onFailed ");
            }

            @Override
            public void onError(String message) {}
        });

    }

    private void bindDynrecs(){
        List<ElementVo> dynrecs = pageResponse.getPage().getDynrecs();
        ElementVo item;
        // Only a non-empty dynrecs list is bound: the first element's value becomes the source id
        // for the whole adapter, and then every element is shown, e.g. with three dynrecs the
        // first one's value serves all three.
        if (dynrecs != null && dynrecs.size() > 0) {
            item = dynrecs.get(0);
            String sourceId = item.getEleValue();

            if(bannerAdapter != null) {
                bannerAdapter.setSourceId(sourceId);
                bannerAdapter.replaceElements(dynrecs);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        release();
    }

    private void initPresenter() {
        presenter = new NewSongPresenter(context, this, new NewSongModelImpl());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.text_view_new);
        scrollView = (ScrollView) findViewById(R.id.layout_scroll);
        gridView = (PrisazoVerticalGridView) findViewById(R.id.recycler_view);
        bannerRecycler = (RecyclerView)findViewById(R.id.banner_recyclerview);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
        bannerRecyclerId = bannerRecycler.getId();
        gridId = gridView.getId();
    }

    private void initLists() {
        listAdapter.updateLoadState("start");
        listAdapter.setItemClickListener(this);
        // After the adapter is attached, the grid's layout manager is told to let focus leave the
        // grid, so D-pad moves can reach the banner row, which onGlobalFocusChanged watches for.
        gridView.setAdapter(listAdapter);
        ((PrisazoGridLayoutManager)gridView.getLayoutManager()).setFocusOutAllowed(true, true);


        bannerRecycler.setAdapter(bannerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bannerRecycler.setLayoutManager(layoutManager);
    }


    private void loadImage(ImageView imageView, String imageUrl){
        ImageLoader.displayImage(imageUrl, imageView, true);
    }

    @Override
    public void onItemFocus(View view, int position, String title, String imageUrl) {
        // A null title skips the switch; otherwise the image goes into the switcher's next view
        // and showNext swaps it in with the in and out animations set in initAnimations.
        if(title != null) {
            loadImage((ImageView) imageSwitcher.getNextView(), imageUrl);
            imageSwitcher.showNext();
        }
    }

    /**
     * Called from onDestroy; nulling the presenter makes loadMore and late page callbacks do
     * nothing.
     */
    public void release() {
        if(loadMoreScrollListener != null){
            gridView.removeOnScrollListener(loadMoreScrollListener);
        }
        if(presenter != null) {
            presenter.detach();
            presenter = null;
        }
        listAdapter.release(context);
    }


    @Override
    public void onDataLoaded(List<ResVo> bannerList) {
        totalCount = bannerList.size();
        listAdapter.replaceSongs(bannerList);
        // The load-more listener is created once and reused; it is attached only when the
        // presenter reports further pages.
        if(presenter.isLoadMore()){
            if(loadMoreScrollListener == null){
                loadMoreScrollListener = new LoadMoreScrollListener(gridView.getLayoutManager(), this);
            }
            gridView.addOnScrollListener(loadMoreScrollListener);
        }
    }

    @Override
    public void onMoreDataLoaded(List<ResVo> bannerList) {
        listAdapter.appendSongs(bannerList);
        // Once the presenter reports no more pages, scrolling stops triggering loadMore.
        if(!presenter.isLoadMore()) {
            gridView.removeOnScrollListener(loadMoreScrollListener);
        }
    }

    @Override
    public void onFail(String msg) {
        Log.d(TAG, "onFail: " + msg);
    }

    @Override
    public boolean hasMore() {
        // hasMore and loadMore are the LoadMoreHandler side, driven by the LoadMoreScrollListener
        // attached in onDataLoaded.
        return presenter.isLoadMore();
    }


    @Override
    public void loadMore() {
        if(presenter != null){
            presenter.loadNextPage();
        }
    }



    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus changes with a null side are ignored; items are expected two levels below their
        // list, and the id check narrows the broad type test to a move from bannerRecycler into
        // gridView.
        if (oldFocus != null && newFocus != null) {
            // moving focus from the banner row into the grid scrolls down to the title
            if(oldFocus.getParent().getParent() instanceof RecyclerView
                && newFocus.getParent().getParent() instanceof PrisazoVerticalGridView){
                RecyclerView rv = (RecyclerView) oldFocus.getParent().getParent();
                int oldId = rv.getId();
                rv = (RecyclerView) newFocus.getParent().getParent();
                int newId = rv.getId();
                if(bannerRecyclerId == oldId && gridId == newId){
                    // Measured on the first such move, after layout, so getTop returns the real
                    // offsets.
                    if(titleScrollY == 0){
                        titleScrollY = titleView.getTop();
                        imageScrollY = imageSwitcher.getTop();
                    }
                    scrollView.smoothScrollTo(0, titleScrollY);
                }
            }else if(newFocus.getParent().getParent() instanceof RecyclerView
                    && oldFocus.getParent().getParent() instanceof PrisazoVerticalGridView) {
                // Grid back up to a RecyclerView scrolls to the image; if the offsets were never
                // measured, imageScrollY is 0 and this scrolls to the top.
                scrollView.smoothScrollTo(0, imageScrollY);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Integer half of the first batch: with totalCount 20, positions 10 to 19 count as the
        // second half, and a click at 2 scrolls to the title once titleScrollY is known.
        if(position >= totalCount/2){
            if(scrollDownArmed){
                scrollDownArmed = false;
                // to the bottom without fullScroll, which also hands the focus to a view it picks there
                scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
            }
        }else{
            scrollDownArmed = true;
            if(position <= 3 && titleScrollY != 0) {
                scrollView.smoothScrollTo(0, titleScrollY);
            }
        }

    }
}
