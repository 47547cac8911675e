package com.brivetor.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app was built debuggable, read once at start.
 */
public class DebugUtil {

    private static boolean debug;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
