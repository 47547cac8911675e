/*
 * Callback for player loading, reporting start, end and a percent progress value.
 */
package com.brivetor.media_ali.listener;

public interface PlayLoadingListener {
    void onLoadStart();
    void onLoadEnd();
    void onLoadProgress(int percent);
}
