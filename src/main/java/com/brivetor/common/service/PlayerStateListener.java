/*
 * Implements every MediaService.IPlayerStateListener callback with an empty body, so a subclass
 * can override only the player events it handles.
 */
package com.brivetor.common.service;

public class PlayerStateListener implements MediaService.IPlayerStateListener {


    /**
     * 播放就绪
     */
    @Override
    public void onPlayPrepared() {}

    /**
     * 播放完成状态
     */
    @Override
    public void onPlayCompletion() {}

    /**
     * 播放缓冲百分比
     *
     * @param percent     加载比例
     */
    @Override
    public void onPlayBufferingUpdate(int percent) {


    }

    /**
     * 错误信息
     */
    @Override
    public void onPlayError(int what , int extra) {}

    @Override
    public void onPlayInfo(int what , int extra) {}


}
