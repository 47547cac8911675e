package com.brivetor.common.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.adapter.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items that all use one item layout. Subclasses bind an
 * item in convert; an ItemEventListener hears of the items' focus, clicks and long clicks, which
 * are those of the item layout's root view.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final List<T> items;
    private final int layoutId;
    private ItemEventListener itemListener;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this(context, new ArrayList<T>(), layoutId);
    }

    /** The adapter shows the given list itself; a caller that changes it notifies the adapter. */
    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position, List<Object> payloads);

    /** The holder for a newly inflated item view. */
    protected BaseViewHolder createHolder(View itemView) {
        return new BaseViewHolder(context, itemView);
    }

    public List<T> getData() {
        return items;
    }

    /** Replaces the items with these. */
    public void setData(List<T> data) {
        if (data != items) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void setItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseViewHolder holder = createHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (itemListener != null) {
                    itemListener.onItemFocusChange(v, hasFocus, holder.getAdapterPosition());
                    if (hasFocus) {
                        itemListener.onItemSelected(v, holder, holder.getAdapterPosition());
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemListener != null && itemListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        convert((BaseViewHolder) holder, items.get(position), position, payloads);
    }
}
