package com.brivetor.videoplay.karaok.event;

/**
 * ClearSearchEvent — An empty event marker class for EventBus.
 */
public final class ClearSearchEvent {
}
