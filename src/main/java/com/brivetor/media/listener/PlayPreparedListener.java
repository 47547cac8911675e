package com.brivetor.media.listener;

public interface PlayPreparedListener extends PlayListener {
    <T> void onPrepared(T player);
}
