package com.brivetor.videoplay.karaok.event;

/**
 * PlaceholderModelF — Empty marker class.
 */
public final class PlaceholderModelF {
}
