/*
 * Support Fragment base that logs each lifecycle step under the subclass's simple name. It caches
 * the context, activity and application in onCreate, and tracks whether its view exists and
 * whether it is resumed. Subclasses read these fields instead of calling the getters, so the
 * fields are set from onCreate onward.
 */
package com.brivetor.library_player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 封装通用fragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * getClass() returns the runtime subclass, so each subclass logs under its own name.
     */
    public String tag = getClass().getSimpleName();

    public Context context;
    public Activity activity;
    public Application application;
    public View rootView;


    /**
     * viewCreated is true between onCreateView and onDestroyView; resumed is true between onResume
     * and onPause.
     */
    public boolean viewCreated = false;
    public boolean resumed = false;

    @Override
    public void onAttach(Context context) {
        Log.i(tag, "onAttach: ");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate: 创建fragment = " + this);
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        assert activity != null;
        application = activity.getApplication();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "onCreateView: 创建fragment_view = " + this);
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onStart() {
        Log.i(tag, "onStart: ");
        super.onStart();

    }

    @Override
    public void onResume() {
        Log.i(tag, "onResume: ");
        super.onResume();
        // The flag is set after super.onResume and cleared before super.onPause, so it is true
        // only while the fragment is fully resumed.
        resumed = true;
    }


    @Override
    public void onPause() {
        Log.i(tag, "onPause: ");
        resumed = false;
        super.onPause();
    }


    @Override
    public void onStop() {
        Log.i(tag, "onStop: ");
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        Log.i(tag, "onDestroyView: 销毁fragment_view = " + this);
        viewCreated = false;
        super.onDestroyView();


    }


    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy: 销毁结束");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.i(tag, "onDetach: ");
        super.onDetach();
    }

    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    public void handleBack() {
        // Pops the activity's fragment back stack at once. Only when there was nothing to pop does
        // the press go on to the activity's onBackPressed.
        boolean isBackFrag = getActivity().getSupportFragmentManager().popBackStackImmediate();
        if (!isBackFrag) {
            getActivity().onBackPressed();
        }
    }
}
