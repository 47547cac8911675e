/*
 * Stand-in for the AndroidTVWidget library's BaseEffectBridge (com.open.androidtvwidget), which
 * can't be had: what MainUpView hands its work to.
 */
package com.open.androidtvwidget.bridge;

import android.graphics.Canvas;
import android.view.View;

import com.open.androidtvwidget.view.MainUpView;

public abstract class BaseEffectBridge {

    public abstract void onInitBridge(MainUpView view);

    public abstract void setUpRectResource(int resId);

    public abstract void onFocusView(View view, float scale);

    public abstract void onOldFocusView(View view);

    public abstract void onDrawMainUpView(Canvas canvas);
}
