/*
 * Shows one page of the collected items as a horizontal grid for D-pad navigation, hosted inside a
 * CollectListFragment that supplies the page number and page size. The parent fills the shared
 * items list through setDataList, and the adapter binds each item's running number, name and
 * artist. A click either reports the absolute item index to the selection listener (edit mode) or
 * opens the video activity at that index. A global focus listener records focus changes while this
 * page is visible, and onKeyDown uses them to stop leftward moves out of the first column of page
 * one. Data refreshes go through scheduleNotifyData, which waits until the parent is no longer
 * dragging.
 */
package com.brivetor.common.fragment.second_level.collect;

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

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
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

/**
 * 收藏
 */
public class CollectItemFragment extends BaseFragment {
    public  static String TAG = "CollectItemFragment";

    /**
     * The adapter is given this same list instance, so setDataList and setAllSelect change its
     * contents in place rather than replacing it.
     */
    List<SelectBean> items = new ArrayList<>();
    public int currentPage = 1;//当前页
    private CollectListFragment parentFragment;
    RecyclerView recyclerView;

    public int pageSize = 12;//每页的条数
    /**
     * With the default of 12 this is 6, which becomes the span count of the horizontal grid, that
     * is, the number of rows in each column.
     */
    public int halfPageSize = pageSize / 2;//每一行头几个

    Handler handler = new Handler();
    /**
     * Written only by focusListener while this page is visible; onKeyDown reads newFocus.
     */
    public View oldFocus, newFocus;
    private ItemAdapter<SelectBean> adapter;
    private GridLayoutManager layoutManager;
    private ItemSelectionListener selectionListener;
    /**
     * A single counter shared by every runnable that scheduleNotifyData posts, so overlapping
     * calls advance the same count.
     */
    private long retryCount;
    public String label;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug(TAG, "onCreateView: ");
        if (container == null) {
            return null;
        }

        // Requires that this fragment be nested in a CollectListFragment; the cast and the reads
        // of its sizes depend on it.
        parentFragment = (CollectListFragment) getParentFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Page numbers are 1-based; currentPage, pageSize and halfPageSize are read from the
            // parent only when arguments were supplied.
            currentPage = bundle.getInt("currentCur", 1);
            halfPageSize = parentFragment.halfPageSize;
            pageSize = parentFragment.pageSize;
        }
        rootView = inflater.inflate(R.layout.fragment_resource_item, container, false);

        initializeViews();

        return rootView;
    }

    boolean isUserVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // Collects the item views that are currently laid out; findViewByPosition yields null for
        // positions without a view, and those are skipped.
        if (isPrepared && isVisibleToUser) {
            views = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                View itemView = layoutManager.findViewByPosition(i);
                if (itemView != null) views.add(itemView);
            }
        }
        if (isPrepared && isVisibleToUser && views != null && views.size() > 0) {
            // Arriving with a LEFT key lands on the last laid-out item and arriving with RIGHT
            // lands on the first, so focus enters from the side the user came from.
            if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                FocusUtil.requestFocus(views.get(views.size() - 1));
            } else if (baseActivity.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                FocusUtil.requestFocus(views.get(0));
            }

            scheduleNotifyData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initializeViews() {
        findViews();
        registerFocusListener();
        setupAdapter();
    }

    /**
     * The listener is global, so it sees every focus change in the window, but only the visible
     * page stores them.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View old, View newFocus) {
            if (isUserVisible) {
                Log.i(TAG, "onGlobalFocusChanged: oldFocus = " + old + " ---- newFocus = " + newFocus);
                oldFocus = old;
                CollectItemFragment.this.newFocus = newFocus;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removes the listener that registerFocusListener added, while the view is still attached,
        // so the window's tree observer is used.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDestroyView();
    }

    public void findViews() {
        recyclerView = rootView.findViewById(R.id.rcv_resource_list);
    }

    public void registerFocusListener() {
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    /**
     * Every call posts a separate runnable, and the first attempt runs 300 ms later.
     */
    public void scheduleNotifyData() {
        // Retries every 300 ms, up to 5 times, until the parent is no longer busy
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentFragment != null) {
                    if (parentFragment != null && !parentFragment.dragging && isPrepared) {
                        adapter.notifyDataSetChanged();
                        retryCount = 0L;
                    } else {
                        // The retry is posted before the limit check, and removeCallbacks then
                        // cancels it. The count is a field kept across calls and is cleared
                        // after a successful refresh or when the retries run out.
                        handler.postDelayed(this, 300L);
                        retryCount++;
                        if (retryCount >= 5L) {
                            handler.removeCallbacks(this);
                            retryCount = 0L;
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Does not notify the adapter itself; the view shows the new contents only when it is next
     * bound or refreshed.
     */
    public void setDataList(ArrayList<SelectBean> selectItems) {
        Logger.debug(TAG, "setDataList: ");
        items.clear();
        items.addAll(selectItems);
    }

    public void setupAdapter() {
        layoutManager = new GridLayoutManager(context, halfPageSize);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Each bind reads the static CollectListFragment.editMode, so changing the mode affects a
        // row only after it is rebound.
        adapter = new ItemAdapter<SelectBean>(context, items, R.layout.item_recycle_resource) {
            @Override
            protected void convert(ItemViewHolder viewHolder, final SelectBean item, final int position) {
                // The displayed number is 1-based and runs across pages; for example, page 3,
                // position 4 and pageSize 12 give 2*12 + 4 + 1 = 29.
                final int index = (currentPage - 1) * pageSize + position + 1;
                RelativeLayout relativeLayout = viewHolder.getView(R.id.rl_item_recycle_resource);
                final TextView tv_number = viewHolder.getView(R.id.tv_res_number);
                final ScrollTextView tv_name = viewHolder.getView(R.id.tv_res_name);
                final View view_play = viewHolder.getView(R.id.view_play);
                final View view_select = viewHolder.getView(R.id.view_select);
                final TextView tv_singer = viewHolder.getView(R.id.tv_res_singer);

                tv_number.setText(index + "");
                tv_name.setText(item.resVo.getName());
                tv_singer.setText(item.resVo.getArtistName());

                boolean isSelect = false;
                if (items.size() > 0 && items.size() >= position) {
                    isSelect = items.get(position).isSelect;
                }
                if (isSelect) {
                    view_select.setBackgroundResource(R.drawable.button_mylike_select_highlight);
                } else {
                    view_select.setBackgroundResource(R.drawable.button_mylike_select_normal);
                }

                // In edit mode the selection marker takes the place of the running number.
                if (CollectListFragment.editMode) {
                    view_select.setVisibility(View.VISIBLE);
                    tv_number.setVisibility(View.GONE);
                } else {
                    view_select.setVisibility(View.GONE);
                    tv_number.setVisibility(View.VISIBLE);
                }

                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode the listener receives the absolute index, and the
                        // background is then redrawn from the item's isSelect flag as it stands
                        // after that call.
                        if (CollectListFragment.editMode) {
                            //点击选中
                            updateSelectData(position);
                            updateItemBackground(position, view_select, false);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "plist");
                            bundle.putString("value", "collect");
                            // A 0-based absolute index, one less than the displayed number; for
                            // example, page 2, position 3 and pageSize 12 give 15.
                            bundle.putInt("position", position + ((currentPage - 1) * pageSize));

                            CollectItemFragment.this.baseActivity.pageRouter.open(ActionConstant.action_VideoActivity, bundle);
                        }
                        Logger.debug(TAG, "onClick: " + position);
                    }
                });

                // Focus brightens the artist text and toggles the name's focus state; in normal
                // mode it also swaps the number for the play marker, and in edit mode it redraws
                // the selection background.
                relativeLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            tv_singer.setTextColor(CollectItemFragment.this.context.getResources().getColor(R.color.white_ffffff));
                            tv_name.setMyFocus(true);
                        } else {
                            tv_singer.setTextColor(CollectItemFragment.this.context.getResources().getColor(R.color.white_80ffffff));
                            tv_name.setMyFocus(false);
                        }
                        if (!CollectListFragment.editMode) {
                            if (hasFocus) {
                                view_play.setVisibility(View.VISIBLE);
                                tv_number.setVisibility(View.GONE);
                            } else {
                                tv_number.setVisibility(View.VISIBLE);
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

    private void reset() {
    }

    /**
     * Three states: a selected item always shows the highlight, whatever its focus; an unselected
     * item shows the focused image while focused and the normal one otherwise.
     */
    private void updateItemBackground(int position, View view_select, boolean hasFocus) {
        final boolean isSelect = items.get(position).isSelect;
        Logger.debug(TAG, "position = " + position + ",,isSelect: " + isSelect + ",,hasFocus = " + hasFocus);
        if (isSelect) {
            view_select.setBackgroundResource(R.drawable.button_mylike_select_highlight);
        } else {
            if (hasFocus) {
                view_select.setBackgroundResource(R.drawable.button_mylike_select_xuanzhong);
            } else {
                view_select.setBackgroundResource(R.drawable.button_mylike_select_normal);
            }
        }
    }

    List<View> views;

    /**
     * Converts the page-relative position to an absolute index; this method does not change
     * isSelect itself.
     */
    private void updateSelectData(int position) {
        Logger.debug(TAG, "updateSelectDate: ");
        if (selectionListener != null) {
            selectionListener.onItemSelected((currentPage - 1) * pageSize + position);
        }
    }

    /**
     * Returning true consumes the key. On any page other than the first, or while not visible,
     * this returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentPage == 1 && isUserVisible) {
            if (newFocus != null && newFocus.getId() == R.id.rl_item_recycle_resource) {
                int position = this.recyclerView.getChildLayoutPosition(newFocus);
                // In a horizontal grid with halfPageSize rows, positions 0 to halfPageSize-1 fill
                // the first column, so LEFT is swallowed there; with 6 rows, position 5 is blocked
                // and position 6 is not.
                if (position < halfPageSize) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    public void setSelectionListener(ItemSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Sets the flag on every item in this page's list, then refreshes through scheduleNotifyData
     * so the redraw waits while the parent is dragging.
     */
    public void setAllSelect(boolean ll) {
        Logger.debug(TAG, "setAllSelect: " + ll);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelect = ll;
        }
        scheduleNotifyData();
    }

    /**
     * Returns the live list, so changes the caller makes are seen by the adapter.
     */
    public List<SelectBean> getItems() {
        return items;
    }
}
