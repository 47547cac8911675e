package com.brivetor.videoplay.karaok.event;

/**
 * OptMediaEvent — a player command ("playNext", "reStart", "yuanOrban", "updateProgress"); for
 * "updateProgress", index is the volume slider (1 original, 2 accompaniment) and progress its
 * value.
 */
public final class OptMediaEvent {

    public String action;

    public int index;

    public int progress;

    public OptMediaEvent(String action) {
        this.action = action;
    }
}
