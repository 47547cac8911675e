package com.brivetor.videoplay.karaok.event;

/**
 * PlaceholderModelE — Empty marker class.
 */
public final class PlaceholderModelE {
}
