/*
 * Receives a resolved play URL together with the request index it was issued with.
 */
package com.brivetor.library_player;

/**
 * 播放地址回调接口
 */
public interface PlayUrlCallback {

    void onPlayUrl(String urlStr, int requestIndex);
}
