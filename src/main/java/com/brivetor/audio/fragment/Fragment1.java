/*
 * Shows one page of a paged song list from the host activity's mResList as a horizontal TV grid.
 * onCreateView reads the page index and size from the arguments, slices that page into items, and
 * builds the adapter once; later calls return the cached rootView. Binding records two edge item
 * views, and setUserVisibleHint uses them to place focus according to the last D-pad key.
 * Selection hides the number label of the focused item, and a focus listener brings the last
 * hidden label back when focus moves elsewhere.
 */
package com.brivetor.audio.fragment;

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

import com.brivetor.audio.R;
import com.brivetor.audio.act.AudioMenuDetailsActivity;
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.bean.ResVoAll;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class Fragment1 extends Fragment {
    private RecyclerViewTV recyclerView;
    private List<ResVoAll> items = new ArrayList<>();
    private static String TAG = "Fragment1";
    private BaseAdapter2<ResVoAll> adapter;
    private TextView lastNumberView;
    private int pagerIndex;
    private int startIndex;
    private int pagerSize;
    private int resType;
    private String sourceValue;
    private View rootView;
    private int columnCount;
    private boolean isPointType;
    /**
     * Slot 0 holds the item at position 0 and slot 1 holds the item at position columnCount. Each
     * slot stays null until that position has been bound.
     */
    View[] edgeItemViews = {null, null};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once, so returning to this page reuses rootView, items and
        // adapter as they are.
        if (rootView == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Missing arguments fall back to -1 for the index and to 0 or null for the other
                // values.
                pagerIndex = arguments.getInt(AudioMenuDetailsActivity.FRAGMENT_POSITION_KEY, -1);
                pagerSize = arguments.getInt("mPagerSize");
                resType = arguments.getInt("resType");
                sourceValue = arguments.getString("value");
                isPointType = arguments.getBoolean("typeIsPoint");
            }
            // This rounds half the page size up: 10 gives 5 and 9 gives 5. A size of 0 gives 0,
            // which makes setupRecycler return early.
            if (pagerSize % 2 == 0) {
                columnCount = pagerSize / 2;
            } else {
                columnCount = pagerSize / 2 + 1;
            }
            Logger.log(TAG, "onCreateView: argumentsInt = " +  pagerIndex);

            rootView = inflater.inflate(R.layout.item_menu_details_viewpager, container, false);

            recyclerView = (RecyclerViewTV) rootView.findViewById(R.id.item_menudetail_recyclervviewtv);

            // Set before loading, so setUserVisibleHint can act once the view exists.
            viewCreated = true;

            loadItems();

            setupRecycler();
        }
        return rootView;
    }

    boolean viewCreated = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints may arrive before onCreateView, when there are no edge views to focus.
        if (!viewCreated) return;

        if (!isVisibleToUser)return;

        BaseActivity act = (BaseActivity) getActivity();

        // Arriving with LEFT focuses the start of the second group, and arriving with RIGHT
        // focuses the first item.
        if (act.lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && edgeItemViews[1] != null) {
            CommonUtil.requestFocus(edgeItemViews[1]);
        }else if (act.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && edgeItemViews[0] != null){
            CommonUtil.requestFocus(edgeItemViews[0]);
        }
    }

    @Override
    public void onDestroy() {
        viewCreated = false;
        super.onDestroy();
    }

    private void loadItems(){
        List<ResVoAll> resVoList = null;
        if (getActivity() instanceof AudioMenuDetailsActivity) {
            resVoList = ((AudioMenuDetailsActivity) getActivity()).mResList;
        }

        if (resVoList == null || resVoList.size() == 0) {
            return;
        }

        int size = resVoList.size();

        // With pageIndex 2 and page size 10 the slice is 20 to 30, and a list of 25 cuts it to 20
        // to 25.
        startIndex = pagerIndex * pagerSize;
        int endIndex = (pagerIndex + 1) * pagerSize;

        if (endIndex >= size) {
            endIndex = size;
        }

        items.clear();
        items.addAll(resVoList.subList(startIndex, endIndex));
    }

    private void setupRecycler() {
        Logger.log(TAG, "refreshWrapRecyclerViewTV: " + adapter);
        // A column count of 0 or less leaves the grid empty with no adapter.
        if (columnCount <= 0) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // 1.创建layout管理器
        GridLayoutManagerTV layout = new GridLayoutManagerTV(getContext(), columnCount);
        // 2.设置layout管理器
        layout.setOrientation(GridLayoutManagerTV.HORIZONTAL); // 横向排列
        recyclerView.setLayoutManager(layout);
        // 3.创建数据 Adapter. 适配器设置.
        adapter = new BaseAdapter2<ResVoAll>(getContext(), items, R.layout.item_audio_menu_details) {
            @Override
            protected void bindItem(ListViewHolder viewHolder, ResVoAll item, final int position) {
                viewHolder.setText(R.id.tv_song, items.get(position).getName()); // 歌名
                viewHolder.setText(R.id.tv_singer, items.get(position).getArtistName()); // 歌手
                // Shows the position in the whole list, counted from 1. Page index 2, size 10 and
                // position 0 give 21.
                viewHolder.setText(R.id.tv_number, (startIndex + position) + 1 + "");


                RelativeLayout viewById = (RelativeLayout) viewHolder.getView(R.id.rel_main);


                // Position columnCount starts the second group of columnCount items in the
                // horizontal grid.
                if (position == 0) { // 第一个
                    edgeItemViews[0] = viewById;
                } else if (position == columnCount) { // 右列第一个
                    edgeItemViews[1] = viewById;
                }


                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the absolute list index, not the position on this page.
                        new ActivityNavigator(getContext()).startPlay("plist", sourceValue, resType, startIndex + position, isPointType);
                    }
                });
            }
        };

        // 3.1 设置数据适配器
        recyclerView.setAdapter(adapter);

        // 4.默认选中位置
        recyclerView.setDefaultSelect(0);
        recyclerView.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                Logger.log(TAG, "onItemPreSelected: " + position);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                // Shows the previous item's number again before hiding the new one, so at most one
                // label set hidden here stays hidden.
                if (lastNumberView != null) {
                    lastNumberView.setVisibility(View.VISIBLE);
                }
                TextView number = (TextView) itemView.findViewById(R.id.tv_number);

                number.setVisibility(View.INVISIBLE);
                lastNumberView = number;
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                Logger.log(TAG, "onReviseFocusFollow: " + position);
            }
        });

        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Ignores null focus and moves between rel_main items. Only focus that leaves for
                // another view restores the hidden number.
                if (newFocus == null || newFocus.getId() == R.id.rel_main) {
                    return;
                }
                if (lastNumberView != null) {
                    lastNumberView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
