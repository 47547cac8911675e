/*
 * Shows the user's stored resources as pages of twelve in a ViewPager of CollectItemFragment
 * pages, under a header with play-all, edit, select-all and clear buttons. Each resume empties the
 * buffer and fetches every server page in turn into resVos, then wraps the results as CollectItem
 * entries, slices them per page, and rebuilds or trims the page fragments. Selection lives as
 * flags on the CollectItem objects and is recounted into selectedCount for the delete label. A
 * delete sends the chosen codes to the server and, on success, leaves edit mode and reloads. An
 * empty result asks the navigator to show position 0.
 */
package com.brivetor.lib_collect_history.ui.fragment.collect;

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

/**
 * Acts as the CollectItemListener of every page fragment it builds, so selection toggles from any
 * page arrive in toggleItem.
 */
public class CollectListFragment extends BaseFragment implements CollectItemListener {
    public static String TAG = "CollectListFragment";
    public static final String CURRENT_CUR_KEY = "currentCur";
    /**
     * Static, so this one flag is shared by every instance of this class. It decides whether clear
     * deletes the selection or everything, and whether a delete needs the dialog.
     */
    public static boolean editMode;
    /**
     * Zero-based index of the shown page. The pager listener sets it, and updateHeader clamps it
     * when pages disappear.
     */
    private int currentPage;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    /**
     * The FragAdapter holds this same list, so changes to it only reach the pager after
     * notifyPagerChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Serves as both the request page size and the slice size in getPageItems, so server pages and
     * pager pages line up one to one.
     */
    public int pageSize = 12;
    public int halfPageSize = pageSize / 2;
    /**
     * Raw results collected across all requested pages, in page order. Only clearData empties it.
     */
    public List<ResVo> resVos = new ArrayList<>();
    /**
     * Selection wrappers for resVos, rebuilt with every flag false after each full load.
     */
    public ArrayList<CollectItem> items = new ArrayList<>();
    private CollectNavigator navigator;

    private LinearLayout playAllLayout, editLayout, clearLayout;
    private TextView playAllText, clearText;
    private TextView selectAllText;
    private RelativeLayout titleLayout;
    private ViewPagerTV viewPager;
    private TextView pageText;
    private ImageView selectAllImage;
    private FragAdapter pagerAdapter;
    private View playAllFocusView;
    private LinearLayout allSelectLayout;
    private View editView, clearView;
    /**
     * Overwritten by each page response, so the last page's totals are the ones used. totalPage
     * sets the fragment count and totalCount caps the slices.
     */
    public int totalPage, totalCount;
    /**
     * Number of items whose selected flag is set. onDeleteClicked sizes its code array by it, so
     * it must match the flags; recountSelection restores that match.
     */
    private int selectedCount;
    /**
     * Set in buildItems to the smaller of resVos.size() and totalCount. Zero means there is
     * nothing to show or delete.
     */
    private int loadedCount;
    private int selectAllImageRes;
    private boolean allSelected;
    public boolean pageScrolling;
    private UserStoreProcess userStoreProcess;
    private BaseDialog deleteDialog;
    /**
     * True from showDeleteDialog until the dialog is dismissed. deleteItems uses it to tell a
     * confirmed call from a first click.
     */
    private boolean dialogShowing;
    /**
     * Codes chosen by the last clear click. The dialog's OK reads this field when pressed, so it
     * sends the latest choice.
     */
    private String[] selectedCodes;
    private boolean hidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Without a container nothing is inflated or bound, and later callbacks find the views
        // unset.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_collect_list, container, false);
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        // Focus goes to play-all first. Then the whole list is fetched again from page 1, so every
        // resume shows the server's current data.
        CommonUtil.requestFocus(playAllLayout);
        reload();
    }

    private void clearData() {
        resVos.clear();
        // items is left as it is here; buildItems replaces it once every page has arrived.
        selectedCount = 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint: ");
        // playAllLayout stays null until onCreateView binds the views, and a Fragment can receive
        // this hint before its view exists.
        if (isVisibleToUser && playAllLayout != null) {
            CommonUtil.requestFocus(playAllLayout);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Logger.log(TAG, "onHiddenChanged: " + this.hidden);
    }

    private void setupViews() {
        resetVisibility();
        initViewPager();
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // A null new focus has nothing to mirror.
                if (newFocus == null) return;
                Logger.log(TAG, "onGlobalFocusChanged: " + newFocus + " ,," + oldFocus);
                // If a RecyclerViewTV itself takes focus, rather than one of its children, focus
                // is sent back to the play-all button.
                if (newFocus instanceof RecyclerViewTV) {
                    CommonUtil.requestFocus(playAllLayout);
                    return;
                }
                // Each header button has its own indicator view, whose selected state follows
                // focus entering or leaving that button. The select-all icon likewise switches
                // between its focused and normal look.
                if (newFocus == allSelectLayout) {
                    updateSelectAllView(true);
                } else if (oldFocus == allSelectLayout) {
                    updateSelectAllView(false);
                }
                if (newFocus == editLayout) {
                    editView.setSelected(true);
                } else if (oldFocus == editLayout) editView.setSelected(false);
                if (newFocus == clearLayout) {
                    clearView.setSelected(true);
                } else if (oldFocus == clearLayout) clearView.setSelected(false);
                if (newFocus == playAllLayout) {
                    playAllFocusView.setSelected(true);
                } else if (oldFocus == playAllLayout) {
                    playAllFocusView.setSelected(false);
                }
            }
        };
        // Registered on the root's view tree, so it sees focus changes across the window,
        // including inside the page fragments. onDestroyView removes it.
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    private void resetVisibility() {
        allSelectLayout.setVisibility(View.GONE);
        playAllLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause: ");
        // Leaving the screen exits edit mode, which also clears every selection.
        if (editMode) toggleEditMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "cancelRequest: ");
        // Cancels the HTTP requests still pending under this context.
        HttpUtils.cancelRequests(context);
    }

    @Override
    public void onDestroyView() {
        // focusListener stays null when onCreateView returned early, so there is then nothing to
        // remove.
        if (focusListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
        super.onDestroyView();
        Logger.log(TAG, "onDestroyView: ");
    }

    // Loads the pages one after another; after the last one the items and pages are rebuilt
    public void loadPage(final int pageNum) {
        // The process object is created once and reused by later page and delete requests.
        if (userStoreProcess == null) userStoreProcess = new UserStoreProcess(context);
        // The next page is requested only from this callback, so requests run one at a time and
        // resVos keeps page order. pageNum is one-based.
        userStoreProcess.getUserStoreResList(1, ConstantCommon.userId, pageNum, pageSize, new ResponseCallback(ResListResponse.class) {
            @Override
            public void onSuccess(Object o) {
                ResListResponse response = (ResListResponse) o;
                handleListResponse(response);
            }

            private void handleListResponse(ResListResponse response) {
                // A non-success code is ignored: nothing is rebuilt and the previous pages stay on
                // screen.
                if (response.getCode() == ConstantCode.code_success) {
                    if (response != null && response.getPb() != null && response.getPb().getDataList() != null && response.getPb().getDataList().size() != 0) {
                        PageBean<ResVo> pb = response.getPb();
                        totalPage = pb.getTotalPage();
                        totalCount = pb.getTotalCount();
                        List<ResVo> dataList = pb.getDataList();
                        resVos.addAll(dataList);
                        // Example with totalPage 3: pages 1 and 2 each request the next page. At
                        // page 3, cur equals totalPage, so items, fragments, pager and header are
                        // rebuilt from all collected results.
                        if (pb.getCur() < totalPage) {
                            loadPage(pageNum + 1);
                        } else {
                            buildItems();
                            updateFragments();
                            notifyPagerChanged();
                            updateHeader();
                        }
                    } else {
                        // Any page with no data, including page 1 of an empty collection, stops
                        // the chain without rebuilding and asks the navigator for position 0.
                        navigator.showFragment(0);
                    }
                }
            }
        }, false);
    }

    private void buildItems() {
        items.clear();
        // Example: 25 buffered results with totalCount 24 give loadedCount 24, so only 24 items
        // are built.
        loadedCount = resVos.size();
        if (loadedCount >= totalCount) loadedCount = this.totalCount;
        for (int i = 0; i < loadedCount; i++) {
            ResVo resVo = resVos.get(i);
            CollectItem item = new CollectItem();
            // Every reload starts with nothing selected.
            item.selected = false;
            item.resVo = resVo;
            items.add(item);
        }
    }

    public void deleteItems(final String[] codes) {
        // An empty array, as in edit mode with nothing selected or nothing loaded, only shows a
        // hint toast.
        if (codes.length == 0) {
            ToastUtil.show(context, getResources().getString(com.brivetor.common.R.string.please_select_opt_date), getResources().getColor(com.brivetor.common.R.color.deepskyblue));
            return;
        }
        // Outside edit mode, the first call only opens the confirm dialog. Its OK calls back here
        // while dialogShowing is still true, which sends the request. In edit mode the delete goes
        // out at once. This path needs dialogShowing to still be set when onOK runs.
        if (!dialogShowing && !editMode) {
            showDeleteDialog();
            return;
        }
        if (userStoreProcess == null) userStoreProcess = new UserStoreProcess(context);
        userStoreProcess.delUserStore(codes, 1, ConstantCommon.userId, new ResponseCallback(PlayHisDelResponse.class) {
            @Override
            public void onSuccess(Object o) {
                handleDelResponse((PlayHisDelResponse) o);
            }

            private void handleDelResponse(PlayHisDelResponse response) {
                if (response.getCode() == ConstantCode.code_success) {
                    // Leaving edit mode clears all selections. The reload then fetches the
                    // remaining list from page 1.
                    if (editMode) toggleEditMode();
                    refreshSelection();
                    reload();
                }
            }
        }, false);
    }

    private void reload() {
        // resVos must be emptied first because loadPage only appends to it.
        clearData();
        loadPage(1);
    }

    private void refreshSelection() {
        recountSelection();
    }

    private void updateHeader() {
        Logger.log(TAG, "updateViewUI: ");
        playAllText.setText(getResources().getString(com.brivetor.common.R.string.play_all, "" + totalCount));
        // Pages can shrink after a delete, and if the shown page no longer exists the pager jumps
        // to the last one. Example: viewing index 2 of 3 pages, a delete down to 2 pages clamps
        // currentPage to 1.
        if (currentPage >= fragments.size()) {
            currentPage = fragments.size() - 1;
            viewPager.setCurrentItem(currentPage);
        }
        // Shown one-based, so index 1 of 2 pages reads 2 / 2.
        pageText.setText(currentPage + 1 + " / " + totalPage);
    }

    private void notifyPagerChanged() {
        Logger.log(TAG, "notifyViewPager: ");
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {
        playAllLayout = view.findViewById(R.id.ll_play_all);
        editLayout = view.findViewById(R.id.ll_edit);
        clearLayout = view.findViewById(R.id.ll_clear);
        viewPager = (ViewPagerTV) view.findViewById(R.id.view_pager);
        pageText = view.findViewById(R.id.text_view_page);
        clearText = view.findViewById(R.id.text_view_clear);
        selectAllImage = view.findViewById(R.id.image_view_select_all);
        playAllLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);

        playAllFocusView = view.findViewById(R.id.view_play_all);
        playAllText = view.findViewById(R.id.text_view_play_all);
        selectAllText = view.findViewById(R.id.text_view_select_all);

        allSelectLayout = view.findViewById(R.id.ll_all_select);
        editView = view.findViewById(R.id.view_edit);
        clearView = view.findViewById(R.id.view_clear);

        titleLayout = view.findViewById(R.id.ll_title);
    }

    private void initViewPager() {
        Logger.log(TAG, "initViewPager: ");
        // The adapter wraps the fragments field itself, so later edits to that list need
        // notifyPagerChanged.
        pagerAdapter = new FragAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // On a new instance fragments is still empty here, so the limit passed is 0, which
        // ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes, so updateHeader and page-only selection
                // use the right index.
                currentPage = position;
                pageText.setText(position + 1 + "/" + totalPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When a page change settles, the select-all icon is redrawn unfocused.
                    // pageScrolling is true only while the pager is settling.
                    case ViewPager.SCROLL_STATE_IDLE:
                        pageScrolling = false;
                        updateSelectAllView(false);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        pageScrolling = true;
                        break;
                }
            }
        });
    }

    private void updateFragments() {
        Logger.log(TAG, "setFragmentsList: " + totalPage + "fragments " + fragments.size());
        // Existing fragments are kept only when pages must be dropped: the extra ones are cut from
        // the end and the rest get fresh slices. In every other case all page fragments are
        // created anew. Example: 3 pages shrinking to 2 keeps two fragments, while 2 pages staying
        // at 2 builds two new ones.
        if (fragments.size() > 0 && fragments.size() > totalPage) {
            removeExtraFragments();
            int i = 0;
            for (Fragment fragment : fragments) {
                // i is the one-based page number that getPageItems expects.
                i++;
                if (fragment instanceof CollectItemFragment) {
                    CollectItemFragment itemFragment = (CollectItemFragment) fragment;
                    ArrayList<CollectItem> list = getPageItems(i);
                    itemFragment.setDataList(list);
                    itemFragment.scheduleNotifyRefresh();
                }
            }
            return;
        }
        createFragments();
    }

    private void createFragments() {
        fragments.clear();
        // With nothing loaded, no pages are built and the pager is left empty.
        if (resVos == null || loadedCount == 0) {
            return;
        }
        for (int i = 1; i <= totalPage; i++) {
            CollectItemFragment fragment = new CollectItemFragment();
            Bundle bundle = new Bundle();
            // Each page fragment receives its one-based page number under CURRENT_CUR_KEY.
            bundle.putInt(CURRENT_CUR_KEY, i);
            fragment.setArguments(bundle);
            fragment.setSelectListener(this);
            ArrayList<CollectItem> list = getPageItems(i);
            fragment.setDataList(list);
            fragments.add(fragment);
        }
    }

    public ArrayList<CollectItem> getPageItems(int cur) {
        // Example with pageSize 12 and totalCount 20: cur 2 gives start 12 and end 24, capped to
        // 20, which is the last eight items.
        int startIndex = (cur - 1) * pageSize;
        int endIndex = cur * pageSize;
        if (endIndex > totalCount) {
            endIndex = totalCount;
        }
        // The new list holds the same CollectItem objects as items, so flags changed through items
        // are on the objects in each slice.
        return new ArrayList<>(items.subList(startIndex, endIndex));
    }

    private void removeExtraFragments() {
        // Drops from the end so the remaining fragments keep their page positions.
        while (fragments.size() > totalPage) {
            int index = fragments.size() - 1;
            fragments.remove(index);
        }
    }

    private void updateSelectAllView(boolean focused) {
        // There are three looks. When everything is selected, the highlight icon and the
        // unselect-all text show. Otherwise the icon depends on whether select-all has focus.
        if (allSelected) {
            selectAllText.setText(getResources().getString(R.string.all_select_no));
            selectAllImageRes = R.drawable.button_mylike_select_highlight;
        } else {
            selectAllText.setText(getResources().getString(R.string.all_select));
            if (focused) {
                selectAllImageRes = R.drawable.button_mylike_select_xuanzhong;
            } else {
                selectAllImageRes = R.drawable.button_mylike_select_normal;
            }
        }
        selectAllImage.setImageResource(selectAllImageRes);
    }

    private void toggleSelectAll() {
        Logger.log(TAG, "selectAll: ");
        // recountSelection below recomputes selectedCount from the flags once they are applied.
        allSelected = !allSelected;
        selectedCount = 0;
        if (allSelected) {
            selectedCount = items.size();
        }
        updateSelectAllView(true);
        // Passing true applies the new state to every item and every page fragment, not only the
        // current page.
        selectAllItems(true);
        recountSelection();
        updateClearText();
    }

    // all == false only touches the items of the current page
    private void selectAllItems(boolean all) {
        int itemSize = items.size();
        int toIndex = itemSize;
        if (!all) {
            for (int i = 0; i < toIndex; i++) {
                // Example: currentPage 1 with pageSize 12 covers indices 12 through 23.
                int rangeStart = currentPage * pageSize;
                int rangeEnd = (currentPage + 1) * pageSize;
                if (i >= rangeStart && i < rangeEnd) items.get(i).selected = allSelected;
            }
            // Needs a page fragment at currentPage; fragments.get throws otherwise.
            CollectItemFragment fragment = (CollectItemFragment) fragments.get(currentPage);
            fragment.setAllSelect(allSelected);
        } else {
            for (int i = 0; i < itemSize; i++) {
                items.get(i).selected = allSelected;
            }
            for (int j = 0; j < fragments.size(); j++) {
                CollectItemFragment fragment = (CollectItemFragment) fragments.get(j);
                fragment.setAllSelect(allSelected);
            }
        }
    }

    private void toggleEditMode() {
        // Only the header and selection state change here. refreshAllFragments at the end asks
        // every page to refresh for the new mode.
        editMode = !editMode;
        if (editMode) {
            editLayout.setVisibility(View.GONE);
            playAllLayout.setVisibility(View.GONE);
            allSelectLayout.setVisibility(View.VISIBLE);
            allSelectLayout.setOnClickListener(clickListener);
            // Edit mode hides edit and play-all, so left and right focus is rewired to pair
            // select-all with clear.
            allSelectLayout.setNextFocusRightId(R.id.ll_clear);
            clearLayout.setNextFocusLeftId(R.id.ll_all_select);
            CommonUtil.requestFocus(allSelectLayout);
        } else {
            // Leaving edit mode restores the play-all, edit, clear focus chain and drops every
            // selection.
            playAllLayout.setVisibility(View.VISIBLE);
            playAllLayout.setOnClickListener(clickListener);
            allSelectLayout.setVisibility(View.GONE);
            editLayout.setNextFocusLeftId(R.id.ll_play_all);
            editLayout.setVisibility(View.VISIBLE);
            playAllLayout.setOnClickListener(clickListener);
            clearLayout.setNextFocusLeftId(R.id.ll_edit);
            playAllLayout.setNextFocusRightId(R.id.ll_edit);
            CommonUtil.requestFocus(playAllLayout);
            clearSelection();
            selectedCount = 0;
        }
        updateSelectAllView(false);
        updateClearText();
        refreshAllFragments();
    }

    private void clearSelection() {
        allSelected = false;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        for (int i = 0; i < fragments.size(); i++) {
            CollectItemFragment fragment = (CollectItemFragment) fragments.get(i);
            fragment.setAllSelect(false);
        }
    }

    private void refreshAllFragments() {
        Logger.log(TAG, "refreshAllFragments: " + fragments.size());
        for (int i = 0; i < fragments.size(); i++) {
            CollectItemFragment fragment = (CollectItemFragment) fragments.get(i);
            fragment.scheduleNotifyRefresh();
        }
    }

    private void updateClearText() {
        if (editMode) {
            // In edit mode the button deletes the selection and shows its count in brackets.
            // Otherwise it clears everything.
            clearText.setText(getResources().getString(R.string.delete) + "(" + selectedCount + ")");
        } else {
            clearText.setText(getResources().getString(R.string.clear));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log(TAG, "onClick: " + v);
            // Play-all opens the video activity with a bundle naming collect as the source, type
            // plist and resType 1.
            if (v == playAllLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("value", "collect");
                bundle.putString("type", "plist");
                bundle.putBoolean("typeIsPoint", false);
                bundle.putInt("resType", 1);
                baseActivity.router.open(ActionConstant.action_VideoActivity, bundle);
            } else if (v == editLayout) {
                toggleEditMode();
            } else if (v == clearLayout) {
                onDeleteClicked();
            } else if (v == allSelectLayout) {
                toggleSelectAll();
            } else if (v == editLayout) {
                baseActivity.router.openPage(1);
            }
        }
    };

    private void onDeleteClicked() {
        if (editMode) {
            // Codes are written in items order into an array sized by selectedCount. This relies
            // on selectedCount equalling the number of set flags, which toggleItem and
            // toggleSelectAll keep by recounting.
            selectedCodes = new String[selectedCount];
            int toIndex = items.size();
            int j = 0;
            for (int i = 0; i < toIndex; i++) {
                if (items.get(i).selected) {
                    ResVo resVo = items.get(i).resVo;
                    selectedCodes[j] = resVo.getCode();
                    j++;
                }
            }
        } else {
            // Outside edit mode, clear targets every loaded item.
            collectAllCodes();
        }
        // Goes through the dialog gate in deleteItems unless edit mode is on.
        deleteItems(selectedCodes);
    }

    private void showDeleteDialog() {
        // Built once and reused. Its OK reads selectedCodes at the moment it is pressed.
        if (deleteDialog == null) {
            deleteDialog = new BaseDialog(context, R.style.BaseDialog);
            deleteDialog.setLeftButton(getResources().getString(R.string.affirm_del));
            deleteDialog.setRightButton(getResources().getString(R.string.affirm_cecal));
            deleteDialog.setTitleMsg(getResources().getString(R.string.title_affirm_hint) + "收藏歌曲列表");
            deleteDialog.setListener(new BaseDialog.OnClickListener() {
                @Override
                public void onOK() {
                    deleteItems(selectedCodes);
                }

                @Override
                public void onCancel() {
                }
            });
            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the flag on dismiss makes the next clear click ask for confirmation
                    // again.
                    dialogShowing = false;
                }
            });
        }
        deleteDialog.show();
        dialogShowing = true;
    }

    private void collectAllCodes() {
        // Sized by loadedCount, so with nothing loaded the array is empty and deleteItems shows
        // the hint.
        selectedCodes = new String[loadedCount];
        if (resVos == null || loadedCount == 0) return;
        for (int i = 0; i < loadedCount; i++) {
            ResVo resVo = resVos.get(i);
            selectedCodes[i] = resVo.getCode();
        }
    }

    @Override
    public void onItemChanged(CollectItem item) {
        Logger.log(TAG, "update: ");

    }

    @Override
    public void toggleItem(int position) {
        Logger.log(TAG, "update: ");
        items.get(position).selected = !items.get(position).selected;
        recountSelection();
        updateClearText();
    }

    private void recountSelection() {
        selectedCount = 0;
        int itemsSize = items.size();
        for (int i = 0; i < itemsSize; i++) {
            if (items.get(i).selected) selectedCount++;
        }
        // With no items, allSelected and the icon are left unchanged.
        if (itemsSize > 0) {
            if (selectedCount == itemsSize) {
                // allSelected is true only when every item is selected, so deselecting one item
                // turns the header back to select-all.
                allSelected = true;
                updateSelectAllView(false);
            } else {
                allSelected = false;
                updateSelectAllView(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back only leaves edit mode and consumes the key. Otherwise BaseFragment
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                toggleEditMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setNavigator(CollectNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Detaches the host set by setNavigator.
     */
    public void clearNavigator() {
        this.navigator = null;
    }

}
