/*
 * Builds two image views in code, both anchored to the bottom centre of this layout. The bottom
 * image sits in a full-size frame, with a fixed height from a dimension resource, pinned to the
 * frame's bottom edge. The top image is added after the frame, so it draws over the bottom one.
 * Getters expose both images and the frame for callers to fill.
 */
package com.brivetor.libmain.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.libmain.R;

public class TwoImageView extends RelativeLayout {
    private ImageView imageViewTop, imageViewBottom;
    private FrameLayout bottom_container;

    public TwoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoImageView(Context context) {
        this(context, null, 0);
    }

    public TwoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bottom_container = new FrameLayout(context);
        LayoutParams p_bottom_container = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p_bottom_container.addRule(ALIGN_PARENT_BOTTOM);
        p_bottom_container.addRule(CENTER_HORIZONTAL);
        addView(bottom_container, p_bottom_container);
        imageViewBottom = new ImageView(context);
        // Height is read from the height_432 dimension and truncated to whole pixels; the width
        // follows the frame.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height_432));
        p.gravity = Gravity.BOTTOM;
        bottom_container.addView(imageViewBottom, p);

        imageViewTop = new ImageView(context);
        LayoutParams p_image_top = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p_image_top.addRule(ALIGN_PARENT_BOTTOM);
        p_image_top.addRule(CENTER_HORIZONTAL);
        // Added after the frame, so this image is drawn above the bottom image where they overlap;
        // its height follows its content.
        addView(imageViewTop, p_image_top);

    }

    public FrameLayout getBottom_container() {
        return bottom_container;
    }

    public ImageView getImageViewBottom() {
        return imageViewBottom;
    }

    public ImageView getImageViewTop() {
        return imageViewTop;
    }
}
