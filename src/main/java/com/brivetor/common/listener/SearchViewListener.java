package com.brivetor.common.listener;

import android.view.View;

/**
 * What the on-screen keyboards report: a typed key, clear, delete, done and back.
 */
public interface SearchViewListener {

    void onInput(View v, String key);

    void onClear(View v);

    void onDelete(View v);

    void onComplete();

    /** Back pressed on the keyboard; a listener that has nothing to do here may ignore it. */
    default void onBack() {
    }
}
