/*
 * Callback invoked when playback starts showing its first frame.
 */
package com.brivetor.media_ali.listener;

public interface PlayFirstFrameStartListener {
    void onFirstFrameStart();
}
