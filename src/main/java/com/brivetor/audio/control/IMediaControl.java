/*
 * Declares the lifecycle, user-action, UI-refresh and player-event callbacks that a playback
 * control screen implements, with AbsMediaControl supplying shared defaults.
 */
package com.brivetor.audio.control;

public interface IMediaControl {
    //功能
    void init();

    void relese();

    void onPause();

    void onResume();

    void pause();

    void onDestroy();

    //交互
    void onClickPlayOrPause();

    void updateControl();

    void updateResVo();

    void updateCollectState();

    void updateScTvNameUi();

    void updateCollectUi();

    void updateTimeUi();

    void setShowControl(boolean isShowControl);

    void setGIF();

    void setDefaultFocus();

    //处理请求
    void msgPrepared();

    void msgCompletion();

    void msgPlayInfo(int what, int extra);

    void msgBufferingUpdate(int percent);

    void msgReqUrlFromId();


}
