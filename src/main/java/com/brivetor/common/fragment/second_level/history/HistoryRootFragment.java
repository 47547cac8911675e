/*
 * Hosts a recommendation page and the play-history list in one frame and shows one of them at a
 * time. Children are looked up by tag in the child fragment manager and created only when missing,
 * then kept in a fixed order, recommendation at index 0 and history at 1, which showFragment's
 * index refers to. Each resume shows the history list, and the list itself calls showFragment(0)
 * through FragmentSwitchListener when its history is empty. The search icon opens a search screen
 * and gets a D-pad down target that depends on the shown page.
 */
package com.brivetor.common.fragment.second_level.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.activity.PointSearchActivity;
import com.brivetor.common.activity.SearchActivity;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.constant.TestCommon;
import com.brivetor.common.fragment.second_level.FragmentSwitchListener;
import com.brivetor.common.fragment.second_level.RecommendFragment;

import java.util.ArrayList;

public class HistoryRootFragment extends BaseFragment implements View.OnClickListener, FragmentSwitchListener {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private RecommendFragment recommendFragment;
    private ImageView searchImage;
    private ImageView personalImage;
    private HistoryListFragment listFragment;
    public static final String TAG = "HistoryRootFragment";
    private View emptyViewA;
    private View emptyViewB;
    ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a root view is kept from an earlier call, it is removed from container before being
        // returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_root, container, false);
        } else {
            container.removeView(rootView);
        }
        // Views and children are set up again on every call, including for a kept root view.
        bindViews(rootView);
        initFragments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        // Each resume starts on the history list.
        showFragment(1);
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
    }

    public void initFragments() {
        addFragments();
    }

    private void addFragments() {
        fragmentManager = getChildFragmentManager();
        fragments = new ArrayList<>();
        // Reusing children found by tag keeps a restored fragment manager from holding two copies
        // of each page.
        recommendFragment = (RecommendFragment) fragmentManager.findFragmentByTag(RecommendFragment.TAG);
        listFragment = (HistoryListFragment) fragmentManager.findFragmentByTag(HistoryListFragment.TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (recommendFragment == null) {
            recommendFragment = RecommendFragment.newInstance(ConstantCommon.delRecommendPageId, "history");
            transaction.add(R.id.frame_layout, recommendFragment, RecommendFragment.TAG);
        }
        if (listFragment == null) {
            listFragment = new HistoryListFragment();
            transaction.add(R.id.frame_layout, listFragment, HistoryListFragment.TAG);
        }
        // This order fixes the indexes that showFragment uses.
        fragments.add(recommendFragment);
        fragments.add(listFragment);

        // Registered on every call so the list reports to this instance.
        listFragment.setCallback(this);
        transaction.commit();
    }

    public void hideAllFragments() {
        // Hiding runs in its own committed transaction, before showFragment commits the show.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void showFragment(int index) {
        Logger.log(TAG, "showFragment: " + index);
        hideAllFragments();
        Fragment fragment = fragments.get(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
        updateSearchFocus(index);
    }

    /**
     * Points D-pad down from the search icon at a different view for each page; any other index
     * leaves the target unchanged.
     */
    private void updateSearchFocus(int index) {
        if (searchImage != null) {
            if (index == 0) {
                searchImage.setNextFocusDownId(R.id.ll_video_exit_menu);
            } else if (index == 1) {
                searchImage.setNextFocusDownId(R.id.rl_item_recycle_resource);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // listFragment is set in onCreateView, so this relies on a view having been created.
        listFragment.clearCallback();
    }

    private void bindViews(View view) {
        searchImage = ((ImageView) view.findViewById(R.id.image_view_search));
        searchImage.setOnClickListener(this);
        personalImage = ((ImageView) view.findViewById(R.id.image_view_personal));
        personalImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Logger.log(TAG, "onClick: " + view);
        // The search icon opens SearchActivity with mediaType 1 when the TestCommon flag is on,
        // and PointSearchActivity otherwise.
        if (view == searchImage) {
            if (TestCommon.IsOpenSearchActivity) {
                Bundle bundle = new Bundle();
                bundle.putInt("mediaType", 1);
                host.navigator.openActivity(SearchActivity.class, bundle);
            } else {
                host.navigator.openActivity(PointSearchActivity.class, null);
            }
        }
    }
}
