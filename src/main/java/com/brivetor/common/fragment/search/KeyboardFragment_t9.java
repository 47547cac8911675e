/*
 * Inflates the T9 keyboard layout and returns it, with no listeners or state of its own;
 * newInstance only attaches an empty arguments bundle.
 */
package com.brivetor.common.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.R;
import com.brivetor.common.base.BaseFragment;

public class KeyboardFragment_t9 extends BaseFragment {
    public static KeyboardFragment_t9 newInstance() {
        Bundle args = new Bundle();
        KeyboardFragment_t9 fragment = new KeyboardFragment_t9();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // contentView is inherited from BaseFragment, so the view is kept there as well as
        // returned.
        contentView = inflater.inflate(R.layout.view_keyboard_t9, container, false);
        return contentView;
    }
}
