package com.brivetor.ksong.model;

/**
 * Immutable holder for a single string.
 */
public final class TextHolder {
    /**
     * Assigned once in the constructor. It holds whatever was passed, including null.
     */
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
