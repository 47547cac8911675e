/*
 * Mutable holder for a single int, so the value can be passed along and changed in place.
 */
package com.brivetor.videoplay.karaok.event;

/**
 * SelectionBox.java — Integer wrapper with getValue/setValue.
 */
public final class SelectionBox {
    private int value;

    public SelectionBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
