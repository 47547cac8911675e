/*
 * Shows one page of collected items as a horizontal grid inside a paging CollectListFragment
 * parent, which supplies the page size and span count. The parent's static editMode switches items
 * between playing and selecting. setDataList fills the dataList the adapter reads. Each item shows
 * its 1-based number counted across all pages, opens the video activity in normal mode, and
 * reports selection to the listener in edit mode. A global focus listener records focus changes
 * while the page is visible, and onKeyDown uses it to consume Left in the first column of the
 * first page. Refreshes go through scheduleNotifyRefresh, which waits until the parent stops
 * scrolling between pages.
 */
package com.brivetor.lib_collect_history.ui.fragment.collect;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.adapter.base.BaseAdapter2;
import com.brivetor.common.adapter.base.holder.ListViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.lib_collect_history.R;
import com.brivetor.lib_collect_history.bean.CollectItem;
import com.brivetor.lib_collect_history.listener.CollectItemListener;

import java.util.ArrayList;
import java.util.List;

public class CollectItemFragment extends BaseFragment {

    public static String TAG = "CollectItemFragment";
    private CollectListFragment parentListFragment;
    private CollectItemListener selectListener;

    /**
     * Each item's selected flag here is the selection state that binding, updateItemBackground and
     * setAllSelect read or write.
     */
    List<CollectItem> dataList = new ArrayList<>();
    boolean isUserVisible;

    private GridLayoutManager gridLayoutManager;

    // 一页条目数
    public int currentPage = 1;
    public int pageSize = 12;
    /**
     * Computed from the initial pageSize as 12 / 2 = 6. onCreateView replaces both values from the
     * parent when arguments exist. In a horizontal grid the span count is the number of rows, so
     * 12 items fill 2 columns of 6.
     */
    public int spanCount = pageSize / 2;

    List<View> itemViews;


    RecyclerView recyclerView;
    Handler handler = new Handler();
    /**
     * Counts re-posts for scheduleNotifyRefresh; this one field is shared by every scheduled
     * refresh.
     */
    private long retryCount;
    public String sourceTag;
    private BaseAdapter2<CollectItem> itemAdapter;

    public View oldFocusView;
    public View newFocusView;
    /**
     * Records focus only while this page is visible to the user; onKeyDown reads newFocusView to
     * find the focused item.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (isUserVisible) {
                Log.i(TAG, "onGlobalFocusChanged: oldFocus = " + oldFocus + " ---- newFocus = " + newFocus);
                oldFocusView = oldFocus;
                newFocusView = newFocus;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log(TAG, "onCreateView: ");
        // A null container means there is nothing to attach to, so no view is inflated and
        // setupViews is skipped.
        if (container == null) {
            return null;
        }

        parentListFragment = (CollectListFragment) getParentFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The page number comes from the arguments, while span count and page size come from
            // the parent. The parent must therefore be a CollectListFragment, or the cast above
            // throws. With no arguments, the field defaults stay.
            currentPage = bundle.getInt(CollectListFragment.CURRENT_CUR_KEY, 1);

            spanCount = parentListFragment.halfPageSize;
            pageSize = parentListFragment.pageSize;

        }

        rootView = inflater.inflate(R.layout.fragment_resource_item, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        this.isUserVisible = isUserVisible;

        // On becoming visible, the laid-out item views are collected in adapter order, skipping
        // positions that findViewByPosition returns null for. After a Left press focus goes to the
        // last item, and after a Right press to the first, so paging left lands at the page's end
        // and paging right at its start. Any other last key leaves focus where it is.
        if (isViewCreated && isUserVisible) {
            itemViews = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                View itemView = gridLayoutManager.findViewByPosition(i);
                if (itemView != null) itemViews.add(itemView);
            }
            if (itemViews != null && itemViews.size() > 0) {
                if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    CommonUtil.requestFocus(itemViews.get(itemViews.size() - 1));
                } else if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    CommonUtil.requestFocus(itemViews.get(0));
                }
                scheduleNotifyRefresh();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void setupViews() {
        bindRecyclerView();
        registerFocusListener();

        setupAdapter();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in setupViews, before the view is torn down.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDestroyView();
    }

    public void bindRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_resource_list);
    }

    public void registerFocusListener() {
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    /**
     * Refreshes 300 ms later. While the parent is still scrolling a page or the view isn't
     * created, it re-posts itself every 300 ms and drops the re-post once retryCount reaches 5.
     * retryCount goes back to 0 after a refresh succeeds or the re-posts are dropped.
     */
    public void scheduleNotifyRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null parent ends this attempt without re-posting.
                if (parentListFragment == null) return;

                // 翻页中或视图未创建时稍后重试，最多重试5次
                if (parentListFragment == null || parentListFragment.pageScrolling || !isViewCreated) {
                    handler.postDelayed(this, 300);
                    retryCount++;
                    if (retryCount >= 5) {
                        handler.removeCallbacks(this);
                        retryCount = 0;
                    }
                } else {
                    itemAdapter.notifyDataSetChanged();
                    retryCount = 0;
                }
            }
        }, 300);
    }

    public void setDataList(ArrayList<CollectItem> dataList) {
        Logger.log(TAG, "setDataList: ");
        // The list is cleared and refilled in place because the adapter holds this same list
        // instance; no refresh is triggered here.
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public void setupAdapter() {
        gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        itemAdapter = new BaseAdapter2<CollectItem>(context, dataList, R.layout.item_recycle_resource) {

            @Override
            protected void convert(final ListViewHolder holder, final CollectItem collectItem, final int position) {

                // A 1-based number across pages: page 2 with pageSize 12 at position 3 gives (2 -
                // 1) * 12 + 3 + 1 = 16.
                final int itemNumber = (currentPage - 1) * pageSize + position + 1;

                final RelativeLayout itemLayout = (RelativeLayout) holder.getView(R.id.rl_item_recycle_resource);
                final TextView numberView = (TextView) holder.getView(R.id.tv_res_number);
                final ScrollTextView nameView = (ScrollTextView) holder.getView(R.id.tv_res_name);
                final View playView = holder.getView(R.id.view_play);
                final View selectView = holder.getView(R.id.view_select);
                final TextView singerView = (TextView) holder.getView(R.id.tv_res_singer);

                numberView.setText(itemNumber + "");
                nameView.setText(collectItem.resource.getName());
                singerView.setText(collectItem.resource.getArtistName());

                if (dataList.size() > 0 && dataList.size() >= position ? dataList.get(position).selected : false) {
                    selectView.setBackgroundResource(R.drawable.button_mylike_select_highlight);
                } else {
                    selectView.setBackgroundResource(R.drawable.button_mylike_select_normal);
                }

                // editMode is static on CollectListFragment, so it applies to every item page at
                // once. In edit mode the select box takes the place of the number.
                if (CollectListFragment.editMode) {
                    selectView.setVisibility(View.VISIBLE);
                    numberView.setVisibility(View.GONE);
                } else {
                    selectView.setVisibility(View.GONE);
                    numberView.setVisibility(View.VISIBLE);
                }

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CollectListFragment.editMode) {
                            // In edit mode a click reports the item's overall index through
                            // notifySelected. It then redraws the select box from the item's
                            // selected flag as it stands after the listener returns. Focus is
                            // passed as false, so an unselected item shows the normal background.
                            notifySelected(position);
                            updateItemBackground(position, selectView, false);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "plist");
                            bundle.putString("value", "collect");
                            // The position is made absolute across pages in the same way as the
                            // displayed number, so page 2, position 0 with pageSize 12 sends 12.
                            bundle.putInt("position", position + (currentPage - 1) * pageSize);
                            CollectItemFragment.this.baseActivity.router.open(ActionConstant.action_VideoActivity, bundle);
                        }
                        Logger.log(TAG, "onClick: " + position);
                    }
                });

                itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            singerView.setTextColor(CollectItemFragment.this.context.getResources().getColor(R.color.white_ffffff));
                            nameView.setMyFocus(true);
                        } else {
                            singerView.setTextColor(CollectItemFragment.this.context.getResources().getColor(R.color.white_80ffffff));
                            nameView.setMyFocus(false);
                        }

                        // Outside edit mode, focus swaps the number for the play icon; in edit
                        // mode it only changes the select box background.
                        if (!CollectListFragment.editMode) {
                            if (hasFocus) {
                                playView.setVisibility(View.VISIBLE);
                                numberView.setVisibility(View.GONE);
                            } else {
                                numberView.setVisibility(View.VISIBLE);
                                playView.setVisibility(View.GONE);
                            }
                        } else {
                            updateItemBackground(position, selectView, hasFocus);
                        }

                    }
                });


            }
        };
        recyclerView.setAdapter(itemAdapter);
    }

    /**
     * 根据收藏列表里各项的是否被选中状态、是否获焦状态更新item_view的背景
     */
    private void updateItemBackground(int position, View selectView, boolean hasFocus) {
        // A selected item always shows the highlight whatever its focus. An unselected one shows
        // button_mylike_select_xuanzhong when focused and the normal drawable otherwise.
        boolean isSelect = dataList.get(position).selected;
        Logger.log(TAG, "position = " + position + ",,isSelect: " + isSelect + ",,hasFocus = " + hasFocus);
        if (isSelect) {
            selectView.setBackgroundResource(R.drawable.button_mylike_select_highlight);
        } else {
            if (hasFocus) {
                selectView.setBackgroundResource(R.drawable.button_mylike_select_xuanzhong);
            } else {
                selectView.setBackgroundResource(R.drawable.button_mylike_select_normal);
            }
        }
    }

    /**
     * 选中时，通知外界
     */
    private void notifySelected(int position) {
        Logger.log(TAG, "updateSelectDate: ");
        if (selectListener != null) {
            // position is relative to this page, and the listener gets the overall index: page 3,
            // position 0, pageSize 12 gives 24.
            selectListener.onItemSelected(position + (currentPage - 1) * pageSize);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are intercepted only on the first page and only while it is visible; otherwise
        // false reports the key as not handled.
        if (currentPage != 1) {
            return false;
        }
        if (!isUserVisible) {
            return false;
        }

        // 第一页第一列按左键时拦截
        if (
                newFocusView != null
                        && newFocusView.getId() == R.id.rl_item_recycle_resource) {

            // getChildLayoutPosition gives the item's adapter position. Positions below spanCount
            // make up the first column of the horizontal grid, for example 0 to 5 with 6 rows.
            // Returning true there reports Left as handled.
            int position = recyclerView.getChildLayoutPosition(newFocusView);
            if (position < spanCount) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    public void setSelectListener(CollectItemListener listener) {
        this.selectListener = listener;
    }


    public void setAllSelect(boolean isSelect) {
        Logger.log(TAG, "setAllSelect: " + isSelect);
        // Sets the flag on every item of this page. The redraw is deferred through
        // scheduleNotifyRefresh so it waits out any page scroll.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).selected = isSelect;
        }

        scheduleNotifyRefresh();

    }

    public List<CollectItem> getDataList() {
        return dataList;
    }

    private void clearState() {
    }

}
