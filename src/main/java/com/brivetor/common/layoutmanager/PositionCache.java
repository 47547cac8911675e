package com.brivetor.common.layoutmanager;

import android.util.SparseArray;

/**
 * One object per adapter position, made by the factory on first use and kept for the position.
 */
public class PositionCache<T> {

    public interface Factory<T> {
        T create();
    }

    private final SparseArray<T> items = new SparseArray<>();
    private final Factory<T> factory;

    public PositionCache(Factory<T> factory) {
        this.factory = factory;
    }

    public T get(int position) {
        T item = items.get(position);
        if (item == null) {
            item = factory.create();
            items.put(position, item);
        }
        return item;
    }
}
