package com.brivetor.library_base_project.key;

import android.view.KeyEvent;

/**
 * A fragment that takes keys from KeyDispatcher. Each method returns true when it used the key.
 */
public interface BaseCallback {

    boolean onPreIme(KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
