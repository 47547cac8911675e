package com.brivetor.media.listener;

public interface PlayCompletionListener extends PlayListener {
    <T> void onCompletion(T player);
}
