/*
 * Shows one page of a resource list in a TV grid, reading the list from whichever menu-details
 * activity hosts the fragment. The arguments give the page index and page size. loadItems cuts
 * that page's slice out of the activity's list, and setupList binds the slice to a horizontal grid
 * with two columns of spanCount rows. A click plays the item at its absolute index in the full
 * list. While binding, the grid records the first item of each column, so that when the page
 * becomes visible after a left or right key press, focus lands on the column nearest the page the
 * user came from. A global focus listener keeps at most one item's number label hidden. It is
 * removed in onDestroyView and added back when the cached view is reused.
 */
package com.brivetor.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.activity.AudioMenuDetailsActivity;
import com.brivetor.common.activity.VideoMenuDetailsActivity;
import com.brivetor.common.adapter.recycler.ItemAdapter;
import com.brivetor.common.adapter.recycler.holder.ItemViewHolder;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class Fragment1 extends Fragment {
    private static String TAG = "Fragment1";

    /**
     * Set once the view and list are built; setUserVisibleHint ignores visibility until then, and
     * onDestroy clears it again.
     */
    boolean viewCreated = false;

    /**
     * Created on the first click and reused for later clicks.
     */
    private ActivityNavigator player;
    // 当前Fragment
    private View rootView;

    // 菜单列表
    private RecyclerViewTV recyclerView;
    private ItemAdapter<ResVoAll> adapter;

    private List<ResVoAll> items = new ArrayList<>();

    /**
     * Number label of the selected item, kept invisible while that item is selected and shown
     * again when another item is selected or focus leaves the items.
     */
    private TextView selectedNumberView;

    // 焦点变化监听，在视图销毁时移除
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    // 翻页时用于恢复焦点的边缘View
    View[] edgeViews = new View[] { null, null };

    // pageIndex在pager中的位置
    private int pageIndex;

    // 跳转数据起始ID
    private int startIndex;

    /**
     * Rows per column, half the page size rounded up, so one page fills two columns.
     */
    private int spanCount;

    /**
     * Items per page; also multiplies pageIndex to find the slice's start in the full list.
     */
    private int pagerSize;
    private String value;
    private int resType;
    private boolean isPointType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so a later call only puts back the
        // focus listener that onDestroyView removed.
        if (rootView == null) {
            // 传入的Argument
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Defaults to -1 when the position key is missing.
                pageIndex = bundle.getInt(VideoMenuDetailsActivity.fragmentsPositionKey, -1);
                pagerSize = bundle.getInt("mPagerSize");
                resType = bundle.getInt("resType");
                value = bundle.getString("value");
                isPointType = bundle.getBoolean("typeIsPoint");
            }
            // For example, pagerSize 10 gives 5 rows and pagerSize 7 gives 4. A missing size
            // leaves both at 0, and setupList then builds no grid.
            if (pagerSize % 2 == 0) {
                spanCount = pagerSize / 2;
            } else {
                spanCount = (pagerSize / 2) + 1;
            }
            Logger.log(TAG, "onCreateView: argumentsInt = " + pageIndex);
            rootView = inflater.inflate(R.layout.item_menu_details_viewpager, container, false);
            findViewsFromLayout();
            viewCreated = true;
            loadItems();
            setupList();
        } else if (focusListener != null) {
            recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A left press means the user came from the page to the right, so focus goes to the top of
        // the right column. A right press means the user came from the left, so focus goes to the
        // first item.
        if (viewCreated && isVisibleToUser) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && edgeViews[1] != null) {
                FocusUtil.requestFocus(edgeViews[1]);
            } else if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && edgeViews[0] != null) {
                FocusUtil.requestFocus(edgeViews[0]);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is attached to the view tree observer, so it is detached here and attached
        // again in onCreateView if the cached root is reused.
        if (focusListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        viewCreated = false;
        super.onDestroy();
    }

    private void findViewsFromLayout() {
        recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.item_menudetail_recyclervviewtv);
    }

    private void loadItems() {

        List<ResVoAll> data = null;
        // Any other host activity leaves data null, and the page stays empty.
        if (getActivity() instanceof VideoMenuDetailsActivity) {
            data = ((VideoMenuDetailsActivity) getActivity()).resVoList;
        } else if (getActivity() instanceof AudioMenuDetailsActivity) {
            data = ((AudioMenuDetailsActivity) getActivity()).resVoList;
        }
        if (data == null || data.size() == 0) {
            return;
        }
        int total = data.size();
        // For example, pageIndex 2, pagerSize 10 and 25 items give startIndex 20 and endIndex 30,
        // clipped to 25, so the page holds 5 items.
        startIndex = pageIndex * pagerSize;
        int endIndex = (pageIndex + 1) * pagerSize;
        endIndex = endIndex < total ? endIndex : total;

        // items is the same list the adapter holds, so it is refilled in place rather than
        // replaced.
        items.clear();
        items.addAll(data.subList(startIndex, endIndex));
    }

    private void setupList() {
        Logger.log(TAG, "refreshWrapRecyclerViewTV: " + adapter);
        // With no rows there is nothing to lay out, as when the page size argument was missing.
        if (spanCount <= 0) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // 链接RecyclerView、Layout和Adapter

            GridLayoutManagerTV gridLayoutManagerTV = new GridLayoutManagerTV(getContext(), spanCount);
            // In horizontal orientation the spans are rows, so items fill one column of spanCount
            // rows from top to bottom before the next column starts.
            gridLayoutManagerTV.setOrientation(GridLayoutManagerTV.HORIZONTAL);
            recyclerView.setLayoutManager(gridLayoutManagerTV);
            adapter = new ItemAdapter<ResVoAll>(getContext(), items, R.layout.item_menu_details_recyclerviewtv) {
                @Override
                protected void convert(ItemViewHolder viewHolder, ResVoAll item, final int position) {
                    viewHolder.setText(R.id.tv_song, items.get(position).getName());
                    viewHolder.setText(R.id.tv_singer, items.get(position).getArtistName());
                    // The shown number counts from 1 across the whole list; with startIndex 20,
                    // position 0 shows 21.
                    viewHolder.setText(R.id.tv_number, "" + (startIndex + position + 1));
                    RelativeLayout rel = (RelativeLayout) viewHolder.getView(R.id.rel_main);
                    // The edges are recorded only when these positions are bound. Position
                    // spanCount is the top of the second column, so with 5 rows it is position 5.
                    if (position == 0) {
                        edgeViews[0] = rel;
                    } else if (position == spanCount) {
                        // 记录右列第一个View
                        edgeViews[1] = rel;
                    }

                    rel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (player == null) {
                                player = new ActivityNavigator(getContext());
                            }
                            // Adding startIndex turns the position on this page into the index in
                            // the full list.
                            player.play("plist", value, resType, position + startIndex, isPointType);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            // recycleView选中第一个画面
            recyclerView.setDefaultSelect(0);
            recyclerView.setOnItemListener(new RecyclerViewTV.OnItemListener() {
                @Override
                public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                    Logger.log(TAG, "onItemPreSelected: " + position);
                }

                @Override
                public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {

                    // Restores the previous item's number before hiding the new one, so only one
                    // label is hidden at a time.
                    if (selectedNumberView != null) {
                        selectedNumberView.setVisibility(View.VISIBLE);
                    }

                    TextView numberTV = (TextView) itemView.findViewById(R.id.tv_number);
                    numberTV.setVisibility(View.INVISIBLE);

                    selectedNumberView = numberTV;
                }

                @Override
                public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                    Logger.log(TAG, "onReviseFocusFollow: " + position);
                }
            });
            focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (newFocus == null)
                        return;
                    // Focus moving to anything other than an item root brings back the hidden
                    // number, so no label stays hidden when the selection leaves the grid.
                    if (newFocus.getId() != R.id.rel_main && selectedNumberView != null) {
                        selectedNumberView.setVisibility(View.VISIBLE);
                    }
                }
            };
            recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
    }

}
