/*
 * Shows the user's play history as a pager of pages of up to 12 items, under a header to play all,
 * edit, select all and delete. loadHistoryPage fetches pages one after another into resList. When
 * the last page arrives, buildSelectBeans wraps each item in a SelectBean, setupPageFragments
 * hands each HistoryItemFragment its slice, and updateHeader shows the count and page number.
 * Selection state lives in the SelectBean objects: pages report toggles through onItemToggled, and
 * selectedCount, allSelected and the clear button are recomputed from the beans. A delete sends
 * the chosen codes and then reloads everything from page 1, and an empty history asks the parent
 * to show its other page.
 */
package com.brivetor.common.fragment.second_level.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.res.user.play.PlayHisDelResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.R;
import com.brivetor.common.activity.MemberActivity;
import com.brivetor.common.activity.PersonalCenterActivity;
import com.brivetor.common.activity.PointSearchActivity;
import com.brivetor.common.activity.SearchActivity;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.bean.SelectBean;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.listener.ItemSelectionListener;
import com.brivetor.common.fragment.second_level.FragmentSwitchListener;
import com.brivetor.common.view.dialog.ConfirmDialog;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.ViewPagerTV;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemSelectionListener so each page fragment can report item toggles back here; the
 * page fragments are children of this fragment, added through its child fragment manager.
 */
public class HistoryListFragment extends BaseFragment implements ItemSelectionListener {

    /**
     * Argument key under which each HistoryItemFragment receives its 1-based page number.
     */
    public static final String CURRENT_CUR_KEY = "currentCur";
    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    private UserStoreProcess storeProcess;
    private FragAdapter pagerAdapter;
    private LinearLayout playAllLayout;
    private LinearLayout editLayout;
    private LinearLayout clearLayout;
    private ViewPagerTV viewPager;
    private TextView pageIndicator;
    private int currentPageIndex;
    public boolean scrolling;
    /**
     * Items per page, used both as the request size and as the slice width in getPageBeans, so a
     * 30-item history gives pages of 12, 12 and 6.
     */
    public int pageSize = 12;
    /**
     * Item count reported by the server, capped at 100 in loadHistoryPage; it bounds both the
     * number of beans built and the end of the last page slice.
     */
    public int totalCount;
    private TextView clearText;
    /**
     * Static, so one flag is shared by every instance of this class; it decides whether the clear
     * button deletes the selected items or all of them.
     */
    public static boolean editMode;
    private boolean allSelected;
    public int halfPageSize = pageSize / 2;
    /**
     * Page count reported by the server, capped at 9; nine pages of 12 hold 108 items, so the
     * 100-item cap fits within them.
     */
    public int totalPages;
    private View playAllView;
    private TextView playAllText;
    private TextView selectAllText;
    private LinearLayout allSelectLayout;
    private View editView;
    private View clearView;
    private RelativeLayout titleLayout;
    private int selectIconRes;
    private boolean hidden;
    private FragmentSwitchListener parentCallback;
    private ConfirmDialog confirmDialog;
    /**
     * True from showConfirmDialog until the dialog is dismissed; while set, deleteHistory sends
     * the request instead of asking again.
     */
    private boolean deleteDialogShowing;
    /**
     * Number of beans with isSelect set; deleteSelected sizes its code array from it, so it has to
     * match the beans' flags.
     */
    private int selectedCount;
    private ImageView selectAllImage;
    /**
     * Raw items of every fetched page in server order; it is only ever appended to, so
     * reloadHistory clears it before fetching again.
     */
    public List<ResVo> resList = new ArrayList<>();
    /**
     * One SelectBean per loaded item, up to totalCount; page fragments get new lists holding these
     * same bean objects, so a flag changed here is seen by the page showing that bean.
     */
    public ArrayList<SelectBean> selectBeans = new ArrayList<>();
    /**
     * Codes to delete, rebuilt by deleteSelected and read again by the confirm dialog's callback.
     */
    private String[] selectedCodes;
    /**
     * Size of resList capped at totalCount: the number of items turned into beans and offered for
     * a full clear.
     */
    private int loadedCount;
    public static String TAG = "HistoryListFragment";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.log(TAG, "onClick: " + view);
            if (view == playAllLayout) {
                // Opens the video screen with a bundle naming the history play list.
                Bundle bundle = new Bundle();
                bundle.putString("value", "history");
                bundle.putString("type", "plist");
                bundle.putBoolean("typeIsPoint", false);
                bundle.putInt("resType", 1);
                host.navigator.openAction(ActionConstant.action_VideoActivity, bundle);
            } else if (view == editLayout) {
                toggleEditMode();
            } else if (view == clearLayout) {
                // Outside edit mode this clears every loaded item after a confirm dialog; inside
                // it, only the selected items are deleted, at once.
                deleteSelected();
            } else if (view == allSelectLayout) {
                toggleSelectAll();
            } else if (view == editLayout) {
                if (TestCommon.IsOpenSearchActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mediaType", 1);
                    host.navigator.openActivity(SearchActivity.class, bundle);
                } else {
                    host.navigator.openActivity(PointSearchActivity.class);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container there is nowhere to attach the view, so nothing is inflated and no
        // listeners are set.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
        // bindViews has to run first because initListeners uses the bound views and rootView.
        bindViews(rootView);
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        FocusUtil.requestFocus(playAllLayout);
        // Each resume refetches the whole history from page 1, so pages and header are rebuilt
        // from fresh server data whenever the fragment comes back.
        reloadHistory();
    }

    private void clearResList() {
        resList.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint: ");
        // playAllLayout stays null until onCreateView has bound the views, so focus is only
        // requested after that.
        if (isVisibleToUser && playAllLayout != null) {
            FocusUtil.requestFocus(playAllLayout);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Logger.log(TAG, "onHiddenChanged: " + this.hidden);
    }

    private void initListeners() {
        showPlayAllOnly();
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    Logger.log(TAG, "onGlobalFocusChanged: " + newFocus + " ,," + oldFocus);
                    // When the list view itself, rather than one of its items, takes focus, focus
                    // is sent back to the play-all button.
                    if (newFocus instanceof RecyclerViewTV) {
                        FocusUtil.requestFocus(playAllLayout);
                    } else {
                        // Mirrors focus onto each header button's companion view, marking it
                        // selected while its layout has focus and clearing it when focus leaves
                        // that layout.
                        if (newFocus == allSelectLayout) {
                            updateSelectAllUi(true);
                        } else if (oldFocus == allSelectLayout) {
                            updateSelectAllUi(false);
                        }
                        if (newFocus == editLayout) {
                            editView.setSelected(true);
                        } else if (oldFocus == editLayout) {
                            editView.setSelected(false);
                        }
                        if (newFocus == clearLayout) {
                            clearView.setSelected(true);
                        } else if (oldFocus == clearLayout) {
                            clearView.setSelected(false);
                        }
                        if (newFocus == playAllLayout) {
                            playAllView.setSelected(true);
                        } else if (oldFocus == playAllLayout) {
                            playAllView.setSelected(false);
                        }
                    }
                }
            }
        };
        // The focus listener registered next is removed again in onDestroyView.
        initViewPager();
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    private void showPlayAllOnly() {
        allSelectLayout.setVisibility(View.GONE);
        playAllLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause: ");
        // Leaving edit mode here also clears any selection, so the fragment comes back in normal
        // mode; this matters because editMode is static.
        if (editMode) {
            toggleEditMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy: ");
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener added in initListeners so the old view tree stops calling back
        // into this fragment.
        if (focusListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
        super.onDestroyView();
        Logger.log(TAG, "onDestroyView: ");
    }

    /**
     * Fetches one page and, from its callback, the next, so a call with 1 walks every page in
     * order and appends all of them to resList before any UI is rebuilt; callers must clear
     * resList first or items appear twice.
     */
    public void loadHistoryPage(final int targetCur) {
        if (storeProcess == null) {
            storeProcess = new UserStoreProcess(context);
        }
        int type = 1;
        storeProcess.getUserPlayHisResList(type, ConstantCommon.userId,
                targetCur, pageSize,
                new ResponseCallback<ResListResponse>(ResListResponse.class) {

                    @Override
                    public void onResponse(String jsonS, int id) {
                        Logger.log(TAG, "onResponse: " + jsonS);
                        super.onResponse(jsonS, id);
                    }

                    @Override
                    public void onSuccess(ResListResponse response) {
                        // Dropped once the fragment or its parent's view has gone; onResume
                        // loads the history again.
                        if (!isAdded() || parentCallback == null) {
                            return;
                        }
                        if (response.getCode() == ConstantCode.code_success) {
                            if (response != null && response.getPb() != null && response.getPb().getDataList() != null && response.getPb().getDataList().size() != 0) {
                                PageBean<ResVo> pb = response.getPb();
                                totalCount = pb.getTotalCount();
                                totalPages = pb.getTotalPage();
                                // A server total of 250 items in 21 pages becomes 100 items in 9
                                // pages; the 108 items those pages bring are trimmed to 100 in
                                // buildSelectBeans.
                                if (totalCount >= 100) {
                                    totalCount = 100;
                                }
                                if (totalPages >= 9) {
                                    totalPages = 9;
                                }
                                List<ResVo> dataList = pb.getDataList();
                                resList.addAll(dataList);
                                // Keep fetching until the last page, then rebuild the pages.
                                int cur = pb.getCur();
                                if (cur < totalPages) {
                                    // The next request uses targetCur + 1 while the stop test uses
                                    // the page number the server sent back; with 3 pages,
                                    // responses for pages 1 and 2 chain on and the response for
                                    // page 3 rebuilds the pager.
                                    loadHistoryPage(targetCur + 1);
                                } else {
                                    // Order matters: beans must exist before pages slice them,
                                    // pages before the adapter is notified, and the page list
                                    // before updateHeader clamps the current page to it.
                                    buildSelectBeans();
                                    setupPageFragments();
                                    notifyPagerAdapter();
                                    updateHeader();
                                }
                            } else {
                                // An empty or missing list makes the parent show its index 0 child
                                // instead of this one.
                                parentCallback.showFragment(0);
                            }
                        }
                    }
                }, false);
    }

    /**
     * Rebuilds the beans from scratch with nothing selected, one per item up to totalCount; 108
     * fetched items with totalCount 100 give 100 beans.
     */
    private void buildSelectBeans() {
        selectBeans.clear();
        loadedCount = resList.size();
        if (loadedCount >= totalCount) {
            loadedCount = totalCount;
        }
        for (int i = 0; i < loadedCount; i++) {
            ResVo resVo = resList.get(i);
            SelectBean selectBean = new SelectBean();
            selectBean.isSelect = false;
            selectBean.resVo = resVo;
            selectBeans.add(selectBean);
        }
    }

    /**
     * Outside edit mode a delete takes two calls: the first only opens the confirm dialog, and the
     * dialog's confirm calls back in and sends the request only if deleteDialogShowing is still
     * set at that moment. In edit mode the request goes out at once, and an empty array only shows
     * a toast.
     */
    public void deleteHistory(String[] codes) {
        if (codes.length == 0) {
            ToastUtil.showToast(context, getResources().getString(R.string.please_select_opt_date), getResources().getColor(R.color.deepskyblue));
        } else {
            if (!deleteDialogShowing && !editMode) {
                showConfirmDialog();
            } else {
                if (storeProcess == null) {
                    storeProcess = new UserStoreProcess(context);
                }
                storeProcess.delUserPlayHis(codes, 1,
                        ConstantCommon.userId, new ResponseCallback<PlayHisDelResponse>(
                                PlayHisDelResponse.class) {

                            @Override
                            public void onSuccess(PlayHisDelResponse serverResponse) {
                                if (!isAdded()) {
                                    return;
                                }
                                if (serverResponse.getCode() == ConstantCode.code_success) {
                                    // After a successful delete, edit mode is left, the counts are
                                    // refreshed, and the whole history is fetched again from page
                                    // 1, which also rebuilds the pages and the header.
                                    if (editMode) {
                                        toggleEditMode();
                                    }
                                    refreshSelectionState();
                                    reloadHistory();
                                }
                            }
                        }, false);
            }
        }
    }

    private void reloadHistory() {
        clearResList();
        loadHistoryPage(1);
    }

    private void refreshSelectionState() {
        refreshSelectionCount();
    }

    private void updateHeader() {
        Logger.log(TAG, "updateViewUI: ");
        playAllText.setText(getResources().getString(R.string.play_all, totalCount + ""));

        // Deletes can shrink the page count; standing on index 2 when only 2 pages remain moves
        // the pager to index 1 before the indicator is drawn.
        if (currentPageIndex >= pageFragments.size()) {
            currentPageIndex = pageFragments.size() - 1;
            viewPager.setCurrentItem(currentPageIndex);
        }
        pageIndicator.setText((currentPageIndex + 1) + " / " + totalPages);
    }

    private void notifyPagerAdapter() {
        Logger.log(TAG, "notifyViewPager: ");
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {
        playAllLayout = (LinearLayout) view.findViewById(R.id.ll_play_all);
        editLayout = (LinearLayout) view.findViewById(R.id.ll_edit);
        clearLayout = (LinearLayout) view.findViewById(R.id.ll_clear);
        viewPager = (ViewPagerTV) view.findViewById(R.id.view_pager);
        pageIndicator = (TextView) view.findViewById(R.id.text_view_page);
        clearText = (TextView) view.findViewById(R.id.text_view_clear);
        selectAllImage = (ImageView) view.findViewById(R.id.image_view_select_all);
        // Only the play-all, edit and clear layouts get the click listener here; the select-all
        // layout gets it when edit mode shows it.
        playAllLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        playAllView = view.findViewById(R.id.view_play_all);
        playAllText = (TextView) view.findViewById(R.id.text_view_play_all);
        selectAllText = (TextView) view.findViewById(R.id.text_view_select_all);
        allSelectLayout = (LinearLayout) view.findViewById(R.id.ll_all_select);
        editView = view.findViewById(R.id.view_edit);
        clearView = view.findViewById(R.id.view_clear);
        titleLayout = (RelativeLayout) view.findViewById(R.id.ll_title);
    }

    private void initViewPager() {
        Logger.log(TAG, "initViewPager: ");
        // The adapter works on pageFragments; after setupPageFragments changes that list,
        // notifyPagerAdapter tells the adapter.
        pagerAdapter = new FragAdapter(getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int positions, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int positions) {
                // Keeps the page index for updateHeader and setAllSelected; the indicator shows it
                // 1-based, so index 0 of 3 pages reads 1/3.
                currentPageIndex = positions;
                pageIndicator.setText((positions + 1) + "/" + totalPages);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When a swipe settles, scrolling is cleared and the select-all icon is
                    // redrawn in its unfocused form.
                    case ViewPager.SCROLL_STATE_IDLE:
                        scrolling = false;
                        updateSelectAllUi(false);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        scrolling = true;
                        break;
                }
            }
        });
    }

    /**
     * Existing page fragments are reused. Extra ones beyond totalPages are dropped, and each
     * remaining page gets a fresh slice of beans. Fragments are created anew when there are
     * fewer of them than totalPages.
     */
    private void setupPageFragments() {
        Logger.log(TAG, "setFragmentsList: " + totalPages + "fragments " + pageFragments.size());
        if (pageFragments.size() >= totalPages) {
            removeExtraFragments();
            int index = 0;

            for (Fragment fragment : pageFragments) {
                // index is incremented before use, so pages are numbered from 1 as getPageBeans
                // expects.
                index++;
                if (fragment instanceof HistoryItemFragment) {
                    HistoryItemFragment itemFragment = (HistoryItemFragment) fragment;
                    ArrayList<SelectBean> sublist = getPageBeans(index);
                    itemFragment.setDataList(sublist);
                    itemFragment.notifyAdapterWhenReady();
                }
            }
        } else {
            createPageFragments();
        }
    }

    private void createPageFragments() {
        pageFragments.clear();
        // With nothing loaded no pages are created, leaving the pager empty.
        if (resList == null || loadedCount == 0) {
            return;
        }
        for (int i = 1; i <= totalPages; i++) {
            HistoryItemFragment fragment = new HistoryItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(CURRENT_CUR_KEY, i);
            fragment.setArguments(bundle);
            fragment.setSelectListener(this);
            ArrayList<SelectBean> sublist = getPageBeans(i);
            fragment.setDataList(sublist);
            pageFragments.add(fragment);
        }
    }

    /**
     * Returns the beans for 1-based page i as a new list, from (i-1)*pageSize to pageSize*i with
     * the end capped at totalCount and 100; page 2 of 20 items spans 12 to 20, and page 9 of 100
     * items spans 96 to 100. selectBeans must hold at least as many beans as the end index.
     */
    public ArrayList<SelectBean> getPageBeans(int i) {
        int startIndex = (i - 1) * pageSize;
        int toIndex = pageSize * i;
        if (toIndex > totalCount) {
            toIndex = totalCount;
        }
        if (toIndex > 100) {
            toIndex = 100;
        }
        ArrayList<SelectBean> sublist = new ArrayList<>(selectBeans.subList(startIndex, toIndex));
        return sublist;
    }

    private void removeExtraFragments() {
        // Drops fragments from the end until their count equals totalPages; 3 pages shrinking to 2
        // removes the third.
        while (pageFragments.size() > totalPages) {
            pageFragments.remove(pageFragments.size() - 1);
        }
    }

    /**
     * When everything is selected, the deselect label and the highlight icon show whatever the
     * focus; otherwise the select-all label shows with an icon chosen by focused.
     */
    private void updateSelectAllUi(boolean focused) {
        if (allSelected) {
            selectAllText.setText(getResources().getString(R.string.all_select_no));
            selectIconRes = R.drawable.button_mylike_select_highlight;
        } else {
            selectAllText.setText(getResources().getString(R.string.all_select));
            if (focused) {
                selectIconRes = R.drawable.button_mylike_select_xuanzhong;
            } else {
                selectIconRes = R.drawable.button_mylike_select_normal;
            }
        }
        selectAllImage.setImageResource(selectIconRes);
    }

    /**
     * Flips selection for every bean on every page, not just the current one;
     * refreshSelectionCount then recounts selectedCount from the beans, so the value set here is
     * provisional. With 20 beans, selecting all makes the clear button show the delete text with
     * (20).
     */
    private void toggleSelectAll() {
        Logger.log(TAG, "selectAll: ");
        allSelected = !allSelected;
        selectedCount = 0;
        if (allSelected) {
            selectedCount = selectBeans.size();
        }
        updateSelectAllUi(true);
        setAllSelected(true);
        refreshSelectionCount();
        updateClearButton();
    }

    /**
     * With forAll false, only the beans of the current page are set (page index 1 covers positions
     * 12 to 23), together with that page's fragment; with true, every bean and every page fragment
     * follow allSelected. Each entry of pageFragments is cast to HistoryItemFragment.
     */
    private void setAllSelected(boolean forAll) {
        int index = 0;
        int size = selectBeans.size();
        if (!forAll) {
            while (index < size) {
                int startIndex = currentPageIndex * pageSize;
                int toIndex = (currentPageIndex + 1) * pageSize;
                if (index >= startIndex && index < toIndex) {
                    selectBeans.get(index).isSelect = allSelected;
                }
                index++;
            }
            HistoryItemFragment fragment = (HistoryItemFragment) pageFragments.get(currentPageIndex);
            fragment.setAllSelect(allSelected);
        } else {
            while (index < size) {
                selectBeans.get(index).isSelect = allSelected;
                index++;
            }
            index = 0;
            while (index < pageFragments.size()) {
                HistoryItemFragment fragment = (HistoryItemFragment) pageFragments.get(index);
                fragment.setAllSelect(allSelected);
                index++;
            }
        }

    }

    /**
     * Switches the header between normal mode (play all, edit, clear) and edit mode (select all,
     * delete), then redraws the select-all icon and the clear label and asks every page to
     * refresh.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            showDeleteLayout();
        } else {
            showPlayAllAndEditLayout();
        }
        updateSelectAllUi(false);
        updateClearButton();
        refreshPageFragments();
    }

    /**
     * Restores normal mode: play all and edit are visible, left/right focus is chained play all,
     * edit, clear, focus goes to play all, and the selection is cleared so the next edit session
     * starts empty.
     */
    private void showPlayAllAndEditLayout() {
        playAllLayout.setVisibility(View.VISIBLE);
        playAllLayout.setOnClickListener(clickListener);
        allSelectLayout.setVisibility(View.GONE);
        editLayout.setNextFocusLeftId(R.id.ll_play_all);
        editLayout.setVisibility(View.VISIBLE);
        playAllLayout.setOnClickListener(clickListener);
        clearLayout.setNextFocusLeftId(R.id.ll_edit);
        playAllLayout.setNextFocusRightId(R.id.ll_edit);
        FocusUtil.requestFocus(playAllLayout);
        clearSelection();
    }

    /**
     * Edit mode hides play all and edit, so focus is chained directly between select all and clear
     * and then moved to select all.
     */
    private void showDeleteLayout() {
        editLayout.setVisibility(View.GONE);
        playAllLayout.setVisibility(View.GONE);
        allSelectLayout.setVisibility(View.VISIBLE);
        allSelectLayout.setOnClickListener(clickListener);
        allSelectLayout.setNextFocusRightId(R.id.ll_clear);
        clearLayout.setNextFocusLeftId(R.id.ll_all_select);
        FocusUtil.requestFocus(allSelectLayout);
    }

    /**
     * Unselects every bean and tells every page; selectedCount is not reset here.
     */
    private void clearSelection() {
        allSelected = false;
        for (int i = 0; i < selectBeans.size(); i++) {
            selectBeans.get(i).isSelect = false;
        }
        int index = 0;
        while (index < pageFragments.size()) {
            HistoryItemFragment fragment = (HistoryItemFragment) pageFragments.get(index);
            fragment.setAllSelect(false);
            index++;
        }
    }

    private void refreshPageFragments() {
        Logger.log(TAG, "refreshAllFragments: " + pageFragments.size());
        int index = 0;
        while (index < pageFragments.size()) {
            HistoryItemFragment fragment = (HistoryItemFragment) pageFragments.get(index);
            fragment.notifyAdapterWhenReady();
            index++;
        }
    }

    /**
     * In edit mode the label carries the count, so 3 selected items give the delete text followed
     * by (3); otherwise it is the clear text.
     */
    private void updateClearButton() {
        if (editMode) {
            clearText.setText(getResources().getString(R.string.delete) + "(" + selectedCount + ")");
        } else {
            clearText.setText(getResources().getString(R.string.clear));
        }
    }

    private void openMemberOrPay() {
        if (TestCommon.IsPersonalcenterActivity) {
            host.navigator.openActivity(PersonalCenterActivity.class, null);
        } else {
            if (getResources().getString(R.string.app_name).equals(getResources().getString(R.string.xsyy))) {
                host.navigator.openAction(ActionConstant.action_PayActivity);
            } else {
                if (ConstantCommon.auth > 0) {
                    host.navigator.openActivity(MemberActivity.class);
                } else {
                    host.navigator.openAction(ActionConstant.action_PayActivity);
                }
            }

        }


    }

    /**
     * In edit mode, the codes of the selected beans are copied in list order into an array of
     * exactly selectedCount slots, which relies on selectedCount matching the beans' flags;
     * otherwise every loaded code is gathered for a full clear.
     */
    private void deleteSelected() {
        if (editMode) {
            selectedCodes = new String[selectedCount];
            int index = 0;
            for (int i = 0; i < selectBeans.size(); i++) {
                if (selectBeans.get(i).isSelect) {
                    ResVo resVo = selectBeans.get(i).resVo;
                    selectedCodes[index] = resVo.getCode();
                    index++;
                }
            }
        } else {
            collectAllCodes();
        }
        deleteHistory(selectedCodes);
    }

    /**
     * The dialog is built once and reused; its confirm handler reads selectedCodes when pressed,
     * so it deletes whatever deleteSelected last collected, and the dismiss listener clears
     * deleteDialogShowing so the next full clear asks again.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, R.style.BaseDialog);
            confirmDialog.setConfirmText(getResources().getString(R.string.affirm_del));
            confirmDialog.setCancelText(getResources().getString(R.string.affirm_cecal));
            confirmDialog.setHintText(getResources().getString(R.string.title_affirm_hint) + "\u5386\u53f2\u6b4c\u66f2\u5217\u8868");
            confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    deleteHistory(selectedCodes);
                }

                @Override
                public void onCancel() {

                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteDialogShowing = false;
                }
            });
        }
        confirmDialog.show();
        deleteDialogShowing = true;
    }

    private void collectAllCodes() {
        // The array is sized before the empty check, so with no loaded items it stays empty and
        // deleteHistory shows its toast.
        selectedCodes = new String[loadedCount];
        if (resList == null || loadedCount == 0) {
            return;
        }
        for (int i = 0; i < loadedCount; i++) {
            ResVo resVo = resList.get(i);
            String code = resVo.getCode();
            selectedCodes[i] = code;
        }
    }

    @Override
    public void onItemSelected(SelectBean bean) {
        Logger.log(TAG, "update: ");
    }

    @Override
    public void onItemToggled(int index) {
        Logger.log(TAG, "update: ");
        SelectBean selectBean = selectBeans.get(index);
        selectBean.isSelect = !selectBean.isSelect;
        refreshSelectionCount();
        updateClearButton();
    }

    /**
     * Counts selected beans and sets allSelected only when every bean is selected, so 12 of 12
     * sets it and 11 of 12 clears it; with no beans, allSelected is left as it was.
     */
    private void refreshSelectionCount() {
        selectedCount = 0;
        int size = selectBeans.size();
        for (int i = 0; i < size; i++) {
            if (selectBeans.get(i).isSelect) {
                selectedCount++;
            }
        }
        if (size > 0) {
            if (selectedCount == size) {
                allSelected = true;
                updateSelectAllUi(false);
            } else {
                allSelected = false;
                updateSelectAllUi(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            toggleEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by HistoryRootFragment when it adds this fragment; loadHistoryPage switches the parent
     * to its other child through it.
     */
    public void setCallback(FragmentSwitchListener callback) {
        parentCallback = callback;
    }

    public void clearCallback() {
        parentCallback = null;
    }
}
