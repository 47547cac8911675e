package com.brivetor.media.listener;

public interface PlayErrorListener extends PlayListener {
    <T> void onError(T player, int what, int extra);
}
