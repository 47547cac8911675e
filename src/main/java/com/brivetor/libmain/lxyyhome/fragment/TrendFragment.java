/*
 * Shows a list page through a HomeAdapter whose content comes from a TrendPresenter, which calls
 * back showPage, showMvList, showCachedPage and showError. Loading starts only once the view
 * exists and the fragment is visible, whichever happens last, and repeats on later visibility
 * while no cached page has been shown or the adapter has no focus view. Back and tab refresh both
 * return the grid to its first position.
 */
package com.brivetor.libmain.lxyyhome.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.iptv.msg.res.page.PageResponse;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.libmain.R;
import com.brivetor.libmain.entity.response.MvListResponse;
import com.brivetor.libmain.lxyyhome.HomeActivity_lxyy;
import com.brivetor.libmain.lxyyhome.adapter.HomeAdapter;
import com.brivetor.libmain.lxyyhome.callback.LxyyViewCallback;
import com.brivetor.libmain.lxyyhome.presenter.TrendPresenter;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

/**
 * 首页 - 流行趋势。
 */
public class TrendFragment extends BaseFragment implements HomeAdapter.Callback, LxyyViewCallback {
    public static final String TAG = "TrendFragment";
    protected boolean userVisible;
    private PrisazoVerticalGridView gridView;
    private HomeAdapter adapter;
    private boolean viewCreated2;
    private TrendPresenter presenter;
    private boolean pageLoaded = false;

    public static TrendFragment newInstance() {
        return new TrendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no container the fragment gets no view, so the created flag stays unset and no load
        // runs.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        bindGridView(rootView);
        setupView();

        // The flag is set before loadPages so a fragment that is already visible starts loading
        // here.
        viewCreated2 = true;
        loadPages();
        return rootView;
    }

    private void setupView() {
        setupAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshOnShow runs before userVisible is updated; the load itself waits for onVisible
        // below.
        if (isVisibleToUser) {
            refreshOnShow();
        }

        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onHidden();
        }
    }

    protected void onVisible() {
        loadPages();
    }

    protected void onHidden() {
    }

    protected void loadPages() {
        if (viewCreated2 && userVisible) {
            // pageLoaded turns true only through showCachedPage and is cleared by showError and
            // onDestroyView. Example: after showError, the next time the fragment becomes visible
            // loadAllPages runs again.
            if (!pageLoaded || adapter.getFocusView() == null) {
                // One presenter is kept and reused for every reload.
                if (presenter == null)
                    presenter = new TrendPresenter(this);

                presenter.loadAllPages(activity);
            }
        }
    }

    public void refreshOnShow() {
        if (resumed) {
            // Acts only after the fragment has resumed and while the activity's tab bar does not
            // hold focus.
            if (!HomeActivity_lxyy.tabFocused) {
                onAction();
            }
        }
    }

    @Override
    public void showPage(PageResponse page) {
        adapter.setTopPage(page);
    }

    @Override
    public void showMvList(MvListResponse mvList, String tagId, String tagName) {
        adapter.setMvData(mvList, tagId, tagName);
    }

    @Override
    public void showCachedPage(PageResponse cachedPage) {
        adapter.setSecondPage(cachedPage);
        // Only the cached page marks the page as loaded; showPage does not.
        pageLoaded = true;
    }

    @Override
    public void showError(String errCode) {
        pageLoaded = false;
    }

    private void setupAdapter() {
        // The cast requires the layout's recycler_view to use PrisazoGridLayoutManager.
        PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) gridView.getLayoutManager();
        layoutManager.setFocusOutAllowed(true, true);
        adapter = new HomeAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onAction() {
        if (gridView != null) {
            // Scrolls back to position 0 before asking the adapter to focus its first item.
            gridView.getLayoutManager().smoothScrollToPosition(null, null, 0);
            adapter.requestFirstFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && gridView != null) {
                int index = gridView.getSelectedPosition();
                // Back on any row after the first returns to the top and consumes the key; on row
                // 0 the key passes to the superclass.
                if (index >= 1) {
                    onAction();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (gridView != null) {
            // Child views are removed only when a layout manager is attached.
            if (gridView.getLayoutManager() != null)
                gridView.removeAllViews();
        }

        if (presenter != null) {
            presenter.dispose();
        }
        // Reset so the next created view loads its pages again.
        pageLoaded = false;
    }

    private void bindGridView(View rootView) {
        gridView = rootView.findViewById(R.id.recycler_view);
    }
}
