package com.brivetor.media.listener;

public interface PlayBufferingListener extends PlayListener {
    <T> void onBufferingUpdate(T player, int percent);
}
