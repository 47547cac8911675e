/*
 * Compound view inflated from a layout holding a bottom and a top ImageView inside a FrameLayout
 * container, plus a layer view. Focus is tracked on the container, not on this layout: gaining
 * focus brings it to the front and hides the layer, losing focus restores the layer according to
 * layerVisibility, and any OnFocusChange callback is then told. Click listeners are forwarded to
 * the same container.
 */
package com.brivetor.libmain.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.libmain.R;

public class ChangeFocuseImageView extends RelativeLayout {
    private ImageView imageViewBottom;
    private ImageView imageViewTop;
    private FrameLayout riv_container;
    /**
     * 未获得焦点时显示的遮罩层
     */
    private View v_layer;

    private OnFocusChange onFocusChange;

    public ChangeFocuseImageView(Context context) {
        this(context, null,0);
    }

    /**
     * Decides whether the layer returns on focus loss; setLayerVisibility also applies it at once.
     */
    private boolean layerVisibility = true;

    public ChangeFocuseImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChangeFocuseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.focuse_image_view, this, true);
        imageViewBottom = (ImageView) findViewById(R.id.iv_image_bottom);
        imageViewTop = (ImageView) findViewById(R.id.iv_image_top);
        riv_container = (FrameLayout) findViewById(R.id.mriv_container);
        v_layer = findViewById(R.id.v_layer);
        riv_container.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                v.bringToFront();
                v_layer.setVisibility(GONE);
            }else {
                v_layer.setVisibility(layerVisibility ? View.VISIBLE : View.GONE);
            }
            if (onFocusChange != null) {
                onFocusChange.onFocus(hasFocus);
            }


        });
    }


    public void setOnFocusChange(OnFocusChange onFocusChange) {
        this.onFocusChange = onFocusChange;
    }


    public ImageView getImageViewBottom() {
        return imageViewBottom;
    }

    public FrameLayout getRiv_container() {
        return riv_container;
    }

    /**
     * Applies the flag immediately whatever the current focus, and stores it for the next focus
     * loss.
     */
    public void setLayerVisibility(boolean layerVisibility) {
        this.layerVisibility = layerVisibility;
        if (!layerVisibility){
            v_layer.setVisibility(View.GONE);
        }else {
            v_layer.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getImageViewTop() {
        return imageViewTop;
    }

    public interface OnFocusChange {
        void onFocus(boolean focus);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        riv_container.setOnClickListener(l);
    }
}
