package com.brivetor.paging.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose covers shrink with their distance from the centre. Its adapter
 * gives FancyCoverFlowItemWrapper items. Reflections are not drawn (the one screen turns them off).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private static final float SIDE_SCALE = 0.8f;

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
        // The covers move to the next one at once, without a sliding animation.
        setAnimationDuration(0);
    }

    /** Reflections are not drawn, so there is nothing to turn on or off. */
    public void setReflectionEnabled(boolean enabled) {
    }

    public void setReflectionRatio(float ratio) {
    }

    /** Lets go of the adapter and listeners when the screen closes. */
    public void onDestroy() {
        setOnItemClickListener(null);
        setOnItemSelectedListener(null);
        setAdapter(null);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + child.getWidth() / 2f;
        float distance = Math.min(1f, Math.abs(childCentre - centre) / Math.max(1, child.getWidth()));
        float scale = 1f - (1f - SIDE_SCALE) * distance;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    /** The selected cover is drawn last, over its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i < selected ? i : i + 1;
    }
}
