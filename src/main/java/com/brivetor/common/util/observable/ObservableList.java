package com.brivetor.common.util.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that tells its listeners which range changed when items are added or it is cleared.
 */
public class ObservableList<T> extends ArrayList<T> {

    private final List<ListChangeListener> listeners = new ArrayList<>();

    public void addListener(ListChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        int start = size();
        boolean changed = super.addAll(items);
        for (ListChangeListener listener : listeners) {
            listener.onItemRangeInserted(start, items.size());
        }
        return changed;
    }

    @Override
    public void clear() {
        int count = size();
        super.clear();
        for (ListChangeListener listener : listeners) {
            listener.onItemRangeRemoved(0, count);
        }
    }
}
