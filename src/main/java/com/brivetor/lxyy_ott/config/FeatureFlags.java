package com.brivetor.lxyy_ott.config;

import com.brivetor.common.constant.TestCommon;

public class FeatureFlags extends TestCommon {

    /**
     * All channel flags start false. App.initChannelFlags sets at most one of them from
     * the channel meta-data.
     */
    public static boolean updateDisabledChannel = false;
    public static boolean splashLogoChannel = false;
    public static boolean vendorChannel = false;

    static {
        IsOpenSearchActivity = true;
        IsAutoRecommend = true;
        IsFree = true;
        LOG_SWITCH = true;
    }
}
