/*
 * Holds the app-wide play mode, starting as list repeat (REPEAT_ALL).
 */
package com.brivetor.common.service;

/**
 * 播放设置
 */
public class MediaSetting {

    public static int playModel = MediaService.REPEAT_ALL;//默认列表循环

}
