package com.brivetor.common.listener;

/**
 * The round menu's selected item was clicked.
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(int position);
}
