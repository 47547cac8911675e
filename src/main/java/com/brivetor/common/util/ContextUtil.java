package com.brivetor.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.process.constant.ConstantValue;

/**
 * Activity工具类
 */

public class ContextUtil {

    private static String TAG = "ActivityUtils";

    /**
     * 打印设备信息
     *
     * @param context
     */
    public static void logDeviceInfo(Context context) {
        String localIp = FocusUtil.getLocalIp();
        String androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = FocusUtil.getDisplayMetrics(context);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        float densityDpi = dm.densityDpi;
        float density = dm.density;
        Logger.i(TAG, "initRecode:  width = " + width + " height = " + height +
                " xdpi = " + xdpi + " ydpi = " + ydpi +
                " densityDpi = " + densityDpi + " density = " + density);
        Logger.i(TAG, "initView: ,localipget=" + localIp + ",SDK=" + Build.VERSION.SDK + ",RELEASE="
                + Build.VERSION.RELEASE + ",androidID=" + androidID + ",btMac="
                + ConstantValue.mac + ",MODEL=" + Build.MODEL);
    }

    /**
     * 检测用户信息如果为空，则重启应用(启动页除外)
     *
     * @param activity
     */
    public static boolean restartIfNeeded(Activity activity) {
        if (TextUtils.isEmpty(ConstantCommon.userId) && activity != null
                && !activity.getClass().getSimpleName().contains("SplashActivity")) {
            restartApp();
            return true;
        }
        return false;
    }

    /**
     * @description 重启应用
     */
    @SuppressLint("WrongConstant")
    public static void restartApp() {
        Logger.i(TAG, "restartPackage: 重启应用");
        Context mContext = AppCommon.getAppContext();
        Intent intent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        //注册一个重启的alarm
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        //杀掉旧的进程并退出
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * @description 打开应用的启动页
     */
    public static void startLaunchActivity() {
        Context mContext = AppCommon.getAppContext();
        Intent intent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        //添加flag FLAG_ACTIVITY_CLEAR_TOP标志，
        //如果要启动的activity存在于栈中，则将在其上的activity都结束掉,
        //启动程序最先启动的那个activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * 移除image
     *
     * @param parent
     */
    public static void recycleImages(ViewGroup parent) {
        if (parent == null) return;
        int count = 0;
        try {
            count = parent.getChildCount();
            recycleImages(parent, count);
        } catch (Exception e) {
            Log.e(TAG, "移除image错误==>" + e.getMessage());
        }
    }

    /**
     * 移除子view中的image
     */
    private static void recycleImages(ViewGroup parent, int count) {
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                recycleImages((ViewGroup) child, ((ViewGroup) child).getChildCount());
            } else {
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageDrawable(null);
                    ((ImageView) child).setTag(null);
                    ((ImageView) child).setImageResource(android.R.color.transparent);
                    ((ImageView) child).setImageResource(0);
                }
            }
        }
    }

    /**
     * @description 按左右键移动索引，限制在1到最大值之间
     */
    public static int clampKeyIndex(int keyCode, int n, int microVocalNumber) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            --n;
            if (n < 1) {
                n = 1;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            ++n;
            if (n > microVocalNumber) {
                n = microVocalNumber;
            }
        }
        return n;
    }

}
