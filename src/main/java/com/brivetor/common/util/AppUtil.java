package com.brivetor.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brivetor.util.Logger;

/**
 * Facts about the running app: its process, the dex-optimisation flag's key, logging.
 */
public class AppUtil {

    /** The name of the process this runs in, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The preference key that says whether this version's dex still waits for optimisation. */
    public static String getDexOptKey(Context context) {
        try {
            return "dexopt_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "dexopt_";
        }
    }

    public static boolean isLogEnabled() {
        return Logger.enabled;
    }
}
