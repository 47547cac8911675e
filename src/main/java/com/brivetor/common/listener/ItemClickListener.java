package com.brivetor.common.listener;

import android.view.View;

/**
 * An item of a list was clicked.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);
}
