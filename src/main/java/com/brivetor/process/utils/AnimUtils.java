/*
 * Runs a ShakeAnimationFactory shake on a view with an overshoot interpolator; cancel needs
 * setComeBack to have run first, since the field is null until then.
 */
package com.brivetor.process.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

import com.brivetor.anim.ShakeAnimationFactory;

public class AnimUtils {
    private Animation animation;
    
    public void setComeBack(View view){
        animation = new ShakeAnimationFactory().createShake(0.0f, -5.0f, 0.0f, 0.0f);
        animation.setInterpolator(new OvershootInterpolator());
        // Each pass lasts 300 ms, and a repeat count of 2 gives three passes in total.
        animation.setDuration(300);
        animation.setRepeatCount(2);
        view.startAnimation(animation);
        animation.start();
    }
    
    public void cancel(){
        animation.cancel();
    }
}
