/*
 * Stand-in for the AndroidTVWidget library's EffectNoDrawBridge (com.open.androidtvwidget), which
 * can't be had: scales the focused view like OpenEffectBridge but draws no frame.
 */
package com.open.androidtvwidget.bridge;

import android.graphics.Canvas;

public class EffectNoDrawBridge extends OpenEffectBridge {

    @Override
    public void onDrawMainUpView(Canvas canvas) {
    }
}
