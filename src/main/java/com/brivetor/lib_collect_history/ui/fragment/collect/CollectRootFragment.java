/*
 * Hosts a recommendation fragment at index 0 and a CollectListFragment at index 1 in one frame,
 * showing one at a time. Both are created and added on every resume, with the list shown, and
 * removed again on pause, so each visit starts with new instances. The list fragment gets this
 * host as its CollectNavigator and calls showFragment(0) when it has no data, which switches to
 * recommendations. The search image opens router page 1.
 */
package com.brivetor.lib_collect_history.ui.fragment.collect;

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

public class CollectRootFragment extends BaseFragment implements View.OnClickListener, CollectNavigator {
    public static final String TAG = "CollectRootFragment";
    private ImageView searchImage, personalImage;

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private RecommendFragment recommendFragment;
    private CollectListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An inflated view is kept across view recreation and reused instead of being inflated
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_root, container, false);
        } else {
            container.removeView(rootView);
        }
        bindViews(rootView);
        reset();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        initFragments();
        // Index 1 is the list fragment, which then loads its data in its own onResume.
        showFragment(1);
        // The header images can take focus only while this fragment is resumed.
        personalImage.setFocusable(true);
        searchImage.setFocusable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        personalImage.setFocusable(false);
        searchImage.setFocusable(false);

        // Removing index 0 twice takes the recommendation first, then the list fragment, which has
        // shifted to index 0.
        Fragment recommend = fragments.remove(0);
        Fragment recordFragment = fragments.remove(0);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(recommend);
        transaction.remove(recordFragment);
        transaction.commit();
    }

    private void initFragments() {
        fragmentManager = getChildFragmentManager();
        fragments = new ArrayList<>();
        recommendFragment = RecommendFragment.newInstance(ConstantCommon.delRecommendPageId, "collect");
        listFragment = new CollectListFragment();
        fragments.add(recommendFragment);
        fragments.add(listFragment);

        // Set before the transaction is committed, so the list can report an empty result to this
        // host.
        listFragment.setNavigator(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout, recommendFragment, RecommendFragment.TAG);
        transaction.add(R.id.frame_layout, listFragment, CollectListFragment.TAG);
        transaction.commit();
    }

    public void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    @Override
    public void showFragment(int position) {
        Logger.log(TAG, "showFragment: " + position);
        // Hiding and showing are committed as two transactions, in that order. Positions follow
        // initFragments: 0 is the recommendation and 1 is the list.
        hideAllFragments();
        Fragment fragment = fragments.get(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this host from the list fragment once the view is gone.
        listFragment.clearNavigator();
    }

    private void bindViews(View view) {
        searchImage = (ImageView) view.findViewById(R.id.image_view_search);
        searchImage.setOnClickListener(this);
        personalImage = (ImageView) view.findViewById(R.id.image_view_personal);
        personalImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick: " + v);
        // The personal image is registered too, but has no branch here, so its clicks do nothing.
        if (v == searchImage) {
            baseActivity.router.openPage(1);
        }
    }

    public void reset() {
    }
}
