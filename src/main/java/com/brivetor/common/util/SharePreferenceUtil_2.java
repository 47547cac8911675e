/*
 * Removes a single key from the private "config" SharedPreferences file and writes the change
 * synchronously.
 */
package com.brivetor.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:名称叫做config的SharePreference，只提供删除功能。
 */
public class SharePreferenceUtil_2 {

    private static final String name = "config";
    private static final int mode = Context.MODE_PRIVATE;

    /**
     * 删除
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            // A null context throws here, before getSharedPreferences is reached.
            throw new NullPointerException("the context is null in SharePreferenceUtil_2");
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, mode).edit();
        editor.remove(key);
        // commit blocks until the change is written, and its boolean result is not checked.
        editor.commit();
    }

}
