/*
 * Stand-in for the AndroidTVWidget library's OpenEffectBridge (com.open.androidtvwidget), which
 * can't be had: scales the focused view up (and the old one back) and draws the frame drawable
 * around the focused view.
 */
package com.open.androidtvwidget.bridge;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.open.androidtvwidget.view.MainUpView;

public class OpenEffectBridge extends BaseEffectBridge {

    private MainUpView upView;
    private Drawable upRect;
    private final Rect frame = new Rect();
    private int tranDurAnimTime = 300;

    @Override
    public void onInitBridge(MainUpView view) {
        upView = view;
    }

    public void setTranDurAnimTime(int time) {
        tranDurAnimTime = time;
    }

    @Override
    public void setUpRectResource(int resId) {
        upRect = upView.getResources().getDrawable(resId);
        upView.invalidate();
    }

    @Override
    public void onFocusView(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(tranDurAnimTime).start();
        // The frame goes round the view as it will be once scaled about its centre.
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        upView.getLocationInWindow(origin);
        int dw = Math.round(view.getWidth() * (scale - 1) / 2);
        int dh = Math.round(view.getHeight() * (scale - 1) / 2);
        int left = at[0] - origin[0];
        int top = at[1] - origin[1];
        frame.set(left - dw, top - dh, left + view.getWidth() + dw, top + view.getHeight() + dh);
        upView.invalidate();
    }

    @Override
    public void onOldFocusView(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(tranDurAnimTime).start();
    }

    @Override
    public void onDrawMainUpView(Canvas canvas) {
        if (upRect != null && !frame.isEmpty()) {
            upRect.setBounds(frame);
            upRect.draw(canvas);
        }
    }
}
