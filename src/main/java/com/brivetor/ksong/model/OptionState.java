/*
 * Holds an enabled flag, a checked flag and a label, all set once by the constructor; there are no
 * setters, so the getters return those values.
 */
package com.brivetor.ksong.model;

public final class OptionState {
    private final boolean enabled;
    private final boolean checked;
    private String label;

    public OptionState(boolean enabled, boolean checked, String label) {
        this.enabled = enabled;
        this.checked = checked;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }
}
