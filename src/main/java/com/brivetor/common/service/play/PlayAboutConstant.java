package com.brivetor.common.service.play;

/**
 * 说明: 播放公共配置变量
 */
public class PlayAboutConstant {
    /**
     * 播放上一个音视频
     */
    public static final int play_previous_media = 1;
    /**
     * 播放下一个音视频
     */
    public static final int play_next_media = 2;
    /**
     * 当前的播放状态是播放中
     */
    public static final int user_player_state_play = 10;
    /**
     * 当前的播放状态是 暂停中
     */
    public static final int user_player_state_pause = 11;
    /**
     * 顺序循环
     */
    public static final int play_circulation_model_sequence = 1;
    /**
     * 随机循环
     */
    public static final int play_circulation_model_random = 2;
    /**
     * 单曲循环
     */
    public static final int play_circulation_model_single = 3;
}
