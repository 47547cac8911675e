package com.brivetor.libmain.views;

import android.support.v7.widget.RecyclerView;

/**
 * Abstract with empty bodies, so a subclass overrides only the callbacks it needs.
 */
public abstract class OnChildViewHolderSelectedListener {
    /**
     * Callback when a ViewHolder is selected(focused).
     *
     * @param parent      The RecyclerView where the selection happens.
     * @param child       The ViewHolder object being selected.
     * @param position    position of the child.
     * @param subposition subposition of the child.
     */
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                          int subposition) {
    }

    /**
     * Callback when a ViewHolder has been selected and all the transition and layout
     * handling has finished.
     *
     * @param parent      The RecyclerView where the selection happens.
     * @param child       The ViewHolder object which has been selected and animated into place.
     * @param position    position of the child.
     * @param subposition subposition of the child.
     */
    public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                                       int subposition) {
    }
}
