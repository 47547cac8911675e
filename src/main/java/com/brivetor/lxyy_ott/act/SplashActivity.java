/*
 * Launch screen on top of BaseSplashActivity. At creation it starts the screen-saver service. On
 * every resume it fetches city info, sets the splash background and, for one channel, overlays a
 * badge image in the top-right corner. Login and auth go through PayHandler, supplied by
 * createLoginManager. The badge depends on FeatureFlags.splashLogoChannel, which App sets from
 * channel meta-data.
 */
package com.brivetor.lxyy_ott.act;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.common.login.AppStatus;
import com.brivetor.libmain.act.BaseSplashActivity;
import com.brivetor.lxyy_ott.R;
import com.brivetor.lxyy_ott.config.FeatureFlags;
import com.brivetor.lxyy_ott.pay.PayHandler;
import com.brivetor.lxyy_ott.services.ScreenService;

public class SplashActivity extends BaseSplashActivity {
    /**
     * Guard for showChannelBadge, set only after the view has been added to the layout.
     */
    private ImageView channelBadge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen saver's service: from now on each screen-off opens ScreenSaverActivity.
        startService(new Intent(this, ScreenService.class));
    }

    @Override
    protected void onResume() {
        fetchCityInfo();
        super.onResume();
        setBackgroundRes(R.drawable.bg_spl_27);
        // Runs on every resume. When the flag is set, the badge ImageView is added only once.
        showChannelBadge();
    }


    @Override
    protected void goHome() {
        super.goHome();
    }

    /**
     * 在启动页右上角显示渠道角标
     */
    public void showChannelBadge() {
        // Flag set by App.initChannelFlags when the channel meta-data matches the splash-logo
        // channel name.
        if (!FeatureFlags.splashLogoChannel)
        {
            return;
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_activity_splash);
        // Returns quietly when the current layout has no container with this id.
        if (layout == null)
            return;
        if (channelBadge != null)
            return;


        //此为代码添加一个view
        ImageView view = new ImageView(context);
        view.setImageResource(R.mipmap.logo_dangbei);
        Resources resources = getResources();
        // getDimension returns pixels as a float; the int cast truncates any fraction.
        int width = (int) resources.getDimension(R.dimen.width_240);
        int height = (int) resources.getDimension(R.dimen.height_81);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        //右上角
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Top and right margins set the gap from the corner; the left margin is zero.
        int leftMargin = 0;
        int topMargin = (int) resources.getDimension(R.dimen.width_40);
        int rightMargin = (int) resources.getDimension(R.dimen.width_40);
        int bottomMargin = (int) resources.getDimension(R.dimen.width_140);

        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        view.setLayoutParams(params);
        layout.addView(view);
        channelBadge = view;
    }

    @Override
    public AppStatus createLoginManager(){
        // The base class gets PayHandler, whose initPay reports the status string "100" to its
        // callback.
        return new PayHandler();
    }

    @Override
    protected void saveUserInfo(String token, String userId) {
        super.saveUserInfo(token, userId);
    }

    @Override
    protected void onAuthDone(String userId) {
        super.onAuthDone(userId);
    }
}
