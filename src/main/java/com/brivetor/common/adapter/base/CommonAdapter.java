package com.brivetor.common.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * A BaseRecyclerAdapter over a given list.
 */
public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T> {

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        super(context, items, layoutId);
    }
}
