/*
 * Builds a scrolling home tab whose single RecyclerView sits on a 12-span grid and is filled slot
 * by slot through a ChildAdapter as data arrives. initViews creates the adapter, takes the root as
 * the scroll view and wires the grid. loadData then starts an LxyyPresenter, and results come back
 * through the LxyyDataCallback methods below. Page results are placed at fixed adapter positions
 * according to their template code, the tag callback supplies an id and a title, and MV lists go
 * to the range at index 7. Focus goes back to the first item on item click, on refresh and on a
 * deep back press, and the presenter is disposed when the view is destroyed.
 */
package com.brivetor.libmain.lxyyhome.fragment;

import android.os.Bundle;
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
import com.brivetor.libmain.lxyyhome.adapter.ChildAdapter;
import com.brivetor.libmain.lxyyhome.callback.LxyyDataCallback;
import com.brivetor.libmain.lxyyhome.fragment_first.view.BaseHomeFragment;
import com.brivetor.libmain.lxyyhome.presenter.LxyyPresenter;
import com.brivetor.libmain.lxyyhome.view.SmoothVerticalScrollView;

import java.util.List;

public class ChildFragment extends BaseHomeFragment implements ChildAdapter.ItemListener, LxyyDataCallback {

    private static final String TAG = "ChildFragment";
    private SmoothVerticalScrollView scrollView;
    private RecyclerView recyclerView;
    private ChildAdapter adapter; // 此模块数据，对应UI显示
    private PageResponse pageResponse;

    private LxyyPresenter tagPresenter;
    /**
     * Scroll offset beyond which back returns to the top. A value of 0 means it has not yet been
     * read from R.dimen.height_400, so handleKeyEvent loads it on first use and keeps it after
     * that.
     */
    int scrollThreshold;

    public static ChildFragment newInstanceWithType(String code, int type) {
        Bundle args = new Bundle();
        args.putString("value", code);
        args.putInt("type", type);
        ChildFragment fragment = new ChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onClear() {
        adapter = new ChildAdapter(context);
    }

    public static ChildFragment newInstanceWithColor(String colorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("colorCode", colorCode);
        ChildFragment fragment = new ChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view) {
        // Order matters here. The adapter must exist before setupRecycler hands it to the
        // RecyclerView, and bindViews must assign recyclerView before setupRecycler uses it.
        onClear();
        bindViews();
        setupRecycler();
    }

    @Override
    public void loadData() {
        tagPresenter = new LxyyPresenter(context, this, null);
        tagPresenter.setCacheEnabled(true);

        tagPresenter.loadTagFromPage("tly_rmtj");
        tagPresenter.loadPagesByMerge("lxyy_tly3.0", "tly_cstn");
    }

    @Override
    public void onPageLoaded(String templateCode, PageResponse response) {
        // The field must be stored before bindPageLayout runs, because that method reads the page
        // list from this field rather than from a parameter.
        this.pageResponse = response;
        bindPageLayout(templateCode);
    }

    @Override
    public void onMvListLoaded(String tagId, MvListResponse response) {
        if (response != null) {
            List<ResVo> resVo = response.getPb().getDataList();
            if(resVo != null && resVo.size() > 0){
                adapter.updateRange(7, resVo);
            }
        }
    }

    @Override
    public void onPageError(String pageCode, String error) {
    }

    @Override
    public void onMvListError(String tagId, String error) {
        Log.e(TAG, "onTagDataFail: tagId = " + tagId + ", " + error);
    }

    @Override
    public void onItemFocusChange(View view, int position) {
        
    }

    @Override
    public void onTagFound(String tagId, String tagName) {
        if (adapter != null) {
            // Rejects a null id, an empty id and the literal text "null" in any letter case, so
            // only a usable id reaches setEleValue. The tag name is handled separately and goes to
            // item 6 only when it is not empty.
            if (tagId != null && !tagId.equalsIgnoreCase("") && !tagId.equalsIgnoreCase("null")) {
                adapter.setEleValue(tagId);
            }
            if (!TextUtils.isEmpty(tagName)) {
                adapter.updateItem(6, tagName);
            }
        }
    }

    private void bindPageLayout(String templateCode) {
        if (templateCode == null) return;

        // lxyy_tly3.0 sends its whole list to index 0. tly_cstn splits its list: the first
        // element's imgDesA text goes to item 15 and the remaining elements go to the range at 16.
        // For example, a tly_cstn list of 5 elements gives one title for 15 and 4 elements for 16.
        // Unknown codes and empty lists change nothing.
        if (templateCode.equalsIgnoreCase("lxyy_tly3.0")) {
            List<ElementVo> pageList = pageResponse.getPage().getLayrecs();
            if (pageList == null || pageList.size() <= 0) return;

            adapter.updateRange(0, pageList);
        } else if (templateCode.equalsIgnoreCase("tly_cstn")) {
            List<ElementVo> pageList = pageResponse.getPage().getLayrecs();
            if (pageList == null || pageList.size() <= 0) return;

            adapter.updateItem(15, pageList.get(0).getImgDesA());
            adapter.updateRange(16, pageList.subList(1, pageList.size()));
        }
    }

    private void bindViews() {
        scrollView = (SmoothVerticalScrollView)rootView;
        scrollView.setCenter(true);
        recyclerView = (RecyclerView) getContentView();
    }

    private void setupRecycler() {
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Maps each view type to its share of the 12 columns. Type 1 and unknown types take a full
        // row, type 2 takes half, types 3 and 5 take a third, and type 4 takes a quarter. For
        // example, four consecutive type 4 items at 3 spans each fill exactly one row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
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
        recyclerView.setLayoutManager(layoutManager);
        adapter.setRecyclerView(recyclerView);
        adapter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePresenters();
    }

    public void releasePresenters() {
        if (tagPresenter != null) {
            tagPresenter.dispose();
            tagPresenter = null;
        }
        if (adapter != null) {
            adapter.release(getContext());
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && getUserVisibleHint()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (scrollThreshold == 0) {
                    scrollThreshold = (int) getResources().getDimension(R.dimen.height_400);
                }
                // When the view is scrolled deeper than the threshold and focus sits on a
                // RecyclerView child or on a view with id 1001, 1002 or 1003, back jumps to the
                // top, focuses the first item and consumes the event. Otherwise the base class
                // handles it.
                if (scrollView.getScrollY() > scrollThreshold) {
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        if (focus.getParent() instanceof RecyclerView || focus.getId() == 1001 || focus.getId() == 1002 || focus.getId() == 1003) {
                            focusFirstItem(true);
                            return true;
                        }
                    }
                }
            }
        }
        return super.handleKeyEvent(event);
    }


    @Override
    public void onItemClick(View view, int position) {
        focusFirstItem(true);
    }

    @Override
    public void onRefresh() {
        // Refocuses the first item without scrolling, and only while the home activity's tab bar
        // does not hold focus.
        if (!HomeActivity_lxyy.tabFocused) {
            focusFirstItem(false);
        }
    }

    public void focusFirstItem(boolean reScroll) {
        // Does nothing until the fragment is resumed and both views are bound. The holder is null
        // when position 0 is not currently laid out, and in that case focus does not move.
        if (!resumed || recyclerView == null || scrollView == null) return;
        if (reScroll) scrollView.fullScroll(View.FOCUS_UP);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null && holder.itemView != null) {
            holder.itemView.requestFocus();
        }
    }
}
