/*
 * Routes key events from an activity or a ViewPager page through a tree of support fragments,
 * letting visible fragments that implement BaseCallback consume them. Regular key events go
 * depth-first, with children asked before their parent. In each manager, fragments are tried from
 * the end of the list backwards, and the first true return stops the search. Pre-IME events go the
 * other way, parent before children, so an outer fragment can intercept. If nothing consumes a
 * key-down BACK press, the manager's back stack is popped. The event's action, not the public
 * entry point used, decides whether onKeyDown or onKeyUp is called.
 */
package com.brivetor.library_base_project.key;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import java.util.List;

public class KeyDispatcher {

    /**
     * 从FragmentManager分发按键
     */
    private static boolean dispatchKeyToManager(FragmentManager fragmentManager, int keyCode, KeyEvent event) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // With no fragment list there is nothing to dispatch, so the key is reported as not
        // consumed.
        if (fragments == null) return false;
        //分发按键，如果有一个Fragment处理了，就返回
        if (dispatchKeyToFragments(fragments, keyCode, event, false)) return true;
        //当前都没有处理，按了返回键，且back堆栈存在，就返回上一个fragment
        if (event.getAction() == KeyEvent.ACTION_DOWN && fragmentManager.getBackStackEntryCount() > 0) {
            // The back stack is popped only for a BACK key-down that no fragment consumed, and
            // only when the stack has entries. A BACK key-up falls through to false, so the
            // activity still sees it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // popBackStack schedules the pop instead of running it at once; the event counts
                // as consumed either way.
                fragmentManager.popBackStack();
                return true;
            }
        }
        return false;
    }

    // 按键分发
    private static boolean dispatchKeyToFragments(List<Fragment> fragments, int keyCode, KeyEvent event, boolean preIme) {
        if (fragments == null) return false;
        // Walking from the last index down asks the most recently added fragment first, so a
        // fragment on top gets the key before the ones beneath it.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment frag = fragments.get(i);
            // Hidden fragments and those whose user-visible hint is false are skipped together
            // with their whole subtree.
            if (frag != null && frag.isVisible() && frag.getUserVisibleHint()) {
                // With preIme true the order is parent, then children, and the final parent call
                // is skipped; with preIme false it is children, then parent. Example: for fragment
                // A holding child B, a key-down reaches B.onKeyDown before A.onKeyDown, while a
                // pre-IME event reaches A.onPreIme before B.onPreIme.
                List<Fragment> childFragments = frag.getChildFragmentManager().getFragments();
                //先将事件传递给当前，判断是否需要拦截
                if (preIme && dispatchKeyToFragment(frag, keyCode, event, true))
                    return true;
                //再遍历子fragment,把事件继续往下传递
                if (childFragments != null && dispatchKeyToFragments(frag.getChildFragmentManager().getFragments(), keyCode, event, preIme))
                    return true;
                //最后把事件抛给当前fragment
                if (!preIme && dispatchKeyToFragment(frag, keyCode, event, false))
                    return true;
            }
        }
        return false;
    }

    private static boolean dispatchKeyToFragment(Fragment fragment, int keyCode, KeyEvent event, boolean preIme) {
        // Non-handlers return false so the caller moves on; isKeyHandler repeats the visibility
        // check and adds the BaseCallback type test that makes the casts below valid.
        if (isKeyHandler(fragment)) {
            if (preIme) {
                if (((BaseCallback) fragment).onPreIme(event))
                    return true;
            } else {
                // Any action other than ACTION_DOWN, including ACTION_UP and ACTION_MULTIPLE, goes
                // to onKeyUp.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (((BaseCallback) fragment).onKeyDown(keyCode, event))
                        return true;
                } else {
                    if (((BaseCallback) fragment).onKeyUp(keyCode, event))
                        return true;
                }
            }
        }
        return false;
    }

    // 处理给PreIme事件
    private static boolean dispatchPreImeToManager(FragmentManager fragmentManager, KeyEvent event) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) return false;
        // The key code comes from the event itself, because this path has no separate keyCode
        // argument. No back-stack handling happens for pre-IME events.
        if (dispatchKeyToFragments(fragments, event.getKeyCode(), event, true))
            return true;
        return false;
    }

    private static boolean isKeyHandler(Fragment fragment) {
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && fragment instanceof BaseCallback;
    }

    // 给Activity提供的API
    public static boolean dispatchKeyDown(@NonNull FragmentActivity activity, int keyCode, KeyEvent event) {
        // dispatchKeyDown and dispatchKeyUp share this path; dispatchKeyToFragment picks onKeyDown
        // or onKeyUp from event.getAction().
        return dispatchKeyToManager(activity.getSupportFragmentManager(), keyCode, event);
    }

    public static boolean dispatchKeyUp(@NonNull FragmentActivity activity, int keyCode, KeyEvent event) {
        return dispatchKeyToManager(activity.getSupportFragmentManager(), keyCode, event);
    }

    public static boolean dispatchPreIme(@NonNull FragmentActivity activity, KeyEvent event) {
        return dispatchPreImeToManager(activity.getSupportFragmentManager(), event);
    }


    // 给Fragment提供的API
    private static boolean dispatchKeyDownToChildren(@NonNull Fragment fragment, int keyCode, KeyEvent event) {
        // Starts from the fragment's own child manager, so the back-stack pop in
        // dispatchKeyToManager applies to that nested stack.
        return dispatchKeyToManager(fragment.getChildFragmentManager(), keyCode, event);
    }

    private static boolean dispatchKeyUpToChildren(@NonNull Fragment fragment, int keyCode, KeyEvent event) {
        return dispatchKeyToManager(fragment.getChildFragmentManager(), keyCode, event);
    }

    private static boolean dispatchPreImeToChildren(@NonNull Fragment fragment, KeyEvent event) {
        return dispatchPreImeToManager(fragment.getChildFragmentManager(), event);
    }


    // 给自定义ViewPager提供的API
    public static boolean dispatchKeyDownToPager(@NonNull ViewPager viewPager, int keyCode, KeyEvent event) {
        // Only the current page is asked. Its children get the key before the page itself, which
        // matches the fragment-tree order.
        Fragment frag = getPagerFragment(viewPager);
        if (frag == null) return false;
        if (isKeyHandler(frag)) {
            if (dispatchKeyDownToChildren(frag, keyCode, event))
                return true;
            if (((BaseCallback) frag).onKeyDown(keyCode, event))
                return true;
        }
        return false;
    }

    public static boolean dispatchKeyUpToPager(@NonNull ViewPager viewPager, int keyCode, KeyEvent event) {
        Fragment frag = getPagerFragment(viewPager);
        if (frag == null) return false;
        if (isKeyHandler(frag)) {
            if (dispatchKeyUpToChildren(frag, keyCode, event))
                return true;
            if (((BaseCallback) frag).onKeyUp(keyCode, event))
                return true;
        }
        return false;
    }

    public static boolean dispatchPreImeToPager(@NonNull ViewPager viewPager, KeyEvent event) {
        Fragment frag = getPagerFragment(viewPager);
        if (frag == null) return false;
        if (isKeyHandler(frag)) {
            // For pre-IME events the page sees the event before its children, the reverse of the
            // key-down and key-up pager paths.
            if (((BaseCallback) frag).onPreIme(event))
                return true;
            if (dispatchPreImeToChildren(frag, event))
                return true;
        }
        return false;
    }

    private static Fragment getPagerFragment(ViewPager viewPager) {
        if (viewPager == null) return null;
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) return null;
        int position = viewPager.getCurrentItem();

        Fragment fragment = null;
        // Only the two support fragment adapters can yield a fragment. Any other PagerAdapter
        // gives null, and the pager dispatch methods then return false.
        if (pagerAdapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fpa = (FragmentPagerAdapter) pagerAdapter;
            fragment = fpa.getItem(position);
        } else if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fspa = (FragmentStatePagerAdapter) pagerAdapter;
            fragment = fspa.getItem(position);
        }
        return fragment;
    }

}
