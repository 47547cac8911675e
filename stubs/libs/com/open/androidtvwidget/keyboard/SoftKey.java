/*
 * Stand-in for the AndroidTVWidget library's SoftKey (com.open.androidtvwidget), which can't be
 * had: one key of an SkbContainer keyboard, read from a <key label=".." code=".."/> element.
 */
package com.open.androidtvwidget.keyboard;

public class SoftKey {

    final int row;
    final int index;
    private final String keyLabel;
    private final int keyCode;

    SoftKey(int row, int index, String keyLabel, int keyCode) {
        this.row = row;
        this.index = index;
        this.keyLabel = keyLabel;
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getKeyLabel() {
        return keyLabel;
    }

    @Override
    public String toString() {
        return "SoftKey[" + row + "," + index + " " + keyLabel + " " + keyCode + "]";
    }
}
