package com.brivetor.common.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.adapter.base.holder.ItemViewHolder;

import java.util.List;

/**
 * A BaseRecyclerAdapter whose items are bound through an ItemViewHolder.
 */
public abstract class ItemAdapter<T> extends BaseRecyclerAdapter<T> {

    public ItemAdapter(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    @Override
    protected BaseViewHolder createHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (ItemViewHolder) super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item, int position, List<Object> payloads) {
        convert((ItemViewHolder) holder, item, position);
    }
}
