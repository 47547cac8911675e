package com.brivetor.videoplay.karaok.event;

/**
 * PlayResVoEvent — the ordered list changed under the player: reload it and play from the top.
 */
public class PlayResVoEvent {
}
