/*
 * Shows the T9 keyboard layout with no behaviour of its own. newInstance attaches an empty
 * argument bundle, and onCreateView only inflates view_keyboard_t9, stores it in the inherited
 * rootView and returns it.
 */
package com.brivetor.libsearch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.base.BaseFragment;
import com.brivetor.libsearch.R;

public class KeyboardFragment_t9 extends BaseFragment {

        /* fragment所需的数据写在arguments里,作为参数传递 */

    public static KeyboardFragment_t9 newInstance() {
        Bundle args = new Bundle();
        KeyboardFragment_t9 fragment = new KeyboardFragment_t9();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.view_keyboard_t9, container, false);
        return rootView;
    }
}
