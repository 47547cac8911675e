package com.brivetor.common.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * What a BaseRecyclerAdapter reports about its items: focus (an item gaining it is also
 * selected), clicks and long clicks.
 */
public interface ItemEventListener {

    void onItemFocusChange(View itemView, boolean hasFocus, int position);

    void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position);

    default void onItemSelected(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
    }

    /** True when the long click is consumed. */
    default boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }
}
