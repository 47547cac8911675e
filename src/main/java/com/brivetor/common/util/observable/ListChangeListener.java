package com.brivetor.common.util.observable;

import android.support.v7.widget.RecyclerView;

/**
 * Passes an ObservableList's changes on to the RecyclerView adapter that shows it.
 */
public class ListChangeListener {

    private final RecyclerView.Adapter adapter;

    public ListChangeListener(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void onItemRangeInserted(int start, int count) {
        adapter.notifyItemRangeInserted(start, count);
    }

    public void onItemRangeRemoved(int start, int count) {
        adapter.notifyItemRangeRemoved(start, count);
    }
}
