/*
 * Callback reporting a focus change with its position and current id.
 */
package com.brivetor.libmain.listener;

public interface FocusChangeListener {
    void onFocusChange(boolean hasFocus, int position, int currentId);
}
