package com.brivetor.prisazo.lib_aboutus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivetor.common.application.AppCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The installed app's facts for the about pages: package name, version name, build (version code)
 * and the date this version was installed. Unknown values are "".
 */
public class AppInfo {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getBuildVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getReleaseDate() {
        PackageInfo info = packageInfo(AppCommon.getAppContext());
        return info == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(info.lastUpdateTime));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }
}
