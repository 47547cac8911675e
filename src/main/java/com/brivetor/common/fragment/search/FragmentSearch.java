/*
 * Builds the search screen from child fragments: FragmentKeyboard goes in the left frame, and
 * FragmentRecommend and FragmentSearchResult are both added once to the right frame. Both
 * right-hand fragments are registered as text listeners on the keyboard, so each receives every
 * text change whether or not it is visible. Only one is shown at a time: showFragment hides every
 * entry in fragments and then shows the one at the given index. initData starts on index 1, the
 * search results.
 */
package com.brivetor.common.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;

import java.util.ArrayList;

public class FragmentSearch extends BaseFragment {
    public static final String TAG = "FragmentSearch";
    private View rootView;
    private FragmentKeyboard keyboardFragment;

    private FragmentManager fragmentManager;

    /**
     * The insertion order sets the indexes used by showFragment: 0 is FragmentRecommend and 1 is
     * FragmentSearchResult.
     */
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews and initData run only when rootView is first inflated, so the child fragments
        // are added once and are not duplicated when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search, container,
                    false);
            initViews(rootView);
            initData();
        } else {
            container.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {

    }

    @Override
    public void initData() {
        initFragments();
        showFragment(1);
    }

    private void initFragments() {
        // 左边大键盘
        fragmentManager = this.getChildFragmentManager();
        keyboardFragment = new FragmentKeyboard();
        // The child fragment manager ties these fragments to this fragment, so they are not
        // managed by the activity.
        fragmentManager.beginTransaction().add(R.id.frame_layout_left, keyboardFragment, FragmentKeyboard.TAG).commit();
        // 添加切换的Fragment，文本改变后收到onTextChanged2回调
        // 两个fragment会一起添加，用show/hide切换显示
        fragments = new ArrayList<>();
        FragmentRecommend recommendFragment = new FragmentRecommend();
        FragmentSearchResult searchResultFragment = new FragmentSearchResult();
        fragments.add(recommendFragment);
        fragments.add(searchResultFragment);
        keyboardFragment.addTextListener(recommendFragment);

        keyboardFragment.addTextListener(searchResultFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout_right, recommendFragment, "FragmentRecommend");
        // Both fragments share frame_layout_right and are added in one transaction; showFragment
        // decides which one is visible.
        transaction.add(R.id.frame_layout_right, searchResultFragment, "FragmentSearchResult");
        transaction.commit();
    }

    public void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * @param index 要显示的Fragment的下标
     */
    public void showFragment(int index) {
        // Hiding and showing are committed as two separate transactions. An index outside 0..1
        // makes fragments.get throw after the hide has already been committed.
        hideAllFragments();
        Fragment fragment = fragments.get(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }

}
