package com.brivetor.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the small knock-back move that AnimUtils plays when focus hits an edge.
 */
public class AnimationFactory {

    /** A move by pixels from (fromX, fromY) to (toX, toY). */
    public Animation create(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(fromX, toX, fromY, toY);
    }
}
