package com.brivetor.media.listener;

/**
 * One listener for every player event; a player hands it the events that have no listener of
 * their own.
 */
public abstract class PlayerListenerAbs implements PlayPreparedListener, PlayCompletionListener,
        PlayBufferingListener, PlayErrorListener, PlayInfoListener, PlaySeekListener,
        PlayVideoChangedListener {
}
