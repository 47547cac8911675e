package com.brivetor.videoplay.karaok.event;

/**
 * PlayListChangeEvent — the ordered list was edited on the server (the song being sung left it, or
 * another moved to the top to be sung): as a PlayResVoEvent the player reloads it and plays from
 * the top, whether or not its "已点" panel is open.
 */
public final class PlayListChangeEvent extends PlayResVoEvent {
}
