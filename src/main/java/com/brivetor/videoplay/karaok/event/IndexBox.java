/*
 * Mutable single-int holder, so one value can be shared and updated in place.
 */
package com.brivetor.videoplay.karaok.event;

/**
 * IndexBox.java — Integer wrapper with getValue/setValue.
 */
public final class IndexBox {
    private int value;

    public IndexBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
