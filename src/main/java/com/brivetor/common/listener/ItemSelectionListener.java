package com.brivetor.common.listener;

/**
 * An item toggled on the favourites and history edit pages. The index counts over the whole list,
 * not one page.
 */
public interface ItemSelectionListener {

    void onItemSelected(int index);
}
