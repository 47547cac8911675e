/*
 * Holds static helpers for activities. They move a page number on left or right D-pad keys without
 * leaving 1..totalPage, log device and display facts, and store today's date and reset counters in
 * SPUtils preferences. The last helper relaunches the app when ConstantCommon.userId is empty. The
 * only state of their own is the log tag; everything else comes from static values in
 * ConstantCommon and ConstantValue.
 */
package com.brivetor.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.brivetor.utils.DateUtils;
import com.brivetor.util.Logger;
import com.brivetor.utils.FocusUtil;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantValue;
import com.brivetor.process.utils.SPUtils;

import java.text.ParseException;

/**
 * 说明: 在Activity中各种各样的功能方法
 */

public class ActivityUtils {
    private static String TAG=ActivityUtils.class.getSimpleName();

    /**
     * 通过onKey事件改变页码
     *
     * @param keyCode
     * @param page
     * @param totalPage
     * @return 新的页码
     */
    public static int changeDataHorizontalKey(int keyCode, int page, int totalPage) {
        // Any key other than left or right returns the page unchanged. For example, page 1 with
        // left stays 1, and page 5 of 5 with right stays 5.
        switch (keyCode) {
            //左键
            case KeyEvent.KEYCODE_DPAD_LEFT:
                //不小于第一页
                page--;
                if (page < 1) {
                    page = 1;
                }
                break;
            //右键
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                page++;
                //不超过最后一页
                if (page > totalPage) {
                    page = totalPage;
                }
                break;
        }
        return page;
    }

    /**
     * 说明:打印基本的设备信息
     *
     * @param context
     */
    public static void initRecode(Context context) {
        // These values are only written to the log below and are not returned.
        String localipget = FocusUtil.getLocalIp();
        String RELEASE = Build.VERSION.RELEASE;
        String SDK = Build.VERSION.SDK;
        String MODEL = Build.MODEL;
        // ANDROID_ID is read through the context's ContentResolver, so the context must be
        // non-null.
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        DisplayMetrics dm = FocusUtil.getDisplayMetrics(context);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float xd = dm.xdpi;
        float yd = dm.ydpi;
        float densityDpi = dm.densityDpi;
        float density = dm.density;


        Logger.log(TAG, "initRecode:  width = " + width + " height = " + height + " xdpi = " + xd + " ydpi = " + yd + " densityDpi = " + densityDpi + " density = " + density);
        Logger.log(TAG, "initView: ,localipget=" + localipget + ",SDK=" + SDK + ",RELEASE=" + RELEASE + ",androidID=" + androidID + ",btMac=" + ConstantValue.mac + ",MODEL=" + MODEL);
    }

    /**
     * 说明:初始化播放次数和保存当前的时间
     *
     * @param context
     */
    public static void initDate(Context context) {
        SPUtils spUtils = new SPUtils(context);
        spUtils.init();
        String nowDate = DateUtils.format(System.currentTimeMillis());
        // The previous stored time is read before the next line overwrites it, so the check below
        // looks at the last run's value.
        String currentDataTime = spUtils.getCurrentDataTime("");
        spUtils.saveCurrentDataTime(nowDate);
        // The free time is reset to ConstantCommon.timeFree on every call, whatever the stored
        // date was.
        spUtils.saveFreeTime(ConstantCommon.timeFree);
        try {
            if (false) {
                throw (ParseException) null;
            }
            // The member count is reset only when no earlier time was stored or when
            // DateUtils.isValid rejects it.
            if (TextUtils.isEmpty(currentDataTime) || !DateUtils.isValid(currentDataTime)) {
                spUtils.saveMembleCount(ConstantCommon.membleCount);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息为空时重启应用
     *
     * @param activity
     * @return 是否重启了应用
     */
    public static boolean isRestartPackage(Activity activity) {
        boolean isRestartPackage = false;
        // A null or empty user id counts as missing.
        if (TextUtils.isEmpty(ConstantCommon.userId)) {
            isRestartPackage = true;
            Logger.log(TAG,"restartPackage: 重启应用");
            // The app's own launch intent is started with CLEAR_TOP and this activity is finished.
            // Returning true tells the caller to stop its own setup.
            Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            activity.finish();
        }
        return isRestartPackage;
    }


}
