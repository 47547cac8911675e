package com.brivetor.common.util;

import java.util.LinkedHashMap;

/**
 * Maps screen names and small indexes to two-digit string codes. Lookups for unknown keys return
 * null.
 */
public class ActivityCodeMap {
    /**
     * The maps are keyed by these values when they are first built. Reassigning a name afterwards
     * does not change the maps.
     */
    public static String COLLECT_ACTIVITY="CollectActivity";
    public static String HISTORY_ACTIVITY="HistoryActivity";
    public static String HOME_ACTIVITY_1="HomeActivity_1";
    public static String KURO_KHOUSE_ACTIVITY="KuroKHouseActivity";
    public static String KYDT_ACTIVITY="KydtActivity";
    public static String PERSONAL_CENTER_ACTIVITY="PersonalCenterActivity";
    public static String PAGING_ACTIVITY="PagingActivity";
    public static String PERSONAGE_SINGER_SONG_ACTIVITY="PersonageSingerSongActivity";
    public static String POINT_SEARCH_ACTIVITY_SEARCH="PointSearchActivity_search";
    public static String POINT_SEARCH_ACTIVITY_POINT="PointSearchActivity_point";
    public static String VIDEO_ACTIVITY="VideoActivity";
    public static String VIDEO_MENU_ACTIVITY="VideoMenuActivity";
    public static String VIDEO_MENU_DETAILS_ACTIVITY="VideoMenuDetailsActivity";
    public static String AUDIO_MENU_DETAILS_ACTIVITY="AudioMenuDetailsActivity";
    public static String PAY_ACTIVITY="PayActivity";
    public static String ALREADY_POINT_SONG_ACTIVITY="AlreadyPointSongActivity";

    public static final int INDEX_0=0;
    public static final int INDEX_1=1;
    public static final int INDEX_2=2;
    public static final int INDEX_3=3;
    public static final int INDEX_4=4;

    /**
     * Static and built only once, by the first instance. Later constructions find them non-null
     * and skip.
     */
    private static LinkedHashMap<String, String> activityCodes;
    private static LinkedHashMap<Integer, String> numberCodes;

    private static LinkedHashMap<Integer, String> smallNumberCodes;

    private static ActivityCodeMap instance;

    private ActivityCodeMap() {
        initActivityCodes();
        initNumberCodes();
        initSmallNumberCodes();
    }

    public static ActivityCodeMap getInstance() {
        if (instance == null) {
            instance = new ActivityCodeMap();
        }
        return instance;
    }

    private void initActivityCodes() {
        if (activityCodes == null) {
            activityCodes = new LinkedHashMap<>();
            activityCodes.put(HOME_ACTIVITY_1, "01");
            activityCodes.put(POINT_SEARCH_ACTIVITY_SEARCH, "02");
            activityCodes.put(VIDEO_MENU_DETAILS_ACTIVITY, "03");
            activityCodes.put(AUDIO_MENU_DETAILS_ACTIVITY, "04");
            activityCodes.put(VIDEO_MENU_ACTIVITY, "05");
            activityCodes.put(COLLECT_ACTIVITY, "06");
            activityCodes.put(HISTORY_ACTIVITY, "07");
            // "08" and "11" are not assigned to any name.
            activityCodes.put(KYDT_ACTIVITY, "09");
            activityCodes.put(PAGING_ACTIVITY, "10");
            activityCodes.put(ALREADY_POINT_SONG_ACTIVITY, "12");
            activityCodes.put(POINT_SEARCH_ACTIVITY_POINT, "13");
            activityCodes.put(KURO_KHOUSE_ACTIVITY, "14");
            activityCodes.put(PERSONAGE_SINGER_SONG_ACTIVITY, "15");
            activityCodes.put(VIDEO_ACTIVITY, "16");
            activityCodes.put(PAY_ACTIVITY, "17");
        }
    }

    private void initNumberCodes() {
        if (numberCodes == null) {
            numberCodes = new LinkedHashMap<>();
            numberCodes.put(0, "00");
            numberCodes.put(1, "01");
            numberCodes.put(2, "02");
            numberCodes.put(3, "03");
            numberCodes.put(4, "04");
            numberCodes.put(5, "05");
            numberCodes.put(6, "06");
            numberCodes.put(7, "07");
        }
    }

    private void initSmallNumberCodes() {
        if (smallNumberCodes == null) {
            smallNumberCodes = new LinkedHashMap<>();
            smallNumberCodes.put(0, "00");
            smallNumberCodes.put(1, "01");
            smallNumberCodes.put(2, "02");
            smallNumberCodes.put(3, "03");
            smallNumberCodes.put(4, "04");
        }
    }

    public String getActivityCode(String activityName) {
        return activityCodes.get(activityName);
    }

    /**
     * Defined for 0 to 7. Other values and null return null.
     */
    public String getNumberCode(Integer index) {
        return numberCodes.get(index);
    }

    /**
     * Defined for 0 to 4, the same range as INDEX_0 to INDEX_4. Other values return null.
     */
    public String getSmallNumberCode(int index) {
        return smallNumberCodes.get(index);
    }

}
