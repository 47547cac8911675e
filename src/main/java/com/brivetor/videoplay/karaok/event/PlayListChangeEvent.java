package com.brivetor.videoplay.karaok.event;

/**
 * PlayListChangeEvent — the ordered list was edited on the server.
 */
public final class PlayListChangeEvent {
}
