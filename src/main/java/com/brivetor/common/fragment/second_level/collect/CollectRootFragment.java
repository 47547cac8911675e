/*
 * Hosts two child fragments in one frame layout, a RecommendFragment at index 0 and a
 * CollectListFragment at index 1, and shows one at a time. It acts as the list's
 * FragmentSwitchListener, so the list can switch to the recommendation when it finds nothing,
 * while each resume switches back to the list. A global focus listener, attached only between
 * onResume and onPause, records the last old and new focus views. The search icon opens one of two
 * search screens, chosen by a TestCommon flag.
 */
package com.brivetor.common.fragment.second_level.collect;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.brivetor.common.fragment.second_level.RecommendFragment;
import com.brivetor.common.fragment.second_level.FragmentSwitchListener;

import java.util.ArrayList;

public class CollectRootFragment extends BaseFragment implements View.OnClickListener, FragmentSwitchListener {

    public static final String TAG = "CollectRootFragment";
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private RecommendFragment recommendFragment;
    private CollectListFragment listFragment;
    private ImageView searchImage;
    private ImageView personalImage;
    private View oldFocus, newFocus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused; on later calls it is detached from the
        // container before being returned again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_collect_root, container , false);
        }else {
            container.removeView(rootView);
        }
        // Views and child fragments are set up on every view creation, relying on the tag lookup
        // to avoid adding duplicates.
        bindViews(rootView);
        initFragments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume: ");
        // The list is shown on every resume, even if the recommendation was showing before.
        showFragment(1);
        if (rootView != null){
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView != null){
            rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
    }

    public void initFragments(){
        setupFragments();
    }

    private void setupFragments(){
        fragmentManager = getChildFragmentManager();
        fragments = new ArrayList<>();
        // Existing children are found by tag first, so a re-created view reuses them and the
        // transaction only adds the missing ones.
        Fragment found = fragmentManager.findFragmentByTag(RecommendFragment.TAG);
        recommendFragment = found instanceof RecommendFragment ? (RecommendFragment) found
                : RecommendFragment.newInstance(ConstantCommon.delRecommendPageId, "collect");
        found = fragmentManager.findFragmentByTag(CollectListFragment.TAG);
        listFragment = found instanceof CollectListFragment ? (CollectListFragment) found : new CollectListFragment();
        fragments.add(recommendFragment);
        fragments.add(listFragment);
        listFragment.setParentCallback(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!recommendFragment.isAdded()){
            transaction.add(R.id.frame_layout, recommendFragment, RecommendFragment.TAG);
        }
        if (!listFragment.isAdded()){
            transaction.add(R.id.frame_layout, listFragment, CollectListFragment.TAG);
        }
        transaction.commit();
    }

    public void hideAllFragments(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments){
            if (fragment != null){
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void showFragment(int pageState) {
        Logger.log(TAG, "showFragment: " + pageState);
        // All children are hidden in one transaction and the target is shown in a second, so only
        // the target stays visible.
        hideAllFragments();
        // pageState indexes fragments: 0 for the recommendation, 1 for the list; any other value
        // makes get throw.
        Fragment targetFragment = fragments.get(pageState);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(targetFragment);
        transaction.commit();
        updateNextFocus(pageState);
    }

    private void updateNextFocus(int pageState){
        if (searchImage != null){
            // Down from the search icon moves to a view inside whichever child is shown.
            if (pageState == 0){
                searchImage.setNextFocusDownId(R.id.ll_video_exit_menu);
            }else if (pageState == 1){
                searchImage.setNextFocusDownId(R.id.rl_item_recycle_resource);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback makes the list drop any late load response instead of calling back
        // into this fragment.
        listFragment.clearParentCallback();
    }

    private void bindViews(View view) {
        searchImage = (ImageView) view.findViewById(R.id.image_view_search);
        searchImage.setOnClickListener(this);
        personalImage = (ImageView) view.findViewById(R.id.image_view_personal);
        personalImage.setOnClickListener(this);
    }

    ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (newFocus != null) {
                Logger.log(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + " ,,oldFocus = " + oldFocus);
                CollectRootFragment.this.oldFocus = oldFocus;
                CollectRootFragment.this.newFocus = newFocus;
            }
        }
    };


    @Override
    public void onClick(View v) {
        Logger.log(TAG, "onClick: " + v);
        if (v == searchImage){
            // The TestCommon flag chooses SearchActivity with mediaType 1, or PointSearchActivity
            // otherwise.
            if (TestCommon.IsOpenSearchActivity) {
                Bundle bundle = new Bundle();
                bundle.putInt("mediaType", 1);
                baseActivity.pageRouter.open(SearchActivity.class, bundle);
            }else {
                baseActivity.pageRouter.open(PointSearchActivity.class, null);
            }
        }
    }

}
