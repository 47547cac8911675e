/*
 * Fills a ChildAdapter2-backed grid from LxyyPresenter callbacks: the "lxyy_clsd" page fills from
 * position 0, the "clsd_lxhg" page supplies a title at 15 and items from 16, a found tag sets the
 * adapter's element value and the text at 6, and the tag's list fills from 7. initViews has to run
 * before loadData, since the callbacks write into the adapter that initViews creates. Destroying
 * the view disposes the presenter and releases the adapter.
 */
package com.brivetor.libmain.lxyyhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dr.iptv.msg.res.page.PageResponse;
import com.dr.iptv.msg.vo.ElementVo;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.libmain.R;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.HomeActivity_lxyy;
import com.brivetor.libmain.lxyyhome.adapter.ChildAdapter2;
import com.brivetor.libmain.lxyyhome.callback.LxyyDataCallback;
import com.brivetor.libmain.lxyyhome.fragment_first.view.BaseHomeFragment;
import com.brivetor.libmain.lxyyhome.presenter.LxyyPresenter;
import com.brivetor.libmain.lxyyhome.view.SmoothVerticalScrollView;

import java.util.List;

public class TrendFragmentV2 extends BaseHomeFragment implements ChildAdapter2.OnItemActionListener, LxyyDataCallback {
    private static final String TAG = "TrendFragmentV2";
    private SmoothVerticalScrollView scrollView;
    private RecyclerView recyclerView;
    private ChildAdapter2 adapter;
    private PageResponse pageResponse;
    private LxyyPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * Stores the code under "value" and the type under "type" in the argument bundle.
     */
    public static TrendFragmentV2 newInstanceWithType(String code, int type) {
        Bundle args = new Bundle();
        args.putString("value", code);
        args.putInt("type", type);
        TrendFragmentV2 fragment = new TrendFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    public static TrendFragmentV2 newInstanceWithColorCode(String colorCode) {
        Bundle args = new Bundle();
        args.putString("colorCode", colorCode); // 传色值代码
        TrendFragmentV2 fragment = new TrendFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    public void onClear() {
        // Replaces the adapter with a new empty one; initViews calls this before setupRecycler so
        // the recycler receives this instance.
        adapter = new ChildAdapter2(context);
    }

    @Override
    public void onPageLoaded(String pageCode, PageResponse pageResponse) {
        // Only the latest page is kept; fillSections reads it straight away.
        this.pageResponse = pageResponse;
        fillSections(pageCode);
    }

    @Override
    public void onMvListLoaded(String tag, MvListResponse mvListResponse) {
        Log.e(TAG, "onTagDataSuccess， tagId = " + tag + "\n");
        // A null response is ignored, and a null or empty list also leaves position 7 unchanged.
        if (null == mvListResponse) {

        } else {
            List<ResVo> resList = mvListResponse.getPb().getDataList();
            if (resList != null && resList.size() > 0) {
                adapter.setItems(7, resList);
            }
        }
    }

    @Override
    public void onMvListError(String tag, String errCode) {
        Log.e(TAG, "onTagDataFail: tagId = " + tag + ", " + errCode);
    }

    @Override
    public void onTagFound(String tag, String tagName) {
        if (adapter != null) {
            // A null tag, an empty one or the text "null" in any letter case is skipped, so the
            // adapter keeps its last valid element value.
            if (tag != null && !tag.equalsIgnoreCase("") && !tag.equalsIgnoreCase("null")) {
                adapter.setEleValue(tag);
            }

            if (!TextUtils.isEmpty(tagName)) {
                adapter.updateText(6, tagName);
            }
        }
    }

    private void fillSections(String pageCode) {
        if (pageCode != null) {
            // Page codes are compared ignoring case; any other code changes nothing.
            if (pageCode.equalsIgnoreCase("lxyy_clsd")) {
                List<ElementVo> list = pageResponse.getPage().getLayrecs();
                if (list != null && list.size() > 0)
                    adapter.setItems(0, list);
            } else if (pageCode.equalsIgnoreCase("clsd_lxhg")) {
                List<ElementVo> list = pageResponse.getPage().getLayrecs();
                if (list != null && list.size() > 0) {
                    // The first element's imgDesA is the title at 15 and the rest are items from
                    // 16. Example: five elements give a title from element 0 and four items from
                    // position 16; a single element gives a title and an empty sublist.
                    adapter.updateText(15, list.get(0).getImgDesA());
                    adapter.setItems(16, list.subList(1, list.size()));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // A new presenter is built on each call, and caching is switched on before either load
        // call is made.
        presenter = new LxyyPresenter(context, this, null);
        presenter.setCacheEnabled(true); // 流行趋势 页面 加上缓存
        presenter.loadPagesWithFallback("clsd_rmtj");
        // The two codes loaded here are the ones fillSections places in the grid.
        presenter.loadPagesByMerge("lxyy_clsd", "clsd_lxhg");
    }

    @Override
    public void initViews(View view) {
        // Order matters: the adapter must exist before setupRecycler attaches it, and bindViews
        // supplies the recycler it is attached to.
        onClear();
        bindViews();
        setupRecycler();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        // The layout root must be a SmoothVerticalScrollView and the content view a RecyclerView,
        // or these casts throw.
        scrollView = (SmoothVerticalScrollView) rootView;
        scrollView.setCenter(true);
        recyclerView = (RecyclerView) getContentView();
    }

    private void setupRecycler() {
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 12);
        manager.setOrientation(RecyclerView.VERTICAL);
        // Twelve spans per row: view type 1 and unknown types fill a row, 2 takes half, 3 and 5 a
        // third, 4 a quarter. Example: three type-3 items share one row as 4 + 4 + 4.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the recycler's current adapter on every call.
                switch (recyclerView.getAdapter().getItemViewType(position)) {
                    case 1:
                        return 12;
                    case 2:
                        return 6;
                    case 3:
                        return 4;
                    case 4:
                        return 3;
                    case 5:
                        return 4;
                    default:
                        return 12;
                }
            }
        });
        recyclerView.setLayoutManager(manager);

        adapter.setRecyclerView(recyclerView);

        adapter.setListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    public void releaseResources() {
        if (presenter != null) {
            // Clearing the field keeps a second call from disposing the same presenter again.
            presenter.dispose();
            presenter = null;
        }
        if (adapter != null) {
            adapter.release(getContext());
        }
    }

    /**
     * Cached pixel size of height_400; zero means it has not been read yet.
     */
    int scrollThreshold;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getUserVisibleHint() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (scrollThreshold == 0)
                    scrollThreshold = (int) getResources().getDimension(R.dimen.height_400);
                // Back acts only past the threshold with focus in a RecyclerView child or one of
                // the listed ids; it then returns to the top and consumes the key.
                if (scrollView.getScrollY() > scrollThreshold) {
                    View focusedView = activity.getCurrentFocus();
                    if (focusedView != null && (focusedView.getParent() instanceof RecyclerView ||
                            focusedView.getId() == 1001 || focusedView.getId() == 1002 || focusedView.getId() == 1003)) {
                        focusFirstItem(true);
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(View currentView, int position) {
        // A click sends focus back to the first item and scrolls the page to the top.
        focusFirstItem(true);
    }

    @Override
    public void onItemSelect(View currentView, int position) {
    }

    @Override
    public void onRefresh() {
        // Focus moves only while the tab bar does not hold focus, without scrolling.
        if (!HomeActivity_lxyy.tabFocused) {
            focusFirstItem(false);
        }
    }

    @Override
    public void onPageError(String pageCode, String errorCode) {}

    public void focusFirstItem(boolean isScrollTop) {
        if (resumed) {
            if (recyclerView != null && scrollView != null) {
                if (isScrollTop)
                    scrollView.fullScroll(View.FOCUS_UP);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                // With no bound view holder at position 0, focus is left where it is.
                if (viewHolder == null || viewHolder.itemView == null)
                    return;
                View firstView = viewHolder.itemView;
                firstView.requestFocus();
            }
        }
    }

    Handler handler2 = new Handler();
}
