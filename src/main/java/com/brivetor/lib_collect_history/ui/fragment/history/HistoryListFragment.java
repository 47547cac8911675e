/*
 * Shows the user's play history as a paged TV grid with play-all, edit, select-all and delete
 * controls. On each resume it clears the list and fetches history from the server one page after
 * another, 12 records per request, chaining loadPage calls up to 9 pages and 100 records. Only
 * after the last page does it wrap the records in selectable items, build or trim one
 * HistoryItemFragment per page, and refresh the pager and header. Selection lives in the items'
 * flags, and selectedCount and allSelected are recomputed from them. Deleting sends the chosen
 * codes to the server and then reloads; outside edit mode every loaded entry is deleted after a
 * confirmation dialog, and an empty history asks the host to show its fragment 0.
 */
package com.brivetor.lib_collect_history.ui.fragment.history;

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
import com.brivetor.util.CommonUtil;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.adapter.FragAdapter;
import com.brivetor.common.base.ActivityNavigator;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.view.dialog.BaseDialog;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.http.callback.ResponseCallback;
import com.brivetor.lib_collect_history.R;
import com.brivetor.lib_collect_history.bean.CollectItem;
import com.brivetor.lib_collect_history.listener.CollectItemListener;
import com.brivetor.lib_collect_history.listener.CollectNavigator;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantCode;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.ViewPagerTV;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFragment extends BaseFragment implements CollectItemListener {
    public static String TAG = "HistoryListFragment";
    public static final String CURRENT_CUR_KEY = "currentCur";
    /**
     * Used both as the server page size and as the number of items per pager page, so fetched page
     * n and pager page n hold the same range.
     */
    public int pageSize = 12;
    public int halfPageSize = pageSize / 2;
    public boolean scrolling;
    /**
     * Capped at 100 by loadPage; bounds how many fetched records become items.
     */
    public int totalCount;
    /**
     * Capped at 9; decides how many server pages are fetched and how many page fragments exist.
     */
    public int totalPages;
    /**
     * Static, so the flag is shared by every instance of this class and keeps its value across
     * instances; onPause turns it off by leaving edit mode.
     */
    public static boolean editMode;
    private boolean hidden;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    private BaseDialog confirmDialog;
    /**
     * Set by showConfirmDialog and reset when the dialog is dismissed; outside edit mode
     * deleteHistory sends its request only while this is true.
     */
    private boolean confirmShowing;
    private CollectNavigator pageSwitchListener;
    private ViewPagerTV pager;
    private FragAdapter pagerAdapter;
    private LinearLayout playAllLayout;
    private LinearLayout allSelectLayout;
    private LinearLayout editLayout;
    private LinearLayout clearLayout;
    private RelativeLayout titleLayout;
    private TextView pageText;
    private TextView clearText;
    private TextView playAllText;
    private TextView selectAllText;
    private ImageView selectAllIcon;
    private int selectAllIconRes;
    private View playAllIndicator;
    private View editIndicator;
    private View clearIndicator;
    /**
     * Zero-based pager position, updated by onPageSelected and clamped by updateHeader.
     */
    private int currentPage;
    /**
     * The pager adapter holds this same list object, so changes to it take effect after
     * notifyPagerAdapter.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    /**
     * Raw records accumulated across the chained page requests; reload clears it.
     */
    public List<ResVo> historyList = new ArrayList<>();
    /**
     * Selectable wrappers over the first loadedCount records; their selected flags are what counts
     * and deletions are computed from.
     */
    public ArrayList<CollectItem> items = new ArrayList<>();
    /**
     * Set by buildItems to min(historyList.size(), totalCount), which is also items.size().
     */
    private int loadedCount;
    private int selectedCount;
    private boolean allSelected;
    private UserStoreProcess userStore;
    /**
     * Codes for the pending delete, kept in a field so the confirm dialog's onOK can send them
     * again.
     */
    private String[] selectedCodes;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(TAG, "onClick: " + v);
            // Opens the video player with fixed extras that point it at the history play list.
            if (v == playAllLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("value", "history");
                bundle.putString("type", "plist");
                bundle.putBoolean("typeIsPoint", false);
                bundle.putInt("resType", 1);
                baseActivity.navigator.openActivity(ActionConstant.action_VideoActivity, bundle);
            } else if (v == editLayout) {
                toggleEditMode();
            } else if (v == clearLayout) {
                onDeleteClicked();
            } else if (v == allSelectLayout) {
                toggleSelectAll();
            } else if (v == editLayout) {
                ActivityNavigator activityNavigator = new ActivityNavigator(getContext());
                activityNavigator.openPage(1);
            }
        }
    };

    public HistoryListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without a container nothing is inflated, so bindViews and initViews are skipped.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
        bindViews(rootView);
        initViews();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        // Every resume fetches the whole history again from page 1.
        CommonUtil.requestFocus(playAllLayout);
        reload();
    }

    /**
     * Clears the fetched records and the count; items and page fragments keep their old content
     * until the next completed load rebuilds them.
     */
    private void resetList() {
        historyList.clear();
        resetSelectedCount();
    }

    private void resetSelectedCount() {
        selectedCount = 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint: ");
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView has bound the views.
            if (playAllLayout != null) {
                CommonUtil.requestFocus(playAllLayout);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Logger.log(TAG, "onHiddenChanged: " + this.hidden);
    }

    private void initViews() {
        showPlayAllLayout();
        initViewPager();
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus == null) return;
                Logger.log(TAG, "onGlobalFocusChanged: " + newFocus + " ,," + oldFocus);
                // Focus landing on the grid container itself, rather than on one of its cells, is
                // sent back to the play-all button.
                if (newFocus instanceof RecyclerViewTV) {
                    CommonUtil.requestFocus(playAllLayout);
                    return;
                }

                // Each header button's indicator is selected while that button has focus and
                // cleared when focus leaves it; select-all shows this through its icon instead.
                if (newFocus == allSelectLayout) {
                    updateSelectAllIcon(true);
                } else if (oldFocus == allSelectLayout) {
                    updateSelectAllIcon(false);
                }

                if (newFocus == editLayout) {
                    editIndicator.setSelected(true);
                } else if (oldFocus == editLayout) {
                    editIndicator.setSelected(false);
                }

                if (newFocus == clearLayout) {
                    clearIndicator.setSelected(true);
                } else if (oldFocus == clearLayout) {
                    clearIndicator.setSelected(false);
                }

                if (newFocus == playAllLayout) {
                    playAllIndicator.setSelected(true);
                } else if (oldFocus == playAllLayout) {
                    playAllIndicator.setSelected(false);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);

    }

    private void showPlayAllLayout() {
        allSelectLayout.setVisibility(View.GONE);
        playAllLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause: ");
        // Leaving edit mode here also clears every selection, so the screen resumes without
        // half-made choices.
        if (editMode) {
            toggleEditMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "cancelRequest: ");
        HttpUtils.cancelRequests(context);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initViews, before super.onDestroyView, while rootView is
        // still this fragment's view.
        if (focusListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
        super.onDestroyView();
        Logger.log(TAG, "onDestroyView: ");

    }


    /**
     * Fetches one server page (1-based) of pageSize records and appends it to historyList, then
     * calls itself for the next page until pb.getCur() reaches totalPages. Example: 30 entries
     * over 3 pages take three requests and give 30 records; 200 entries over 17 pages stop after
     * page 9, fetching up to 108 records, of which buildItems keeps 100. Callers clear historyList
     * first, as reload does, or records would be appended a second time.
     */
    public void loadPage(final int curPage) {
        if (userStore == null) {
            userStore = new UserStoreProcess(context);
        }
        userStore.getUserPlayHisResList(1, ConstantCommon.userId, curPage, pageSize, new ResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object data) {
                ResListResponse response = (ResListResponse) data;
                // Responses with any other code are ignored, leaving the current list and pages as
                // they were.
                if (response.getCode() == ConstantCode.code_success) {
                    if (response == null || response.getPb() == null || response.getPb().getDataList() == null
                            || response.getPb().getDataList().size() == 0) {
                        // An empty history makes the host switch to its fragment 0 instead of
                        // showing empty pages.
                        pageSwitchListener.showFragment(0);
                        return;
                    }
                    PageBean<ResVo> pb = response.getPb();
                    totalCount = pb.getTotalCount();
                    totalPages = pb.getTotalPage();
                    // These caps keep at most 100 entries over at most 9 pages of 12; the last
                    // capped page then holds only indexes 96 to 99.
                    if (totalCount >= 100){
                        totalCount = 100;
                    }
                    if(totalPages >= 9){
                        totalPages = 9;
                    }
                    List<ResVo> dataList = pb.getDataList();
                    historyList.addAll(dataList);
                    // The page number the server reports decides whether to continue, while the
                    // next request is built from the requested curPage plus one.
                    int currentPage = pb.getCur();
                    if (currentPage < totalPages) {
                        loadPage(curPage + 1);
                    } else {
                        // Runs only after the final page, so the UI is rebuilt from the complete
                        // list.
                        buildItems();
                        updatePageFragments();
                        notifyPagerAdapter();
                        updateHeader();
                    }
                }
            }

            @Override
            public void onResponse(String data, int httpcode) {
                Logger.log(TAG, "onResponse: " + data);
                super.onResponse(data, httpcode);
            }
        }, false);

    }

    /**
     * Wraps the first loadedCount records, all unselected, which discards any earlier selection.
     */
    private void buildItems() {
        items.clear();
        loadedCount = historyList.size();
        if (loadedCount >= totalCount) {
            loadedCount = totalCount;
        }
        for (int i = 0; i < loadedCount; i++) {
            ResVo vo = historyList.get(i);
            CollectItem item = new CollectItem();
            item.selected = false;
            item.resVo = vo;
            items.add(item);
        }

    }

    public void deleteHistory(String[] selectedCodes) {
        // An empty selection, such as clearing an empty list or deleting in edit mode with nothing
        // chosen, shows a toast and sends nothing.
        if (selectedCodes.length == 0) {
            ToastUtil.show(context, getResources().getString(R.string.please_select_opt_date),
                    getResources().getColor(R.color.deepskyblue));
            return;
        }

        // Outside edit mode the first call only opens the confirmation, and the dialog's onOK
        // calls back in and passes this check while confirmShowing is true. In edit mode the
        // delete is sent at once.
        if (!confirmShowing && !editMode) {
            showConfirmDialog();
            return;
        }

        if (userStore == null) {
            userStore = new UserStoreProcess(context);
        }

        userStore.delUserPlayHis(selectedCodes, 1, ConstantCommon.userId, new ResponseCallback(PlayHisDelResponse.class) {

            @Override
            public void onSuccess(Object data) {
                PlayHisDelResponse response = (PlayHisDelResponse) data;
                if (response.getCode() == ConstantCode.code_success) {
                    // After a successful delete, edit mode is left, which clears the selection,
                    // and the whole list is fetched again from page 1.
                    if(editMode){
                        toggleEditMode();
                    }
                    refreshSelection();
                    reload();
                }
            }
        }, false);

    }

    private void reload() {
        resetList();
        loadPage(1);
    }

    private void refreshSelection() {
        recountSelected();
    }

    /**
     * Shows the total in the play-all label. If the reload produced fewer pages than the current
     * position, it moves to the last page; e.g. viewing page 4 when 3 page fragments remain sets
     * currentPage to 2 and shows "3 / 3".
     */
    private void updateHeader() {
        Logger.log(TAG, "updateViewUI: ");
        playAllText.setText(getResources().getString(R.string.play_all, "" + totalCount));
        if (currentPage >= pageFragments.size()) {
            currentPage = pageFragments.size() - 1;
            pager.setCurrentItem(currentPage);
        }
        pageText.setText((currentPage + 1) + " / " + totalPages);
    }


    private void notifyPagerAdapter() {
        Logger.log(TAG, "notifyViewPager: ");
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    private void bindViews(View v) {
        playAllLayout = (LinearLayout) v.findViewById(R.id.ll_play_all);
        editLayout = (LinearLayout) v.findViewById(R.id.ll_edit);
        clearLayout = (LinearLayout) v.findViewById(R.id.ll_clear);
        pager = (ViewPagerTV) v.findViewById(R.id.view_pager);
        pageText = (TextView) v.findViewById(R.id.text_view_page);
        clearText = (TextView) v.findViewById(R.id.text_view_clear);
        selectAllIcon = (ImageView) v.findViewById(R.id.image_view_select_all);

        playAllLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);

        playAllIndicator = v.findViewById(R.id.view_play_all);
        playAllText = (TextView) v.findViewById(R.id.text_view_play_all);
        selectAllText = (TextView) v.findViewById(R.id.text_view_select_all);
        allSelectLayout = (LinearLayout) v.findViewById(R.id.ll_all_select);

        editIndicator = v.findViewById(R.id.view_edit);
        clearIndicator = v.findViewById(R.id.view_clear);

        titleLayout = (RelativeLayout) v.findViewById(R.id.ll_title);

    }

    private void initViewPager() {
        Logger.log(TAG, "initViewPager: ");
        // The adapter reads pageFragments directly, so later changes to the list need
        // notifyPagerAdapter.
        pagerAdapter = new FragAdapter(getChildFragmentManager(), pageFragments);

        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // The limit is taken from the list's size at this moment; later growth of pageFragments
        // does not change it.
        pager.setOffscreenPageLimit(pageFragments.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage stays zero-based; the label shows it plus one.
                currentPage = position;
                pageText.setText((position + 1) + "/" + totalPages);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When scrolling stops, the select-all icon is redrawn in its unfocused form.
                    case ViewPager.SCROLL_STATE_IDLE:
                        scrolling = false;
                        updateSelectAllIcon(false);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        scrolling = true;
                        break;
                }
            }

        });

    }


    private void updatePageFragments() {
        Logger.log(TAG, "setFragmentsList: " + totalPages + "fragments " + pageFragments.size());
        // Pages are rebuilt from scratch when none exist or the count is not shrinking. Only when
        // there are more fragments than totalPages are the extras dropped and the rest given fresh
        // data; e.g. 5 fragments with totalPages 3 keep fragments 1 to 3 and refill them.
        if (pageFragments.size() <= 0 || pageFragments.size() <= totalPages) {
            //新建页面
            createPageFragments();
        } else {
            //裁剪页面
            trimPageFragments();
            // index is raised before it is used, so it runs 1-based, matching the page numbers
            // getPageItems expects.
            int index = 0;
            for (Fragment fragment : pageFragments) {
                index++;
                if (fragment instanceof HistoryItemFragment) {
                    HistoryItemFragment itemFragment = (HistoryItemFragment) fragment;
                    ArrayList<CollectItem> pageItems = getPageItems(index);
                    itemFragment.setDataList(pageItems);
                    itemFragment.refreshAdapter();
                }
            }
        }
    }

    private void createPageFragments() {
        pageFragments.clear();
        // With nothing loaded the list stays empty, so the pager has no pages.
        if (historyList == null || loadedCount == 0) {
            return;
        }
        for (int i = 1; i <= totalPages; i++) {
            HistoryItemFragment fragment = new HistoryItemFragment();
            Bundle args = new Bundle();
            // Each page gets its 1-based page number, this fragment as its selection listener, and
            // a copy of its slice of items.
            args.putInt(CURRENT_CUR_KEY, i);
            fragment.setArguments(args);
            fragment.setSelectListener(this);

            ArrayList<CollectItem> pageItems = getPageItems(i);
            fragment.setDataList(pageItems);
            pageFragments.add(fragment);
        }
    }


    /**
     * Returns a copy of items for a 1-based page, from (page-1)*pageSize up to min(page*pageSize,
     * totalCount, 100), end excluded. Example: with 100 items, page 9 gives indexes 96 to 99.
     * subList throws IndexOutOfBoundsException if the range runs past items or start exceeds end.
     */
    public ArrayList<CollectItem> getPageItems(int page) {
        int start = (page - 1) * pageSize;
        int end = page * pageSize;
        if (end > totalCount) {
            end = totalCount;
        }
        if (end > 100) {
            end = 100;
        }
        return new ArrayList<>(items.subList(start, end));
    }


    private void trimPageFragments() {
        while (pageFragments.size() > totalPages) {
            pageFragments.remove(pageFragments.size() - 1);
        }
    }


    /**
     * Has three looks. When all items are selected it shows the highlight icon and the
     * deselect-all text whatever the focus; otherwise the icon depends on whether select-all has
     * focus.
     */
    private void updateSelectAllIcon(boolean isFocused) {
        int icon;
        String text;
        if (allSelected) {
            text = getResources().getString(R.string.all_select_no);
            icon = R.drawable.button_mylike_select_highlight;
        } else {
            text = getResources().getString(R.string.all_select);
            if (isFocused) {
                icon = R.drawable.button_mylike_select_xuanzhong;
            } else {
                icon = R.drawable.button_mylike_select_normal;
            }
        }

        selectAllText.setText(text);
        selectAllIconRes = icon;
        selectAllIcon.setImageResource(icon);
    }

    /**
     * Flips allSelected and pushes it to every item and every page; recountSelected then
     * recomputes the count from the items, so it matches their flags.
     */
    private void toggleSelectAll() {
        Logger.log(TAG, "selectAll: ");
        allSelected = !allSelected;
        selectedCount = 0;
        if (allSelected) {
            selectedCount = items.size();
        }
        updateSelectAllIcon(true);
        applySelection(true);
        recountSelected();
        updateClearText();
    }

    /**
     * With toggleAll, every item and every page fragment gets allSelected. Otherwise only the
     * current page's items change, from currentPage*pageSize up to (currentPage+1)*pageSize with
     * the end excluded (12 to 23 for currentPage 1), along with that page's fragment.
     */
    private void applySelection(boolean toggleAll) {
        int size = items.size();
        if (toggleAll) {
            for (int i = 0; i < size; i++) {
                items.get(i).selected = allSelected;
            }
            for (int i = 0; i < pageFragments.size(); i++) {
                HistoryItemFragment itemFragment = (HistoryItemFragment) pageFragments.get(i);
                itemFragment.setAllSelect(allSelected);
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (i >= currentPage * pageSize && i < (currentPage + 1) * pageSize) {
                    items.get(i).selected = allSelected;
                }
            }
            HistoryItemFragment itemFragment = (HistoryItemFragment) pageFragments.get(currentPage);
            itemFragment.setAllSelect(allSelected);
        }
    }

    /**
     * Entering edit mode hides play-all and edit, shows select-all and links its focus to delete.
     * Leaving restores play-all and edit with the focus chain play-all, edit, clear, and drops all
     * selections. Both paths then refresh the select-all look, the delete label and every page
     * adapter, so item views follow the mode.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            editLayout.setVisibility(View.GONE);
            playAllLayout.setVisibility(View.GONE);
            allSelectLayout.setVisibility(View.VISIBLE);
            // The select-all click listener is attached here rather than in bindViews; the button
            // is only shown in edit mode.
            allSelectLayout.setOnClickListener(clickListener);
            allSelectLayout.setNextFocusRightId(R.id.ll_clear);
            clearLayout.setNextFocusLeftId(R.id.ll_all_select);
            CommonUtil.requestFocus(allSelectLayout);
        } else {
            playAllLayout.setVisibility(View.VISIBLE);
            playAllLayout.setOnClickListener(clickListener);
            allSelectLayout.setVisibility(View.GONE);
            editLayout.setNextFocusLeftId(R.id.ll_play_all);
            editLayout.setVisibility(View.VISIBLE);
            playAllLayout.setOnClickListener(clickListener);
            clearLayout.setNextFocusLeftId(R.id.ll_edit);
            playAllLayout.setNextFocusRightId(R.id.ll_edit);
            CommonUtil.requestFocus(playAllLayout);

            resetSelectedCount();
            clearSelection();
        }
        updateSelectAllIcon(false);
        updateClearText();
        refreshAllFragments();
    }

    private void clearSelection() {
        allSelected = false;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }

        for (int i = 0; i < pageFragments.size(); i++) {
            HistoryItemFragment fragment = (HistoryItemFragment) pageFragments.get(i);
            fragment.setAllSelect(false);
        }
    }

    private void refreshAllFragments() {
        Logger.log(TAG, "refreshAllFragments: " + pageFragments.size());
        for (int i = 0; i < pageFragments.size(); i++) {
            HistoryItemFragment fragment = (HistoryItemFragment) pageFragments.get(i);
            fragment.refreshAdapter();
        }
    }

    private void updateClearText() {
        if (editMode) {
            // In edit mode the label carries the selected count; e.g. 3 chosen items give the
            // delete text followed by "(3)".
            clearText.setText(getResources().getString(R.string.delete) + "(" + selectedCount + ")");
        } else {
            clearText.setText(getResources().getString(R.string.clear));
        }
    }

    private void onDeleteClicked() {
        // 如果不是编辑模式，全选并显示提示框
        if (editMode) {
            // The array is sized by selectedCount, which recountSelected keeps equal to the number
            // of flagged items; the loop fills it in list order. Example: with items 2, 5 and 9
            // flagged, the array holds their three codes.
            selectedCodes = new String[selectedCount];
            int index = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    ResVo vo = items.get(i).resVo;
                    selectedCodes[index] = vo.getCode();
                    index++;
                }
            }
        } else {
            // Clear mode targets every loaded entry.
            selectAllCodes();
        }

        deleteHistory(selectedCodes);
    }


    private void showConfirmDialog() {
        // The dialog is built once and reused; its onOK sends whatever selectedCodes holds at that
        // moment.
        if (confirmDialog == null) {
            confirmDialog = new BaseDialog(context, R.style.BaseDialog);
            confirmDialog.setLeftButton(getResources().getString(R.string.affirm_del));
            confirmDialog.setRightButton(getResources().getString(R.string.affirm_cecal));
            confirmDialog.setTitleMsg(getResources().getString(R.string.title_affirm_hint) + "历史歌曲列表");
            confirmDialog.setListener(new BaseDialog.OnClickListener() {
                @Override
                public void onOK() {
                    deleteHistory(selectedCodes);
                }

                @Override
                public void onCancel() {
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    confirmShowing = false;
                }
            });
        }

        confirmDialog.show();
        confirmShowing = true;
    }

    private void selectAllCodes() {
        // Sized by loadedCount, the size of items; historyList may be mid-reload and shorter.
        selectedCodes = new String[loadedCount];
        // With nothing loaded the array stays empty, and deleteHistory answers that with a toast.
        if (historyList == null || loadedCount == 0) {
            return;
        }
        for (int i = 0; i < loadedCount; i++) {
            ResVo vo = items.get(i).resVo;
            selectedCodes[i] = vo.getCode();
        }
    }

    @Override
    public void onSelectionChanged(CollectItem item) {
        Logger.log(TAG, "update: ");
    }

    @Override
    public void onItemToggled(int position) {
        Logger.log(TAG, "update: ");
        // position is an index into the whole items list, not into one page's slice.
        items.get(position).selected = !items.get(position).selected;
        recountSelected();
        updateClearText();
    }

    private void recountSelected() {
        selectedCount = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).selected) {
                selectedCount++;
            }
        }

        // With no items, allSelected and the icon are left unchanged.
        if (size > 0) {
            if (selectedCount == size) {
                allSelected = true;
                updateSelectAllIcon(false);
            } else {
                allSelected = false;
                updateSelectAllIcon(false);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, Back only leaves edit mode and consumes the key; otherwise the base
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            toggleEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The host sets this to receive the switch to fragment 0 when the history is empty.
     */
    public void setPageSwitchListener(CollectNavigator listener) {
        pageSwitchListener = listener;
    }

    public void clearPageSwitchListener() {
        pageSwitchListener = null;
    }
}
