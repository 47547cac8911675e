package com.brivetor.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.brivetor.base.AnimationCreator;

public class AnimationHelper {

    private Animation currentAnimation;

    /**
     * The pivot is the horizontal centre and the bottom edge of the view. Fill-after keeps the
     * final scale once the 200 ms are over.
     */
    public static AnimationSet createScaleAnimationSet(float fromX, float toX, float fromY, float toY) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation scale = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        animationSet.addAnimation(scale);
        animationSet.setFillAfter(true);
        animationSet.setDuration(200);
        return animationSet;
    }

    public void playScaleAnimation(View view) {
        view.startAnimation(createScaleAnimationSet(1.0f, 1.0f, 1.0f, 1.0f));
    }

    public void playBounceAnimation(View view) {
        view.startAnimation(createScaleAnimationSet(1.0f, 1.0f, 1.0f, 1.0f));
    }

    /**
     * Distances are fractions of the view's own width. "left" moves from targetDistance to 0; e.g.
     * 1.0 starts one full width to the right. "right" moves from 0 to targetDistance. Any other
     * type does not move but still runs 500 ms.
     */
    public static Animation createTranslateAnimation(String type, float targetDistance) {
        TranslateAnimation translateAnimation;
        if ("left".equals(type)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, targetDistance, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else if ("right".equals(type)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, targetDistance, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return translateAnimation;
    }

    /**
     * The listener is set before starting, so it also gets the start callback.
     */
    public static void startSlideAnimation(View view, String direction, Animation.AnimationListener listener) {
        Animation animation = createSlideInAnimation(direction);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * direction must be up, down, left or right. Otherwise createSlideAnimation returns null and
     * setAnimationListener throws.
     */
    public static void startSlideAnimationWithEdge(View view, String direction, String edge, Animation.AnimationListener listener) {
        Animation animation = createSlideAnimation(direction, edge);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Clearing first stops any running animation on the view. Only the drawing fades: visibility
     * is unchanged, so a faded-out view still takes space and can take focus.
     */
    public static void setFadeAnimation(View view, boolean isAdd) {
        float startAlpha = isAdd ? 0.0f : 1.0f;
        float endAlpha = isAdd ? 1.0f : 0.0f;
        view.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200);
        view.startAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    /**
     * Kept in currentAnimation, so cancelAnimation stops only the most recent shake. Repeat count
     * 2 means three runs of 300 ms, 900 ms in all.
     */
    public void playShakeAnimation(View view) {
        currentAnimation = new AnimationCreator().createTranslateAnimation(0.0f, -5.0f, 0.0f, 0.0f);
        currentAnimation.setInterpolator(new OvershootInterpolator());
        currentAnimation.setDuration(300);
        currentAnimation.setRepeatCount(2);
        view.startAnimation(currentAnimation);
        currentAnimation.start();
    }

    public void cancelAnimation() {
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
    }

    /**
     * Sizes are fractions of the view's own size. startX/endX become the Y values for up and down.
     * "start" enters: up/left go 1 → 0, down/right go -1 → 0. "end" leaves: up/left go 0 → -1,
     * down/right go 0 → 1. Any other edge gives 0 → 0.
     */
    private static Animation createSlideAnimation(String direction, String edge) {
        float startX = 0.0f;
        float endX = 0.0f;
        if ("start".equals(edge)) {
            endX = 0.0f;
            if ("up".equals(direction) || "left".equals(direction)) {
                startX = 1.0f;
            } else if ("down".equals(direction) || "right".equals(direction)) {
                startX = -1.0f;
            } else {
                startX = 0.0f;
            }
        } else if ("end".equals(edge)) {
            if ("up".equals(direction) || "left".equals(direction)) {
                startX = 0.0f;
                endX = -1.0f;
            } else if ("down".equals(direction) || "right".equals(direction)) {
                startX = 0.0f;
                endX = 1.0f;
            } else {
                startX = 0.0f;
                endX = 0.0f;
            }
        }
        Animation animation = null;
        if ("up".equals(direction) || "down".equals(direction)) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, startX,
                    Animation.RELATIVE_TO_SELF, endX);
        } else if ("left".equals(direction) || "right".equals(direction)) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, startX,
                    Animation.RELATIVE_TO_SELF, endX,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
        }

        // Null for any direction other than the four names, and callers must handle it.
        if (animation != null) {
            animation.setDuration(600);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
        }

        return animation;
    }

    /**
     * Fractions of the view's own size. "down" moves out by one height (0 → 1) and "up" comes in
     * from below (1 → 0). "left" comes in from one width right, and "right" moves out to the
     * right. Anything else does not move.
     */
    private static Animation createSlideInAnimation(String direction) {
        TranslateAnimation translateAnimation;
        if ("down".equals(direction)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        } else if ("up".equals(direction)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else if ("left".equals(direction)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else if ("right".equals(direction)) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return translateAnimation;
    }
}
