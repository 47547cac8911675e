/*
 * Shows one page of history entries as a horizontal grid inside a parent HistoryListFragment,
 * which supplies page size, span count and scrolling state. onCreateView reads the page number and
 * sizes, then builds the grid; the adapter draws each row with a running serial number and handles
 * clicks and focus. Visibility changes, arguments and the recorded focus decide where focus lands
 * and which DPAD_LEFT presses are swallowed. In edit mode clicks report absolute item indices to
 * an ItemSelectionListener, and adapter refreshes are deferred until the parent stops scrolling.
 */
package com.brivetor.common.fragment.second_level.history;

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

import com.brivetor.util.Logger;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.R;
import com.brivetor.common.adapter.base.ItemAdapter;
import com.brivetor.common.adapter.base.holder.ItemViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.bean.SelectBean;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.listener.ItemSelectionListener;
import com.brivetor.common.view.ScrollTextView;

import java.util.ArrayList;
import java.util.List;

public class HistoryItemFragment extends BaseFragment {

    private HistoryListFragment parentListFragment;
    List<SelectBean> dataList = new ArrayList<>();
    RecyclerView recyclerView;
    List<View> focusViews;
    private ItemAdapter<SelectBean> adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * One-based page number within the whole history list; every absolute index below is computed
     * from it and pageSize.
     */
    public int currentPage = 1;
    public int pageSize = 12;
    /**
     * Defaults to 6 rows for the default page size of 12; onCreateView replaces it with the
     * parent's value only when arguments are present.
     */
    public int spanCount = pageSize/2;
    public String title;
    private ItemSelectionListener selectListener;
    Handler handler = new Handler();
    /**
     * Counts refresh checks that found the parent still scrolling; reset to zero on success or
     * when the retries stop.
     */
    private long retryCount;

    boolean userVisible;
    public View oldFocus;
    public View newFocus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug(TAG, "onCreateView: ");
        if(container == null) return null;
        parentListFragment = (HistoryListFragment) getParentFragment();
        Bundle bundle = getArguments();
        if(bundle!=null){
            // These must be set before initViews, because setupRecycler builds the layout manager
            // with spanCount and the adapter uses currentPage and pageSize.
            currentPage = bundle.getInt("currentCur",1);
            spanCount = parentListFragment.halfPageSize;
            pageSize = parentListFragment.pageSize;
        }
        rootView = inflater.inflate(R.layout.fragment_resource_item, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if(isViewCreated && isVisibleToUser) {
            // Only items the layout manager has laid out are gathered, so positions that are not
            // attached are skipped.
            focusViews = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                View itemView = gridLayoutManager.findViewByPosition(i);
                if (itemView != null) focusViews.add(itemView);
            }
            if (focusViews != null && focusViews.size() > 0) {
                if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    FocusUtil.requestFocus(focusViews.get(focusViews.size() - 1));
                } else if (activity.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    FocusUtil.requestFocus(focusViews.get(0));
                }
                // Refreshes rows once the page is shown, but only if at least one item view was
                // found.
                notifyAdapterWhenReady();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews(){
        findViews();
        registerFocusListener();
        setupRecycler();
    }

    @Override
    public void onDestroyView() {
        // This undoes the listener added in registerFocusListener, while the view is still attached.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        super.onDestroyView();
    }
    /**
     * Records the old and new focused views only while this page is visible, so onKeyDown sees
     * focus from this page and not from a hidden neighbour.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if(userVisible) {
                Log.i(TAG, "onGlobalFocusChanged: oldFocus = " + oldFocus + " ---- newFocus = " + newFocus);
                HistoryItemFragment.this.oldFocus = oldFocus;
                HistoryItemFragment.this.newFocus = newFocus;
            }
        }
    };

    public void findViews(){
        recyclerView =  rootView.findViewById(R.id.rcv_resource_list);
    }
    public void registerFocusListener(){
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
    }

    // Refreshes the adapter once the parent list has stopped scrolling, retrying a few times.
    public void notifyAdapterWhenReady() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentListFragment == null) {
                    return;
                }
                // The refresh runs only when the parent is idle and this view exists; otherwise
                // the task reposts itself after another 300 ms.
                if(parentListFragment == null || parentListFragment.scrolling == false && isViewCreated) {
                    adapter.notifyDataSetChanged();
                    // The count resets after a refresh succeeds or the retries run out.
                    retryCount = 0;
                }else{
                    handler.postDelayed(this, 300);
                    retryCount++;
                    // Five failed checks stop the loop: the fifth repost is removed at once, so a
                    // page whose parent keeps scrolling is not refreshed by this call.
                    if(retryCount >= 5){
                        handler.removeCallbacks(this);
                        retryCount = 0;
                    }
                }
            }
        }, 300);
    }
    /**
     * Copies into the same list instance the adapter was built with, so the adapter sees the new
     * entries; no refresh is triggered here.
     */
    public void setDataList(ArrayList<SelectBean> data){
        Logger.debug(TAG, "setDataList: ");
        dataList.clear();
        dataList.addAll(data);
    }

    public void setupRecycler() {
        gridLayoutManager = new GridLayoutManager(context, spanCount);
        // With horizontal orientation spanCount is the number of rows, and items fill each column
        // top to bottom before the next column starts.
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ItemAdapter<SelectBean>(context, dataList, R.layout.item_recycle_resource) {
            @Override
            protected void convert(final ItemViewHolder holder, SelectBean selectBean, final int position) {

                // Serial numbers run across pages, for example page 3 with pageSize 12 and
                // position 4 gives 24 + 5 = 29.
                int serialNum = (currentPage - 1) * pageSize + (position + 1);
                final RelativeLayout rl_item_recycle_resource =  holder.getView(R.id.rl_item_recycle_resource);
                final TextView tv_res_number = holder.getView(R.id.tv_res_number);
                final ScrollTextView tv_res_name = holder.getView(R.id.tv_res_name);
                final View view_play = holder.getView(R.id.view_play);
                final View view_select = holder.getView(R.id.view_select);
                final TextView tv_res_singer = holder.getView(R.id.tv_res_singer);

                tv_res_number.setText("" + serialNum);
                tv_res_name.setText(selectBean.resVo.getName());
                tv_res_singer.setText(selectBean.resVo.getArtistName());

                boolean isCollect = false;
                if(dataList.size() > 0 && dataList.size() >= position){
                    isCollect = dataList.get(position).isSelect;
                }
                if (isCollect) {
                    view_select.setBackgroundResource(R.drawable.button_mylike_select_highlight);
                } else {
                    view_select.setBackgroundResource(R.drawable.button_mylike_select_normal);
                }
                // Edit mode shows the selection mark in place of the serial number; the flag is
                // static on HistoryListFragment, so one value governs every page.
                if (HistoryListFragment.editMode) {
                    view_select.setVisibility(View.VISIBLE);
                    tv_res_number.setVisibility(View.GONE);
                } else {
                    view_select.setVisibility(View.GONE);
                    tv_res_number.setVisibility(View.VISIBLE);
                }
                rl_item_recycle_resource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HistoryListFragment.editMode) {
                            updateSelectData(position);
                            updateItemBackground(position, view_select, false);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "plist");
                            bundle.putString("value", "history");
                            // The absolute zero-based index is passed, for example page 2,
                            // pageSize 12, position 3 gives 15, one less than the serial number
                            // shown.
                            bundle.putInt("position", position + (currentPage - 1) * pageSize);
                            activity.router.startAction(ActionConstant.action_VideoActivity, bundle);
                        }
                        Logger.debug(TAG, "onClick: " + position);
                    }
                });

                rl_item_recycle_resource.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            tv_res_singer.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                            tv_res_name.setMyFocus(true);
                        } else {
                            tv_res_singer.setTextColor(context.getResources().getColor(R.color.white_80ffffff));
                            tv_res_name.setMyFocus(false);
                        }

                        // Outside edit mode a focused row shows the play icon instead of its
                        // number; in edit mode focus only changes the selection mark.
                        if (!HistoryListFragment.editMode) {
                            if (hasFocus) {
                                view_play.setVisibility(View.VISIBLE);
                                tv_res_number.setVisibility(View.GONE);
                            } else {
                                tv_res_number.setVisibility(View.VISIBLE);
                                view_play.setVisibility(View.GONE);
                            }
                        } else {
                            updateItemBackground(position, view_select, hasFocus);
                        }
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void updateSpanCount(){
        spanCount = dataList.size() / 2;
        if(dataList.size() % 2 == 1){
            spanCount+=1;
        }
    }

    /**
     * A selected item always shows the highlight drawable; an unselected one shows a focused or
     * normal drawable depending on hasFocus.
     */
    private void updateItemBackground(int position, View view_select, boolean hasFocus) {

        boolean isCollect = dataList.get(position).isSelect;
        Logger.debug(TAG, "position = " + position + ",,isSelect: " + isCollect + ",,hasFocus = " + hasFocus);
        if (isCollect) {
            view_select.setBackgroundResource(R.drawable.button_mylike_select_highlight);
        } else {
            if (hasFocus) {
                view_select.setBackgroundResource(R.drawable.button_mylike_select_xuanzhong);
            } else {
                view_select.setBackgroundResource(R.drawable.button_mylike_select_normal);
            }
        }
    }

    /**
     * Converts the page-local position to an absolute index, for example page 2, pageSize 12,
     * position 0 gives 12, and reports it only when a listener is set.
     */
    private void updateSelectData(int position) {

        Logger.debug(TAG, "updateSelectDate: ");
        if(selectListener != null){
            int currentPosition = (currentPage -1) * pageSize + position;
            selectListener.onItemSelected(currentPosition);
        }
    }
    // On the first page, consumes DPAD_LEFT when focus is in the first column.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(currentPage == 1 && userVisible) {
            // In the horizontal grid positions below spanCount form the first column; with
            // spanCount 6, position 5 has its DPAD_LEFT swallowed while position 6 does not.
            if(newFocus!= null && newFocus.getId() == R.id.rl_item_recycle_resource &&
                    recyclerView.getChildLayoutPosition(newFocus) < spanCount && KeyEvent.KEYCODE_DPAD_LEFT == keyCode
                    ){
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }
        // Not handled on later pages or while hidden, and super is not called then.
        return false;
    }
    public void setSelectListener(ItemSelectionListener listener){
        this.selectListener = listener;
    }

    /**
     * Changes the flag on every bean in place, then refreshes through the same deferred path used
     * when the page becomes visible.
     */
    public void setAllSelect(boolean isAllSelect) {
        Logger.debug(TAG, "setAllSelect: "+isAllSelect);
        for(int i = 0; i< dataList.size(); i++) {
            dataList.get(i).isSelect = isAllSelect;
        }
        notifyAdapterWhenReady();
    }

    /**
     * Returns the live list the adapter reads, not a copy, so changes made by callers show up in
     * the grid.
     */
    public List<SelectBean> getDataList() {
        return dataList;
    }
}
