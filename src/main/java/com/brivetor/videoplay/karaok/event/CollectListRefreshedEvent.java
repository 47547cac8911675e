package com.brivetor.videoplay.karaok.event;

/**
 * CollectListRefreshedEvent — the favourite flags in the cached play list pages were updated.
 */
public final class CollectListRefreshedEvent {
}
