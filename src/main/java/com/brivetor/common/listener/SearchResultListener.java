package com.brivetor.common.listener;

/**
 * Told each time the search text changes.
 */
public interface SearchResultListener {

    void setSearchResult(String keyword);
}
