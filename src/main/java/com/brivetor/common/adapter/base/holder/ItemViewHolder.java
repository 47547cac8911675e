package com.brivetor.common.adapter.base.holder;

import android.view.View;

/**
 * Holder of an ItemAdapter item.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
