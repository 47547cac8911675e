/*
 * Stand-in for the AndroidTVWidget library's SoftKeyBoardListener (com.open.androidtvwidget),
 * which can't be had: what an SkbContainer reports. onCommitText comes with OK/Enter on the
 * selected key, onDelete with the Del key, onBack with the Back key.
 */
package com.open.androidtvwidget.keyboard;

public interface SoftKeyBoardListener {

    void onCommitText(SoftKey softKey);

    void onDelete(SoftKey softKey);

    void onBack(SoftKey softKey);
}
