/*
 * Shows a static help page from its layout and, on the first non-null global focus change, asks
 * the hosting HelpCenterActivity to focus its item 0. The listener is added when the view is
 * created and removed in onDestroyView.
 */
package com.brivetor.libpersoncenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brivetor.log.LogUtil;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.libmain.R;
import com.brivetor.libpersoncenter.activity.HelpCenterActivity;

public class HotIssueFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener{

    private View rootView;
    /**
     * Cleared after the first focus event, so focusItem(0) is called once per fragment instance,
     * even if the view is recreated.
     */
    public boolean isFirstFocus = true;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate(R.layout.fragment_hot_issue, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    private void initViews( View view ) {


    }

    @Override
    public void onDestroyView() {
        // rootView is the same view passed to onViewCreated, so the listener added there is the
        // one removed here.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGlobalFocusChanged( View oldFocus, View newFocus ) {
        LogUtil.debug("HotIssueFragment", " OperateIssueFragment, onGlobalFocusChanged ");
        if (newFocus != null && isFirstFocus) {
            isFirstFocus = false;
            (( HelpCenterActivity ) activity).focusItem(0);
        }
    }
}
