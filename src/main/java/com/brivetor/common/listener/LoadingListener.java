package com.brivetor.common.listener;

/**
 * Told when a search result page has loaded: whether it has data, and whether focus should move
 * from the root.
 */
public interface LoadingListener {

    void onLoadFinished(boolean hasData, boolean isFocusFromRoot);
}
