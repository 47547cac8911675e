/*
 * Menu screen whose update label and update action depend on an asynchronous check. onCreate
 * chooses a layout by package name. initViews then binds the three items, gives each a
 * grow-on-focus effect and, one second later, starts the check through the lazily built
 * ApkUpdater. The check's callback stores updateAvailable, which onClick reads later. With an
 * update found and AboutConfig.enableUpdate on, a click on the update item starts the update on
 * the same checker; otherwise the click shakes the label. The other two items open the software
 * and prisazo screens.
 */
package com.brivetor.prisazo.lib_aboutus.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.media.ApkUpdater;
import com.brivetor.prisazo.lib_aboutus.AboutConfig;
import com.brivetor.prisazo.lib_aboutus.R;
import com.brivetor.prisazo.lib_aboutus.util.AppInfo;

/**
 * Menu with three items: update check, software info and the prisazo page. The update label shows
 * the result of an asynchronous check.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    TextView updateText;
    View updateItem, aboutSoftwareItem, aboutPrisazoItem;
    Animation shakeAnimation;
    /**
     * Guards the label shake so that repeated clicks during its three-second run do not restart
     * it.
     */
    boolean shaking = false;
    /**
     * Stays false until the check's callback arrives, so a click before then takes the shake
     * branch.
     */
    private boolean updateAvailable;

    ApkUpdater updateChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getApplication().getPackageName();
        if (packageName.equals("com.brivetor.lxyy") || packageName.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")) {
            setContentView(R.layout.activity_lxyy_about_us);
        } else {
            setContentView(R.layout.activity_about_us);
        }
        initViews();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.bg_01);
    }

    private void initViews() {
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        updateText = (TextView) findViewById(R.id.tv_update);

        versionText.setText(AppInfo.getVersionName(this));
        updateItem = findViewById(R.id.ll_1);
        aboutSoftwareItem = findViewById(R.id.ll_2);
        aboutPrisazoItem = findViewById(R.id.ll_3);
        updateItem.setOnClickListener(this);
        aboutSoftwareItem.setOnClickListener(this);
        aboutPrisazoItem.setOnClickListener(this);

        View.OnFocusChangeListener scaleFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A focused item grows to 115% and shrinks back to normal size when it loses
                    // focus.
                    v.animate().scaleX(1.15f).scaleY(1.15f).start();
                } else {
                    v.animate().scaleX(1f).scaleY(1f).start();
                }
            }
        };

        updateItem.setOnFocusChangeListener(scaleFocusListener);
        aboutSoftwareItem.setOnFocusChangeListener(scaleFocusListener);
        aboutPrisazoItem.setOnFocusChangeListener(scaleFocusListener);
        // The check starts one second after the views are set up, not inside onCreate itself.
        updateItem.postDelayed(new Runnable() {
            @Override
            public void run() {
                getUpdateChecker().checkUpdateWithCallback(new ApkUpdater.UpdateCallback() {
                    @Override
                    public void onCheckResult(boolean updateAvailable) {
                        AboutUsActivity.this.updateAvailable = updateAvailable;
                        // Both the check result and the global switch must be true to announce an
                        // update. If either is false the label shows the about_lease_version text;
                        // for example, an update found while enableUpdate is false still shows
                        // that text.
                        if (AboutUsActivity.this.updateAvailable && AboutConfig.enableUpdate) {
                            updateText.setText(getResources().getString(R.string.found_update_version));
                        } else {
                            updateText.setText(getResources().getString(R.string.about_lease_version));
                        }
                    }
                });
            }
        }, 1000);
        updateItem.requestFocus();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake2);
        updateItem.requestFocus();
    }

    @Override
    public void onClick(final View v) {
        if (v == updateItem) {
            if (updateAvailable && AboutConfig.enableUpdate) {
                checkUpdate();
            } else if (!shaking) {
                shaking = true;
                updateText.startAnimation(shakeAnimation);
                // After three seconds this ends the shake and clears the flag, so the next click
                // can shake again.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateText.clearAnimation();
                        shaking = false;
                    }
                }, 3000);
            }
        }
        // These are separate ifs rather than else-ifs, but each click matches at most one item
        // because the three are distinct views.
        if (v == aboutSoftwareItem) {
            startActivity(new Intent(this, AboutSoftwareActivity.class));
        }
        if (v == aboutPrisazoItem) {
            startActivity(new Intent(AboutUsActivity.this, AboutPrisazoActivity.class));
        }
    }

    /**
     * Creates the ApkUpdater lazily, once per activity, so the initial check and a later update
     * use the same instance. The user asks for these checks, so the once-a-day limit of the
     * automatic check does not hold them back.
     */
    public ApkUpdater getUpdateChecker() {
        if (updateChecker == null) {
            updateChecker = new ApkUpdater(AboutUsActivity.this, true);
        }
        return updateChecker;
    }
    /**
     * Runs the update on the checker that made the initial check, creating it here if the delayed
     * check has not run yet.
     */
    protected void checkUpdate() {
        getUpdateChecker().checkUpdate();
    }
}
