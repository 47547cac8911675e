/*
 * Adapter that implements each of the five MediaService.IPlayerStateListener callbacks with an
 * empty body, so a subclass overrides only the player events it needs.
 */
package com.brivetor.common.service.media;

/**
 * description ：Player状态回调适配器
 */
public class PlayerStateListener implements MediaService.IPlayerStateListener {
    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayCompletion() {

    }

    @Override
    public void onPlayBufferingUpdate(int percent) {

    }

    @Override
    public void onPlayError(int what, int extra) {

    }

    @Override
    public void onPlayInfo(int what, int extra) {

    }
}
