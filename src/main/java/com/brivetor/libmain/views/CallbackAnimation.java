/*
 * Animation that applies no transform itself but passes each frame's interpolated time to a
 * TransformationListener, so a view can drive its own drawing from the animation clock.
 */
package com.brivetor.libmain.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CallbackAnimation extends Animation {
    private TransformationListener mListener;

    public interface TransformationListener {
        void onApplyTrans(float interpolatedTime);
    }

    public CallbackAnimation(TransformationListener listener){
        mListener = listener;
        if(listener == null){
            mListener = listener;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        mListener.onApplyTrans(interpolatedTime);
    }

    /**
     * Null is ignored, so the current listener stays.
     */
    public void setListener(TransformationListener listener){
        if(listener == null){
            return;
        }
        mListener = listener;
    }
}
