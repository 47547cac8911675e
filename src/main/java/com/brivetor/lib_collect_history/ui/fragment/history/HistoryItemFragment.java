/*
 * Shows one page of a history list as a horizontal grid inside a parent HistoryListFragment, which
 * supplies the page size, the half-page size used as span count, a scrolling flag and a static
 * edit mode. onCreateView reads the page index from the arguments and inflates the layout, then
 * initView finds the RecyclerView, registers a global focus listener and builds the adapter over
 * dataList. Item numbers, router positions and listener indices are global, offset by (currentPage
 * - 1) * pageSize. The focus listener records focus only while the page is visible, and onKeyDown
 * and setUserVisibleHint act on that state and on the host's last key. Selection lives in each
 * item's selected flag and is shown by rebinding through refreshAdapter.
 */
package com.brivetor.lib_collect_history.ui.fragment.history;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

public class HistoryItemFragment extends BaseFragment {
    /**
     * Receives the global index of an item clicked in edit mode; if unset, such clicks only
     * repaint the item.
     */
    private CollectItemListener selectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log(tag, "onCreateView: ");
        // Without a container nothing is inflated, rootView stays unset and initView never runs.
        if (container == null) {
            return null;
        }
        // The cast requires the parent to be a HistoryListFragment; any other parent throws
        // ClassCastException.
        parentListFragment = (HistoryListFragment) getParentFragment();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key means page 1; spanCount and pageSize are copied from the parent only
            // when arguments exist, otherwise the defaults 6 and 12 stay.
            currentPage = arguments.getInt(HistoryListFragment.CURRENT_CUR_KEY, 1);
            spanCount = parentListFragment.halfPageSize;
            pageSize = parentListFragment.pageSize;
        }
        rootView = inflater.inflate(R.layout.fragment_resource_item, container, false);
        initView();
        return rootView;
    }

    /**
     * Mirrors the latest visibility hint; it gates focus recording and key blocking so hidden
     * pages ignore both.
     */
    boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The hint can arrive before the view exists, when layoutManager is still null.
        if (!isViewCreated || !isVisibleToUser) {
            return;
        }
        // Only attached item views are collected, because findViewByPosition returns null for
        // positions not laid out.
        views = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) views.add(itemView);
        }
        if (views == null || views.size() <= 0) {
            return;
        }
        // Last key DPAD_LEFT focuses the last collected view, DPAD_RIGHT the first; other keys
        // leave focus unchanged.
        if (host.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            CommonUtil.focusView(views.get(views.size() - 1));
        } else if (host.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            CommonUtil.focusView(views.get(0));
        }
        refreshAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String label;
    /**
     * The last focus pair recorded by focusListener while visible; onKeyDown reads newFocus.
     */
    public View oldFocus;
    public View newFocus;
    private HistoryListFragment parentListFragment;
    /**
     * The adapter holds this same list, so setDataList and setAllSelect change it in place instead
     * of replacing it.
     */
    List<CollectItem> dataList = new ArrayList<>();
    List<android.view.View> views;
    public int currentPage = 1;
    public int pageSize = 12;
    public int spanCount = pageSize / 2;

    /**
     * The RecyclerView must be found before initAdapter gives it a layout manager and adapter.
     */
    public void initView() {
        findRecyclerView();
        registerFocusListener();
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the observer it was added to, so focus callbacks stop once the view is
        // gone.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDestroyView();
    }

    RecyclerView recyclerView;

    public void findRecyclerView() {
        recyclerView = rootView.findViewById(R.id.rcv_resource_list);
    }

    public void registerFocusListener() {
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    private GridLayoutManager layoutManager;
    Handler handler = new Handler();
    /**
     * Shared by every runnable that refreshAdapter posts.
     */
    private long retryCount;

    // Refreshes the list once the parent has stopped scrolling; retries every 300 ms, giving up after 5 tries.
    public void refreshAdapter() {
        // First check at 300 ms; if the parent keeps scrolling, the fifth failed check at 1500 ms
        // removes the copy it had just reposted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentListFragment != null && !parentListFragment.scrolling && isViewCreated) {
                    resourceAdapter.notifyDataSetChanged();
                    retryCount = 0;
                } else {
                    handler.postDelayed(this, 300);
                    retryCount++;
                    if (retryCount >= 5) {
                        handler.removeCallbacks(this);
                        retryCount = 0;
                    }
                }
            }
        }, 300);
    }

    /**
     * Copies into the existing list so the bound adapter keeps seeing it; it does not notify the
     * adapter itself.
     */
    public void setDataList(ArrayList<CollectItem> list) {
        Logger.log(tag, "setDataList: ");
        dataList.clear();
        dataList.addAll(list);
    }

    private BaseAdapter2<CollectItem> resourceAdapter;

    public void initAdapter() {
        // In a horizontal grid spanCount is the number of rows and items fill column by column, so
        // with spanCount 6 positions 0 to 5 form the first column.
        layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        resourceAdapter = new BaseAdapter2<CollectItem>(context, dataList, R.layout.item_recycle_resource) {
            @Override
            protected void convert(final ListViewHolder holder, final CollectItem item, final int position) {
                // Global 1-based number: page 2, pageSize 12, position 3 gives 12 + 3 + 1 = 16.
                final int number = (currentPage - 1) * pageSize + position + 1;
                RelativeLayout itemLayout = (RelativeLayout) holder.getView(R.id.rl_item_recycle_resource);
                TextView numberView = (TextView) holder.getView(R.id.tv_res_number);
                ScrollTextView nameView = (ScrollTextView) holder.getView(R.id.tv_res_name);
                View playView = holder.getView(R.id.view_play);
                View selectView = holder.getView(R.id.view_select);
                TextView singerView = (TextView) holder.getView(R.id.tv_res_singer);
                numberView.setText(number + "");
                nameView.setText(item.info.getName());
                singerView.setText(item.info.getArtistName());
                boolean isSelect = false;
                if (dataList.size() > 0 && dataList.size() >= position) {
                    isSelect = dataList.get(position).selected;
                }
                if (isSelect) {
                    selectView.setBackgroundResource(R.drawable.button_mylike_select_highlight);
                } else {
                    selectView.setBackgroundResource(R.drawable.button_mylike_select_normal);
                }
                // editMode is static on HistoryListFragment and so shared by every page; in edit
                // mode the select marker replaces the number.
                if (HistoryListFragment.editMode) {
                    selectView.setVisibility(View.VISIBLE);
                    numberView.setVisibility(View.GONE);
                } else {
                    selectView.setVisibility(View.GONE);
                    numberView.setVisibility(View.VISIBLE);
                }
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (HistoryListFragment.editMode) {
                            // Reports the global index to the listener, then repaints from the
                            // item's current selected flag as if unfocused.
                            updateSelectData(position);
                            updateItemBackground(position, selectView, false);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "plist");
                            bundle.putString("value", "history");
                            // Global index for the player: page 3, pageSize 12, position 0 gives
                            // 24.
                            bundle.putInt("position", position + (currentPage - 1) * pageSize);
                            host.router.open(ActionConstant.action_VideoActivity, bundle);
                        }
                        Logger.log(tag, "onClick: " + position);
                    }
                });
                itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            singerView.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                            nameView.setMyFocus(true);
                        } else {
                            singerView.setTextColor(context.getResources().getColor(R.color.white_80ffffff));
                            nameView.setMyFocus(false);
                        }
                        // Outside edit mode focus swaps the number for the play marker; in edit
                        // mode it repaints the select marker.
                        if (!HistoryListFragment.editMode) {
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
        recyclerView.setAdapter(resourceAdapter);
    }

    /**
     * Half the item count rounded up: 7 items give 3 + 1 = 4.
     */
    private void updateSpanCount() {
        spanCount = dataList.size() / 2;
        if (dataList.size() % 2 == 1) {
            spanCount += 1;
        }
    }

    /**
     * A selected item keeps the highlight even when focused; only an unselected item shows the
     * focus drawable.
     */
    private void updateItemBackground(int position, View selectView, boolean hasFocus) {
        boolean isSelect = dataList.get(position).selected;
        Logger.log(tag, "position = " + position + ",,isSelect: " + isSelect + ",,hasFocus = " + hasFocus);
        if (isSelect) {
            selectView.setBackgroundResource(R.drawable.button_mylike_select_highlight);
        } else if (hasFocus) {
            selectView.setBackgroundResource(R.drawable.button_mylike_select_xuanzhong);
        } else {
            selectView.setBackgroundResource(R.drawable.button_mylike_select_normal);
        }
    }

    /**
     * Page-local to global index: position 5 on page 2 with pageSize 12 gives 17.
     */
    private void updateSelectData(int position) {
        Logger.log(tag, "updateSelectDate: ");
        if (selectListener != null) {
            selectListener.onItemSelected(position + (currentPage - 1) * pageSize);
        }
    }

    // On the first page, swallows DPAD_LEFT while focus is on an item of the first column.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pages after the first return false without passing the key to super.
        if (currentPage != 1) return false;
        if (!userVisible) return false;
        // With spanCount 6, a focused item at layout position 3 is in the first column and the key
        // is consumed; position 8 goes on to super.
        if (newFocus != null && newFocus.getId() == R.id.rl_item_recycle_resource
                && recyclerView.getChildLayoutPosition(newFocus) < spanCount &&
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setSelectListener(CollectItemListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Fires for focus changes anywhere in the window's view tree, so only the visible page stores
     * the pair.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View odlfocus, View newfocus) {
            if (userVisible) {
                Log.i(tag, "onGlobalFocusChanged: oldFocus = " + odlfocus + " ---- newFocus = " + newfocus);
                oldFocus = odlfocus;
                newFocus = newfocus;
            }
        }
    };

    /**
     * Marks every loaded item, then rebinds through the delayed refresh, at least 300 ms later and
     * longer while the parent scrolls.
     */
    public void setAllSelect(boolean isSelect) {
        Logger.log(tag, "setAllSelect: " + isSelect);
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).selected = isSelect;
        }
        refreshAdapter();
    }

    /**
     * Returns the live list, not a copy; changes made by callers show at the next rebind.
     */
    public List<CollectItem> getDataList() {
        return dataList;
    }
}
