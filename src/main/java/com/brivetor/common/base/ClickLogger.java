/*
 * Builds click-log records and access-log entries and hands them to a LogProcess created on first
 * use, tagged with the global user id from ConstantCommon. logClick and its three alias methods
 * join the template, tag and column ids with a two-digit line suffix into extra2, then send the
 * record through uploadClickLog. logAccess adds the province, the version name and a channel value
 * read from the application's manifest meta-data by readMetaData.
 */
package com.brivetor.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivetor.common.application.AppCommon;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.LogProcess;
import com.brivetor.process.utils.OnClickLog;

public class ClickLogger {
    /**
     * umeng配置渠道名字的域名字
     */
    public static final String channelKey = "UMENG_CHANNEL";

    /**
     * Shared by uploadClickLog and logAccess and built by whichever runs first, so it keeps either
     * the constructor context or the application context.
     */
    private LogProcess logProcess;
    private OnClickLog clickLogger;
    Context context;
    public ClickLogger(Context context){
        this.context = context;
    }

    /**
     * 统一拼接日志点击参数
     * @param templateId
     * @param tagId
     * @param columnId
     * @param eleType
     * @param extra1
     * @param eleLine
     */
    public void logClick(String templateId, String tagId, String columnId, String eleType, String extra1, int eleLine) {
        // A new record on every call, so a record already handed to uploadClickLog is not altered
        // by later clicks.
        clickLogger = new OnClickLog();
        clickLogger.extra2 = templateId + tagId + columnId;
        // Two-digit line suffix: 0 or less gives 00, 1 to 8 give the line plus one with a leading
        // zero, 9 and up give the plain sum. With ids T, G, C and eleLine 3, extra2 is TGC04; with
        // eleLine 12 it is TGC13.
        if (eleLine <= 0) {
            clickLogger.extra2 += "00";
        } else if (eleLine < 9) {
            clickLogger.extra2 += "0" + (eleLine + 1);
        } else {
            clickLogger.extra2 += (eleLine + 1);
        }
        clickLogger.accessUrl = null;
        clickLogger.eleType = eleType;
        clickLogger.extra1 = extra1;
        uploadClickLog(clickLogger);
    }


    // The names the screens call logClick by.
    public void reportClick(String templateId, String tagId, String columnId, String eleType, String extra1, int eleLine) {
        logClick(templateId, tagId, columnId, eleType, extra1, eleLine);
    }

    public void recordClick(String templateId, String tagId, String columnId, String eleType, String extra1, int eleLine) {
        logClick(templateId, tagId, columnId, eleType, extra1, eleLine);
    }

    public void record(String templateId, String tagId, String columnId, String eleType, String extra1, int eleLine) {
        logClick(templateId, tagId, columnId, eleType, extra1, eleLine);
    }

    public void uploadClickLog(OnClickLog clickLogger){
        if (logProcess == null) {
            logProcess = new LogProcess(context);
        }
        logProcess.clickLog(clickLogger, ConstantCommon.userId);
    }

    public void logAccess(String location) {
        if (logProcess == null) {
            logProcess = new LogProcess(AppCommon.getAppContext());
        }
        // Without a user id no access log is sent, although the LogProcess has already been
        // created.
        if (TextUtils.isEmpty(ConstantCommon.userId)){
            return;
        }
        String channel = readMetaData(context,channelKey);
        logProcess.accessLog(location, "", ConstantCommon.userId,
                ConstantCommon.provinceId, "umeng_channel:"+ channel, "versionName=" + ConstantCommon.versionName, "");
    }


    /**
     * Returns null when the context or key is missing, when there is no meta-data or no such key,
     * or when the package lookup fails; a non-string value under the key also gives null from
     * Bundle.getString.
     */
    public  String readMetaData(Context context,String key) {
        String metaData = null;
        if(context == null || TextUtils.isEmpty(key)) return  null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if(packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(applicationInfo != null ) {
                    if(applicationInfo.metaData != null) {
                        metaData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }


}
