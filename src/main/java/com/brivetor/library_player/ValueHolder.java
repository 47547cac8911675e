/*
 * Runnable base carrying one untyped value that any code may set and read.
 */
package com.brivetor.library_player;

public abstract class ValueHolder implements Runnable {

    public Object value = null;

    public Object getValue() {
        return value;
    }

    public void setValue(Object params) {
        this.value = params;
    }
}
