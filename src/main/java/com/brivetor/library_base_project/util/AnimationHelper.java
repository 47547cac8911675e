/*
 * Builds and starts view animations: a scale anchored at the bottom centre, an alpha fade, and a
 * slide of one view size along either axis. Each animation keeps its final state on the view
 * through setFillAfter(true).
 */
package com.brivetor.library_base_project.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    //创建缩放动画
    public static AnimationSet createScaleAnimation(float startX, float endX, float startY, float endY) {
        //声明一个动画集合
        AnimationSet animationSet = new AnimationSet(true);
        //声明一个缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(startX, endX, startY, endY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        //添加 缩放动画
        animationSet.addAnimation(scaleAnimation);
        // The pivot is half the view's width and its full height, so scaling grows or shrinks from
        // the bottom centre. Fill-after keeps the end scale once the 200 ms have passed.
        animationSet.setFillAfter(true);
        animationSet.setDuration(200);
        return animationSet;
    }

    public void startScaleAnimation(View view) {
        // With 1 for every factor, the view stays at its normal size for the 200 ms run.
        Animation scaleAnimation = createScaleAnimation(1f, 1f, 1f, 1f);
        view.startAnimation(scaleAnimation);
    }


    public void startZoomAnimation(View v) {
        AnimationSet animationSet = createScaleAnimation(1f, 1f, 1f, 1f);
        v.startAnimation(animationSet);
    }


    public static void fadeView(View view, boolean in) {
        // The defaults describe a fade-out from 1 to 0; in swaps them to fade in from 0 to 1. With
        // fill-after the view stays at the end alpha, invisible after a fade-out, while its
        // visibility flag is left unchanged.
        float fromAlpha = 1.0F;
        float toAlpha = 0.0F;
        if (in) {
            fromAlpha = 0.0F;
            toAlpha = 1.0F;
        }

        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setFillAfter(true);
        animation.setDuration(200L);
        view.startAnimation(animation);
        animation.start();
    }

    /**
     * 创建平移动画，方向不是up/down/left/right时返回null
     *
     * @param direction 平移方向
     * @param edge      start 从偏移位置移入，end 从原位置移出
     */

    private static Animation createSlideAnimation(String direction, String edge) {
        // fromY and toY are fractions of the view's own size and also serve as the X values for
        // left and right. Example: left with start gives 1 to 0, a slide in from one width to the
        // right; down with end gives 0 to 1, a slide down by one height. An edge other than start
        // or end leaves both at 0, so the view does not move.
        float fromY = 0.0F;
        float toY = 0.0F;
        if ("start".equals(edge)) {
            if (!"up".equals(direction) && !"left".equals(direction)) {
                if (!"down".equals(direction) && !"right".equals(direction)) {
                    fromY = 0.0F;
                    toY = 0.0F;
                } else {
                    toY = 0.0F;
                    fromY = -1.0F;
                }
            } else {
                toY = 0.0F;
                fromY = 1.0F;
            }
        } else if ("end".equals(edge)) {
            if (!"up".equals(direction) && !"left".equals(direction)) {
                if (!"down".equals(direction) && !"right".equals(direction)) {
                    fromY = 0.0F;
                    toY = 0.0F;
                } else {
                    fromY = 0.0F;
                    toY = 1.0F;
                }
            } else {
                fromY = 0.0F;
                toY = -1.0F;
            }
        }

        Animation animation;
        // Any direction other than up, down, left or right returns null before an animation is
        // built.
        if (!"up".equals(direction) && !"down".equals(direction)) {
            if (!"left".equals(direction) && !"right".equals(direction)) {
                return null;
            }

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromY,
                    Animation.RELATIVE_TO_SELF, toY, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, fromY,
                    Animation.RELATIVE_TO_SELF, toY);
        }

        animation.setDuration(500L);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * Expects one of the four directions, because the result of createSlideAnimation is used
     * without a null check. The listener receives the start and end of the 500 ms decelerating
     * slide.
     */
    public static void startSlideAnimation(View view, String direction, String edge, Animation.AnimationListener listener) {
        Animation animation = createSlideAnimation(direction, edge);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }


}
