/*
 * Runs a TV-style home screen: onCreate builds the views, then asks HomePresenter for the first
 * page, and the presenter answers through the HomeView callbacks (first page, third page, album,
 * more data, tags, new songs, failure). The first-page tiles, header buttons and banner carousel
 * form a "layer" that showLayer and hideLayer bind and release, with the layerShown flag making
 * each run its body only on a state change. Focus events from the window and from list items pick
 * a vertical scroll position in scrollView and show or hide the logo. The staggerDirty and
 * albumDirty flags mark lists whose views were passed to ContextUtil.recycleImages, so their
 * adapters are rebound when focus returns. Tile clicks map a tag index into the first page's
 * layrecs, log the click, and hand the element to keyHandler.skip.
 */
package com.brivetor.libmain.act;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.NewSongResListResponse;
import com.brivetor.common.keys.NetStateListener;
import com.brivetor.common.animation.ShakeAnimationAssist;
import com.brivetor.common.receiver.ReceiverUtils;
import com.brivetor.common.util.ContextUtil;
import com.brivetor.common.util.ClickLogUtil;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.prisazo.lib_aboutus.activity.FeedBackActivity;
import com.brivetor.libmain.R;
import com.brivetor.libmain.adapter.ItemActionListener;
import com.brivetor.libmain.adapter.CategoryAdapter2;
import com.brivetor.libmain.adapter.CategoryAdapter;
import com.brivetor.libmain.adapter.AlbumAdapter;
import com.brivetor.libmain.presenter.HomePresenter;
import com.brivetor.libmain.view.HomeView;
import com.brivetor.libmain.delegate.BannerCarousel;
import com.brivetor.libmain.delegate.HomeKeyDelegate;
import com.brivetor.libmain.delegate.HomeAssets;
import com.brivetor.libmain.entity.TagGroup;
import com.brivetor.libmain.entity.response.HomeMoreDataMergeResponse;
import com.brivetor.libmain.holder.SongTemplateViewHolder;
import com.brivetor.libmain.views.ChangeFocuseImageView;
import com.brivetor.libmain.views.GlideRoundTransform;
import com.brivetor.libmain.views.TwoImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;

public class HomeActivity_2 extends BaseActivity implements View.OnClickListener, NetStateListener, ItemActionListener,HomeView{

    /**
     * Static, so shared by every instance of the activity; the two runnables posted on it are
     * removed in onDestroy.
     */
    private static final Handler handler = new Handler();
    /**
     * First-page data; stays null until onFirstPageDataSuccess, and onNetStateChanged reloads only
     * while it is null. Its layrecs entries 0 to 8 feed the nine tiles.
     */
    protected PageResponse pageResponse;
    protected RelativeLayout topLayout;
    protected RelativeLayout mainLayout;
    /**
     * leftContainer's top margin from the layout, read once in initViews before any lift, and
     * restored when the k-song tile loses focus.
     */
    private int baseTopMargin;
    ScrollView scrollView;
    //calculate focused view scroll height
    int heightFullScroll;
    /**
     * Scroll target for type-1 items; heightFullScroll is the target for type-2 items and the
     * limit onResume compares against.
     */
    int heightHalfScroll;
    /**
     * Step used to push the scroll further down for each section type from 3 on.
     */
    private int itemHeight;
    /**
     * Amount the left container moves up while the k-song tile has focus.
     */
    private int focusInset;
    /**
     * Base offset for type 3 and deeper: height_1080 plus height_640, both in pixels.
     */
    int totalScrollHeight;
    /**
     * header
     */
    private ImageView logoView;
    private ImageView memberButton;
    private ImageView searchButton;
    ImageView ksongImage;
    ChangeFocuseImageView ksongView;
    /**
     * Each tile shows the layrecs entry whose index matches the tag bindClickListeners puts on its
     * container.
     */
    ChangeFocuseImageView bottomView1, bottomView2, bottomView3;
    ChangeFocuseImageView rightView2, rightView3, rightView1, rightView4, rightView5;
    /**
     * left top banner image switcher
     */
    private ImageSwitcher switcher;
    /**
     * Carousel over the switcher and the dynamic-record strip; hideLayer and onPause call start,
     * and showLayer calls stop.
     */
    private BannerCarousel focusDelegate;
    View leftContainer;
    View pageContainer;
    /**
     * category list
     */
    private RecyclerView categoryList;
    /**
     * third page content
     */
    private RecyclerView staggerList;
    /**
     * album list
     */
    private RecyclerView albumList;
    /**
     * sectional continuous view in main list
     */
    private LinearLayout moreContainer;
    /**
     * Built lazily on the first sized load and reassigned on each later sized load.
     */
    private RequestOptions imageOptions;
    /**
     * new song section
     */
    private SongTemplateViewHolder newSongView;
    private float cornerRadius;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Handles Back while the logo is visible, and builds the grid views for the lower sections.
     */
    private HomeKeyDelegate delegate;
    /**
     * Supplies the switcher with full-size TwoImageView children.
     */
    ViewSwitcher.ViewFactory viewFactory = () -> createSwitcherView();

    /**
     * Click-log helper and the keys read from it in initStatParams; all are passed to
     * appData.logClick.
     */
    private ClickLogUtil helper;
    private String requestKey;
    private String statParamA;
    private String statParamB;
    private HomePresenter presenter;
    /**
     * True while the top layer is bound; showLayer sets it and hideLayer clears it.
     */
    private boolean layerShown;

    /**
     * Posted 500 ms after onStop. It acts only if the activity has not been resumed by then,
     * clearing the background that onResume puts back when it finds none.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainLayout != null && !isResumed) {
                mainLayout.setBackground(null);
                hideLayer();
            }
        }
    };
    /**
     * refreshes the category list
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            categoryList.getAdapter().notifyDataSetChanged();
        }
    };
    /**
     * album and staggerList dirty flags
     */
    private boolean staggerDirty;
    private boolean albumDirty;

    /**
     * initViews must run before initLogo, because bindClickListeners uses the views it finds. The
     * first page is requested only after the views exist, since the callbacks write into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_2);
        presenter = new HomePresenter(this);
        delegate = new HomeKeyDelegate();
        initViews();
        initLogo();
        // topLayout takes focus itself only when none of its children wants it.
        topLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        presenter.loadFirstPage(this);
        // Routes every focus move in the window to onGlobalFocusChanged; this listener and the
        // network listener below are removed in onDestroy.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        ReceiverUtils.getInstance().netWorkStateReceiver.addListener(this);
    }


    /**
     * Puts focus back on the last remembered view, re-shows the layer when the scroll is still
     * above the full-scroll line, asks the presenter to refresh, and restores the background that
     * hideRunnable may have cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ContextUtil.restartIfNeeded(this);
        if (focusedView != null) {
            focusedView.requestFocus();
        }
        // A scroll below heightFullScroll means the first or second area is on screen, so the
        // tiles are bound again.
        if (scrollView.getScrollY() < heightFullScroll) {
            showLayer();
            focusDelegate.stop();
        }
        presenter.refresh(this);
        if (mainLayout.getBackground() == null) {
            mainLayout.setBackgroundResource(R.drawable.home_bg);
        }
    }


    /**
     * Returns null; the background is instead set directly on mainLayout in onResume.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        initStatParams();
        bindClickListeners();
    }

    /**
     * Reads the home-page click-log keys once; onClick and the item callbacks reuse them.
     */
    private void initStatParams() {
        helper = ClickLogUtil.getInstan();
        requestKey = helper.getOne(ClickLogUtil.HomeActivity);
        statParamA = helper.getTwo(0);
        statParamB = helper.getThree(1);
    }

    /**
     * Binds layrecs entries 0 to 8 to the tiles, taking each index modulo the list size so a short
     * list repeats. With missing or empty data it asks for the first page again and binds nothing.
     */
    protected void bindFirstPage() {
        if (pageResponse == null || pageResponse.getPage() == null ||
                pageResponse.getPage().getLayrecs() == null || pageResponse.getPage().getLayrecs().size() == 0) {
            presenter.loadFirstPage(this);
            return;
        }
        int total = pageResponse.getPage().getLayrecs().size();
        int main = 0;
        // Entry 0 feeds the k-song tile; its ImageVB image also goes into the separate ksongImage
        // view at the same size.
        ElementVo ele = pageResponse.getPage().getLayrecs().get(main);
        int w = (int) getResources().getDimension(R.dimen.width_288);
        int h = (int) getResources().getDimension(R.dimen.height_674);
        bindBottomRec(ksongView, ele, w, h);
        if (!TextUtils.isEmpty(ele.getImageVB())) {
            loadImage(ele.getImageVB(), ksongImage, w, h);
        }
        // bottom
        w = (int) getResources().getDimension(R.dimen.width_310);
        h = (int) getResources().getDimension(R.dimen.height_220);
        // With total = 3, bottomView1 gets entry 1, bottomView2 gets entry 2, bottomView3 gets
        // entry 0, and rightView1 gets entry 4 % 3 = 1.
        int index = 1 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindLayerRec(bottomView1, ele, w, h);
        index = 2 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindLayerRec(bottomView2, ele, w, h);

        index = 3 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindLayerRec(bottomView3, ele, w, h);
        //right list
        w = (int) getResources().getDimension(R.dimen.width_210);
        h = (int) getResources().getDimension(R.dimen.height_206);
        index = 4 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindBottomRec(rightView1, ele, w, h);

        index = 5 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindBottomRec(rightView2, ele, w, h);

        index = 6 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindBottomRec(rightView3, ele, w, h);
        index = 7 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindBottomRec(rightView4, ele, w, h);
        w = (int) getResources().getDimension(R.dimen.width_440);
        h = (int) getResources().getDimension(R.dimen.height_220);
        index = 8 % total;
        ele = pageResponse.getPage().getLayrecs().get(index);
        bindLayerRec(rightView5, ele, w, h);
    }

    /**
     * Loads the top image at its own size (w = -1 takes the unsized branch of loadImage) and the
     * bottom image sized and rounded.
     */
    private void bindLayerRec(ChangeFocuseImageView view, ElementVo ele, int w, int h) {
        loadImage(ele.getImageVB(), view.getImageViewTop(), -1, -1);
        loadImage(ele.getImageVA(), view.getImageViewBottom(), w, h);
    }

    /**
     * Only the bottom image is loaded for these tiles.
     */
    private void bindBottomRec(ChangeFocuseImageView view, ElementVo ele, int w, int h) {
        loadImage(ele.getImageVA(), view.getImageViewBottom(), w, h);
    }

    /**
     * An empty URL leaves the view unchanged. A positive width loads through Glide with the
     * default placeholder and error image, override(w, h) and rounded corners of cornerRadius; any
     * other width goes through ImageLoader.load.
     */
    private void loadImage(String url, ImageView view, int w, int h) {
        if (TextUtils.isEmpty(url))
            return;
        if (imageOptions == null) {
            imageOptions = ImageLoader.getOptions(true);
        }
        if (w > 0) {
            imageOptions = imageOptions.placeholder(com.brivetor.common.R.mipmap.img_default)
                    .error(com.brivetor.common.R.mipmap.img_default).override(w, h);
            imageOptions = imageOptions.transform(new GlideRoundTransform(cornerRadius));
            Glide.with(view.getContext())
                    .load(ImageLoader.formatUrl(url)).apply(imageOptions).into(view);
        } else {
            ImageLoader.load(url, view, true);
        }
    }

    /**
     * Tags 1 to 8 on the tile containers match the indices bindFirstPage uses: bottomView1 to 3
     * get 1 to 3, rightView1 to 4 get 4 to 7, and rightView5 gets 8. onClick parses them back into
     * a layrecs index.
     */
    public void bindClickListeners() {
        bottomView1.setOnClickListener(this);
        bottomView2.setOnClickListener(this);
        bottomView3.setOnClickListener(this);
        rightView5.setOnClickListener(this);
        rightView1.setOnClickListener(this);
        rightView2.setOnClickListener(this);
        rightView3.setOnClickListener(this);
        rightView4.setOnClickListener(this);
        bottomView1.getRiv_container().setTag(1);
        bottomView2.getRiv_container().setTag(2);
        bottomView3.getRiv_container().setTag(3);
        rightView1.getRiv_container().setTag(4);
        rightView2.getRiv_container().setTag(5);
        rightView3.getRiv_container().setTag(6);
        rightView4.getRiv_container().setTag(7);
        rightView5.getRiv_container().setTag(8);
        ksongView.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Back is offered to handleBack first; any key it does not consume goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleBack(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * go back to blank mode
     *
     * @param event keydown
     * @return true if consumed
     */
    private boolean handleBack(int keyCode, KeyEvent event) {
        // Acting only when the repeat count is 0 makes a held Back key fire once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A hidden logo means a lower section is on screen, so Back returns to the top: it
            // scrolls to 0, focuses the k-song tile and clears the lower sections. While the logo
            // shows, HomeKeyDelegate decides.
            if (logoView.getVisibility() != View.VISIBLE) {
                scrollView.smoothScrollTo(0, 0);
                ksongView.requestFocus();
                clearBottom();
                return true;
            } else {
                return delegate.onKeyDown(this, keyCode, event);
            }

        }
        return false;
    }

    /**
     * Member opens FeedBackActivity, and search logs the click then opens search. The k-song
     * container routes layrecs entry 0, and any other tagged view routes the entry its tag names.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == memberButton.getId()) {
            startActivity(new Intent(this, FeedBackActivity.class));
        } else if (id == searchButton.getId()) {
            appData.logClick(requestKey, statParamA, helper.getThree(0), "page", ClickLogUtil.PointSearchActivity_search, -1);
            keyHandler.openSearch(1);
        } else if (ksongView.getRiv_container() == v) {
            if (pageResponse == null || pageResponse.getPage() == null ||
                    pageResponse.getPage().getLayrecs() == null || pageResponse.getPage().getLayrecs().isEmpty())
                return;
            ElementVo vo = pageResponse.getPage().getLayrecs().get(0);
            appData.logClick(requestKey, statParamA, statParamB, vo.getEleType(), vo.getEleValue(), 0);
            keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
        } else {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            if (pageResponse == null || pageResponse.getPage() == null ||
                    pageResponse.getPage().getLayrecs() == null) {
                return;
            }
            // A tag past the end of the list is ignored; for example, tag 8 with five entries
            // gives 8 > 4 and returns.
            int index = Integer.parseInt(v.getTag().toString());
            if (index > pageResponse.getPage().getLayrecs().size() - 1)
                return;
            ElementVo vo = pageResponse.getPage().getLayrecs().get(index);
            appData.logClick(requestKey, statParamA, statParamB, vo.getEleType(), vo.getEleValue(), index);
            keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
        }
    }

    /**
     * Cancels presenter work, detaches the carousel from key handling, drops the pending runnables
     * and trims Glide memory. It then unregisters both listeners before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (!isMainThread())
            Glide.with(this).pauseRequests();
        if (presenter != null) {
            presenter.cancel();
        }
        focusDelegate.resume();
        removeKeyListener(focusDelegate);
        // Keeps the static handler from running hideRunnable or refreshRunnable against a destroyed activity.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(refreshRunnable);
        disposables.clear();
        Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        ReceiverUtils.getInstance().netWorkStateReceiver.removeListener(this);
        super.onDestroy();
    }

    /**
     * Uses the activity's context field and fills the switcher frame.
     */
    private View createSwitcherView() {
        TwoImageView view = new TwoImageView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Reads the dimensions first because later fields are computed from them. A self-pointing
     * next-focus id keeps focus from leaving the right column rightward or the k-song tile
     * leftward, and Up from the k-song tile goes to search. focusedView starts at the k-song
     * container, so the first onResume focuses it.
     */
    private void initViews() {
        cornerRadius = getResources().getDimension(R.dimen.width_6);
        focusInset = (int) getResources().getDimension(R.dimen.height_4);
        itemHeight = (int) getResources().getDimension(R.dimen.height_234);
        heightHalfScroll = (int) getResources().getDimension(R.dimen.height_480);
        heightFullScroll = (int) getResources().getDimension(R.dimen.height_1080);
        totalScrollHeight = heightFullScroll + (int) getResources().getDimension(R.dimen.height_640);
        mainLayout = findView(R.id.main);
        logoView = findView(R.id.logo);
        memberButton = findViewById(R.id.bt_member);
        searchButton = findViewById(R.id.bt_search);
        topLayout = findViewById(R.id.r_main_lay);
        ksongView = findView(R.id.itv_ksong);
        bottomView1 = findView(R.id.itv_bottom_1);
        bottomView2 = findView(R.id.itv_bottom_2);
        bottomView3 = findView(R.id.itv_bottom_3);
        rightView1 = findView(R.id.itv_right_1);
        rightView2 = findView(R.id.itv_right_2);
        rightView3 = findView(R.id.itv_right_3);
        rightView4 = findView(R.id.itv_right_4);
        rightView5 = findView(R.id.riv_8);
        rightView1.setLayerVisibility(false);
        rightView4.setLayerVisibility(false);
        rightView3.setLayerVisibility(false);
        rightView2.setLayerVisibility(false);
        ksongView.setLayerVisibility(false);
        ksongImage = findView(R.id.iv_ksong2);
        leftContainer = findView(R.id.fl_left_container);
        switcher = findViewById(R.id.isw);
        pageContainer = findViewById(R.id.page_container);
        switcher.setFactory(viewFactory);
        LinearLayout dynamics = findViewById(R.id.ll_index);
        categoryList = findView(R.id.hgv_category);
        scrollView = findView(R.id.sv_main);
        moreContainer = findView(R.id.ll_more);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                leftContainer.getLayoutParams();
        baseTopMargin = lp.topMargin;
        ksongView.setOnFocusChange((hasFocus) -> setFocusLift(hasFocus));
        focusedView = ksongView.getRiv_container();
        ksongView.setOnKeyListener((v, keyCode, event) -> onKeyFocus(v, keyCode, event));
        rightView3.getRiv_container().setNextFocusRightId(rightView3.getRiv_container().getId());
        rightView4.getRiv_container().setNextFocusRightId(rightView4.getRiv_container().getId());
        rightView5.getRiv_container().setNextFocusRightId(rightView5.getRiv_container().getId());
        ksongView.getRiv_container().setNextFocusLeftId(ksongView.getRiv_container().getId());
        ksongView.getRiv_container().setNextFocusUpId(R.id.bt_search);
        ((PrisazoGridLayoutManager) categoryList.getLayoutManager()).setFocusStrategy(1);
        ((PrisazoGridLayoutManager) categoryList.getLayoutManager()).setFocusLoop(true);
        CategoryAdapter adapter = new CategoryAdapter(this);
        adapter.setHasStableIds(true);
        categoryList.setAdapter(adapter);
        // The carousel also receives key events until onDestroy removes it.
        focusDelegate = new BannerCarousel(switcher, dynamics, pageContainer);
        addKeyListener(focusDelegate);
    }


    /**
     * lift and scale the left container when the k-song item gains or loses focus
     *
     * @param hasFocus focus status
     */
    private void setFocusLift(boolean hasFocus) {
        if (hasFocus) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            lp.topMargin = baseTopMargin - focusInset;
            leftContainer.setLayoutParams(lp);
            leftContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            lp.topMargin = baseTopMargin;
            leftContainer.setLayoutParams(lp);
            leftContainer.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }

    /**
     * A Left press on the k-song tile, which cannot move focus left, shakes it, and key-up stops
     * the repeat. Returning false lets normal key handling go on.
     */
    private static boolean onKeyFocus(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ShakeAnimationAssist.getInstance().shakeOnKeyEvent(v, event);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            ShakeAnimationAssist.getInstance().stopRepeating();
        }
        return false;
    }


    /**
     * When the network comes back, the page is loaded only if no first page was ever received.
     */
    @Override
    public void onNetStateChanged(boolean on) {
        if (on && presenter != null && pageResponse == null) {
            presenter.loadFirstPage(context);
        }
    }


    @Override
    protected void onPause() {
        focusDelegate.start();
        ImageLoader.onPause();
        super.onPause();
    }


    /**
     * Releases the layer at once, then schedules hideRunnable, which clears the background 500 ms
     * later unless the activity has been resumed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideLayer();
        handler.postDelayed(hideRunnable, 500);
    }

    /**
     * Runs only while the layer is shown. It starts the carousel and passes topLayout's images to
     * recycleImages, which is why showLayer binds the tiles again.
     */
    private void hideLayer() {
        if (layerShown) {
            layerShown = false;
            focusDelegate.start();
            ContextUtil.recycleImages(topLayout);
        }
    }

    /**
     * Runs only while the layer is hidden. It stops the carousel, rebinds the tiles and resets the
     * header icons, then releases the album list's images and marks it dirty so its adapter is
     * rebound on its next focus.
     */
    private void showLayer() {
        if (!layerShown) {
            layerShown = true;
            focusDelegate.stop();
            bindFirstPage();
            memberButton.setImageResource(R.drawable.home_icon_nor);
            searchButton.setImageResource(R.drawable.home_btn_search_nor);
            ContextUtil.recycleImages(albumList);
            albumDirty = true;
        }
    }


    /**
     * Binds the tiles and, only when dynamic records exist, wires and restarts the carousel. It
     * then hands the category records to the adapter and schedules one delayed refresh of that
     * list.
     */
    @Override
    public void onFirstPageDataSuccess(PageResponse data) {
        this.pageResponse = data;
        bindFirstPage();
        if (data.getPage().getDynrecs().size() > 0) {
            focusDelegate.setClickListener(index -> playDynamic(index));
            focusDelegate.bindData(this, data.getPage().getDynrecs());
            focusDelegate.reset();
            focusDelegate.advance(true);
        }
        ((CategoryAdapter) categoryList.getAdapter()).setItems(data.getPage().getPagerecs());
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 500);
    }

    /**
     * Routes the carousel entry at the clicked position, logged with position -1; without dynamic
     * records it does nothing.
     */
    private void playDynamic(int index) {
        if (pageResponse == null || pageResponse.getPage() == null || pageResponse.getPage().getDynrecs() == null
                || pageResponse.getPage().getDynrecs().size() <= 0) return;
        ElementVo vo = pageResponse.getPage().getDynrecs().get(index);
        appData.logClick(requestKey, statParamA, statParamB, vo.getEleType(), vo.getEleValue(), -1);
        this.keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSecondPageDataSuccess(PageResponse data) {

    }

    /**
     * Gives the grid new extrecs on every call; the list exists only from the first call on.
     */
    @Override
    public void onThirdPageDataSuccess(PageResponse data) {
        if (staggerList == null) {
            // The stub is inflated only once; afterwards the list is reused and gets new data.
            // StaggeredGridLayoutManager(3, VERTICAL) is three vertical columns. Up from this list goes
            // to the category list.
            staggerList = (RecyclerView) ((android.view.ViewStub) findViewById(R.id.stub)).inflate();
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            staggerList.setLayoutManager(manager);
            staggerList.setNextFocusUpId(categoryList.getId());
            int w = (int) getResources().getDimension(R.dimen.width_560);
            int h = (int) getResources().getDimension(R.dimen.height_315);
            CategoryAdapter2 adapter2 = new CategoryAdapter2(this, cornerRadius, w, h);
            staggerList.setAdapter(adapter2);
        }
        ((CategoryAdapter2) staggerList.getAdapter()).setData(data.getPage().getExtrecs());

    }

    /**
     * Inflates stub2 once as a two-column grid sized width_852 by height_341, and on each call
     * replaces its items with the page's extrecs.
     */
    @Override
    public void onAlbumDataSuccess(PageResponse data) {
        if (albumList == null) {
            albumList = (RecyclerView) ((android.view.ViewStub) findViewById(R.id.stub2)).inflate();
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            albumList.setLayoutManager(manager);
            int w = (int) getResources().getDimension(R.dimen.width_852);
            int h = (int) getResources().getDimension(R.dimen.height_341);
            AlbumAdapter adapter = new AlbumAdapter(this, cornerRadius, w, h);
            albumList.setAdapter(adapter);
        }
        ((AlbumAdapter) albumList.getAdapter()).setItems(data.getPage().getExtrecs());

    }

    /**
     * Rebuilds the lower sections in order. pageData entry 0 gives a star section (section id 4,
     * category index 0), entry 1 gives the new-song template, and with three or more entries the
     * tags are requested. The bottom template is then added by onTagsDataSuccess, so it always
     * comes last; with two entries the container ends up with three children.
     */
    @Override
    public void onMoreDataSuccess(HomeMoreDataMergeResponse response) {
        moreContainer.removeAllViews();
        if (response.pageData != null && response.pageData.size() > 0) {
            addSection(response.pageData.get(0).getPage().getLayrecs(), "", "最火的明星艺人", 4, 0);
        }
        //NEW SONGS template
        if (response.pageData != null && response.pageData.size() > 1) {
            newSongView = new SongTemplateViewHolder(this, LayoutInflater.from(this), cornerRadius);
            moreContainer.addView(newSongView.getRootView());
            newSongView.bindSongs(this, response.pageData.get(1).getPage().getDynrecs(),
                    response.newSongResListResponse, "抢鲜看|你听到的都是首发！");
        }

        if (response.pageData != null && response.pageData.size() > 2) {
            presenter.loadTags();
        } else {
            addBottomTemplate();
        }
    }

    /**
     * Rebinds the new-song template only once the container holds more than two children.
     */
    @Override
    public void updateNewSongData(NewSongResListResponse newSongResListResponse) {
        if (moreContainer.getChildCount() > 2) {
            newSongView.bindResponse(newSongResListResponse);
        }
    }

    /**
     * Adds one section per tag, with section ids from 6 up (first tag 6, second 7), each pointing
     * at the category whose value matches the tag id, then appends the bottom template.
     */
    @Override
    public void onTagsDataSuccess(List<TagGroup> tags) {
        for (int i = 0, size = tags.size(); i < size; i++) {
            TagGroup tag = tags.get(i);
            addSection(tag.mvList.getPb().getDataList(), tag.id, tag.title, i + 6,
                    indexOfElement(tag.id));
        }
        addBottomTemplate();
    }

    /**
     * Matches the id against each category's element value, ignoring case. An empty id, an empty
     * list or no match all give 0, the same as a match on the first category.
     */
    private int indexOfElement(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        List<ElementVo> items = ((CategoryAdapter) categoryList.getAdapter()).getItems();
        if (items == null || items.size() == 0) {
            return 0;
        }
        for (ElementVo item : items) {
            if (id.equalsIgnoreCase(item.getEleValue())) {
                return items.indexOf(item);
            }
        }
        return 0;
    }

    /**
     * Inflating with the container as parent but not attached gives the view the container's
     * layout params before addView appends it.
     */
    private void addBottomTemplate() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.item_bottom_template, moreContainer,
                false);
        View topItem = bottomView.findViewById(R.id.gfl_2top);
        View allItem = bottomView.findViewById(R.id.gfl_all);
        View searchItem = bottomView.findViewById(R.id.gfl_2search);
        View.OnClickListener listener = v -> onBottomClick(topItem, searchItem, allItem, v);
        topItem.setOnClickListener(listener);
        allItem.setOnClickListener(listener);
        searchItem.setOnClickListener(listener);
        moreContainer.addView(bottomView);
    }

    /**
     * Top repeats the Back-to-top steps, search repeats the header search button, and all opens
     * the MV list at position 0.
     */
    private void onBottomClick(View topItem, View searchItem, View allItem, View v) {
        if (topItem == v) {
            scrollView.smoothScrollTo(0, 0);
            ksongView.requestFocus();
            clearBottom();
        } else if (searchItem == v) {
            appData.logClick(requestKey, statParamA, helper.getThree(0), "page", ClickLogUtil.PointSearchActivity_search, -1);
            keyHandler.openSearch(1);
        } else if (allItem == v) {
            MvListActivity.startAtPosition(this, 0);
        }
    }

    /**
     * Sections appear in the order this is called, since each view is appended to the container.
     */
    private <A> void addSection(List<A> items, String id, String title,
                                int sectionId, int vIndex) {
        View view = delegate.createGridView(this, this,
                items, id, title, sectionId,
                vIndex, cornerRadius);
        moreContainer.addView(view);
    }

    /**
     * Logs the failure type and message, and shows the message as a toast.
     */
    @Override
    public void onDataFail(int type, String msg) {
        Logger.log("homepage get data fail ==>", msg + ";type:" + type);
        ToastUtil.show(this, msg);
    }


    /**
     * Index of the type-2 item last focused, or -1 after a type-1 or type-3 item takes focus;
     * focusHold records whether that type-2 item still has focus.
     */
    int focusedIndex = -1;
    boolean focusHold = false;

    /**
     * Main UI state switch
     *
     * @param oldFocus old
     * @param newFocus new
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        super.onGlobalFocusChanged(oldFocus, newFocus);
        if (newFocus == null)
            return;
        if (newFocus == ksongView.getRiv_container() ||
                newFocus == bottomView1.getRiv_container() || newFocus == bottomView2.getRiv_container()
                || newFocus == bottomView3.getRiv_container() || newFocus == rightView1.getRiv_container()
                || newFocus == rightView2.getRiv_container() || newFocus == rightView3.getRiv_container()
                || newFocus == rightView4.getRiv_container() || newFocus == rightView5.getRiv_container()
                || newFocus == memberButton || newFocus == searchButton || newFocus == switcher) {
            showLayer();
            ContextUtil.recycleImages(staggerList);
            staggerDirty = true;
            scrollView.smoothScrollTo(0, 0);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each type picks a scroll target: 1 gives heightHalfScroll, 2 gives heightFullScroll, and 3
     * gives totalScrollHeight plus half an item (index 0 or 1) or one and a half items. Types 4 to
     * 8 add 3, 5, 7, 9 and 11 items, and any other type adds type + 2. A type of -1 is ignored.
     */
    @Override
    public void onItemFocusChanged(int type, View view, boolean hasFocus, int index) {
        if (type == -1)
            return;
        switch (type) {
            case 1:
                if (hasFocus) {
                    focusedIndex = -1;
                    this.focusedView = view;
                    if (staggerDirty) {
                        staggerList.getAdapter().notifyDataSetChanged();
                        staggerDirty = false;
                    }
                    showLayer();
                }
                // The type-1 scroll happens whether focus was gained or lost.
                scrollView.smoothScrollTo(0, heightHalfScroll);
                logoView.setVisibility(View.GONE);
                break;
            case 2:
                focusedIndex = index;
                focusHold = hasFocus;
                if (hasFocus) {
                    this.focusedView = view;
                    // Focusing a type-2 item drops the lower sections, so a later type-3 focus
                    // reloads them through ensureLoaded.
                    clearBottom();
                    if (albumDirty && albumList != null) {
                        albumList.getAdapter().notifyDataSetChanged();
                        albumDirty = false;
                    }
                    scrollView.smoothScrollTo(0, heightFullScroll);
                }
                logoView.setVisibility(View.GONE);
                break;
            case 3:
                if (hasFocus) {
                    focusedIndex = -1;
                    this.focusedView = view;
                    ensureLoaded();
                    // If height_1080, height_640 and height_234 resolve to 1080, 640 and 234
                    // pixels, then index 2 scrolls to 1720 + 702 / 2 = 2071, and index 0 scrolls
                    // to 1720 + 117 = 1837.
                    int scrollPixels = totalScrollHeight;
                    scrollPixels += (index > 1 ? itemHeight * 3 : itemHeight) / 2;
                    scrollView.smoothScrollTo(0, scrollPixels);
                }
                if (albumDirty) {
                    albumList.getAdapter().notifyDataSetChanged();
                    albumDirty = false;
                }
                if (staggerDirty) {
                    staggerList.getAdapter().notifyDataSetChanged();
                    staggerDirty = false;
                }
                hideLayer();
                logoView.setVisibility(View.GONE);
                break;
            case 4:
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, totalScrollHeight + itemHeight * 3);
                }
                logoView.setVisibility(View.GONE);
                if (albumDirty) {
                    albumList.getAdapter().notifyDataSetChanged();
                    albumDirty = false;
                }
                if (staggerDirty) {
                    staggerList.getAdapter().notifyDataSetChanged();
                    staggerDirty = false;
                }
                hideLayer();
                break;
            case 5:
                scrollView.smoothScrollTo(0, totalScrollHeight + itemHeight * 5);
                logoView.setVisibility(View.GONE);
                // The two lists are released once here, and the dirty check keeps later type-5
                // focus from releasing them again until a rebind clears the flag.
                if (!staggerDirty) {
                    ContextUtil.recycleImages(staggerList);
                    ContextUtil.recycleImages(albumList);
                    staggerDirty = true;
                    albumDirty = true;
                }
                hideLayer();
                break;
            case 6:
                scrollView.smoothScrollTo(0, totalScrollHeight + itemHeight * 7);
                logoView.setVisibility(View.GONE);
                hideLayer();
                break;
            case 7:
                scrollView.smoothScrollTo(0, totalScrollHeight + itemHeight * 9);
                logoView.setVisibility(View.GONE);
                hideLayer();
                break;
            case 8:
                scrollView.smoothScrollTo(0, totalScrollHeight + itemHeight * 11);
                logoView.setVisibility(View.GONE);
                hideLayer();
                break;
            default:
                // For example, type 9 gives totalScrollHeight plus 11 items, the same as type 8,
                // and type 10 gives 12.
                scrollView.smoothScrollTo(0, totalScrollHeight + itemHeight * (type + 2));
                logoView.setVisibility(View.GONE);
                hideLayer();
                break;
        }
    }


    /**
     * Requests the lower sections only when none are present, so repeated type-3 focus does not
     * reload them.
     */
    private void ensureLoaded() {
        if (moreContainer.getChildCount() == 0) {
            presenter.loadMoreData(this);
        }
    }

    /**
     * Releases and removes every lower section, leaving the container empty for ensureLoaded, and
     * calls presenter.cancel.
     */
    private void clearBottom() {
        moreContainer.destroyDrawingCache();
        ContextUtil.recycleImages(moreContainer);
        moreContainer.removeAllViews();
        presenter.cancel();
    }

    /**
     * Opens the MV list at the clicked item's position.
     */
    @Override
    public void onItemClicked(ElementVo vo, int index) {
        MvListActivity.startAtPosition(this, index);
    }

    /**
     * Logs the element with position 0 and routes it through keyHandler.skip.
     */
    @Override
    public void onItemSelected(ElementVo vo) {
        appData.logClick(requestKey, statParamA, statParamB, vo.getEleType(), vo.getEleValue(), 0);
        keyHandler.skip(vo.getEleType(), vo.getEleValue(), vo.getResType());
    }

    /**
     * HomeAssets maps the item position to both the page URL and its background resource, and the
     * custom animations replace the default transition.
     */
    @Override
    public void onItemPlay(ElementVo vo, int index) {
        WebviewActivity.openWithBackground(this, HomeAssets.getPageUrl(index),
                HomeAssets.getBackgroundRes(index));
        overridePendingTransition(R.anim.anim_in1, R.anim.anim_out1);
    }

}
