/*
 * Shows a full-screen ad from the ad library as soon as the activity is created, and keeps
 * reopening it: whenever an ad screen ends, the same ScreenAd is opened again. If the library
 * reports that an ad did not open, the activity finishes.
 */
package com.brivetor.lxyy_ott.act;

import android.os.Bundle;

import com.db.android.api.listener.AdListener;
import com.db.android.api.type.ScreenAd;
import com.brivetor.common.base.BaseActivity;

public class ScreenSaverActivity extends BaseActivity {
    private ScreenAd screenAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAds();
    }

    protected void showAds() {
        screenAd = new ScreenAd(this);
        screenAd.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean isopen) {
                if (!isopen){
                    finish();
                }
            }

            @Override
            public void onAdScreenEnd(String tag, int ads) {
                super.onAdScreenEnd(tag, ads);
                screenAd.open();
            }
        });
        screenAd.open();
    }
}
