/*
 * Global run-time switches kept as public static booleans, all false until set. Most setters only
 * store their flag, but two do more: setLogSwitch also turns Logger output on or off, and
 * setIsFree(true) also stores 100 under the memble_count preference and sets ConstantCommon.auth
 * to 1. The fields are public, so assigning one directly skips any such side effect.
 * IsVideoPlayUrl, TestPlayLrc and IsBenDiSearchURL have no setter at all.
 */
package com.brivetor.common.constant;

import com.brivetor.util.Logger;
import com.brivetor.util.PreferenceUtil;
import com.brivetor.common.application.AppCommon;

public class TestCommon {

    public static boolean IsPay_authInitSuccess;//鉴权是否初始化成功

    public static boolean IsShowAnimot;//是否显示动画

    public static boolean IsFree;//是否免费

    public static boolean IsPlayres;//禁用VideoPlayer
    public static boolean IsUNCrashHandler;//未捕获崩溃异常日志

    public static boolean LOG_SWITCH;//日志总开关
    public static boolean IsVideoMenuAct;//是否影片点击进入列表页
    public static boolean IsOpenSearchActivity;//是否启用搜索页
    public static boolean ISPlayHistoryProgress;//播放记录是否进度
    public static boolean IsTest;
    public static boolean ISUpdateApk;//是否升级提示
    public static boolean IsAutoRecommend;//是否开启首页推荐能力
    public static boolean IsVideoPlayUrl;//播放固定的测试资源
    public static boolean TestPlayLrc;//无歌词时加载测试歌词
    public static boolean IsBenDiSearchURL;//搜索走本地测试接口

    public static void setIsShowAnimot(boolean isShowAnimot) {
        IsShowAnimot = isShowAnimot;
    }

    /**
     * Passing false clears only the flag; the stored count and auth keep whatever values they
     * already had. The auth field is inherited through ConstantCommon.
     */
    public static void setIsFree(boolean isFree) {
        IsFree = isFree;
        if (isFree){
            PreferenceUtil.putInt(AppCommon.getAppContext(),ConstantCommon.memble_count,100);
            ConstantCommon.auth=1;
        }
    }

    public static void setIsUNCrashHandler(boolean isUNCrashHandler) {
        IsUNCrashHandler = isUNCrashHandler;
    }

    public static void setIsPlayres(boolean isAPLAYER) {
        IsPlayres = isAPLAYER;
    }
    /**
     * Keeps Logger.enabled in step with LOG_SWITCH; writing LOG_SWITCH directly would leave
     * logging unchanged.
     */
    public static void setLogSwitch(boolean logSwitch) {
        LOG_SWITCH = logSwitch;
        Logger.enabled = logSwitch;
    }
    public static void setIsVideoMenuAct(boolean isVideoMenuAct) {
        IsVideoMenuAct = isVideoMenuAct;
    }
    public static void setIsPay_authInitSuccess(boolean isPay_authInitSuccess) {
        IsPay_authInitSuccess = isPay_authInitSuccess;
    }

    public static void setIsOpenSearchActivity(boolean isOpenSearchActivity) {
        IsOpenSearchActivity = isOpenSearchActivity;
    }

    public static void setISPlayHistoryProgress(boolean ISPlayHistoryProgress) {
        TestCommon.ISPlayHistoryProgress = ISPlayHistoryProgress;
    }

    public static void setIsTest(boolean isTest) {
        IsTest = isTest;
    }

    public static void setIsAutoRecommend(boolean isAutoRecommend) {
        IsAutoRecommend = isAutoRecommend;
    }

    public static void setISUpdateApk(boolean ISUpdateApk) {
        TestCommon.ISUpdateApk = ISUpdateApk;
    }
}
