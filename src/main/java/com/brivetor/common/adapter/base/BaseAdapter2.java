package com.brivetor.common.adapter.base;

import android.content.Context;
import android.view.View;

import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.adapter.base.holder.ListViewHolder;

import java.util.List;

/**
 * A BaseRecyclerAdapter whose items are bound through a ListViewHolder.
 */
public abstract class BaseAdapter2<T> extends BaseRecyclerAdapter<T> {

    public BaseAdapter2(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }

    protected abstract void bindItem(ListViewHolder holder, T item, int position);

    @Override
    protected BaseViewHolder createHolder(View itemView) {
        return new ListViewHolder(itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item, int position, List<Object> payloads) {
        bindItem((ListViewHolder) holder, item, position);
    }
}
