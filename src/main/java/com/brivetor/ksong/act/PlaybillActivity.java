/*
 * Shows one paged song list (a playbill, an artist's songs, the user's collection or play history)
 * as a focusable grid under a header with cover, title and song count. onResume calls requestLoad,
 * which asks ListPresenter for the current page. deliverResponse clears the loading flag and
 * reposts each ResListResponse on the default EventBus, where onUpdateListEvent fills the adapter
 * and refreshes the header, or shows the recommendation fragment when the total count is zero.
 * Pages change through the arrow buttons or through GridFocusHelper edge callbacks, and the
 * loading flag blocks a second request until a response or error arrives. Registration with
 * EventBus in onCreate is undone in onDestroy.
 */
package com.brivetor.ksong.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.res.base.Response;
import com.dr.iptv.msg.res.media.MediaAddResResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.store.StoreDelResponse;
import com.dr.iptv.msg.vo.ListVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.response.PlayBillDetailResponse;
import com.brivetor.common.util.ContextUtil;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.ksong.R;
import com.brivetor.ksong.adapter.PlaybillAdapter;
import com.brivetor.ksong.callback.ResponseCallback;
import com.brivetor.ksong.focus.GridFocusHelper;
import com.brivetor.ksong.fragment.RecommondFragment;
import com.brivetor.ksong.presenter.ListPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class PlaybillActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, GridFocusHelper.FocusEdgeListener, ResponseCallback
{
    /**
     * Keys of the launch intent extras read in onCreate; start2 puts the code, type and image
     * keys.
     */
    private static final String PLAYBILL_CODE_KEY           = "KEY_PLAYBILL_CODE";
    private static final String PLAYBILL_TITLE_KEY          = "KEY_PLAYBILL_playbillTitle";
    private static final String PLAYBILL_TYPE_KEY           = "KEY_PLAYBILL_TYPE";
    private static final String PLAYBILL_IMAGE_URI_KEY      = "KEY_PLAYBILL_imageUri";

    /**
     * The type picks header contents, which buttons show and what delete-all does; it is also
     * handed to ListPresenter and PlaybillAdapter.
     */
    public static final int    TYPE_NORMAL      = 0;
    public static final int    TYPE_ARTIST      = 1;
    public static final int    TYPE_COLLECT     = 2;
    public static final int    TYPE_HISTORY     = 3;


    public static void start2(Context context, final String playbillCode, final int playbillType, final String imageUri) {
        Intent newIntent = new Intent(context, PlaybillActivity.class);
        newIntent.putExtra(PLAYBILL_CODE_KEY, playbillCode);
        newIntent.putExtra(PLAYBILL_TYPE_KEY, playbillType);
        newIntent.putExtra(PLAYBILL_IMAGE_URI_KEY, imageUri);
        context.startActivity(newIntent);
    }

    private TextView                    titleView;
    private TextView                    songsView;
    private TextView                    pageView;
    private View                        deleteAllView;
    private View                        pageLayout;

    private PrisazoVerticalGridView gridView;
    private ViewGroup           fragmentContainer;

    private PlaybillAdapter<ResVo> adapter;
    /**
     * Intercepts keys at the grid edges, restores focus after a page swap and keeps an armed flag
     * that every response or error resets.
     */
    private GridFocusHelper    listPresenter;
    /**
     * Owns the paging state (current page, total pages, page size, total count) and issues the
     * list, delete and add-to-playlist requests.
     */
    private ListPresenter playbillModel;

    private String  playbillCode;
    private String  imageUri;
    private String  playbillTitle;
    private int     focusPosition;
    private int     playbillType;
    private int     imageHeight;
    private int     imageWidth;
    private RequestOptions requestOptions;

    /**
     * Set only from a PlayBillDetailResponse; its name is shown for TYPE_NORMAL.
     */
    private ListVo              playbillList;
    /**
     * True for paging by arrow button, false for paging at a grid edge; passed to
     * GridFocusHelper.restoreFocus and cleared after each list response.
     */
    private boolean             restoreFocus;
    /**
     * Set at the end of the first refreshHeader, so the cover is fetched once and not again for
     * later pages.
     */
    private boolean             imageLoaded = false;
    private boolean             loading = false;

    private ImageView           coverImage;
    private TextView            playbillNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playbill);

        Intent intent = getIntent();
        if (intent != null) {
            playbillCode = intent.getStringExtra(PLAYBILL_CODE_KEY);
            // A missing type extra falls back to 0, TYPE_NORMAL.
            playbillType = intent.getIntExtra(PLAYBILL_TYPE_KEY, 0);
            imageUri = intent.getStringExtra(PLAYBILL_IMAGE_URI_KEY);
            playbillTitle = intent.getStringExtra(PLAYBILL_TITLE_KEY);
        }

        // Order matters: initViews needs playbillType and finds gridView, ListPresenter needs type
        // and code, and initAdapter needs both gridView and playbillModel, so it must come last.
        initViews();
        playbillModel = new ListPresenter(this, playbillType, playbillCode);
        initAdapter();
        gridView.requestFocus();

        // No load is started here; onResume, which follows onCreate, makes the first request.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEmptyEvent(final Integer msgCode) {
        // Only the code -1 shows recommendations; any other Integer posted on the bus is ignored.
        if (msgCode == -1) {
            showRecommendFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(final ResListResponse data) {
        // A page with items replaces the adapter contents; a null page or an empty page whose
        // total count is above zero leaves the screen as it is.
        if (data.getPb() != null && data.getPb().getDataList().size() > 0) {
            adapter.setItems(data.getPb().getDataList());

            if (data instanceof PlayBillDetailResponse) {
                playbillList = ((PlayBillDetailResponse) data).getList();
            }

            // For artist lists the title is the artist name of the first song on the page.
            if (1 == playbillType) {
                playbillTitle = data.getPb().getDataList().get(0).getArtistName();
            }

            listPresenter.restoreFocus(gridView, this, restoreFocus);
            refreshHeader();
        } else if (data.getPb() != null && data.getPb().getTotalCount() == 0){
            showRecommendFragment();
        }
    }

    /**
     * loading is cleared in deliverResponse for list responses and in deliverError, so each
     * request unlocks paging once it ends.
     */
    private void requestLoad() {
        loading = true;
        playbillModel.load();
    }

    /**
     * Fills the header for the current type. Artist, collect and history show the total count,
     * e.g. getTotalCount 25 gives "共    25    首"; normal lists show the passed title there and
     * take the name from playbillList. Collect and history use built-in icons and show delete-all.
     */
    private void refreshHeader() {
        String title     = null;
        String coverUrl  = null;
        String name = null;
        String songs = null;
        switch (playbillType) {
            case TYPE_NORMAL:
                coverUrl = imageUri;
                name = playbillList != null ? playbillList.getName() : null;
                if (Build.VERSION.SDK_INT >= 17) {
                    songsView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                }
                songs = playbillTitle;
                deleteAllView.setVisibility(View.GONE);
                break;
            case TYPE_ARTIST:
                coverUrl = imageUri;
                title = playbillTitle;
                songs = "共    " + playbillModel.getTotalCount() + "    首";
                name = playbillTitle;
                deleteAllView.setVisibility(View.GONE);
                break;
            case TYPE_COLLECT:
                title    = "我的收藏";
                songs = "共    " + playbillModel.getTotalCount() + "    首";
                coverUrl = null;
                coverImage.setImageResource(R.drawable.icon_fevorite);
                deleteAllView.setVisibility(View.VISIBLE);
                break;
            case TYPE_HISTORY:
                title    = "历史播放";
                songs = "共    " + playbillModel.getTotalCount() + "    首";
                coverUrl = null;
                coverImage.setImageResource(R.drawable.icon_history_left);
                deleteAllView.setVisibility(View.VISIBLE);
                break;
        }

        titleView.setText(title);
        playbillNameView.setText(name);
        songsView.setText(songs);

        // The cover size is read from the dimension resource only on the first call.
        if (imageHeight < 1) {
            imageHeight = (int) getResources().getDimension(R.dimen.width_351);
            imageWidth  = (int) getResources().getDimension(R.dimen.width_351);
        }

        // Built once and reused for every later call.
        if (null == requestOptions) {
            requestOptions = ImageLoader.createRequestOptions(true)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .override(imageWidth, imageHeight)
                    .optionalFitCenter();
        }

        // The cover is fetched only when an image URI was passed at launch and no earlier refresh
        // has run.
        if (!TextUtils.isEmpty(imageUri) && !imageLoaded) {
            ImageLoader.loadWithOptions(coverUrl, coverImage, requestOptions);
        }

        // Undoes showRecommendFragment: recycles its images, removes the fragment by tag, empties
        // the container and shows the grid and pager again; commitAllowingStateLoss lets this run
        // after state has been saved.
        ContextUtil.recycleImages(fragmentContainer);
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("RecommondFragment");
        if (oldFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        fragmentContainer.removeAllViews();
        fragmentContainer.setVisibility(View.GONE);
        pageLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);

        // For example current page 2 of 5 shows "2/5".
        pageView.setText(String.valueOf(playbillModel.getCurPage() + "/" + playbillModel.getTotalPage()));

        imageLoaded = true;
    }

    /**
     * Runs on the main thread, where EventBus delivers MAIN-mode events directly, so
     * onUpdateListEvent has already used restoreFocus before it is cleared below.
     */
    @MainThread
    @Override
    public <T extends Response> void deliverResponse(T response) {
        if (response instanceof ResListResponse) {
            loading = false;

            EventBus.getDefault().post(response);
            restoreFocus = false;
        }

        // Reset for every response, including ones that are not list responses.
        listPresenter.setArmed(false);
    }

    /**
     * The fragment is added only while the container is empty, so repeated empty events do not
     * stack copies; the list views are hidden and the count text set to zero.
     */
    private void showRecommendFragment() {
        ViewGroup fragment = (ViewGroup) findView(R.id.fragment);
        fragment.setVisibility(View.VISIBLE);

        if (fragment.getChildCount() == 0) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment, RecommondFragment.newInstance(), "RecommondFragment")
                    .commitAllowingStateLoss();

            gridView.setVisibility(View.GONE);
            pageLayout.setVisibility(View.GONE);
            deleteAllView.setVisibility(View.GONE);
            songsView.setText("共    " + 0 + "    首");
        }
    }

    /**
     * Collect deletes the codes of the items currently in the adapter and reloads from the first
     * page; history deletes play history and shows recommendations. An empty collect list sends
     * nothing.
     */
    private void deleteAll() {
        if (playbillType == TYPE_COLLECT) {
            final List<ResVo> items = adapter.getItems();
            if (items == null || items.size() == 0) {
                return;
            }

            final PlaybillActivity context = this;
            playbillModel.deleteStores(playbillModel.toCodeArray(items), (response) -> context.reloadAfterDelete(response));
        } else if (playbillType == TYPE_HISTORY) {
            final PlaybillActivity context = this;
            playbillModel.deletePlayHistory("1", null, (response) -> context.clearAfterDelete(response));
        }
    }

    /**
     * The reload result arrives in deliverResponse like any page load.
     */
    private void reloadAfterDelete(StoreDelResponse response) {
        playbillModel.resetPage();
        playbillModel.load();
    }

    /**
     * No reload follows: the adapter is emptied and the recommendation fragment replaces the grid.
     */
    private void clearAfterDelete(StoreDelResponse response) {
        playbillModel.resetPage();
        adapter.setItems(null);
        showRecommendFragment();
    }

    @Override
    public void deliverError(String errMsg) {
        // Clearing the flag lets the user retry paging; the toast appears only for a non-empty
        // message.
        loading = false;

        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.show(this, errMsg);
        }

        listPresenter.setArmed(false);
    }

    /**
     * The delete-all view gets this listener only for collect and history types, set in initViews.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            loadPrevPage(true);
        } else if (v.getId() == R.id.ib_right) {
            loadNextPage(true);
        } else if (v.getId() == R.id.rfl_playbill) {
            Logger.d(tag, "to playbill");
            keyHandler.openChoosePointSong();
        } else if (v.getId() == R.id.rfl_all) {
            Logger.d(tag, "to rfl_all");
            int sourceCode = playbillModel.getSourceCode();
            loadAllSongs(sourceCode);
        } else if (v.getId() == R.id.rfl_delete_all) {
            deleteAll();
        }
    }

    /**
     * Adds the playbill's resources by source code, then onAddToPlaylist jumps to the playlist
     * screen with the source name.
     */
    private void loadAllSongs(final int sourceCode) {
        final PlaybillActivity context = this;
        playbillModel.addResourceByType(sourceCode, playbillCode, (response) -> context.onAddToPlaylist(response));
    }

    private void onAddToPlaylist(final MediaAddResResponse response) {
        keyHandler.skip("plist", playbillModel.getSourceName(), 1, 0, true);
    }

    private void loadPrevPage(boolean restoreFocus) {
        // loading is tested first, so previousPage does not move the page while a request is
        // pending; nothing loads when previousPage returns false.
        if (!loading && playbillModel.previousPage()) {
            this.restoreFocus = restoreFocus;

            requestLoad();
        }
    }

    private void loadNextPage(boolean restoreFocus) {
        if (!loading && playbillModel.nextPage()) {
            this.restoreFocus = restoreFocus;

            requestLoad();
        }
    }

    /**
     * The current page is reloaded on every resume, including the first one after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestLoad();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed before its reference is dropped, and EventBus is unregistered
        // before super.onDestroy.
        playbillModel.dispose();
        listPresenter = null;

        playbillModel = null;

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Applied to the two arrow buttons: 1.1 scale on focus, back to 1 on loss, over 100 ms.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v != null) {
            if (hasFocus) {
                v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
            } else {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
        }
    }

    /**
     * Needs playbillType already read. The all-songs view keeps its click listener but is made
     * invisible here.
     */
    private void initViews() {
        pageLayout = findView(R.id.ll_page);
        coverImage = (ImageView) findViewById(R.id.iv_image);
        playbillNameView = (TextView) findViewById(R.id.tv_playbill_name);
        titleView = (TextView) findViewById(R.id.tv_title);
        songsView = (TextView) findViewById(R.id.tv_songs);
        ImageView bgImg = (ImageView) findViewById(R.id.iv_bg);

        pageView = (TextView) findViewById(R.id.tv_page);
        deleteAllView = findViewById(R.id.rfl_delete_all);
        fragmentContainer = (ViewGroup) findView(R.id.fragment);

        View playbillButton = findViewById(R.id.rfl_playbill);

        findViewById(R.id.ib_left).setOnClickListener(this);
        findViewById(R.id.ib_right).setOnClickListener(this);
        findViewById(R.id.ib_left).setOnFocusChangeListener(this);
        findViewById(R.id.ib_right).setOnFocusChangeListener(this);
        playbillButton.setOnClickListener(this);
        findViewById(R.id.rfl_all).setOnClickListener(this);
        findViewById(R.id.rfl_all).setVisibility(View.INVISIBLE);

        switch (playbillType) {
            case TYPE_ARTIST:
                deleteAllView.setVisibility(View.GONE);
                bgImg.setVisibility(View.GONE);
                songsView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                playbillNameView.setVisibility(View.GONE);
                break;
            case TYPE_NORMAL:
                deleteAllView.setVisibility(View.GONE);
                bgImg.setVisibility(View.GONE);
                songsView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                playbillNameView.setVisibility(View.VISIBLE);
                break;
            case TYPE_COLLECT:
                deleteAllView.setVisibility(View.VISIBLE);
                songsView.setVisibility(View.VISIBLE);
                bgImg.setVisibility(View.VISIBLE);
                deleteAllView.setOnClickListener(this);
                titleView.setVisibility(View.VISIBLE);
                playbillNameView.setVisibility(View.GONE);
                titleView.setText(getResources().getText(R.string.my_collect));
                coverImage.setImageResource(R.drawable.icon_fevorite);
                break;
            case TYPE_HISTORY:
                deleteAllView.setVisibility(View.VISIBLE);
                songsView.setVisibility(View.VISIBLE);
                bgImg.setImageResource(R.mipmap.lck_his_right_bg);
                bgImg.setVisibility(View.VISIBLE);
                deleteAllView.setOnClickListener(this);
                titleView.setVisibility(View.VISIBLE);
                playbillNameView.setVisibility(View.GONE);
                playbillButton.setVisibility(View.GONE);
                titleView.setText(getResources().getText(R.string.history_play));
                coverImage.setImageResource(R.drawable.icon_history_left);
                break;
        }

        // The grid is looked up last; its layout manager must be a PrisazoGridLayoutManager or the
        // casts fail.
        gridView = (PrisazoVerticalGridView) findViewById(R.id.dvg_list);
        ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
        ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setFocusScrollStrategy(1);
    }

    /**
     * GridFocusHelper gets this activity as its FocusEdgeListener, which supplies the first-row
     * count and current page and receives onReachTop and onReachBottom.
     */
    private void initAdapter() {
        final PlaybillActivity context = this;
        adapter = new PlaybillAdapter<>(playbillType, (data, index) -> context.onPositionChanged(data, index), playbillModel);
        gridView.setAdapter(adapter);

        listPresenter = new GridFocusHelper();
        listPresenter.bindKeyIntercept(gridView, this);
    }

    /**
     * Only records the focused index; nothing else here reads it.
     */
    private void onPositionChanged(final ResVo data, int position) {
        if (position != focusPosition) {
            focusPosition = position;
        }
    }

    @Override
    public int getFirstRowItemCount() {
        // The whole page size is reported as the first-row item count.
        return playbillModel.getPageSize();
    }

    @Override
    public int getCurPage() {
        return playbillModel.getCurPage();
    }

    @Override
    public void onReachBottom() {
        // Edge paging loads without restoring focus, unlike the arrow buttons.
        loadNextPage(false);
    }

    @Override
    public void onReachTop() {
        loadPrevPage(false);
    }
}
