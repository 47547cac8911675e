package com.brivetor.libmain.adapter2;

import android.support.annotation.NonNull;

/**
 * 比较新旧两份数据相同与不同之处的回调
 */
public abstract class DiffCallback<Value> {
    /**
     * 比较两个数据是否属于同一个位置的数据
     * @param oldItems 原先数据
     * @param newItems 最新数据
     */
    public abstract boolean areItemsTheSame(@NonNull Value oldItems, @NonNull Value newItems);


    /**
     * 两个相同位置的数据内容是否相同
     * @param oldItems 原先数据
     * @param newItems 最新数据
     */
    public abstract boolean areContentsTheSame(@NonNull Value oldItems, @NonNull  Value newItems);

    /**
     * 两个相同位置的数据内容不同时返回的变更信息，默认为 null
     * @param oldItem 原先数据
     * @param newItem 最新数据
     */
    public Object getChangePayload(@NonNull Value oldItem, @NonNull Value newItem) {
        // Null reports a content change with no payload. Override to describe which parts of the
        // item changed.
        return null;
    }
}
