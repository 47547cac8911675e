/*
 * A ViewPager that claims every touch and tells its parent not to intercept. A touch released
 * within 5 pixels of where it started is treated as a tap and goes to an OnSingleTouchListener
 * instead of the pager.
 */
package com.brivetor.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        // Always intercepting sends every event to onTouchEvent, so touches are handled here
        // rather than by child pages.
        return true;
    }

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            this.getParent().requestDisallowInterceptTouchEvent(true);//通知父布局不要拦截我的事件
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Both axes must move less than 5 px: down at (100,100) and up at (103,98) is a tap,
            // while up at (110,100) goes to the pager as a swipe. A tap's UP never reaches super.
            if (Math.abs(downPoint.x - currentPoint.x) < 5 && Math.abs(downPoint.y - currentPoint.y) < 5) {//如果相差不大，那么我们认为事件为过滤
                performSingleTouch();
                result = true;
            } else {
                result = super.onTouchEvent(event);
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }

    OnSingleTouchListener listener;

    /**
     * Does nothing when no listener is set.
     */
    public void performSingleTouch() {
        if (listener != null) {
            listener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.listener = listener;
    }
}
