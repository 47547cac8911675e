package com.brivetor.media.listener;

public interface PlaySeekListener extends PlayListener {
    <T> void onSeekComplete(T player);
}
