package com.brivetor.process.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the app keeps between starts: the date it last ran.
 */
public class SPUtils {
    private static final String NAME = "process_config";
    private static final String KEY_CURRENT_DATA_TIME = "currentDataTime";
    private final Context context;
    private SharedPreferences preferences;

    public SPUtils(Context context) {
        this.context = context;
    }

    public void init() {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences preferences() {
        if (preferences == null) {
            init();
        }
        return preferences;
    }

    public String getCurrentDataTime(String defValue) {
        return preferences().getString(KEY_CURRENT_DATA_TIME, defValue);
    }

    public void saveCurrentDataTime(String dataTime) {
        preferences().edit().putString(KEY_CURRENT_DATA_TIME, dataTime).apply();
    }
}
