/*
 * Stand-in for the AndroidTVWidget library's MainUpView (com.open.androidtvwidget), which can't be
 * had: a transparent layer over a screen that scales the focused view and draws a frame around it.
 * The work is done by its effect bridge (OpenEffectBridge unless another is set).
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.open.androidtvwidget.bridge.BaseEffectBridge;
import com.open.androidtvwidget.bridge.OpenEffectBridge;

public class MainUpView extends FrameLayout {

    private BaseEffectBridge effectBridge;

    public MainUpView(Context context) {
        this(context, null);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setEffectBridge(new OpenEffectBridge());
    }

    public void setEffectBridge(BaseEffectBridge bridge) {
        effectBridge = bridge;
        bridge.onInitBridge(this);
        invalidate();
    }

    public BaseEffectBridge getEffectBridge() {
        return effectBridge;
    }

    public void setUpRectResource(int resId) {
        effectBridge.setUpRectResource(resId);
    }

    public void setFocusView(View view, float scale) {
        effectBridge.onFocusView(view, scale);
    }

    public void setUnFocusView(View view) {
        if (view != null) {
            effectBridge.onOldFocusView(view);
        }
    }

    public void setFocusView(View newView, View oldView, float scale) {
        setUnFocusView(oldView);
        setFocusView(newView, scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        effectBridge.onDrawMainUpView(canvas);
    }
}
