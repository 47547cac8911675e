/*
 * Keeps one lazily created instance that maps screen names and integer categories to two-digit
 * codes for click logs. The private constructor fills three static maps, and each map is built
 * only while it is still null. getOne looks up by screen name string, getTwo by category 0–7 and
 * getThree by 0–4. Any key that is not listed returns null.
 */
package com.brivetor.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明: 点击日志的编码表，里面存放键值对，通过key取对应的编码value
 */
public class ClickLogUtil {
    /**
     * This is created on the first getInstan() call and reused after that.
     */
    private static ClickLogUtil onClickLogUtil;
    private static Map<String, String> mOneMap;
    private static Map<Integer, String> mTwoMap;
    private static Map<Integer, String> mThreeMap;

    public static String CollectActivity="CollectActivity";//收藏
    public static String HistoryActivity="HistoryActivity";//历史
    /**
     * The key in the code map is this value, "HomeActivity_1", not the field's name.
     */
    public static String HomeActivity="HomeActivity_1";//主界面
    public static String KuroKHouseActivity="KuroKHouseActivity";//K歌宝
    public static String KydtActivity="KydtActivity";//入口
    public static String PersonalCenterActivity="PersonalCenterActivity";//个人中心
    public static String PagingActivity="PagingActivity";//二级页面
    public static String PersonageSingerSongActivity="PersonageSingerSongActivity";//歌手详情
    public static String PointSearchActivity_search="PointSearchActivity_search";
    /**
     * These screen names are public and not final. The code map keeps the values they had when the
     * first instance was built, and reassigning them later does not change the map.
     */
    public static String PointSearchActivity_point="PointSearchActivity_point";


    public static String VideoActivity="VideoActivity";//视频播放
    public static String VideoMenuActivity="VideoMenuActivity";//视频广场
    public static String VideoMenuDetailsActivity="VideoMenuDetailsActivity";//视频明细
    public static String AudioMenuDetailsActivity="AudioMenuDetailsActivity";//音频广场
    public static String PayActivity="PayActivity";
    public static String AlreadyPointSongActivity="AlreadyPointSongActivity";//点歌
    public static String ScreenAudioActivity="ScreenAudioActivity";//独立的音频海报页面，没有侧边栏

    /**
     * These constants are keys into mTwoMap. Codes 5 to 7 are in that map too but have no named
     * constant.
     */
    public static final int other=0;
    public static final int layrecs=1;
    public static final int dayrecs=2;
    public static final int pagerec=3;
    public static final int smallVideo=4;

    public static ClickLogUtil getInstan() {
        if (onClickLogUtil == null) {
            onClickLogUtil = new ClickLogUtil();
        }

        return onClickLogUtil;
    }

    /**
     * The maps are static and built only when null, so the first construction fills them and later
     * ones do not.
     */
    private ClickLogUtil() {
        initOneMap();
        initTwoMap();
        initThreeMap();
    }

    private void initOneMap() {
        if (mOneMap == null) {
            mOneMap = new HashMap<>();
            mOneMap.put(HomeActivity, "01");
            mOneMap.put(PointSearchActivity_search, "02");
            mOneMap.put(VideoMenuDetailsActivity, "03");
            mOneMap.put(AudioMenuDetailsActivity, "04");
            mOneMap.put(VideoMenuActivity, "05");
            mOneMap.put(CollectActivity, "06");
            mOneMap.put(HistoryActivity, "07");
            mOneMap.put(KydtActivity, "09");
            mOneMap.put(PagingActivity, "10");
            mOneMap.put(AlreadyPointSongActivity, "12");
            mOneMap.put(PointSearchActivity_point, "13");
            mOneMap.put(KuroKHouseActivity, "14");
            mOneMap.put(PersonageSingerSongActivity, "15");
            mOneMap.put(VideoActivity, "16");
            mOneMap.put(PayActivity, "17");
        }
    }

    private void initTwoMap() {
        if (mTwoMap == null) {
            mTwoMap = new HashMap<>();
            mTwoMap.put(other, "00");
            mTwoMap.put(layrecs, "01");
            mTwoMap.put(dayrecs, "02");
            mTwoMap.put(pagerec, "03");
            mTwoMap.put(smallVideo, "04");
            mTwoMap.put(5, "05");
            mTwoMap.put(6, "06");
            mTwoMap.put(7, "07");
        }
    }

    private void initThreeMap() {
        if (mThreeMap == null) {
            mThreeMap = new HashMap<>();
            mThreeMap.put(0, "00");
            mThreeMap.put(1, "01");
            mThreeMap.put(2, "02");
            mThreeMap.put(3, "03");
            mThreeMap.put(4, "04");
        }
    }

    /**
     * Screens with no entry, such as PersonalCenterActivity and ScreenAudioActivity, return null.
     */
    public String getOne(String key) {
        return mOneMap.get(key);
    }

    public String getTwo(Integer key) {
        return mTwoMap.get(key);
    }

    /**
     * The key is boxed to Integer. Only 0 to 4 are mapped, so for example 5 returns null.
     */
    public String getThree(int key) {
        return mThreeMap.get(key);
    }
}
