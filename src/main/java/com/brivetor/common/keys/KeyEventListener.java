/*
 * Hooks for key down, key up and whole key events, each returning a boolean.
 */
package com.brivetor.common.keys;

import android.view.KeyEvent;

public interface KeyEventListener {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyEvent(KeyEvent event);
}
