/*
 * Hosts two child fragments stacked in one frame: a recommend fragment at index 0 and
 * HistoryListFragment at index 1, with each index matching the argument of showFragment. Each
 * onResume creates fresh instances, adds both, wires the list's page-switch callback to this
 * fragment and shows the list. Each onPause unhooks that callback and removes both children again.
 * The list calls showFragment(0) when it finds no history, which shows the recommend fragment
 * instead.
 */
package com.brivetor.lib_collect_history.ui.fragment.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetor.util.Logger;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.lib_collect_history.R;
import com.brivetor.lib_collect_history.listener.CollectNavigator;
import com.brivetor.lib_collect_history.ui.fragment.RecommendFragment;

import java.util.ArrayList;

public class HistoryRootFragment extends BaseFragment implements View.OnClickListener, CollectNavigator {

    public static final String TAG = "HistoryRootFragment";
    private ImageView searchView;
    private ImageView personalView;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private RecommendFragment recommendFragment;
    private HistoryListFragment historyFragment;


    public HistoryRootFragment() {
    }

    public void setup() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated; it is
        // removed from container before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_root, container, false);
        } else {
            container.removeView(rootView);
        }
        bindViews(rootView);
        setup();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        // Fresh child instances are created and added on every resume, and showFragment(1) then
        // brings the history list forward.
        initFragments();
        showFragment(1);
        // The top icons take focus only while this fragment is resumed.
        personalView.setFocusable(true);
        searchView.setFocusable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        personalView.setFocusable(false);
        searchView.setFocusable(false);
        // Unhooks the list's callback, then removes the two children that initFragments added, so
        // the next onResume starts from new instances.
        historyFragment.clearPageSwitchListener();
        Fragment fragment1 = fragments.remove(0);
        Fragment fragment2 = fragments.remove(0);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.remove(fragment1);
        beginTransaction.remove(fragment2);
        beginTransaction.commit();
    }

    private void initFragments() {
        fragmentManager = getChildFragmentManager();

        fragments = new ArrayList<Fragment>();
        recommendFragment = RecommendFragment.newInstance(ConstantCommon.delRecommendPageId, "history");
        historyFragment = new HistoryListFragment();

        fragments.add(recommendFragment);
        fragments.add(historyFragment);

        historyFragment.setPageSwitchListener(this);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(R.id.frame_layout, recommendFragment, RecommendFragment.TAG);
        beginTransaction.add(R.id.frame_layout, historyFragment, HistoryListFragment.TAG);
        beginTransaction.commit();
    }

    /**
     * Hides every child in one transaction, skipping null entries.
     */
    public void hideAllFragments() {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment == null) continue;
            beginTransaction.hide(fragment);
        }
        beginTransaction.commit();
    }


    @Override
    public void showFragment(int index) {
        Logger.log(TAG, "showFragment: " + index);
        hideAllFragments();
        Fragment fragment = fragments.get(index);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        historyFragment.clearPageSwitchListener();
    }

    private void bindViews(View v) {

        searchView = (ImageView) v.findViewById(R.id.image_view_search);
        searchView.setOnClickListener(this);

        personalView = (ImageView) v.findViewById(R.id.image_view_personal);
        personalView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick: " + v);
        if (v == searchView) {
            baseActivity.navigator.openPage(1);
        }
    }

}
