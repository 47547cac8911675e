/*
 * Shows the about page, with the version name, an update item and items opening
 * AboutSoftwareActivity and AboutPrisazoActivity. One second after setup it asks a lazily created
 * ApkUpdater whether an update exists, stores the answer in updateAvailable and sets the update
 * label. Clicks on the first item then either start the update or shake the label. A shared focus
 * listener enlarges whichever item is focused.
 */
package com.brivetor.libpersoncenter.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.common.media.ApkUpdater;
import com.brivetor.prisazo.lib_aboutus.AboutConfig;
import com.brivetor.prisazo.lib_aboutus.util.AppInfo;
import com.brivetor.prisazo.lib_aboutus.activity.AboutPrisazoActivity;
import com.brivetor.prisazo.lib_aboutus.activity.AboutSoftwareActivity;
import com.brivetor.libmain.R;

/**
 * 关于应用的信息详情
 */
public class AppInfoActivity extends BaseActivity implements View.OnClickListener {

    TextView updateTextView;
    TextView hiddenTextView;
    View firstItemView;
    View secondItemView;
    View thirdItemView;
    Animation shakeAnimation;
    boolean updateChecking = false;
    ApkUpdater updateChecker = null;
    private boolean updateAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getApplication().getPackageName();
        // Three package names get the alternate layout; the first two are compared
        // case-sensitively and the third ignoring case.
        if (packageName.equals("com.brivetor.lxyy_cu") ||
                packageName.equals("com.brivetor.lxyy")
                || packageName.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")){
            setContentView(R.layout.activity_lxyy_about_us);
        }else {
            setContentView(R.layout.activity_about_us);
        }

        initViews();
    }

    @Override
    protected Drawable getBackgroundDrawable() {

        // Supplies bg_01 as the background through BaseActivity's overridable hook.
        return this.getResources().getDrawable(R.drawable.bg_01);
    }

    private void initViews() {
        TextView mVersion = (TextView) findViewById(R.id.tv_version);
        hiddenTextView = (TextView)findViewById(R.id.textView);
        // The hidden text view and the third item start invisible, although the third still
        // receives click and focus listeners.
        hiddenTextView.setVisibility(View.INVISIBLE);
        updateTextView = (TextView) findViewById(R.id.tv_update);
        mVersion.setText(AppInfo.getVersionName(this));
        firstItemView = findViewById(R.id.ll_1);
        secondItemView = findViewById(R.id.ll_2);
        thirdItemView = findViewById(R.id.ll_3);
        thirdItemView.setVisibility(View.INVISIBLE);
        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        thirdItemView.setOnClickListener(this);

        // One listener serves all three items, scaling the focused one to 115 percent and
        // returning it to 100 percent when focus leaves.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    v.animate().scaleX(1.15f).scaleY(1.15f).start();
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).start();
                }


            }
        };

        firstItemView.setOnFocusChangeListener(listener);
        secondItemView.setOnFocusChangeListener(listener);
        thirdItemView.setOnFocusChangeListener(listener);

        // The check runs 1000 ms later through the first item's message queue; until its callback
        // arrives updateAvailable stays false, so an early click shakes the label instead of
        // updating.
        firstItemView.postDelayed(new Runnable() {
            @Override
            public void run() {

                getUpdateChecker().checkUpdateWithCallback(new ApkUpdater.UpdateCallback() {
                    @Override
                    public void onCheckResult(boolean update) {

                        updateAvailable = update;
                        Log.e("AppInfoActivity", "toUpdate = " + updateAvailable);
                        // The label shows the up-to-date text whenever AboutConfig disables
                        // updates, even if the checker found one.
                        if (!updateAvailable || AboutConfig.enableUpdate == false) {

                            updateTextView.setText(getResources().getString(R.string.about_lease_version));

                        } else {

                            updateTextView.setText(getResources().getString(R.string.found_update_version));
                        }
                    }
                });
            }
        }, 1000);
        firstItemView.requestFocus();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake2);

        firstItemView.requestFocus();

    }


    @Override
    public void onClick(final View v) {

        if (v == firstItemView) {
            // Starts the update only when the delayed check found one and AboutConfig allows it;
            // otherwise the label shakes.
            if (updateAvailable && AboutConfig.enableUpdate == true) {
                checkUpdate();
            } else {
                // The flag stops repeat clicks from restarting the shake: a second click within
                // the 3000 ms window does nothing, and the delayed task then clears both the
                // animation and the flag.
                if (updateChecking == false) {

                    updateChecking = true;
                    updateTextView.startAnimation(shakeAnimation);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateTextView.clearAnimation();
                            updateChecking = false;
                        }
                    }, 3000);
                }
            }
        }

        if (v == secondItemView) {
            Intent intent = new Intent(this,
                    AboutSoftwareActivity.class
            );
            startActivity(intent);
        }

        if (v == thirdItemView) {
            Intent intent = new Intent(this,
                    AboutPrisazoActivity.class
            );
            startActivity(intent);
        }

    }

    /**
     * Creates the ApkUpdater on first use and reuses it afterwards, so the initial check and
     * checkUpdate() share one instance.
     */
    public ApkUpdater getUpdateChecker() {
        if (updateChecker == null) {
            updateChecker = new ApkUpdater(this);
        }
        return updateChecker;
    }

    /**
     * 检查更新
     */
    protected void checkUpdate() {
        getUpdateChecker().checkUpdate();
    }
}
