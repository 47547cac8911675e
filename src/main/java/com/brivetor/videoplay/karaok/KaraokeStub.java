/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.brivetor.videoplay.karaok;

public class KaraokeStub {

}
