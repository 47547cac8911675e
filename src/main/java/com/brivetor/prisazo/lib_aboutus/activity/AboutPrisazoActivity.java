/*
 * Hosts two full-screen info pages in one container and flips between them with a slide animation.
 * onCreate picks a layout by package name, shows the xiaoshi page and wires the arrow buttons.
 * Clicks and D-pad left or right presses then all go through switchFragment, which toggles arrow
 * visibility and replaces the container content. currentFragment is the shared state: onKeyDown
 * reads it to decide whether a key changes the page, and after onCreate only switchFragment writes
 * it.
 */
package com.brivetor.prisazo.lib_aboutus.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.prisazo.lib_aboutus.R;
import com.brivetor.prisazo.lib_aboutus.fragment.FragmentAboutPrisazo;
import com.brivetor.prisazo.lib_aboutus.fragment.FragmentAboutXiaoshi;

/**
 * Two-page screen. The xiaoshi fragment shows first and the prisazo fragment second. The left and
 * right buttons and the D-pad keys flip between them.
 */
public class AboutPrisazoActivity extends BaseActivity implements View.OnClickListener {
    ImageView leftButton, rightButton;
    Animation shakeAnimation;

    /**
     * Shared by both arrows: the focused arrow keeps shaking as a hint, and losing focus stops it.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.startAnimation(shakeAnimation);
            } else {
                v.clearAnimation();
            }
        }
    };
    FragmentAboutXiaoshi xiaoshiFragment;
    FragmentAboutPrisazo prisazoFragment;
    /**
     * Holds whichever of the two instances is showing. The comparisons below are by reference, so
     * anything other than xiaoshiFragment means the prisazo page.
     */
    Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getApplication().getPackageName();
        if (packageName.equals("com.brivetor.lxyy") || (packageName.equalsIgnoreCase("com.brivetor.lxyy_jiangxica"))) {
            setContentView(R.layout.activity_lxyy_about_prisazo);
        }else {
            setContentView(R.layout.activity_about_prisazo);
        }
        xiaoshiFragment = new FragmentAboutXiaoshi();
        prisazoFragment = new FragmentAboutPrisazo();

        // Set before the first transaction so that a key press right after start sees the xiaoshi
        // page. This first replace has no custom animation.
        currentFragment = xiaoshiFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, xiaoshiFragment).commit();
        initArrowButtons();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        String pkn = getApplication().getPackageName();
        if (pkn.equals("com.brivetor.lxyy_ott")) {
            return getResources().getDrawable(R.drawable.bg_02);
        } else if(pkn.equals("com.brivetor.lxyy")) {
            return getResources().getDrawable(R.drawable.about_us_bg);
        } else {
            return super.getBackgroundDrawable();
        }
    }

    private void initArrowButtons() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        leftButton = (ImageView) findViewById(R.id.ib_left);
        rightButton = (ImageView) findViewById(R.id.ib_right);
        rightButton.requestFocus();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setOnFocusChangeListener(focusListener);

        leftButton.setOnFocusChangeListener(focusListener);
        // Focus was requested above before the focus listener was attached, so the listener may
        // not start the shake for that gain; this call starts it directly.
        rightButton.startAnimation(shakeAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right acts only on the xiaoshi page and left only on the prisazo page. For example,
        // right on the prisazo page fails both tests and goes to the superclass, so a second press
        // never replays the slide.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && currentFragment == xiaoshiFragment) {
            switchFragment(false);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && currentFragment != xiaoshiFragment) {
            switchFragment(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the two arrows register this listener, so any view other than leftButton is the
        // right arrow.
        if (v == leftButton) {
            switchFragment(true);
        } else {
            switchFragment(false);
        }
    }

    /**
     * true shows the xiaoshi page with only the right button visible. false shows the prisazo page
     * with only the left one. The same two fragment instances are reused on every switch.
     */
    private void switchFragment(boolean shouldShowXiaoshi) {
        if (shouldShowXiaoshi) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            currentFragment = xiaoshiFragment;
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            currentFragment = prisazoFragment;
        }
        // Both directions and back-stack pops use the same slide-in and slide-out pair. The
        // transaction is not added to the back stack.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out).replace(R.id.fl_container, currentFragment).commit();
    }
}
