/*
 * Application class that starts crash reporting and sets up static configuration for this app.
 * initStaticParameters first constructs HostConfig, AppConstant and FeatureFlags, which runs their
 * static setup and the host copy. It then calls the common base and picks the home activity action
 * from pageHome. Next it reads the channel from manifest meta-data to set at most one feature
 * flag. In non-debug runs it finally tags crash reports with that channel.
 */
package com.brivetor.lxyy_ott.app;

import android.text.TextUtils;

import com.brivetor.common.application.AppCommon;
import com.brivetor.common.base.ClickLogger;
import com.brivetor.common.constant.ActionConstant;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.util.DebugUtil;
import com.brivetor.lxyy_ott.R;
import com.brivetor.lxyy_ott.config.AppConstant;
import com.brivetor.lxyy_ott.config.FeatureFlags;
import com.brivetor.lxyy_ott.config.HostConfig;
import com.tencent.bugly.crashreport.CrashReport;

import tv.prisazo.cn.roundview.view.RoundedFrameLayout;

public class App extends AppCommon {
    /**
     * Read from manifest meta-data in initChannelFlags; if null or empty, all channel flags stay
     * false.
     */
    private String channel;

    @Override
    protected void setInitEnabled(boolean enable) {

        // The enable argument is ignored: the base class always receives false.
        super.setInitEnabled(false);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        DebugUtil.init(this);
        //初始化 bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Debug runs get the fixed channel "Developer"; other runs get the real channel later, in
        // initStaticParameters.
        if (DebugUtil.isDebug()) {
            CrashReport.setAppChannel(this, "Developer");
        }
        RoundedFrameLayout.scale = 1.1f;

    }

    @Override
    public void initStaticParameters() {
        new HostConfig();
        new AppConstant();
        new FeatureFlags();
        super.initStaticParameters();
        // With the value AppConstant assigns, this selects HomeActivity_2; any other value falls
        // back to HomeActivity.
        if (ConstantCommon.pageHome.equals("ad_xsyy_home_3.3")) {
            ActionConstant.action_HomeActivity = "com.brivetor.lxyy_ott.act.HomeActivity_2";
        } else
            ActionConstant.action_HomeActivity = "com.brivetor.lxyy_ott.act.HomeActivity";

        // Must run before the crash-report channel is set below, since it is what fills the
        // channel field.
        initChannelFlags();

        if (!DebugUtil.isDebug()) {
            CrashReport.setAppChannel(this, channel);
        }

    }

    private void initChannelFlags() {
        ClickLogger logger = new ClickLogger(this);
        channel = logger.readMetaData(this, ClickLogger.channelKey);

        String splashLogoChannelName = getResources().getString(R.string.productFlavors_dangbei);
        String vendorChannelName = getResources().getString(R.string.productFlavors_feilipu);
        String updateDisabledChannelName = getResources().getString(R.string.productFlavors_gdcaott);
        if (TextUtils.isEmpty(channel))
            return;
        // The else-if chain keeps the flags exclusive, and a channel matching none of the three
        // names sets nothing.
        if (channel.equals(splashLogoChannelName)) {
            FeatureFlags.splashLogoChannel = true;
        } else if (channel.equals(vendorChannelName)) {
            FeatureFlags.vendorChannel = true;
        } else if ( channel.equals(updateDisabledChannelName) ) {
            FeatureFlags.updateDisabledChannel = true;
        }
    }

}
