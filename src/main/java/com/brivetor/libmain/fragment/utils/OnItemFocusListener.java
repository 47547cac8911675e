/*
 * Reports a history card's index and whether it gained or lost focus.
 */
package com.brivetor.libmain.fragment.utils;

import android.view.View;

public interface OnItemFocusListener {

    void onItemFocusChange(View view, int position, boolean hasFocus);
}
