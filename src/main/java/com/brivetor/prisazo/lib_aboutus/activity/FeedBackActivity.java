/*
 * Screen with a single focused button that returns to the about menu. Arrow keys on that button
 * only shake it as a hint, and a flag blocks a new shake for three seconds. A click opens
 * AboutUsActivity after disabling the button for one second. Both delayed resets run on one
 * Handler created with the activity.
 */
package com.brivetor.prisazo.lib_aboutus.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.prisazo.lib_aboutus.R;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private final Handler handler = new Handler();
    private View backButton;
    private boolean shaking;
    private Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pgkName = getApplication().getPackageName();
        if (pgkName.equals("com.brivetor.lxyy") || pgkName.equalsIgnoreCase("com.brivetor.lxyy_jiangxica")) {
            setContentView(R.layout.activity_lxyy_feedback);
        }else{
            setContentView(R.layout.activity_4feed_back);
        }
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake2);
        backButton = findViewById(R.id.ib_to_about);
        backButton.requestFocus();
        backButton.setOnClickListener(this);
        backButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // While a shake is running, further arrow presses are ignored, so the shake is
                    // not restarted.
                    if (!shaking) {
                        shaking = true;
                        backButton.startAnimation(shakeAnimation);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backButton.clearAnimation();
                                shaking = false;
                            }
                        }, 3000);
                    }
                }
                // Returning false leaves every key, arrows included, to normal handling; the shake
                // is only a side effect.
                return false;
            }
        });
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.bg_01);
    }

    @Override
    public void onClick(final View v) {

        // Blocks further clicks on this view for one second, so a double press cannot start the
        // activity twice.
        v.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
        startActivity(new Intent(this, AboutUsActivity.class));
    }
}
