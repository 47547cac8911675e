package com.brivetor.common.view;

import android.content.Context;
import android.util.AttributeSet;

import tv.prisazo.cn.artistinfo.view.ArtistBorderImageView;

/**
 * The app's name for the image with a focus border, which artistinfo holds as ArtistBorderImageView.
 */
public class BorderImageView extends ArtistBorderImageView {

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
