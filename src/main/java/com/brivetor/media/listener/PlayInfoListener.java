package com.brivetor.media.listener;

public interface PlayInfoListener extends PlayListener {
    <T> void onInfo(T player, int what, int extra);
}
