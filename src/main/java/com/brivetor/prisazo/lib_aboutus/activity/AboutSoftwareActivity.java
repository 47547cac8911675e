/*
 * Shows four lines of app information, read through AppInfo, on a fixed background.
 */
package com.brivetor.prisazo.lib_aboutus.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.prisazo.lib_aboutus.R;
import com.brivetor.prisazo.lib_aboutus.util.AppInfo;

public class AboutSoftwareActivity extends BaseActivity {

    TextView line1Text, line2Text, line3Text, line4Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_software);
        line1Text = (TextView) findViewById(R.id.tv1);
        line2Text = (TextView) findViewById(R.id.tv2);
        line3Text = (TextView) findViewById(R.id.tv3);
        line4Text = (TextView) findViewById(R.id.tv4);
       // Must run after the four findViewById calls, because showAppInfo writes straight into
       // those fields.
       showAppInfo();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.bg_01);
    }

    /**
     * On screen the lines are version name, package name, release date and build version. Only the
     * release date is read without a Context.
     */
    private void showAppInfo() {
        String packageName = AppInfo.getAppPackageName(this);
        String version = AppInfo.getVersionName(this);
        String releaseDate = AppInfo.getReleaseDate();
        String buildVersion = AppInfo.getBuildVersion(this);

        line1Text.setText(version);
        line2Text.setText(packageName);
        line3Text.setText(releaseDate);
        line4Text.setText(buildVersion);
    }
}
