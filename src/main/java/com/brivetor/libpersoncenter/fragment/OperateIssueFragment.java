/*
 * Shows a scrollable help page whose scroll bar stays hidden until focus first reaches the page.
 * The first non-null global focus change shows the bar and asks the hosting HelpCenterActivity to
 * focus its item 1. A left key-down passed to dispatchKeyEvent scrolls back to the top and hides
 * the bar again. The focus listener is added when the view is created and removed in
 * onDestroyView.
 */
package com.brivetor.libpersoncenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.brivetor.common.base.BaseFragment;
import com.brivetor.libmain.R;
import com.brivetor.libpersoncenter.activity.HelpCenterActivity;

public class OperateIssueFragment extends BaseFragment implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private View rootView;
    /**
     * Set false on the first focus event and never reset, so the bar is shown and item 1 focused
     * once per instance.
     */
    public boolean isFirstFocus = true;
    public ScrollView scrollView;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate(R.layout.fragment_operate_issue, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    private void initViews( View view ) {
        scrollView = ( ScrollView ) view.findViewById(R.id.layout_scroll);
        // Hidden at the start; onGlobalFocusChanged shows it on first focus.
        scrollView.setVerticalScrollBarEnabled(false);
    }

    public boolean dispatchKeyEvent( KeyEvent event ) {
        int keyCode = event.getKeyCode();
        // Left on key-down jumps back to the top and hides the scroll bar. The key is not taken, so
        // normal focus movement also happens.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {

            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.setVerticalScrollBarEnabled(false);
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        // rootView is the view passed to onViewCreated, so this removes the same listener added
        // there.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // 已经获取到焦点的view（即第一次进入时focus到的第一个按钮），焦点情况要与父窗口--帮助中心的按钮的焦点情况保持一致
        if (newFocus != null && isFirstFocus) {
            isFirstFocus = false;
            // Once a left press has hidden the bar again, only a new fragment instance shows it,
            // because isFirstFocus is already false.
            scrollView.setVerticalScrollBarEnabled(true);
            (( HelpCenterActivity ) activity).focusItem(1);
        }
    }
}
