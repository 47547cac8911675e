/*
 * Hosts a search screen with a keyboard fragment on the left and, on the right, either a
 * recommendation fragment or a search result fragment. Keyboard input goes to the result fragment,
 * which calls back onLoadFinished to choose which right-hand child is shown and where RIGHT from
 * the keyboard buttons leads. A global focus listener records the most recently focused view and
 * points the first result's LEFT back to the view that focus came from. init must run
 * setupFragments before showFragment, because the fragment list is built there.
 */
package com.brivetor.common.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brivetor.util.Logger;
import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.listener.LoadingListener;

import java.util.ArrayList;

/**
 * 搜索，左右键切换
 */
public class SearchFragment extends BaseFragment implements LoadingListener {
    public static final String TAG = "SearchFragment";
    private View rootView;

    private FragmentManager manager;

    private KeyboardFragment keyboardFragment;
    private ArrayList<Fragment> fragments;

    private FragmentRecommend fragmentRecommend;
    private FragmentSearchResult fragmentSearchResult;

    /**
     * Chooses where RIGHT goes from the keyboard buttons: the root item when true, the first
     * search result when false. onLoadFinished updates it.
     */
    private boolean isFocusFromRoot = true;

    /**
     * 当前获得焦点的View
     */
    private View lastKeyboardFocus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An inflated view is kept and reused; on a repeat call it is first removed from the
        // passed container before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search, container, false);
        } else {
            container.removeView(rootView);
        }
        init();
        return rootView;
    }

    /**
     * Id of the view that focus came from when it entered the first search result, used as that
     * item's LEFT target; 0 means no source is stored.
     */
    private int lastClickFocus;

    public void init() {
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                lastKeyboardFocus = newFocus;
                if (newFocus != null) {
                    Logger.info(TAG, "onGlobalFocusChanged: newFocus = " + newFocus + ",,oldFocus = " + oldFocus);
                    int newId = newFocus.getId();
                    int oldId = 0;
                    if (oldFocus != null) {
                        oldId = oldFocus.getId();
                    }
                    updateNextFocus(newFocus, newId);
                    // Example: focus moves from a keyboard button with id K (not a TextView) to
                    // result 1, so K is stored and LEFT from result 1 returns to K. Re-entering
                    // result 1 from a TextView or from no previous focus keeps K. Focus landing on
                    // any other view clears the stored id to 0.
                    if (!(oldFocus instanceof TextView) && newId == R.id.ll_item_search_result_1
                            && oldId != R.id.ll_item_search_result_1 && oldId != 0) {
                        //记录来源焦点，左键返回
                        lastClickFocus = oldId;
                        newFocus.setNextFocusLeftId(lastClickFocus);
                    } else if (lastClickFocus != 0 && newId == R.id.ll_item_search_result_1) {
                        newFocus.setNextFocusLeftId(lastClickFocus);
                    } else {
                        lastClickFocus = 0;
                    }
                }
            }
        });
        setupFragments();
        showFragment(0);
    }

    /**
     * 设置键盘按右键时的焦点目标
     */
    private void updateNextFocus(View newFocus, int newId) {
        // Only the two keyboard button ids get a RIGHT target; every other focused view is left
        // unchanged.
        if (newId == R.id.bt_t9_keyboard || newId == R.id.sc_keyboard_26) {
            if (isFocusFromRoot) {
                newFocus.setNextFocusRightId(R.id.item_ll_root);
            } else {
                newFocus.setNextFocusRightId(R.id.ll_item_search_result_1);
            }
        }
    }

    private void setupFragments() {

        // The child fragment manager ties the keyboard, recommendation and result fragments to
        // this fragment's lifecycle.
        manager = getChildFragmentManager();
        keyboardFragment = new KeyboardFragment();

        FragmentTransaction transaction = manager.beginTransaction();
        // Children restored with saved state are dropped, so only the ones added here show.
        for (Fragment restored : manager.getFragments()) transaction.remove(restored);
        transaction.add(R.id.frame_layout_left, keyboardFragment, "KeyboardFragment");
        transaction.commit();

        // List order defines showFragment positions: 0 is the recommendation fragment and 1 is the
        // result fragment.
        fragments = new ArrayList<>();
        fragmentRecommend = new FragmentRecommend();
        fragmentSearchResult = new FragmentSearchResult();
        fragments.add(fragmentRecommend);
        fragments.add(fragmentSearchResult);

        // Keyboard input goes to the result fragment, which reports back through onLoadFinished.
        // onDestroyView undoes both registrations.
        keyboardFragment.addSearchListener(fragmentSearchResult);
        fragmentSearchResult.setListener(this);

        transaction = manager.beginTransaction();

        transaction.add(R.id.frame_layout_right, fragmentRecommend, "FragmentRecommend");
        transaction.add(R.id.frame_layout_right, fragmentSearchResult, "FragmentSearchResult");

        transaction.commit();
    }

    /**
     * Hides every listed child in a single transaction, skipping null entries.
     */
    public void hideAllFragments() {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment == null) continue;
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Only 0 and 1 are valid positions; ArrayList.get throws for any other value. The hide and
     * show transactions are committed separately and applied in that order.
     */
    public void showFragment(int position) {
        Logger.info(TAG, "showFragment: " + position);
        hideAllFragments();
        Fragment fragment = fragments.get(position);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }

    public static SearchFragment newInstance() {

        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardFragment.removeSearchListener(fragmentSearchResult);
        fragmentSearchResult.removeListener(this);
    }

    /**
     * The focus listener only sets a RIGHT target when focus changes, so a keyboard button that is
     * already focused is updated here. Without this, RIGHT would still use the previous target. A
     * true status shows the results; false shows recommendations in their empty state.
     */
    @Override
    public void onLoadFinished(boolean status, boolean isFocusFromRoot) {
        this.isFocusFromRoot = isFocusFromRoot;
        if (lastKeyboardFocus != null) {
            updateNextFocus(lastKeyboardFocus, lastKeyboardFocus.getId());
        }
        if (status) {
            showFragment(1);
        } else {
            showFragment(0);
            fragmentRecommend.setEmptyState(this.isFocusFromRoot);
        }
    }
}
