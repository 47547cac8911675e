package com.brivetor.common.transformer;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses its own duration, default 2500 ms, whatever duration a caller passes
 * in.
 */
public class FixedSpeedScroller extends Scroller {
    private int duration = 2500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * The caller's duration is dropped. A setScrollDuration call applies from the next scroll
     * started.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Without this override, the four-argument form would use Scroller's own default duration, not
     * this one.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setScrollDuration(int duration){
        this.duration=duration;
    }

    public int getScrollDuration(){
        return this.duration;
    }
}
