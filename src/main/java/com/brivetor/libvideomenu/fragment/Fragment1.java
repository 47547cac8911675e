/*
 * Displays one page of a playlist as a grid of numbered items. On its first onCreateView it reads
 * the page index, page size, value, resource type and point flag from its arguments, derives the
 * span count, copies its slice of a VideoMenuDetailsActivity host's resList and builds the
 * adapter. Clicking an item opens the playlist at that item's overall index, and the focused
 * item's number is hidden while it is selected. When the page becomes visible after a left or
 * right key, focus moves to the first item of the matching column.
 */
package com.brivetor.libvideomenu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.brivetor.libvideomenu.R;
import com.brivetor.libvideomenu.act.VideoMenuDetailsActivity;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class Fragment1 extends Fragment {

    private static String logTag = "Fragment1";
    private View rootView;
    private RecyclerViewTV recyclerView;
    private List<ResVoAll> items = new ArrayList<>();
    private BaseAdapter2<ResVoAll> adapter;
    /**
     * Number label of the currently selected item, kept hidden. It is restored when another item
     * is selected or when focus leaves the items.
     */
    private TextView lastFocusedNumber;
    private int spanCount;
    private int pagerSize;
    private int resType;
    private String value;
    private boolean typeIsPoint;
    /**
     * Overall index of this page's first item. The displayed numbers and the click target are both
     * based on it.
     */
    private int startIndex;
    /**
     * True from the first view creation until onDestroy. setUserVisibleHint does nothing while it
     * is false.
     */
    boolean viewCreated = false;

    /**
     * 记录两列首个条目的View，左右翻页进入本页时用于请求焦点
     */
    View[] edgeItemViews = new View[2];
    /**
     * Defaults to -1 when the key is missing from the arguments.
     */
    private int argumentsIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and then reused, so attaching the fragment again does not reload
        // the items or rebuild the adapter.
        if (rootView == null) {
            Bundle mBundle = getArguments();
            if (mBundle != null) {
                argumentsIndex = mBundle.getInt(VideoMenuDetailsActivity.fragmentPositionKey, -1);
                pagerSize = mBundle.getInt("mPagerSize");
                resType = mBundle.getInt("resType");
                value = mBundle.getString("value");
                typeIsPoint = mBundle.getBoolean("typeIsPoint");
            }

            // pagerSize/2 rounded up: 14 gives 7, and 15 gives 7+1 = 8. A missing mPagerSize reads
            // as 0 and gives 0.
            if (pagerSize % 2 == 0) {
                spanCount = pagerSize / 2;
            } else {
                spanCount = pagerSize / 2 + 1;
            }
            Logger.debug(logTag, "onCreateView: argumentsInt = " + argumentsIndex);
            rootView = inflater.inflate(R.layout.item_menu_details_viewpager, container, false);
            recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.item_menudetail_recyclervviewtv);
            // Set before loading, so that a later visibility hint can move focus.
            viewCreated = true;
            loadItems();
            setupRecyclerView();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        if (!isVisibleToUser) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        // Uses the host's lastKeyCode. Arriving by LEFT focuses the first item of the second
        // column, and arriving by RIGHT focuses the first item of the first column. Either is
        // skipped if that item has not been bound yet.
        if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && edgeItemViews[1] != null) {
            CommonUtil.requestFocus(edgeItemViews[1]);
        } else if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && edgeItemViews[0] != null) {
            CommonUtil.requestFocus(edgeItemViews[0]);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so that a visibility hint arriving after destruction is ignored.
        viewCreated = false;
        super.onDestroy();
    }

    /**
     * 加载数据，从上一个页面拿list对应的位置视频数据
     */
    private void loadItems() {
        List<ResVoAll> allItems = null;
        // Only a VideoMenuDetailsActivity host supplies items. Under any other host the page stays
        // empty.
        if (getActivity() instanceof VideoMenuDetailsActivity) {
            allItems = ((VideoMenuDetailsActivity) getActivity()).resList;
        }
        if (allItems == null || allItems.size() == 0) {
            return;
        }
        int allSongSize = allItems.size();
        // Example: page index 2 with pagerSize 14 over 30 items gives start 28 and end 42, clamped
        // to 30, so the page holds two items.
        startIndex = argumentsIndex * pagerSize;
        // 结束index要和总size比较，最后一页可能不满一页
        int endIndex = (argumentsIndex + 1) * pagerSize;
        if (endIndex >= allSongSize) {
            endIndex = allSongSize;
        }
        items.clear();
        // 从整个list中截取出本页面对应的数据，加入到本页面使用的list中
        items.addAll(allItems.subList(startIndex, endIndex));
    }

    private void setupRecyclerView() {
        Logger.debug(logTag, "refreshWrapRecyclerViewTV: " + adapter);
        // A span count of 0, from pagerSize 0, leaves the list with no adapter.
        if (spanCount <= 0) {
            return;
        }
        // An existing adapter already points at items, so notifying it is enough.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        GridLayoutManagerTV gridLayoutManager = new GridLayoutManagerTV(getContext(), spanCount);
        gridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new BaseAdapter2<ResVoAll>(getContext(), items, R.layout.item_menu_details_recyclerviewtv) {
            @Override
            protected void bindItem(ListViewHolder holder, ResVoAll item, final int position) {

                //布局
                holder.setText(R.id.tv_song, Fragment1.this.items.get(position).getName());
                holder.setText(R.id.tv_singer, Fragment1.this.items.get(position).getArtistName());
                // One-based overall number: position 2 on page index 1 with pagerSize 14 shows
                // 14+2+1 = 17.
                holder.setText(R.id.tv_number, "" + (startIndex + position + 1));
                RelativeLayout rel_root_view = (RelativeLayout) holder.getView(R.id.rel_main);
                // 记录两列首个条目的View
                if (position == 0) {
                    edgeItemViews[0] = rel_root_view;
                } else if (position == spanCount){
                    edgeItemViews[1] = rel_root_view;
                }

                //点击事件
                rel_root_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens at the overall zero-based index, one less than the displayed
                        // number.
                        new ActivityNavigator(Fragment1.this.getContext()).openPlaylist(
                                "plist", value, resType,
                                startIndex + position, typeIsPoint);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        //焦点监听
        recyclerView.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                Logger.debug(logTag, "onItemPreSelected: " + position);
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV mOldView, View itemView, int position) {
                Logger.debug(logTag, "onReviseFocusFollow: " + position);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                // The previous item's number is restored before the new one is hidden, so at most
                // one number is hidden at a time.
                if (lastFocusedNumber != null) {
                    lastFocusedNumber.setVisibility(View.VISIBLE);
                }
                lastFocusedNumber = (TextView) itemView.findViewById(R.id.tv_number);
                lastFocusedNumber.setVisibility(View.INVISIBLE);

            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Focus moving to another item is left to onItemSelected. Focus moving to any
                // other non-null view restores the hidden number.
                if (newFocus == null || newFocus.getId() == R.id.rel_main)
                    return;
                if (lastFocusedNumber != null)
                    lastFocusedNumber.setVisibility(View.VISIBLE);
            }
        });
    }

}
