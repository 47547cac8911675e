/*
 * Maps click-log positions and column or content kinds to two-digit code strings. getInstan
 * creates the single instance on first use, and its constructor fills three static maps. getOne,
 * getTwo and getThree then look up a key and return null for any key not put here.
 */
package com.brivetor.common.util;

import com.brivetor.common.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟点击事件有关的日志
 */
public class OnClickLogUtil {

    /**
     * These kind constants are keys in mTwoMap and mThreeMap; aggregation (4) is matched there
     * only through the literal 4.
     */
    public static final int firstPage = 0;      //首页
    public static final int layrecs = 1;        //楼层推荐
    public static final int dayrecs = 2;        //日播推荐
    public static final int smallVideo = 3;     //小视频
    public static final int aggregation = 4;    //聚合页 列表页

    private static OnClickLogUtil onClickLogUtil;

    private static Map<String,String> mOneMap;
    private static Map<Integer, String> mTwoMap;
    private static Map<Integer, String> mThreeMap;

    private OnClickLogUtil() {
        initOneMap();
        initTwoMap();
        initThreeMap();
    }

    /**
     * The instance is created on the first call with no locking; later calls return the same
     * object.
     */
    public static OnClickLogUtil getInstan() {
        if (onClickLogUtil == null) {
            onClickLogUtil = new OnClickLogUtil();
        }
        return onClickLogUtil;
    }

    //前端位置
    private void initOneMap() {
        // The null check makes each static map fill only once.
        if (mOneMap == null) {
            mOneMap = new HashMap<>();
            mOneMap.put(AppConfig.POSITION_01,"01");
            mOneMap.put(AppConfig.POSITION_02,"02");
            mOneMap.put(AppConfig.POSITION_05,"05");
            mOneMap.put(AppConfig.POSITION_06,"06");
            mOneMap.put(AppConfig.POSITION_07,"07");
            mOneMap.put(AppConfig.POSITION_09,"09");
            mOneMap.put(AppConfig.POSITION_10,"10");
            // These three keys are literal strings rather than AppConfig constants.
            mOneMap.put("_APSA","12");
            mOneMap.put("_POINTA","13");
            mOneMap.put("_KKHA","14");
            mOneMap.put(AppConfig.POSITION_04,"04");
            mOneMap.put(AppConfig.POSITION_03,"03");
        }
    }

    //栏目归属
    private void initTwoMap() {
        if (mTwoMap == null) {
            mTwoMap = new HashMap<>();
            mTwoMap.put(firstPage,"00");
            mTwoMap.put(layrecs,"01");
            mTwoMap.put(dayrecs,"02");
            mTwoMap.put(smallVideo,"03");
            // Keys 4 to 7 go beyond the named constants, so getTwo answers for 0 to 7 while
            // getThree answers only for 0 to 4.
            mTwoMap.put(4,"04");
            mTwoMap.put(5,"05");
            mTwoMap.put(6,"06");
            mTwoMap.put(7,"07");
        }
    }

    //内容归属
    private void initThreeMap() {
        if (mThreeMap == null) {
            mThreeMap = new HashMap<>();
            mThreeMap.put(firstPage,"00");
            mThreeMap.put(layrecs,"01");
            mThreeMap.put(dayrecs,"02");
            mThreeMap.put(smallVideo,"03");
            mThreeMap.put(4,"04");
        }
    }


    public String getOne(String type) {
        return mOneMap.get(type);
    }

    public String getTwo(Integer type) {
        return mTwoMap.get(type);
    }

    public String getThree(Integer type) {
        return mThreeMap.get(type);
    }
}
