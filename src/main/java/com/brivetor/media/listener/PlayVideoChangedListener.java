package com.brivetor.media.listener;

public interface PlayVideoChangedListener extends PlayListener {
    <T> void onVideoSizeChanged(T player, int width, int height, int sarNum, int sarDen);
}
