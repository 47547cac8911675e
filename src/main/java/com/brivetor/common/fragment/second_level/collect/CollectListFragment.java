/*
 * Shows the user's collected resources as pages of pageSize items in a ViewPager of
 * CollectItemFragment pages, with an edit mode for selecting and deleting items. reloadFirstPage
 * clears resList and calls loadPage(1). Each successful response appends its items and requests
 * the next page until the server's current page reaches totalPage; only then are selectList, the
 * page fragments and the header rebuilt. An empty result instead asks the parent listener to show
 * its first fragment. Page fragments get SelectBean objects taken from selectList and report item
 * toggles back through onItemToggle, so counts are recounted from selectList. The clear button
 * deletes the selected codes in edit mode, or every loaded code after a confirmation dialog, and a
 * successful delete reloads from page 1.
 */
package com.brivetor.common.fragment.second_level.collect;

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

public class CollectListFragment extends BaseFragment implements ItemSelectionListener {
    private TextView pageText;
    private TextView clearText;
    private LinearLayout playAllLayout;
    private LinearLayout editLayout;
    private LinearLayout clearLayout;
    private ViewPagerTV pager;
    public static String TAG = CollectListFragment.class.getSimpleName();
    /**
     * Page fragments in page order, index 0 holding page 1; trimmed, refilled and extended by
     * setFragmentsList.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragAdapter adapter;
    /**
     * Zero-based index of the page on screen, set by the pager's page listener and clamped by
     * updateViewUI; applySelection uses it to pick the item range.
     */
    public int currentPage;
    private View editView;
    private View clearView;
    public int totalPage;
    public boolean dragging;
    /**
     * halfPageSize is computed once from the initial pageSize, 12 / 2 = 6, and does not follow
     * later changes to pageSize.
     */
    public int pageSize = 12, halfPageSize = pageSize / 2;
    /**
     * Items from every page fetched in the current load chain, appended in arrival order and
     * cleared before each reload.
     */
    public List<ResVo> resList = new ArrayList<>();
    private TextView playAllText;
    private TextView selectAllText;
    /**
     * Bundle key under which each page fragment receives its one-based page number.
     */
    public static final String CURRENT_CUR_KEY = "currentCur";
    private UserStoreProcess userStoreProcess;
    private LinearLayout allSelectLayout;

    private RelativeLayout titleLayout;
    private boolean hidden;
    private FragmentSwitchListener parentCallback;
    /**
     * Codes handed to deleteSelected, kept in a field so the confirmation dialog's callback can
     * send the same array.
     */
    private String[] selectedCodes;
    /**
     * One SelectBean per loaded item, in resList order; its isSelect flags are the selection state
     * that the counts and the delete read.
     */
    public ArrayList<SelectBean> selectList = new ArrayList<>();
    /**
     * Number of selected beans as recounted by updateSelectionState; onClearClicked sizes the code
     * array with it.
     */
    private int selectedCount;
    /**
     * True when every bean of a non-empty selectList is selected; drives the select-all label and
     * icon.
     */
    private boolean allSelected;
    private ImageView selectAllImage;
    private ConfirmDialog confirmDialog;
    /**
     * resList size capped at totalCount; zero means createFragments adds no pages.
     */
    private int loadedCount;
    public int totalCount;
    private int selectAllImageRes;

    /**
     * Static, so the flag is shared by every instance of this class rather than held per fragment.
     */
    public static boolean editMode;
    /**
     * True while the confirmation dialog is open, so deleteSelected sends the request instead of
     * opening the dialog again.
     */
    private boolean deleting;
    private View playAllView;
    /**
     * Bumped by each reload; a response whose captured value differs belongs to an older load
     * chain and is ignored.
     */
    private int loadGeneration;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        // A view is inflated only when a container is given; otherwise null is returned and the
        // view fields stay unbound.
        if (container != null) {
            rootView = inflater.inflate(R.layout.fragment_collect_list, container, false);
            bindViews(rootView);
            initViews();
            view = rootView;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        // Each return to the foreground refetches the whole list from page 1, discarding any load
        // still in flight.
        FocusUtil.requestFocus(playAllLayout);
        reloadFirstPage();
    }

    private void clearResList() {
        resList.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint: ");
        if (isVisibleToUser){
            // The hint can arrive before onCreateView has bound the views, hence the null check.
            if (playAllLayout != null){
                FocusUtil.requestFocus(playAllLayout);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Logger.log(TAG, "onHiddenChanged: " + hidden);
    }

    private void initViews() {
        initLayoutVisibility();
        initViewPager();
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Keeps each button's indicator view in step with focus: it is marked selected
                // while its layout holds focus and cleared when focus leaves that layout.
                if (newFocus != null) {
                    Logger.log(TAG, "onGlobalFocusChanged: " + newFocus + " ,," + oldFocus);
                    // Focus landing on a RecyclerViewTV itself, rather than on one of its
                    // children, is moved to the play-all button.
                    if (newFocus instanceof RecyclerViewTV) {
                        FocusUtil.requestFocus(playAllLayout);
                    } else {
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
        // Registered on the root's tree here and removed in onDestroyView.
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    private void initLayoutVisibility() {
        allSelectLayout.setVisibility(View.GONE);
        playAllLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause: ");
        // Leaving the screen ends edit mode, which also clears every selection.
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
        if (focusListener != null) {
            // Removed before super.onDestroyView so the listener does not outlive the views it
            // updates.
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
        super.onDestroyView();
        Logger.log(TAG, "onDestroyView: ");
    }

    // Loads the pages one after another; the UI is rebuilt once the last page has arrived
    public void loadPage(final int page) {
        // Created lazily and shared with deleteSelected.
        if (userStoreProcess == null) {
            userStoreProcess = new UserStoreProcess(context);
        }
        // Captured per request; the chained call for the next page captures the same value,
        // because it only runs after this check has passed.
        final int generation = loadGeneration;
        userStoreProcess.getUserStoreResList(1, ConstantCommon.userId, page,
                pageSize, new ResponseCallback(ResListResponse.class) {
                    @Override
                    public void onSuccess(Object response) {
                        // Also dropped once the fragment or its parent's view has gone; onResume
                        // loads the list again.
                        if (generation != loadGeneration || !isAdded() || parentCallback == null) {
                            return;
                        }
                        handleResponse((ResListResponse) response);
                    }

                    public void handleResponse(ResListResponse response) {
                        // A non-success code does nothing: the chain stops and nothing is rebuilt.
                        if (response.getCode() == ConstantCode.code_success) {
                            // A missing or empty list, on the first page or any later one, makes
                            // the parent switch to its first fragment instead.
                            if (response != null && response.getPb() != null && response.getPb().getDataList() != null && response.getPb().getDataList().size() != 0) {
                                PageBean<ResVo> pb = response.getPb();
                                totalPage = pb.getTotalPage();
                                totalCount = pb.getTotalCount();
                                List<ResVo> dataList = pb.getDataList();
                                resList.addAll(dataList);
                                // Example: when totalPage is 3, the responses reporting cur 1 and
                                // 2 each request the next page, and only the one reporting cur 3
                                // rebuilds the UI.
                                if (pb.getCur() < totalPage) {
                                    loadPage(page + 1);
                                } else {
                                    // Order matters: selectList must exist before setFragmentsList
                                    // slices it per page, and updateViewUI clamps currentPage
                                    // against the new fragment count.
                                    buildSelectList();
                                    setFragmentsList();
                                    notifyViewPager();
                                    updateViewUI();
                                }
                            } else {
                                parentCallback.showFragment(0);
                            }
                        }
                    }
                }, false);
    }

    private void buildSelectList() {
        // Rebuilt from scratch, so each reload starts with nothing selected. Example: 25 loaded
        // items with totalCount 24 give loadedCount 24 and 24 unselected beans.
        selectList.clear();
        loadedCount = resList.size();
        if (loadedCount >= totalCount) {
            loadedCount = totalCount;
        }
        for (int i = 0; i < loadedCount; i++) {
            ResVo vo = resList.get(i);
            SelectBean selectBean = new SelectBean();
            selectBean.isSelect = false;
            selectBean.resVo = vo;
            selectList.add(selectBean);
        }
    }

    public void deleteSelected(String[] ids) {
        // An empty array only shows a toast. Otherwise the request is sent at once in edit mode or
        // while the dialog is open; outside both, the dialog is shown and its confirm button calls
        // this method again with selectedCodes.
        if (ids.length == 0) {
            ToastUtil.show(context, getResources().getString(R.string.please_select_opt_date), getResources().getColor(R.color.deepskyblue));
        } else {
            if (deleting || editMode){
                if (userStoreProcess == null) {
                    userStoreProcess = new UserStoreProcess(context);
                }
                userStoreProcess.delUserStore(ids, 1, ConstantCommon.userId, new ResponseCallback(PlayHisDelResponse.class) {
                    @Override
                    public void onSuccess(Object response) {
                        // A response arriving after the fragment is detached is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        handleResponse((PlayHisDelResponse) response);
                    }

                    public void handleResponse(PlayHisDelResponse response) {
                        if (response.getCode() == ConstantCode.code_success) {
                            // Edit mode is left first so the reload starts from the normal button
                            // layout with the selection cleared.
                            if (editMode) {
                                toggleEditMode();
                            }
                            refreshAfterDelete();
                            reloadFirstPage();
                        }
                    }
                }, false);
            }else {
                showDeleteConfirm();
            }
        }
    }

    private void reloadFirstPage() {
        // Incrementing first makes callbacks of any earlier chain fail their generation check, so
        // they cannot append to the cleared list.
        loadGeneration++;
        clearResList();
        loadPage(1);
    }

    private void refreshAfterDelete() {
        updateSelectionState();
    }

    private void updateViewUI() {
        Logger.log(TAG, "updateViewUI: ");
        String totalStr = getResources().getString(R.string.play_all, totalCount + "");
        playAllText.setText(totalStr);
        // Deleting can shrink the page count. Example: showing index 3 when only 3 fragments
        // remain moves the pager to index 2, and the text reads "3 / 3".
        if (currentPage >= fragments.size()) {
            currentPage = fragments.size() - 1;
            pager.setCurrentItem(currentPage);
        }
        pageText.setText(currentPage + 1 + " / " + totalPage);
    }

    private void notifyViewPager() {
        Logger.log(TAG, "notifyViewPager: ");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {
        playAllLayout = (LinearLayout) view.findViewById(R.id.ll_play_all);
        editLayout = (LinearLayout) view.findViewById(R.id.ll_edit);
        clearLayout = (LinearLayout) view.findViewById(R.id.ll_clear);
        pager = (ViewPagerTV) view.findViewById(R.id.view_pager);
        pageText = (TextView) view.findViewById(R.id.text_view_page);
        clearText = (TextView) view.findViewById(R.id.text_view_clear);
        selectAllImage = (ImageView) view.findViewById(R.id.image_view_select_all);

        // Only play-all, edit and clear get the click listener here; select-all gets it when edit
        // mode is entered.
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
        // Built before any data has loaded; pages appear once setFragmentsList has filled
        // fragments and notifyViewPager has run.
        adapter = new FragAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage, read by applySelection and updateViewUI, in step with swipes.
                currentPage = position;
                pageText.setText(position + 1 + "/" + totalPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // 0 and 2 are the ViewPager idle and settling states; dragging is true only
                    // while settling, and on idle the select-all icon is redrawn unfocused.
                    case 0:
                        dragging = false;
                        updateSelectAllUi(false);
                        break;

                    case 2:
                        dragging = true;
                        break;
                }
            }
        });
    }

    /**
     * On a reload the existing page fragments are reused. Surplus ones beyond totalPage are
     * dropped, the rest are refilled, and new fragments are added for any extra pages.
     */
    private void setFragmentsList() {
        Logger.log(TAG, "setFragmentsList: " + totalPage + "fragments " + fragments.size());
        if (fragments.size() > 0) {
            // Example: 3 existing fragments with totalPage 2 drop the third and refill pages 1 and
            // 2; with totalPage 4 pages 1 to 3 are refilled and createFragments adds page 4.
            trimFragments();
            int fragmentIndex = 0;
            for (Fragment fragment : fragments) {
                // Incremented before use, so indexes are one-based and match the CURRENT_CUR_KEY
                // numbering.
                fragmentIndex++;
                if (fragment instanceof CollectItemFragment) {
                    CollectItemFragment temFragment = (CollectItemFragment) fragment;
                    temFragment.setData(getPageItems(fragmentIndex));
                    temFragment.refreshList();
                }
            }
        }
        createFragments();
    }

    /**
     * One fragment is created per page that has none yet, carrying its one-based number under
     * CURRENT_CUR_KEY. Nothing is created when no items were loaded.
     */
    private void createFragments() {
        if (resList != null) {
            if (loadedCount != 0) {
                // Numbering continues after the existing fragments, so only missing pages are
                // added.
                for (int i = fragments.size() + 1; i <= totalPage; i++) {
                    CollectItemFragment CollectItemFragment = new CollectItemFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(CURRENT_CUR_KEY, i);
                    CollectItemFragment.setArguments(bundle);
                    // The page reports item toggles back through this fragment's onItemToggle.
                    CollectItemFragment.setSelectionListener(this);
                    CollectItemFragment.setData(getPageItems(i));
                    fragments.add(CollectItemFragment);
                }
            }

        }
    }

    public ArrayList<SelectBean> getPageItems(int paegNum) {
        // Page n covers selectList indexes pageSize*(n-1) up to pageSize*n, capped at totalCount,
        // and needs selectList to hold that many beans. Example: totalCount 20, page 2 gives
        // indexes 12 to 19, eight items. The copy holds the same SelectBean objects, so flag
        // changes made on a page show up in selectList.
        int start = pageSize * (paegNum - 1);
        int end = pageSize * paegNum;
        if (end > totalCount) {
            end = totalCount;
        }
        ArrayList<SelectBean> pageList = new ArrayList<>(selectList.subList(start, end));
        return pageList;
    }

    private void trimFragments() {
        // Drops from the end so the remaining fragments keep their page order.
        while (fragments.size() > totalPage) {
            fragments.remove(fragments.size() - 1);
        }
    }

    private void updateSelectAllUi(boolean selectAll) {
        // When everything is selected, the all_select_no text and its icon show whether or not the
        // button has focus; otherwise the argument picks between the focused and normal icons.
        if (allSelected){
            selectAllText.setText(getResources().getString(R.string.all_select_no));
            selectAllImageRes = R.drawable.button_mylike_select_highlight;
        }else {
            selectAllText.setText(getResources().getString(R.string.all_select));
            if (selectAll){
                selectAllImageRes = R.drawable.button_mylike_select_xuanzhong;
            }else {
                selectAllImageRes = R.drawable.button_mylike_select_normal;
            }
        }
        selectAllImage.setImageResource(selectAllImageRes);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(TAG, "onClick: " + v);
            if (v == playAllLayout) {
                // Opens the video route with fixed bundle values for the collected list: value
                // "collect", type "plist", resType 1.
                Bundle bundle = new Bundle();
                bundle.putString("value", "collect");
                bundle.putString("type", "plist");
                bundle.putBoolean("typeIsPoint", false);
                bundle.putInt("resType", 1);
                baseActivity.pageRouter.open(ActionConstant.action_VideoActivity, bundle);
            } else if (v == editLayout) {
                toggleEditMode();
            } else if (v == clearLayout) {
                onClearClicked();
            } else if (v == allSelectLayout) {
                toggleSelectAll();
            } else if (v == editLayout) {
                if (TestCommon.IsOpenSearchActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mediaType", 1);
                    baseActivity.pageRouter.open(SearchActivity.class, bundle);
                } else {
                    baseActivity.pageRouter.open(PointSearchActivity.class);
                }
            }
        }
    };

    private void toggleSelectAll() {
        Logger.log(TAG, "selectAll: ");
        // selectedCount is set here and then recounted by updateSelectionState from the beans just
        // changed, so both agree. The argument true draws the focused icon, since the click comes
        // from the focused select-all button.
        allSelected = !allSelected;
        selectedCount = 0;
        if (allSelected) {
            selectedCount = selectList.size();
        }
        updateSelectAllUi(true);
        applySelection(true);
        updateSelectionState();
        updateClearText();
    }

    private void applySelection(boolean isGlobal) {
        int count = selectList.size();
        // The global branch marks every bean and tells every page fragment. The other branch marks
        // only the current page's range; for example, currentPage 1 covers indexes 12 to 23.
        if (isGlobal) {
            for (int i = 0; i < count; i++) {
                selectList.get(i).isSelect = allSelected;
            }
            for (int i = 0; i < fragments.size(); i++) {
                // Every entry comes from createFragments, so the cast holds.
                CollectItemFragment fragment = (CollectItemFragment) fragments.get(i);
                fragment.setAllSelected(allSelected);
            }
        } else {
            for (int i = 0; i < count; i++) {
                int startIndex = currentPage * pageSize;
                int endIndex = (currentPage + 1) * pageSize;
                if (i >= startIndex && i < endIndex) {
                    selectList.get(i).isSelect = allSelected;
                }
            }

            CollectItemFragment fragment = (CollectItemFragment) fragments.get(currentPage);
            fragment.setAllSelected(allSelected);
        }
    }

    private void toggleEditMode() {
        // Entering hides play-all and edit, shows select-all and links it with clear for left and
        // right focus. Leaving restores the buttons and focus links and clears every selection.
        // Both directions then redraw the select-all button, the clear label and every page list.
        editMode = !editMode;
        if (editMode){
            editLayout.setVisibility(View.GONE);
            playAllLayout.setVisibility(View.GONE);
            allSelectLayout.setVisibility(View.VISIBLE);
            allSelectLayout.setOnClickListener(clickListener);
            allSelectLayout.setNextFocusRightId(R.id.ll_clear);
            clearLayout.setNextFocusLeftId(R.id.ll_all_select);
            FocusUtil.requestFocus(allSelectLayout);
        }else {
            playAllLayout.setVisibility(View.VISIBLE);
            playAllLayout.setOnClickListener(clickListener);
            allSelectLayout.setVisibility(View.GONE);
            editLayout.setNextFocusLeftId(R.id.ll_play_all);
            editLayout.setVisibility(View.VISIBLE);
            playAllLayout.setOnClickListener(clickListener);
            clearLayout.setNextFocusLeftId(R.id.ll_edit);
            playAllLayout.setNextFocusRightId(R.id.ll_edit);
            FocusUtil.requestFocus(playAllLayout);
            resetSelection();
        }
        updateSelectAllUi(false);
        updateClearText();
        refreshAllFragments();
    }

    private void resetSelection(){
        allSelected = false;
        for (int i = 0; i < selectList.size(); i++) {
            SelectBean selectBean = selectList.get(i);
            selectBean.isSelect = false;
        }

        for (int i = 0; i < fragments.size(); i++) {
            CollectItemFragment fragment = (CollectItemFragment) fragments.get(i);
            fragment.setAllSelected(false);
        }
    }

    private void refreshAllFragments() {
        Logger.log(TAG, "refreshAllFragments: " + fragments.size());
        for (int i = 0; i < fragments.size(); i++) {
            CollectItemFragment fragment = (CollectItemFragment) fragments.get(i);
            fragment.refreshList();
        }
    }

    private void updateClearText(){
        if (editMode) {
            // In edit mode the label is the delete text followed by the count, for example "(3)";
            // otherwise it is the clear text.
            clearText.setText(getResources().getString(R.string.delete) +"(" + selectedCount + ")");
        }else {
            clearText.setText(getResources().getString(R.string.clear));
        }
    }

    /**
     * With the personal-center flag set, this opens that page and stops. Otherwise an app-name
     * match opens the pay route; failing that, ConstantCommon.auth above zero opens MemberActivity
     * and any other value opens the pay route.
     */
    private void openMemberPage(){
        if (TestCommon.IsPersonalcenterActivity) {//是否启用个人中心
            baseActivity.pageRouter.open(PersonalCenterActivity.class, null);
            return;
        }
        if (getResources().getString(R.string.app_name).equals(getResources().getString(R.string.xsyy))) {
            baseActivity.pageRouter.open(ActionConstant.action_PayActivity);
        } else {
            if (ConstantCommon.auth > 0) {
                baseActivity.pageRouter.open(MemberActivity.class);
            } else {
                baseActivity.pageRouter.open(ActionConstant.action_PayActivity);
            }
        }
    }

    private void onClearClicked() {
        if (editMode) {
            // Relies on selectedCount equalling the number of beans whose isSelect is true, which
            // updateSelectionState maintains.
            selectedCodes = new String[selectedCount];
            int index = 0;
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).isSelect) {
                    ResVo vo = selectList.get(i).resVo;
                    selectedCodes[index] = vo.getCode();
                    index++;
                }
            }
        } else {
            // Outside edit mode every loaded code is gathered, and deleteSelected asks for
            // confirmation before sending.
            collectAllCodes();
        }
        deleteSelected(selectedCodes);
    }

    private void showDeleteConfirm() {
        // Built once and reused; the confirm callback reads selectedCodes when pressed, so it
        // sends the latest array.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context, R.style.BaseDialog);
            confirmDialog.setConfirmText(getResources().getString(R.string.affirm_del));
            confirmDialog.setCancelText(getResources().getString(R.string.affirm_cecal));
            confirmDialog.setTitleText(getResources().getString(R.string.title_affirm_hint) + "收藏歌曲列表");
            confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    deleteSelected(selectedCodes);
                }

                @Override
                public void onCancel() {
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleting = false;
                }
            });
        }
        confirmDialog.show();
        // Set after showing, so the confirm callback's deleteSelected call passes the deleting
        // check; dismissing resets it.
        deleting = true;
    }

    private void collectAllCodes() {
        // With loadedCount 0 the array is empty and deleteSelected only shows its toast.
        selectedCodes = new String[loadedCount];
        if (resList != null && loadedCount != 0) {
            for (int i = 0; i < loadedCount; i++) {
                ResVo vo = resList.get(i);
                selectedCodes[i] = vo.getCode();
            }
        }
    }

    @Override
    public void onSelectBeanUpdate(SelectBean bean) {
        Logger.log(TAG, "update: ");
    }

    @Override
    public void onItemToggle(int position) {
        Logger.log(TAG, "update: ");
        // The position is used directly as an index into selectList.
        SelectBean bean = selectList.get(position);
        bean.isSelect = !bean.isSelect;
        updateSelectionState();
        updateClearText();
    }

    private void updateSelectionState() {
        // Recounts from the beans. With an empty list allSelected keeps its value; otherwise it
        // becomes true only when every bean is selected, for example 20 of 20.
        selectedCount = 0;
        int length = selectList.size();
        for (int i = 0; i < length; i++) {
            SelectBean bean = selectList.get(i);
            if (bean.isSelect) {
                selectedCount++;
            }
        }
        if (length > 0) {
            if (selectedCount == length) {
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
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in edit mode only leaves edit mode and consumes the key; any other case goes to
            // the base class.
            if (editMode) {
                toggleEditMode();
                return true;
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * While no parent is set, load responses are ignored.
     */
    public void setParentCallback(FragmentSwitchListener parentCallback) {
        this.parentCallback = parentCallback;
    }

    public void clearParentCallback() {
        this.parentCallback = null;
    }
}
