/*
 * Wraps an inflated layout of an image, an overlay layer and a scrolling title into a tile whose
 * inner container drives the focus feedback. When the container gains focus the layer is shown and
 * scaled, and the title is told of the change; when it loses focus the layer is hidden.
 * setImageViewBg and setLayerVisibility change the layer from outside, and the next focus change
 * overrides whatever they set.
 */
package com.brivetor.libmain.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.common.view.ScrollTextView;
import com.brivetor.libmain.R;

public class FocusBmpImageView extends RelativeLayout {
    /**
     * Scale applied to the layer on focus; 1.05 makes it 5% larger on each axis.
     */
    private float mScaleRatio = 1.05f;
    public ImageView imageView;
    private FrameLayout riv_container;
    private ImageView v_layer;//用focus监听事件，触发v_layer的显示。
    private boolean layerVisibility = true;
    public ScrollTextView tv_mv_title;

    public FocusBmpImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusBmpImageView(Context context) {
        this(context, null, 0);
    }

    public FocusBmpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root and attach set to true returns this view, so the lookups
        // below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.focus_bg_image, this, true);
        imageView = view.findViewById(R.id.iv_image);
        riv_container = view.findViewById(R.id.iv_container);
        v_layer = view.findViewById(R.id.iv_layer);
        tv_mv_title = view.findViewById(R.id.tv_mv_title);

        riv_container.setOnFocusChangeListener((v, hasFocus) -> {
            Log.e("FocusBmpImageView", "FocusBmpImageView, hasFocus = " + hasFocus + ", v.getId() = " + v.getId());

            if (hasFocus) {
                v_layer.setVisibility(VISIBLE);
                // A duration of 0 applies the scale at once; it is left in place on focus loss,
                // while the layer is gone.
                v_layer.animate().scaleX(mScaleRatio).scaleY(mScaleRatio).setDuration(0).start();
            } else {
                v_layer.setVisibility(GONE);
            }
            tv_mv_title.setMyFocus(hasFocus);
        });


    }

    /**
     * Makes the same layer change as the focus listener, without updating the title.
     */
    public void setImageViewBg(boolean hasFocus) {
        if (hasFocus) {
            v_layer.setVisibility(VISIBLE);
            v_layer.animate().scaleX(mScaleRatio).scaleY(mScaleRatio).setDuration(0).start();
        } else {
            v_layer.setVisibility(GONE);
        }
    }


    public ImageView getImageViewBottom() {
        return imageView;
    }

    public FrameLayout  getRiv_container(){
        return riv_container;
    }

    public void setLayerVisibility(boolean layerVisibility) {
        this.layerVisibility = layerVisibility;
        if(!layerVisibility){
            v_layer.setVisibility(GONE);
        }else{
            v_layer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        riv_container.setOnClickListener(l);
    }

    public interface OnFocusChange {
        void onFocus(boolean hasFocus);
    }

}
