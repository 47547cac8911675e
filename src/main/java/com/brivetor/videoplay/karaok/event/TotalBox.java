/*
 * Mutable wrapper around one int whose value can be read and replaced after construction.
 */
package com.brivetor.videoplay.karaok.event;

/**
 * TotalBox.java — Integer wrapper with getValue/setValue.
 */
public final class TotalBox {
    private int value;

    public TotalBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
