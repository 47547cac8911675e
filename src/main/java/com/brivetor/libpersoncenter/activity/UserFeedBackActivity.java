/*
 * Shows a feedback screen whose layout depends on the package name: the three listed names get
 * their own layout, and any other name gets the default one. The about button is hidden once the
 * layout loads. When onClick is called, it disables the clicked view for one second and opens
 * AboutUsActivity.
 */
package com.brivetor.libpersoncenter.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.prisazo.lib_aboutus.activity.AboutUsActivity;
import com.brivetor.libmain.R;

public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private View aboutButton;
    /**
     * Built during construction on the main thread, so it posts to the main looper; onClick uses
     * it to enable the clicked view again.
     */
    private final Handler uiHandler = new Handler();
    private boolean clickLocked;
    private Animation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str = getApplication().getPackageName();
        if (str.equals("com.brivetor.lxyy_cu") || str.equals("com.brivetor.lxyy") || str.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")) {
            setContentView(R.layout.activity_lxyy_feedback);
        } else {
            setContentView(R.layout.activity_4feed_back);
        }
        aboutButton = findViewById(R.id.ib_to_about);
        // INVISIBLE keeps the button's layout space, unlike GONE.
        aboutButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.bg_01);
    }

    @Override
    public void onClick(View view) {
        // disable the view briefly to block repeated clicks
        view.setEnabled(false);
        // After 1000 ms the same view is enabled again; the new activity starts at once, without
        // waiting for the delay.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
        startActivity(new Intent(this, AboutUsActivity.class));
    }
}
