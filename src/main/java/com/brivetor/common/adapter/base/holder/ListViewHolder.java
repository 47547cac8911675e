package com.brivetor.common.adapter.base.holder;

import android.view.View;

/**
 * Holder of a BaseAdapter2 item.
 */
public class ListViewHolder extends BaseViewHolder {

    public ListViewHolder(View itemView) {
        super(itemView);
    }
}
