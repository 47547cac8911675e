package com.brivetor.common.adapter.base.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of an ItemAdapter item.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /** A holder for a new item of this layout; parent may be null. */
    public static ItemViewHolder create(Context context, ViewGroup parent, int layoutId) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}
