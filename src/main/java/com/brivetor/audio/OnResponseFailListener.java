package com.brivetor.audio;

/**
 * Told when a play list cannot be loaded: 2 = the request failed or gave no page, 3 = the page
 * to play is empty.
 */
public interface OnResponseFailListener {
    void onFail(int type);
}
