package com.brivetor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A tile: an image in a focusable gleaming frame, with a title along its bottom. The frame is what
 * takes the focus, so clicks and keys are listened for on it.
 */
public class ImageTextView extends RelativeLayout {

    private final GleamFrameLayout gflContainer;
    private final ImageView imageView;
    private final TextView textView;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gflContainer = new GleamFrameLayout(context, null);
        gflContainer.setFocusable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gflContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(gflContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(textView, params);
    }

    public GleamFrameLayout getGflContainer() {
        return gflContainer;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        gflContainer.setOnClickListener(listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        gflContainer.setOnKeyListener(listener);
    }
}
