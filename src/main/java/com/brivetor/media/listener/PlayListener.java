package com.brivetor.media.listener;

/**
 * Common type of the player's event listeners; PlayerAbs.setListener files each one under its
 * own kind.
 */
public interface PlayListener {
}
