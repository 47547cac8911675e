package com.brivetor.common.listener;

/**
 * The round menu's selected position changed.
 */
public interface OnMenuChangeListener {

    void onMenuChange(int position);
}
