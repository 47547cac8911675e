/*
 * Base fragment that logs each lifecycle step when logEnabled is true and keeps the viewCreated
 * and resumed flags in step with its view and resume state. onCreate caches the context, an
 * SPUtils and the host activity. Key callbacks return false so keys keep moving down the host's
 * chain, and the fragment helpers use the child fragment manager, nesting fragments inside this
 * one.
 */
package com.brivetor.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.util.Logger;
import com.brivetor.library_base_project.key.BaseCallback;
import com.brivetor.process.utils.SPUtils;

public abstract class BaseFragment extends Fragment implements BaseCallback {
    public String tag = getClass().getSimpleName();
    public BaseActivity activity;
    public Context context;
    /**
     * True from onCreateView until onDestroyView, so callers can tell whether view-bound work is
     * possible.
     */
    public boolean viewCreated = false;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;
    public SPUtils spUtils;
    /**
     * Checked before every lifecycle log line; a subclass field initializer can set it false
     * before onAttach runs.
     */
    public boolean logEnabled = true;
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (logEnabled) {
            Log.i(tag, "onAttach: ");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (logEnabled) {
            Log.i(tag, "onCreate: 创建fragment = " + this);
        }
        // getContext is non-null here because onCreate follows onAttach; the cast throws
        // ClassCastException if the host is not a BaseActivity.
        context = getContext();
        spUtils = new SPUtils(context);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is set before subclasses build their view; the super call returns null here, so
        // subclasses must return their own view.
        viewCreated = true;
        if (logEnabled) {
            Log.i(tag, "onCreateView: 创建fragment_view = " + this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (logEnabled) {
            Log.i(tag, "onStart: ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (logEnabled) {
            Log.i(tag, "onResume: ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (logEnabled) {
            Log.i(tag, "onPause: ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (logEnabled) {
            Log.i(tag, "onStop: ");
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the flag is already false while the view is torn down.
        viewCreated = false;
        super.onDestroyView();
        if (logEnabled) {
            Log.i(tag, "onDestroyView: 销毁fragment_view");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logEnabled) {
            Log.i(tag, "cancelRequest: 销毁结束");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (logEnabled) {
            Log.i(tag, "onDetach: ");
        }
    }

    @Override
    public boolean onPreIme(KeyEvent event) {
        // Returning false leaves the event unconsumed, so the caller's chain goes on.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void removeFragment(Fragment fragment, String tag) {
        if (logEnabled) {
            Logger.info(this.tag, "removeFragment: " + fragment);
        }
        // The child manager means nested fragments are removed along with this one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    public void addFragment(@IdRes int id, Fragment fragment, String tag) {
        if (logEnabled) {
            Logger.info(this.tag, "addFragment: " + fragment);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The container id must lie inside this fragment's view; unlike the activity helper, there
        // is no resumed check before the commit.
        transaction.add(id, fragment, tag);
        transaction.commit();
    }

    public void replaceFragment(@IdRes int id, Fragment fragment, String tag) {
        if (logEnabled) {
            Logger.info(this.tag, "replaceFragment: " + fragment);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(id, fragment, tag);
        transaction.commit();
    }
}
